/*
 * Base class for the Robolectric tests. Before each test it empties target/sdcard, points both
 * external storage roots at it and creates the manifest's lifecycle provider. After each test it
 * brings every activity it started down to destroyed and idles the main looper. Helpers start
 * tracked activities, run the looper until a condition holds, and build multi-pointer touches and
 * pinches. Another helper starts or stops a separate Java process that serves the promoted-apps
 * data on local port 443.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The shared harness: one storage folder for every test, the app started as Android starts it, the
 * promoted-apps stand-in server, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PACKAGE = "cylatec.magiccolorsplashphotoeffect";
    /**
     * Resolved to an absolute path once, against the working directory the tests start in.
     */
    public static final Path SDCARD = Path.of("target/sdcard").toAbsolutePath();
    /**
     * The same folder My_Creation lists, since the public directory root is set to SDCARD.
     */
    public static final File CREATIONS = SDCARD.resolve("DCIM/Color Splash Effect").toFile();
    private static Process server;
    /**
     * The data file the running server was started with, so serve can skip a restart for the same
     * file.
     */
    private static String serverData;

    /**
     * Every activity started through start is recorded here so stopProcess can bring it down.
     */
    public final List<ActivityController<?>> controllers = new ArrayList<>();
    public Application app;

    @Before
    public void startProcess() throws IOException {
        try (Stream<Path> files = Files.exists(SDCARD) ? Files.walk(SDCARD) : Stream.empty()) {
            // Reverse path order puts children before their folders, so each folder is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Files.createDirectories(SDCARD);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD);
        ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD);
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at process start; this makes Robolectric do it.
        app.getContentResolver().acquireContentProviderClient(PACKAGE + ".lifecycle-process").close();
    }

    @After
    public void stopProcess() {
        for (ActivityController<?> controller : controllers) {
            // Pause, stop and destroy run in the order Android uses to end an activity.
            controller.pause().stop().destroy();
        }
        // ProcessLifecycleOwner posts ON_STOP 700 ms late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Starts the activity of the package's launch intent, as the launcher does.
     */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        // Loading the launch component's class makes the test follow whichever activity the
        // manifest marks as the launcher.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app, activity));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until condition holds (work of other threads posts to it), for at most
     * 20 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition, then the deadline, then idles the looper and sleeps 20
        // ms; a condition already true returns without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /**
     * Runs the promoted-apps stand-in server on the given data file, or stops it when data is null.
     */
    public static void serve(String data) throws Exception {
        // A live server already started on the same data is left running; null data always stops
        // any server.
        if (server != null && server.isAlive() && data != null && data.equals(serverData)) {
            return;
        }
        if (server != null) {
            server.destroy();
            // Waits for the old process to exit so its port is free for the next one.
            server.waitFor();
            server = null;
        }
        serverData = data;
        if (data != null) {
            // Runs the single-file source with the test JVM's own java binary and sends its output
            // and errors to target/server.log.
            server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/SplashAppsServer.java", data).redirectErrorStream(true)
                    .redirectOutput(new File("target/server.log")).start();
            // Each start adds a hook that destroys the process if the JVM exits without
            // serve(null).
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Returns only once the port accepts connections; otherwise it fails after 20 s.
            waitFor(AppTest::serverUp);
        }
    }

    /**
     * A touch event with one pointer per (x, y) pair.
     */
    public static MotionEvent touch(int action, float... xy) {
        // The pointer count is xy.length / 2 rounded down, so an odd trailing coordinate is
        // ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so pointer 1 is always the second (x, y) pair.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, properties.length, properties, coords, 0, 0,
                1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    public static void dispatch(View view, int action, float... xy) {
        view.dispatchTouchEvent(touch(action, xy));
    }

    /**
     * Two fingers on a horizontal line about (x, y): they go down spread by the first span, move
     * through the others, and go up.
     */
    public static void pinch(View view, float x, float y, float... spans) {
        dispatch(view, MotionEvent.ACTION_DOWN, x - spans[0] / 2, y);
        // Pointer index 1 goes down, shifted into the action's index bits, with both pointers
        // listed.
        dispatch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - spans[0] / 2, y, x + spans[0] / 2, y);
        // The first span is sent as a move too, so the first move event leaves the span unchanged.
        for (float span : spans) {
            // Advances the clock 20 ms between moves, so each move gets a later event time.
            SystemClock.sleep(20);
            dispatch(view, MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y);
        }
        float last = spans[spans.length - 1];
        dispatch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - last / 2, y, x + last / 2, y);
        // Ends with the first pointer alone, at its last left-hand position.
        dispatch(view, MotionEvent.ACTION_UP, x - last / 2, y);
    }

    public static boolean serverUp() {
        // Any accepted connection counts as up; the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
