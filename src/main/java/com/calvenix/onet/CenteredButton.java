/*
 * Draws a button with a left drawable so that the drawable and the text sit centred as one group.
 * The constructor left-aligns the content, and onDraw measures the text and drawable and
 * translates the canvas before the normal draw. Without a left drawable it draws as usual.
 */
package com.calvenix.onet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose left compound drawable and text are centred together.
 */
public class CenteredButton extends AppCompatButton {

    public CenteredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLeftDrawable() != null) {
            // The text must follow the drawable; onDraw then shifts both to the middle.
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private Drawable getLeftDrawable() {
        // Index 0 is the left drawable; the relative start drawable is tried when none is set that
        // way.
        Drawable left = getCompoundDrawables()[0];
        if (left == null) {
            left = getCompoundDrawablesRelative()[0];
        }
        return left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getLeftDrawable();
        if (left == null) {
            super.onDraw(canvas);
            return;
        }
        float textWidth = 0f;
        Layout layout = getLayout();
        if (layout != null) {
            // Multi-line text uses its widest line; when there is no layout yet, the whole text is
            // measured.
            for (int i = 0; i < layout.getLineCount(); i++) {
                textWidth = Math.max(textWidth, layout.getLineWidth(i));
            }
        } else if (getText() != null) {
            textWidth = getPaint().measureText(getText().toString());
        }
        int drawableWidth = left.getBounds().width();
        if (drawableWidth <= 0) {
            drawableWidth = left.getIntrinsicWidth();
        }
        float content = textWidth + drawableWidth + getCompoundDrawablePadding();
        // Example: width 400, text 100, drawable 40, padding 10 and left padding 16 give (400 -
        // 150) / 2 - 16 = 109. Content wider than the view gives a negative shift, which is held
        // at 0.
        float shift = (getWidth() - content) / 2f - getPaddingLeft();
        if (shift < 0f) {
            shift = 0f;
        }
        canvas.save();
        canvas.translate(shift, 0f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
