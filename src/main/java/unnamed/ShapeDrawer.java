/*
 * Holds a reusable path and two paints for the brush preview: a white anti-aliased fill and a red
 * outline four pixels wide.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The brush preview's shape: BrushView fills path with fillPaint and, when the outline is shown,
 * strokes it with strokePaint.
 */
public class ShapeDrawer {
    /**
     * Final, so users reset and rebuild this path rather than replace it.
     */
    public final Path path = new Path();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawer() {
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.RED);
    }
}
