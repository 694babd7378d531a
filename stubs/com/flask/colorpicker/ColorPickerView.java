// Stand-in for the colour-picker library's wheel view (com.flask.colorpicker is not served): a wheel
// of colour dots, a white one at the centre and `density` on each of the rings around it, hue by
// angle and saturation by ring. A tap selects the nearest dot's colour and tells the listeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorSelectedListener;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    /**
     * Gives a dot's radius from its ring's place between the centre (0) and the rim (1), and the
     * largest radius that keeps the dots apart.
     */
    public interface Renderer {
        float dotRadius(float ring, float maxRadius);
    }

    public interface DotVisitor {
        void visit(float x, float y, float radius, int color);
    }

    public final List<ColorSelectedListener> colorSelectedListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Renderer renderer = (ring, maxRadius) -> maxRadius;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void forEachDot(DotVisitor visitor) {
        float step = Math.min(getWidth(), getHeight()) / 2f / (density + 0.5f);
        visitor.visit(getWidth() / 2f, getHeight() / 2f, renderer.dotRadius(0, step / 2), Color.WHITE);
        for (int ring = 1; ring <= density; ring++) {
            for (int i = 0; i < density; i++) {
                double angle = 2 * Math.PI * i / density;
                int color = Color.HSVToColor(new float[]{360f * i / density, (float) ring / density, 1f});
                visitor.visit(getWidth() / 2f + (float) (ring * step * Math.cos(angle)),
                        getHeight() / 2f + (float) (ring * step * Math.sin(angle)),
                        renderer.dotRadius((float) ring / density, step / 2), color);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        forEachDot((x, y, radius, color) -> {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(x, y, radius, paint);
            if (color == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(x, y, radius, paint);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] nearest = {Float.MAX_VALUE, selectedColor};
            forEachDot((x, y, radius, color) -> {
                float distance = (float) Math.hypot(x - event.getX(), y - event.getY());
                if (distance < nearest[0]) {
                    nearest[0] = distance;
                    nearest[1] = color;
                }
            });
            setSelectedColor((int) nearest[1]);
            for (ColorSelectedListener listener : colorSelectedListeners) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
