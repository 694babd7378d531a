/*
 * Drives ShapeSplashActivity, whose image view, category and shape lists, selected category,
 * picture and picture size are static fields that the tests read directly. editor clears two of
 * those statics, starts the activity and waits until the TouchImageView reports initialized. Tests
 * that load another picture clear initialized first, so the wait sees that load and not the
 * earlier one. tap scrolls a RecyclerView and lets the looper run so the row's view holder exists
 * before it is clicked.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.TouchImageView;

/**
 * The shape-splash editor.
 */
public class ShapeSplashTest extends AppTest {
    ShapeSplashActivity editor() throws InterruptedException {
        // A new process starts with the editor's statics unset.
        ShapeSplashActivity.originalBitmap = null;
        // selectedIndex 0 is the category whose shape list starts with nine shapes.
        ShapeSplashActivity.selectedIndex = 0;
        ShapeSplashActivity editor = start(ShapeSplashActivity.class);
        waitFor(() -> ShapeSplashActivity.imageView.initialized);
        return editor;
    }

    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The 100 ms of main-looper time lets the list lay out after scrolling.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the
        // click would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void categoryTapSwitchesTheShapeList() throws Exception {
        editor();
        // There are two categories. Tapping category row 0 sets selectedIndex to 1 and swaps the
        // nine-shape list for one of sixteen.
        assertEquals(2, ShapeSplashActivity.categoryView.getAdapter().getItemCount());
        assertEquals(9, ShapeSplashActivity.shapesAdapter.getItemCount());
        tap(ShapeSplashActivity.categoryView, 0);
        assertEquals(1, ShapeSplashActivity.selectedIndex);
        assertEquals(16, ShapeSplashActivity.shapesAdapter.getItemCount());
    }

    @Test
    public void shapeTapPlacesTheShapeAndASecondTapSwapsColourAndGray() throws Exception {
        editor();
        TouchImageView view = ShapeSplashActivity.imageView;
        // The first tap on shape 2 places it at the view's centre at size 200, loading raw
        // resource shapeRawFiles[0][2]. It uses the plain shader with the original picture shown.
        tap(ShapeSplashActivity.shapesView, 2);
        assertTrue(view.hasShape);
        assertEquals(2, view.selectedShape);
        assertSame(view.plainShader, view.paint.getShader());
        assertTrue(view.showOriginal);
        assertEquals(view.center, view.translation);
        assertEquals(ShapeSplashActivity.shapeRawFiles[0][2], view.rawResId);
        assertEquals(200, view.scaleSize);

        // Tapping the shape already placed switches to the mask shader and stops showing the
        // original, swapping colour and gray.
        tap(ShapeSplashActivity.shapesView, 2);
        assertSame(view.maskShader, view.paint.getShader());
        assertFalse(view.showOriginal);

        // Drawing the composed picture must not ask for the next draw.
        shadowOf(view).clearWasInvalidated();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(shadowOf(view).wasInvalidated());
    }

    @Test
    public void oneFingerDragsAPinchResizesWithinBoundsAndTwoFingersTurn() throws Exception {
        editor();
        TouchImageView view = ShapeSplashActivity.imageView;
        tap(ShapeSplashActivity.shapesView, 0);
        float x = view.translation.x;
        float y = view.translation.y;
        // A one-finger drag of +30 in x and -10 in y moves the shape's translation by exactly
        // that.
        dispatch(view, MotionEvent.ACTION_DOWN, 100, 100);
        dispatch(view, MotionEvent.ACTION_MOVE, 130, 90);
        dispatch(view, MotionEvent.ACTION_UP, 130, 90);
        assertEquals(x + 30, view.translation.x, 0);
        assertEquals(y - 10, view.translation.y, 0);

        // The pinches are expected to clamp scaleSize to at most 1500, rebuilding shapeBitmap at
        // that width, and at least 100.
        pinch(view, 160, 100, 200, 300, 900, 2700);
        assertEquals(1500, view.scaleSize);
        assertEquals(1500, view.shapeBitmap.getWidth());
        pinch(view, 160, 100, 3600, 3000, 200);
        assertEquals(100, view.scaleSize);

        dispatch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index 1 shifted into the action marks the second finger, at 200,100, as the
        // one going down. The line between the fingers starts horizontal; moving the second finger
        // to 100,200, straight below the first, turns it by 90 degrees.
        dispatch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        dispatch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        assertEquals(90, view.rotation, 0.01);
    }

    @Test
    public void saveWritesTheLoadedPictureAtItsOwnSize() throws Exception {
        ShapeSplashActivity editor = editor();
        tap(ShapeSplashActivity.shapesView, 0);
        editor.saveButton.performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        ((RadioButton) save.findViewById(R.id.high_quality)).setChecked(true);
        save.findViewById(R.id.save).performClick();
        File[] saved = CREATIONS.listFiles();
        assertEquals(1, saved.length);
        // inJustDecodeBounds reads only the JPEG's size. The file must be imageWidth by
        // imageHeight, the loaded picture's size.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(ShapeSplashActivity.imageWidth, size.outWidth);
        assertEquals(ShapeSplashActivity.imageHeight, size.outHeight);
    }

    @Test
    public void cameraPhotoLoadsAfterTheEditorWasRecreated() throws Exception {
        ShapeSplashActivity editor = editor();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering an activity for IMAGE_CAPTURE gives the camera choice something to start.
        // photoFile is read before recreation, and the photo is written to it only afterwards.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        editor.newButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_item).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        File photo = editor.photoFile;

        // The system may recreate the editor while the camera app is in front.
        ShapeSplashActivity recreated = (ShapeSplashActivity) controllers.get(0).recreate().get();
        waitFor(() -> ShapeSplashActivity.imageView.initialized);
        Files.copy(Path.of("src/main/res/drawable/hand.png"), photo.toPath());
        // initialized is cleared after the recreated editor's own load, so the next wait sees the
        // photo's load. Equal width and height are what hand.png is expected to give.
        ShapeSplashActivity.imageView.initialized = false;
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> ShapeSplashActivity.imageView.initialized);
        assertEquals(ShapeSplashActivity.imageWidth, ShapeSplashActivity.imageHeight);
    }

    @Test
    public void galleryPictureReplacesThePictureAndBackOpensTheLandingScreen() throws Exception {
        ShapeSplashActivity editor = editor();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.newButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_item).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        Path picture = SDCARD.resolve("picked.png");
        Files.copy(Path.of("src/main/res/drawable/hand.png"), picture);
        // Clearing initialized makes the wait track this load. The picked picture becomes
        // originalBitmap, and its width becomes imageWidth.
        ShapeSplashActivity.imageView.initialized = false;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.toFile())));
        waitFor(() -> ShapeSplashActivity.imageView.initialized);
        assertEquals(ShapeSplashActivity.originalBitmap.getWidth(), ShapeSplashActivity.imageWidth);
        assertEquals(ShapeSplashActivity.imageWidth, ShapeSplashActivity.imageHeight);

        // Back from the shape editor starts the landing screen.
        editor.onBackPressed();
        assertEquals(Future_LandingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
