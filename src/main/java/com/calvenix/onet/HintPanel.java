/*
 * Draws a timed banner message: the caller sets the message, then on each frame passes the elapsed
 * time. draw turns that time into a fade factor, sizes the text to the canvas and paints a dark
 * band with the text centred on it.
 */
package com.calvenix.onet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The level-start banner ("Level n"), drawn by GamePlayView while elapsed is below duration.
 */
public class HintPanel {
    /**
     * Length of the banner in steps; GamePlayView advances it by duration / 50 every 30 ms.
     */
    public float duration = 200f;

    private final Paint bandPaint;
    private String message = "";

    public HintPanel(Context context) {
        bandPaint = new Paint();
        bandPaint.setColor(Color.BLACK);
        bandPaint.setStyle(Paint.Style.FILL);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /**
     * A translucent band across the middle with the message centred on it. It fades in over the
     * first and out over the last sixth of the duration. The given paint is copied, not changed.
     */
    public void draw(Canvas canvas, Paint paint, float elapsed) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (width <= 0 || height <= 0 || duration <= 0) {
            return;
        }
        // Example: duration 200 and elapsed 20 give progress 0.1 and fade 0.6; elapsed 190 gives
        // 0.95 and fade 0.3. The fade never drops below 0.2.
        float progress = Math.max(0f, Math.min(1f, elapsed / duration));
        float fade = 1f;
        if (progress < 1f / 6f) {
            fade = progress * 6f;
        } else if (progress > 5f / 6f) {
            fade = (1f - progress) * 6f;
        }
        fade = Math.max(0.2f, fade);

        Paint textPaint = paint == null ? new Paint(Paint.ANTI_ALIAS_FLAG) : new Paint(paint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Example on a 1080 by 1920 canvas: min(135, 160) = 135. Text measuring 1100 exceeds 972,
        // so the size is set to about 119.3.
        float textSize = Math.min(width / 8f, height / 12f);
        textPaint.setTextSize(textSize);
        // Long messages are shrunk to fit the width.
        float textWidth = textPaint.measureText(message);
        if (textWidth > width * 0.9f) {
            textPaint.setTextSize(textSize * width * 0.9f / textWidth);
        }
        textPaint.setAlpha((int) (255 * fade));

        float centerY = height / 2f;
        // The band's half-height is 1.2 text sizes, so it follows the shrunk size.
        float bandHalf = textPaint.getTextSize() * 1.2f;
        bandPaint.setAlpha((int) (150 * fade));
        canvas.drawRect(0, centerY - bandHalf, width, centerY + bandHalf, bandPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting the average of ascent and descent puts the glyphs'
        // visual middle on centerY.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(message, width / 2f, baseline, textPaint);
    }
}
