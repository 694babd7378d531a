/*
 * Launches the app the way its start intent does and checks that the home screen shows its
 * gallery, my-creation, promoted-apps and ad views. It prints every shown view along the way, and
 * print collects the id names that the check looks for.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The start: the app as Android starts it (the manifest's Application and providers, then the
 * launch intent's activity), printing what the screen shows.
 */
public class StartTest extends AppTest {
    @Test
    public void startShowsTheHomeScreen() throws Exception {
        // serve is called only when serverUp() reports false.
        if (!serverUp()) {
            serve("stubs/splash-apps.tsv");
        }
        Activity activity = launch();
        // The test waits for the grid's adapter, which is set only once the promoted-app list is
        // ready, before walking the views.
        waitFor(() -> ((MainActivity) activity).splashGrid.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        print(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.containsAll(List.of("gallery", "btn_mycreation", "splash_app", "adView")));
    }

    /**
     * Prints each shown view's id name, class and text, and collects the id names.
     */
    public static void print(View view, List<String> ids) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only positive ids whose top byte is 0x7f, the app package's resource ids in Android's
        // numbering, get an entry name. Framework ids and NO_ID print "-" and are not collected.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println((id.isEmpty() ? "-" : id) + " " + view.getClass().getName() + text);
        if (!id.isEmpty()) {
            ids.add(id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }
}
