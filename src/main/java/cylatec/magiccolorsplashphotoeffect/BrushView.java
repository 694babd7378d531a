/*
 * Draws a circular brush preview centred in the view, always filled and outlined only when
 * outlineHidden is false. Its size comes from shapeRadiusRatio and the shared TouchImageView brush
 * size. Once the circle's diameter passes 150 px, the view enlarges its own RelativeLayout params
 * to fit it.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.ShapeDrawer;

public class BrushView extends View {

    public boolean outlineHidden = true;

    public ShapeDrawer shapeDrawer;
    /**
     * Starts at 0, so the circle has no size until setShapeRadiusRatio is called.
     */
    public float shapeRadiusRatio;

    /**
     * Default constructor.
     *
     * @param context View context.
     */
    public BrushView(Context context) {
        super(context);
        initShapeDrawer();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapeDrawer();
    }

    public BrushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShapeDrawer();
    }

    public void initShapeDrawer() {
        this.shapeDrawer = new ShapeDrawer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Before layout the size is 0, so drawing is skipped.
        if (width == 0 || height == 0) {
            return;
        }

        float centerX = width / 2f;
        float centerY = height / 2f;

        // Example: a ratio of 2 and a brush size of 100 give 200, halved to a radius of 100. The
        // 200 px diameter exceeds 150, so the view becomes 240 by 240.
        float radius = shapeRadiusRatio * TouchImageView.brushSize;
        radius = radius / 2;

        // Grow the view so that a large brush circle still fits inside it.
        if ((int) radius * 2 > 150) {
            // This cast requires the parent to be a RelativeLayout.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            relativeParams.width = (int) (radius * 2) + 40;
            relativeParams.height = (int) (radius * 2) + 40;
            relativeParams.alignWithParent = true;

            this.setLayoutParams(relativeParams);
        }

        // Reset so that the path holds only the current circle.
        shapeDrawer.path.reset();
        shapeDrawer.path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

        canvas.drawPath(shapeDrawer.path, shapeDrawer.fillPaint);

        if (!outlineHidden) {
            canvas.drawPath(shapeDrawer.path, shapeDrawer.strokePaint);
        }
    }

    public void setShapeOpacity(float opacity) {
    }

    /**
     * Does not redraw; the new ratio applies on the next onDraw.
     */
    public void setShapeRadiusRatio(float shapeRadiusRatio) {
        this.shapeRadiusRatio = shapeRadiusRatio;
    }
}
