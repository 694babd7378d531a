/*
 * Holds the editable picture and the view matrix that maps bitmap pixels to screen pixels. Every
 * placement goes through place, which multiplies zoomScale by the scale that fits canvasBitmap
 * into the view and updates the static brushSize; applyZoom and centerImage only choose which
 * bitmap point to centre. Painting maps each touch back through the inverse matrix and draws into
 * drawCanvas, which wraps canvasBitmap, so strokes change that bitmap itself. resetDrawing must
 * run before any touch or resize, since it creates canvasBitmap and drawCanvas. After each stroke
 * logIndex grows, a snapshot is written and the index is pushed onto
 * Future_MainActivity.undoStack.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The colour-splash canvas. It shows canvasBitmap, a copy of Future_MainActivity.workBitmap. In
 * touchMode 0 a finger stroke paints paintBitmap onto it through a round brush; in touchMode 1 a
 * pinch zooms and a drag pans. Each finished stroke is kept as a snapshot file for undo.
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {
    /**
     * Screen pixels per bitmap pixel, doubled: BrushView multiplies its ratio, a brush radius in
     * bitmap pixels, by it and halves the result.
     */
    public static float brushSize = 2;

    /**
     * In bitmap pixels, so the brush grows on screen with the zoom.
     */
    public float brushRadius = 100;
    public int brushOpacity = 255;
    public float zoomScale = 1;
    /**
     * Only the value 1 zooms and pans; 0 and every other value paint.
     */
    public int touchMode = 0;
    public int colorCode = -1;
    /**
     * Number of the last snapshot written; snapshot 0 is the untouched gray copy made by
     * resetDrawing.
     */
    public int logIndex = 0;
    public Bitmap paintBitmap, canvasBitmap;
    public Canvas drawCanvas;

    /**
     * Its shader copies paintBitmap's pixels at the same bitmap coordinates, so a stroke reveals
     * paintBitmap rather than a flat colour.
     */
    public final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    /**
     * The previous point of the gesture: in bitmap pixels while painting, in view pixels while
     * panning.
     */
    public PointF lastPoint;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        updateBrush();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply, so two pinches by 2 and by 1.5 give zoomScale 3.
                zoomScale *= detector.getScaleFactor();
                applyZoom();
                return true;
            }
        });
    }

    /**
     * Starts over from the gray picture with no history, painting colour.
     */
    public void resetDrawing() {
        // A mutable copy, so painting never alters workBitmap itself.
        canvasBitmap = Future_MainActivity.workBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        setImageBitmap(canvasBitmap);
        logIndex = 0;
        // Written as canvasLog0.jpg before paintBitmap is chosen, so undo can return to the plain
        // gray start.
        saveSnapshot();
        paintBitmap = Future_MainActivity.sourceBitmap;
        applyPaintBitmap();
    }

    public void applyPaintBitmap() {
        brushPaint.setShader(new BitmapShader(paintBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void refresh() {
        invalidate();
    }

    public void updateBrush() {
        brushPaint.setStrokeWidth(brushRadius * 2);
        brushPaint.setAlpha(brushOpacity);
    }

    /**
     * Scales the picture to zoomScale times its fitted size, keeping the point at the view's centre.
     */
    public void applyZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // values[0] and values[4] are the x and y scales and values[2] and values[5] the
        // translations, so this maps the view centre back to bitmap coordinates. Example: scale 2,
        // translation -100 and a 400-wide view give x = (200 + 100) / 2 = 150.
        place((centerX - values[2]) / values[0], (centerY - values[5]) / values[4]);
    }

    public void centerImage() {
        place(canvasBitmap.getWidth() / 2f, canvasBitmap.getHeight() / 2f);
    }

    /**
     * Scales by the fitting scale times zoomScale and puts bitmap point (x, y) at the view's centre.
     */
    public void place(float x, float y) {
        float scale = zoomScale;
        // Before layout the view measures 0 by 0 and only zoomScale applies; onSizeChanged places
        // the picture again once the size is known.
        if (getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000 by 500 bitmap in a 500 by 500 view gives min(0.5, 1) = 0.5, and
            // zoomScale 2 then makes the scale 1.
            scale *= Math.min((float) getWidth() / canvasBitmap.getWidth(), (float) getHeight() / canvasBitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - x * scale, getHeight() / 2f - y * scale);
        setImageMatrix(matrix);
        // Stored doubled, so a scale of 0.5 gives brushSize 1.
        brushSize = 2 * scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (canvasBitmap != null) {
            centerImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (touchMode == 1) {
            scaleDetector.onTouchEvent(event);
            PointF point = new PointF(event.getX(), event.getY());
            if (action == MotionEvent.ACTION_MOVE && lastPoint != null) {
                // The pan is added after the scale in screen pixels, so dragging leaves zoomScale
                // unchanged.
                matrix.postTranslate(point.x - lastPoint.x, point.y - lastPoint.y);
                setImageMatrix(matrix);
            }
            // A second finger belongs to the pinch, and a drag starts again from the next point.
            lastPoint = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP ? point : null;
            return true;
        }
        // The brush paints offsetBar's progress above the finger, as the offset demo shows.
        float[] point = {event.getX(), event.getY() - Future_MainActivity.offsetBar.getProgress()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        // A stroke with no previous point starts with a dot, so a single tap still paints.
        if (action == MotionEvent.ACTION_DOWN || lastPoint == null) {
            drawCanvas.drawPoint(point[0], point[1], brushPaint);
        } else {
            drawCanvas.drawLine(lastPoint.x, lastPoint.y, point[0], point[1], brushPaint);
        }
        lastPoint = new PointF(point[0], point[1]);
        // Undo entries are added only here, one for each finished stroke, after its snapshot has
        // been written.
        if (action == MotionEvent.ACTION_UP) {
            lastPoint = null;
            logIndex++;
            saveSnapshot();
            Future_MainActivity.undoStack.add(logIndex);
        }
        invalidate();
        return true;
    }

    /**
     * Writes the canvas as canvasLog<logIndex>.jpg, the file that undo restores.
     */
    public void saveSnapshot() {
        // JPEG is lossy even at quality 100, so a restored snapshot can differ slightly from the
        // canvas it was taken from.
        try (OutputStream out = new FileOutputStream(Future_MainActivity.cacheDirPath + "/canvasLog" + logIndex + ".jpg")) {
            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; onTouchEvent still pushes the undo entry afterwards.
            e.printStackTrace();
        }
    }
}
