// Stand-in for Google Mobile Ads (not served by the registry): a banner view. A load answers on
// the main looper; a loaded banner shows a plain placeholder (a solid rectangle with "Ad").
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        fillPaint.setColor(Color.rgb(224, 224, 224));
        textPaint.setColor(Color.rgb(96, 96, 96));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        // A missing ad unit id or size fails through the listener here; the real SDK throws
        // IllegalStateException from loadAd instead.
        final boolean fail = MobileAds.failLoads || adUnitId == null || adSize == null;
        final String reason = MobileAds.failLoads ? "No fill." : "Ad unit id and ad size must be set before loadAd.";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = !fail;
                invalidate();
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(new LoadAdError(reason));
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adSize != null ? adSize.getWidthInPixels(getContext()) : 0;
        int height = adSize != null ? adSize.getHeightInPixels(getContext()) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, fillPaint);
        textPaint.setTextSize(Math.min(h * 0.5f, 24 * getResources().getDisplayMetrics().density));
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", w / 2f, y, textPaint);
    }
}
