// Stand-in for the ad SDK's entry points that AppAnalytics calls: initialisation, which completes at
// once, and the SDK's argument check.
package unnamed;

import android.content.Context;

public final class AdsUtil {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(boolean initialized);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(true);
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
