// Stand-in written for this project for the com.gelitenight.waveview library (no registry serves it).
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Two filled sine waves rising to a water level in a square, with an optional border. */
public class WaveView extends View {

    /**
     * Only a square exists here, while the library also offers a circle shape, so the shape setter
     * below has nothing to switch.
     */
    public enum ShapeType { SQUARE }

    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private float waveShiftRatio = 0f;
    private boolean showWave;
    private int borderWidth;
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        behindPaint.setStyle(Paint.Style.FILL);
        frontPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        behindPaint.setColor(Color.argb(40, 255, 255, 255));
        frontPaint.setColor(Color.argb(60, 255, 255, 255));
    }

    /** The square is the only shape. */
    public void setShapeType(ShapeType type) {
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = ratio;
        invalidate();
    }

    public void setShowWave(boolean show) {
        showWave = show;
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    public void setAmplitudeRatio(float ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (showWave) {
            float shift = waveShiftRatio * w;
            drawWave(canvas, w, h, shift + w / 4f, behindPaint);
            drawWave(canvas, w, h, shift, frontPaint);
        }
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            canvas.drawRect(half, half, w - half, h - half, borderPaint);
        }
    }

    /** Fills from the bottom up to a sine line one view-width long, moved right by shift pixels. */
    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        float level = h * (1f - waterLevelRatio);
        float amplitude = amplitudeRatio * h;
        double k = 2 * Math.PI / w;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(k * (x - shift)));
        }
        wavePath.lineTo(w, level + amplitude * (float) Math.sin(k * (w - shift)));
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
