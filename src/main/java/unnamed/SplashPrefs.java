/*
 * Static holder for a context and a preferences name, so getValue works from any code once both
 * fields are set; calling it earlier fails on the null context.
 */
package unnamed;

import android.content.Context;

/**
 * Reads the promoted-apps cache: the private preferences file prefsName, which the fetch callback
 * in MainActivity writes. MainActivity.onCreate sets context, prefsName and instance.
 */
public class SplashPrefs {
    public static Context context;
    public static String prefsName;
    public static SplashPrefs instance;

    /**
     * The stored text, or "" when nothing is stored under key.
     */
    public String getValue(String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }
}
