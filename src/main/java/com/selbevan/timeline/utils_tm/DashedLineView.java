/*
 * Draws one dashed stroke from the view's top-left corner: along the top edge when the view is no
 * taller than it is wide, otherwise down the left edge. Every constructor calls init, which builds
 * the paint, path and dash effect once, and each onDraw then reuses them.
 */
package com.selbevan.timeline.utils_tm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.selbevan.patientapp.R;

/**
 * Custom view to show dashed line based on width and height.
 *
 */

public class DashedLineView extends View {

    private Paint paint;
    private Path path;
    private PathEffect effects;
    private float density;

    public DashedLineView(Context context) {
        super(context);
        init(context);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The stroke is 3 pixels wide, with 4-pixel dashes and 2-pixel gaps, and takes its color from
     * the safepass_vertical_line resource.
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(context.getResources().getColor(R.color.safepass_vertical_line));
        path = new Path();
        effects = new DashPathEffect(new float[]{4, 2, 4, 2}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(effects);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Orientation follows the measured size: a 300 by 3 view gets a 300-pixel horizontal line,
        // a 3 by 300 view a vertical one, and a square view takes the horizontal branch.
        if (height <= width) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            canvas.drawPath(path, paint);
        }else{
            path.moveTo(0, 0);
            path.lineTo(0, height);
            canvas.drawPath(path, paint);
        }
    }

}
