/*
 * Draws its image clipped to a rounded rectangle with 8 dp corners, rebuilding the clip path on
 * each draw so it follows the current size.
 */
package com.zalvania.monkeymall.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class LTRoundImageView extends ImageView {
    private final Path path = new Path();
    /**
     * Corner radius in pixels: 8 dp times the screen density, for example 16 px at density 2.0.
     */
    private final float radius;

    public LTRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping must come before super.onDraw, or the image is drawn with square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
