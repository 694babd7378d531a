// Stand-in for a two-finger rotation gesture helper whose library is not served. It keeps the state
// that the shape editor's TouchImageView reads and drives: the vectors between the first two fingers
// of the previous and the current event, their pressures, and whether a finger starts too near the
// screen's edge (a sloppy gesture).
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class RotationDetector {
    public static class Listener {
    }

    public final Context context;
    public final Listener listener;
    public final float edgeSlop;
    public boolean gestureInProgress;
    public boolean sloppyGesture;
    public MotionEvent prevEvent;
    public float prevPressure, currPressure;
    public float prevFingerDiffX, prevFingerDiffY, currFingerDiffX, currFingerDiffY;

    public RotationDetector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public void updateStateByEvent(MotionEvent curr) {
        MotionEvent prev = prevEvent;
        if (prev.getPointerCount() < 2 || curr.getPointerCount() < 2) {
            return;
        }
        prevFingerDiffX = prev.getX(1) - prev.getX(0);
        prevFingerDiffY = prev.getY(1) - prev.getY(0);
        currFingerDiffX = curr.getX(1) - curr.getX(0);
        currFingerDiffY = curr.getY(1) - curr.getY(0);
        prevPressure = prev.getPressure(0) + prev.getPressure(1);
        currPressure = curr.getPressure(0) + curr.getPressure(1);
    }

    public void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        gestureInProgress = false;
        sloppyGesture = false;
    }

    public boolean isSloppyGesture(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        for (int i = 0; i < 2; i++) {
            float x = event.getX(i) + offsetX;
            float y = event.getY(i) + offsetY;
            if (x < edgeSlop || y < edgeSlop || x > metrics.widthPixels - edgeSlop
                    || y > metrics.heightPixels - edgeSlop) {
                return true;
            }
        }
        return false;
    }
}
