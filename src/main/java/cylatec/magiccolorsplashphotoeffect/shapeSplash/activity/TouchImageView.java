/*
 * Shows the picture through a fit-to-view matrix and lets the user place a shape over it: one
 * finger drags the shape, a pinch resizes it and a two-finger twist turns it. The touch listener
 * and ScaleListener only update translation, scaleSize, shapeBitmap and rotation, and onDraw
 * rebuilds the whole composite from those fields on every frame. Each frame copies a base bitmap
 * held by ShapeSplashActivity, stamps the shape onto it through paint as an alpha mask, draws the
 * rendered SVG on top and paints the result with the image matrix. onMeasure fills matrixValues,
 * which onDraw needs to turn view touches into image pixels, so a measure pass must come before
 * any drawing.
 */
package cylatec.magiccolorsplashphotoeffect.shapeSplash.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import cylatec.magiccolorsplashphotoeffect.R;

import unnamed.RotationDetector;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {

    public Context context;
    public Matrix matrix;
    public Matrix drawMatrix;
    public Shader plainShader;
    public Shader maskShader;
    public Bitmap sourceBitmap, shapeBitmap;
    public Bitmap resultBitmap;
    public Bitmap previewBitmap;
    public Bitmap renderedBitmap;
    public Canvas drawCanvas;
    public Canvas overlayCanvas;
    public Canvas maskCanvas;
    public Paint paint;

    /**
     * showOriginal picks the base that onDraw copies: true takes grayBitmap, false takes
     * originalBitmap.
     */
    public boolean showOriginal = true, hasShape = false, initialized;

    // Drawing state
    public PointF translation = new PointF(-5000, -5000), lastTouch;

    public float displayWidth,
            displayHeight;
    /**
     * Refreshed at the end of onMeasure; onDraw reads indices 0 and 4 (scale) and 2 and 5
     * (translation) to map view coordinates into image pixels.
     */
    public float[] matrixValues;
    public int lastSize;
    /**
     * scaleSize is the side in pixels of the square shapeBitmap, held between 100 and 1500 by
     * onScale.
     */
    public int measuredWidth, measuredHeight, scaleSize;
    public float zoom;
    public float rotation;
    public float density, scale;
    public int rawResId;

    public int selectedCategory = 0, selectedShape = 1;

    public PointF center;

    public ScaleGestureDetector scaleDetector;
    public RotationDetector rotateDetector;

    public TouchImageView(Context context) {
        super(context);
        this.rotation = 0.0f;
        this.zoom = 1.0f;
        // Default SVG resource that onDraw renders over the stamped shape.
        this.rawResId = R.raw.b_1;

        init(context);
        setDrawingCacheEnabled(true);
    }


    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.rotation = 0.0f;
        this.zoom = 1.0f;
        this.rawResId = R.raw.b_1;
        init(context);

        setDrawingCacheEnabled(true);
    }

    public final void init(Context context) {
        super.setClickable(true);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotationDetector(context, new RotateListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        // With ScaleType.MATRIX the drawable follows matrix, which onMeasure fills with a
        // fit-and-centre transform.
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int numFingers = event.getPointerCount();

                scaleDetector.onTouchEvent(event);

                // Two-finger rotation gesture tracking
                RotationDetector detector = rotateDetector;
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (detector.gestureInProgress) {
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        detector.updateStateByEvent(event);
                        detector.resetState();
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        detector.updateStateByEvent(event);
                        // The step is applied only when the pressure ratio is positive; otherwise
                        // prevEvent is kept and the next move is measured from it.
                        if (detector.currPressure / detector.prevPressure > 0.0F) {
                            // Angle change in degrees between the previous and current finger
                            // vectors: from (1,0) at 0 to (0,1) at 90, rotation -= (0 - 90), so it
                            // grows by 90.
                            rotation -= (float) ((Math.atan2(detector.prevFingerDiffY, detector.prevFingerDiffX)
                                    - Math.atan2(detector.currFingerDiffY, detector.currFingerDiffX)) * 180.0 / Math.PI);
                            // The old copy is recycled and replaced, so each move is measured only
                            // against the one before it.
                            detector.prevEvent.recycle();
                            detector.prevEvent = MotionEvent.obtain(event);
                        }
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        detector.resetState();
                    }
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    detector.resetState();
                    detector.prevEvent = MotionEvent.obtain(event);
                    detector.updateStateByEvent(event);
                    // A rotation starts only once isSloppyGesture returns false; while it stays
                    // true, each later move re-checks it below.
                    detector.sloppyGesture = detector.isSloppyGesture(event);
                    if (!detector.sloppyGesture) {
                        detector.gestureInProgress = true;
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (detector.sloppyGesture) {
                        detector.sloppyGesture = detector.isSloppyGesture(event);
                        if (!detector.sloppyGesture) {
                            detector.gestureInProgress = true;
                        }
                    }
                }

                PointF curr = new PointF(event.getX(), event.getY());
                if (numFingers == 1) {

                    if (lastTouch != null) {
                        // Translation is in view pixels and adds up the drag deltas; onDraw
                        // converts it to image pixels.
                        translation.x += curr.x - lastTouch.x;
                        translation.y += curr.y - lastTouch.y;
                    }

                    lastTouch = new PointF(curr.x, curr.y);
                }

                // Multi-finger gestures
                else {
                    // Invalidate the last touch state so when we start
                    // dragging, there is no leap
                    lastTouch = null;
                }

                // If the user lifts the finger don't pan until the
                // finger is back down
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastTouch = null;
                }

                // Reflect the changes
                invalidate();
                // Returning true consumes the event, so the rest of the gesture keeps arriving
                // here.
                return true;
            }
        });
    }

    // Offset that moves trans back into the allowed range for the given sizes
    public float computeClampOffset(float trans, float viewSize, float contentSize) {
        // Allowed range: content no larger than the view must stay fully inside it; larger content
        // must cover it. Example: view 1080, content 2000 gives range -920..0, so trans 50 returns
        // -50.
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        } else if (trans > maxTrans) {
            return -trans + maxTrans;
        } else {
            return 0;
        }
    }

    /**
     * Renders the SVG into a square ARGB bitmap of size times density pixels, turned by rotation;
     * returns null if the resource fails to parse.
     */
    public Bitmap renderSvg(Resources resources, int resId, int size) {
        float scaledSize = size * this.density;
        SVG svg;
        try {
            int canvasSize = (int) scaledSize;
            svg = SVG.getFromResource(resources, resId);
            Bitmap newBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.save();
            float drawSize = canvasSize;
            // The pivot is canvasSize / 2 / density, set before the scale below and so in unscaled
            // canvas pixels.
            canvas.rotate(rotation, drawSize / 2 / density, drawSize / 2 / density);
            // Example: size 300 at density 2 gives a 600-pixel canvas and a factor of 600 / 740,
            // about 0.81.
            canvas.scale(drawSize / (density * 370.0f), drawSize / (density * 370.0f));
            svg.renderToCanvas(canvas);
            canvas.restore();
            return newBitmap;
        } catch (SVGParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ShapeSplashActivity.originalBitmap != null) {

                if (showOriginal) {
                    // A fresh mutable copy each frame, so stamps from earlier frames never build
                    // up on the base.
                    resultBitmap = ShapeSplashActivity.grayBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    resultBitmap = ShapeSplashActivity.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                overlayCanvas.setBitmap(resultBitmap);

                // ALPHA_8 keeps only coverage, so when drawn through paint the paint's colour or
                // shader fills wherever the shape is opaque.
                previewBitmap = Bitmap.createBitmap(ShapeSplashActivity.imageWidth, ShapeSplashActivity.imageHeight, Bitmap.Config.ALPHA_8);
                drawCanvas.setBitmap(previewBitmap);
                drawMatrix = new Matrix();
                drawMatrix.setScale(scale, scale);
                // Turns the scaled shape about its own centre, scale * scaleSize / 2 on each axis.
                drawMatrix.postRotate(rotation, scale * scaleSize / 2, scale * scaleSize / 2);
                // View touch to image pixel, then back by half the shape so it centres on the
                // finger: touch x 240, matrix x-translation 40 and scale 0.5 give 400; with scale
                // 1 and scaleSize 300 the shape's left edge is at 250.
                drawMatrix.postTranslate((translation.x - matrixValues[2]) / matrixValues[0] - scale * scaleSize / 2, (translation.y - matrixValues[5]) / matrixValues[4] - scale * scaleSize / 2);
                drawCanvas.drawBitmap(shapeBitmap, drawMatrix, null);
                overlayCanvas.drawBitmap(previewBitmap, 0, 0, paint);

                // renderSvg already applies rotation, so the matrix below only translates, with
                // the same offset as the shape.
                renderedBitmap = renderSvg(context.getResources(), rawResId, (int) (scaleSize * scale));
                drawMatrix = new Matrix();
                drawMatrix.postTranslate((translation.x - matrixValues[2]) / matrixValues[0] - scale * scaleSize / 2, (translation.y - matrixValues[5]) / matrixValues[4] - scale * scaleSize / 2);
                overlayCanvas.drawBitmap(renderedBitmap, drawMatrix, null);

            if (resultBitmap != null) {
                // Drawn over the drawable with the image matrix: setting it as the drawable here
                // would invalidate the view and start the next draw, without end.
                canvas.drawBitmap(resultBitmap, getImageMatrix(), null);
            }

        }

    }


    @Override
    public void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        measuredWidth = MeasureSpec.getSize(w);
        measuredHeight = MeasureSpec.getSize(h);

        // lastSize keeps only the height, so this block is skipped only when both width and height
        // equal the previous height.
        if ((lastSize != measuredWidth || lastSize != measuredHeight)
                && measuredWidth != 0 && measuredHeight != 0) {
            lastSize = measuredHeight;
            // The local scale below is the fit factor; the field of the same name that onDraw uses
            // is left untouched.
            if (zoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() != 0
                        && drawable.getIntrinsicHeight() != 0) {
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();

                    // Scale image for best fit inside window
                    float scaleX = (float) measuredWidth / drawableWidth;
                    float scaleY = (float) measuredHeight / drawableHeight;
                    float scale = Math.min(scaleX, scaleY);
                    matrix.setScale(scale, scale);

                    // Center the image
                    float redundantYSpace = ((float) measuredHeight - (scale * drawableHeight));
                    float redundantXSpace = ((float) measuredWidth - (scale * drawableWidth));
                    redundantYSpace /= 2;
                    redundantXSpace /= 2;
                    matrix.postTranslate(redundantXSpace, redundantYSpace);

                    displayWidth = measuredWidth - (2 * redundantXSpace);
                    displayHeight = measuredHeight - (2 * redundantYSpace);
                    this.center = new PointF((float) (this.measuredWidth / 2), (float) (this.measuredHeight / 2));

                    setImageMatrix(matrix);
                }
            }

            float fixTransX, fixTransY;
            matrix.getValues(matrixValues);
            float transX = matrixValues[2];
            float transY = matrixValues[5];
            // Pulls translation back into range for the zoomed content; for the example above, 690
            // lies within 0..1380, so nothing moves.
            fixTransX = computeClampOffset(
                    transX, measuredWidth, this.displayWidth * this.zoom);

            fixTransY = computeClampOffset(
                    transY, measuredHeight, this.displayHeight * this.zoom);

            if (fixTransX != 0 || fixTransY != 0) {
                matrix.postTranslate(fixTransX, fixTransY);
            }

            // Read again so matrixValues matches matrix after any correction.
            matrix.getValues(matrixValues);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to call onScale for this pinch.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Example: scaleSize 300 with factor 1.1 becomes 330.
            int newSize = Math.round(scaleSize * scaleFactor);
            // Under half a pixel of change: false makes the detector keep measuring from the same
            // span, so the small steps of a slow pinch add up instead of being lost.
            if (newSize == scaleSize) {
                return false;
            }
            scaleSize = newSize;

            if (scaleSize < 100) {
                scaleSize = 100;
            }
            if (scaleSize > 1500) {
                scaleSize = 1500;
            }
            // Always resampled from sourceBitmap rather than the previous shapeBitmap, so repeated
            // pinches do not compound scaling loss.
            shapeBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaleSize, scaleSize, true);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Adds no overrides; it exists only to be passed to the RotationDetector constructor, since
     * the touch listener reads the detector's fields directly.
     */
    public class RotateListener extends RotationDetector.Listener {
    }
}
