/*
 * Drives the colour-splash editor, Future_MainActivity, through its buttons, seek bars and touch
 * strokes, then checks what the editor left behind. That means the TouchImageView's matrix, log
 * index and paint source, the static undoStack, and the canvasLog snapshot files in CACHE. Strokes
 * go through stroke, which turns a list of coordinate pairs into one down, the moves and one up.
 * Buttons that sit behind the interstitial go through afterAd, which clicks, runs the looper and
 * hands back the latest dialog. Each test reads the editor's state through the activity's static
 * fields rather than through the activity object.
 */
package cylatec.magiccolorsplashphotoeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.flask.colorpicker.ColorPickerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The colour-splash editor.
 */
public class ColourSplashTest extends AppTest {
    /**
     * Folder whose files the tests check: canvasLog<n>.jpg, where n follows view.logIndex
     * (canvasLog0.jpg for index 0, canvasLog1.jpg after one stroke), and share.jpg.
     */
    static final File CACHE = SDCARD.resolve("DCIM/ColorSplashCache").toFile();

    /**
     * Takes x, y pairs and needs at least one pair. The first pair goes down, each pair strictly
     * between the first and the last is a move, and the last pair goes up. With
     * 100,200,120,210,140,220 that is down at 100,200, one move at 120,210 and up at 140,220. With
     * four values the loop runs no move and the up lands on the second point. With a single pair,
     * down and up share that point.
     */
    static void stroke(View view, float... xy) {
        dispatch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length - 2; i += 2) {
            dispatch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        dispatch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /**
     * Opens the dialog that the button gates behind a loaded interstitial.
     */
    static Dialog afterAd(View button) {
        button.performClick();
        // The dialog is looked up only after idle(), so work the click posted can show its dialog
        // first. A button that opens no dialog would get back whichever dialog was shown last.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void strokePaintsAboveTheFingerAndUndoStepsBackToTheFirstSnapshot() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        TouchImageView view = Future_MainActivity.drawingView;
        // Before any stroke the brush paints from sourceBitmap itself, logIndex is 0 and the first
        // snapshot, canvasLog0.jpg, is already written.
        assertSame(Future_MainActivity.sourceBitmap, view.paintBitmap);
        assertEquals(0, view.logIndex);
        assertTrue(new File(CACHE, "canvasLog0.jpg").exists());

        // Offset progress 40 puts the paint 40 screen pixels above the finger. The expected line
        // start is the touch point (100, 200) moved to (100, 160), then mapped through the inverse
        // of the view matrix into bitmap coordinates.
        Future_MainActivity.offsetBar.setProgress(40);
        stroke(view, 100, 200, 120, 210, 140, 220);
        float[] expected = {100, 160};
        Matrix inverse = new Matrix();
        view.matrix.invert(inverse);
        inverse.mapPoints(expected);
        ShadowCanvas canvas = shadowOf(view.drawCanvas);
        assertEquals(expected[0], canvas.getDrawnLine(0).startX, 0.01);
        assertEquals(expected[1], canvas.getDrawnLine(0).startY, 0.01);
        // One finished stroke moves logIndex to 1 and writes canvasLog1.jpg. After a second stroke
        // the undo stack holds two entries.
        assertEquals(1, view.logIndex);
        assertTrue(new File(CACHE, "canvasLog1.jpg").exists());
        stroke(view, 50, 50, 60, 60);
        assertEquals(2, Future_MainActivity.undoStack.size());

        // Undo swaps in a different bitmap object instead of repainting the old one, steps
        // logIndex back and deletes the newest snapshot file.
        Bitmap painted = view.canvasBitmap;
        editor.undoBtn.performClick();
        assertEquals(1, view.logIndex);
        assertNotSame(painted, view.canvasBitmap);
        assertFalse(new File(CACHE, "canvasLog2.jpg").exists());
        // Three undos after two strokes: the third click, already at index 0, keeps the index at 0
        // and the stack empty. canvasLog0.jpg survives, so undo never goes below the first
        // snapshot.
        editor.undoBtn.performClick();
        editor.undoBtn.performClick();
        assertEquals(0, view.logIndex);
        assertEquals(0, Future_MainActivity.undoStack.size());
        assertTrue(new File(CACHE, "canvasLog0.jpg").exists());

        // Reset is confirmed through the dialog's save button. It drops everything back to the
        // first snapshot: index 0, an empty undo stack, and canvasLog1.jpg removed.
        stroke(view, 100, 200, 120, 210);
        editor.resetBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals(0, view.logIndex);
        assertEquals(0, Future_MainActivity.undoStack.size());
        assertFalse(new File(CACHE, "canvasLog1.jpg").exists());
    }

    @Test
    public void modesPickThePaintSourceAndRecolourTintsWithThePickedColour() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        TouchImageView view = Future_MainActivity.drawingView;
        // The brush source is encoded in colorCode. Gray mode sets -2 and paints from a bitmap
        // other than sourceBitmap; colour mode sets -1 and paints from sourceBitmap again.
        editor.grayBtn.performClick();
        assertEquals(-2, view.colorCode);
        assertNotSame(Future_MainActivity.sourceBitmap, view.paintBitmap);
        editor.colorBtn.performClick();
        assertEquals(-1, view.colorCode);
        assertSame(Future_MainActivity.sourceBitmap, view.paintBitmap);

        // Recolour opens an AlertDialog whose ColorPickerView, found by searching the decor view,
        // starts at red. Choosing blue and pressing the positive button sets blue as both
        // view.colorCode and editor.brushColor, and makes workBitmap the paint source.
        editor.recolorBtn.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        assertEquals(Color.RED, wheel.getSelectedColor());
        wheel.setSelectedColor(Color.BLUE);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.BLUE, view.colorCode);
        assertEquals(Color.BLUE, editor.brushColor);
        assertSame(Future_MainActivity.workBitmap, view.paintBitmap);
    }

    /**
     * Depth-first in child order, testing the view itself before its children, it returns the
     * first view that is an instance of type, or null when none matches. The loop condition
     * re-checks instanceof ViewGroup, so a leaf view never enters the loop.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void zoomModeDragsAndPinchesAndFitReturnsToTheCentre() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        TouchImageView view = Future_MainActivity.drawingView;
        // Matrix values 2 and 5 are the x and y translation of the 3x3 matrix, which is how the
        // drag is measured below.
        float[] fitted = new float[9];
        view.matrix.getValues(fitted);
        editor.zoomBtn.performClick();
        // In zoom mode the drag from 100,100 to 130,110 moves the picture by 30 and 10 instead of
        // painting, so logIndex stays 0. The up repeats the move's point, so it adds no further
        // drag.
        stroke(view, 100, 100, 130, 110, 130, 110);
        float[] moved = new float[9];
        view.matrix.getValues(moved);
        assertEquals(fitted[2] + 30, moved[2], 0.01);
        assertEquals(fitted[5] + 10, moved[5], 0.01);
        assertEquals(0, view.logIndex);
        // The pinch is expected to leave zoomScale at 2.
        pinch(view, 160, 150, 200, 300, 600);
        assertEquals(2, view.zoomScale, 0.01);

        // Fit sits behind the interstitial. It sets zoomScale back to 1 and restores the matrix
        // values recorded at start, undoing both the drag and the zoom.
        afterAd(editor.fitBtn);
        assertEquals(1, view.zoomScale, 0);
        view.matrix.getValues(moved);
        assertArrayEquals(fitted, moved, 0.01f);
    }

    @Test
    public void barsChangeTheBrushAndShowTheirPreviews() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        TouchImageView view = Future_MainActivity.drawingView;
        // The tracking callbacks are called directly because setProgress does not call
        // onStartTrackingTouch or onStopTrackingTouch. The brush preview is visible only between
        // the two.
        editor.onStartTrackingTouch(Future_MainActivity.widthSeekBar);
        assertEquals(View.VISIBLE, Future_MainActivity.brushView.getVisibility());
        // Width progress 120 gives brushRadius 170, and the paint's stroke width is twice the
        // radius, 340.
        Future_MainActivity.widthSeekBar.setProgress(120);
        assertEquals(170, view.brushRadius, 0);
        assertEquals(340, view.brushPaint.getStrokeWidth(), 0);
        editor.onStopTrackingTouch(Future_MainActivity.widthSeekBar);
        assertEquals(View.INVISIBLE, Future_MainActivity.brushView.getVisibility());

        // Opacity progress 100 gives alpha 115 on the brush paint and on the preview's fill paint
        // alike, so the preview matches what will be painted.
        Future_MainActivity.opacitySeekBar.setProgress(100);
        assertEquals(115, view.brushPaint.getAlpha());
        assertEquals(115, Future_MainActivity.brushView.shapeDrawer.fillPaint.getAlpha());

        editor.onStartTrackingTouch(Future_MainActivity.offsetBar);
        assertEquals(View.VISIBLE, editor.offsetDemoView.getVisibility());
        assertTrue(editor.offsetDemoView.getDrawable() != null);
    }

    @Test
    public void saveWritesAJpegOnlyWhenAQualityIsChosen() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        // Pressing save with no quality radio button checked leaves the dialog open and writes
        // nothing to CREATIONS. After high quality is checked, save writes exactly one .jpg,
        // closes the dialog and shows the gallery toast.
        Dialog save = afterAd(editor.saveBtn);
        save.findViewById(R.id.save).performClick();
        assertTrue(save.isShowing());
        assertEquals(0, CREATIONS.list().length);

        ((RadioButton) save.findViewById(R.id.high_quality)).setChecked(true);
        save.findViewById(R.id.save).performClick();
        assertFalse(save.isShowing());
        assertEquals(1, CREATIONS.list().length);
        assertTrue(CREATIONS.list()[0].endsWith(".jpg"));
        assertEquals("You Can Find Your Image In Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPictureReplacesTheCurrentOneOnceStorageIsGranted() throws Exception {
        Future_MainActivity editor = start(Future_MainActivity.class);
        // The first gallery tap, before storage is granted, starts exactly one activity for
        // result, with request code 123, and nothing after it.
        afterAd(editor.newBtn).findViewById(R.id.gallery_item).performClick();
        assertEquals(123, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // Once both storage permissions are granted, a granted result for code 123 makes the
        // editor start a chooser wrapping an ACTION_GET_CONTENT intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A copy of the app's hand.png stands as the picked file. The stroke first leaves an undo
        // entry, so the later reset to logIndex 0 and an empty stack shows the new picture cleared
        // the history.
        Path picture = SDCARD.resolve("picked.png");
        Files.copy(Path.of("src/main/res/drawable/hand.png"), picture);
        Bitmap before = Future_MainActivity.sourceBitmap;
        stroke(Future_MainActivity.drawingView, 100, 100, 120, 120);
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.toFile())));
        // The load is awaited by polling until sourceBitmap is a new object. The canvas bitmap
        // then has the new picture's width.
        waitFor(() -> Future_MainActivity.sourceBitmap != before);
        assertEquals(Future_MainActivity.sourceBitmap.getWidth(), Future_MainActivity.drawingView.canvasBitmap.getWidth());
        assertEquals(0, Future_MainActivity.drawingView.logIndex);
        assertEquals(0, Future_MainActivity.undoStack.size());
    }

    @Test
    public void shareSendsTheJpegAndBackOpensTheLandingScreen() {
        Future_MainActivity editor = start(Future_MainActivity.class);
        // Share writes a non-empty share.jpg to CACHE and sends it in an ACTION_SEND wrapped in a
        // chooser. The picture goes as a URI under the app's ".provider" authority.
        editor.shareBtn.performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PACKAGE + ".provider", picture.getAuthority());
        assertTrue(new File(CACHE, "share.jpg").length() > 0);

        // Back from the editor starts the landing screen.
        editor.onBackPressed();
        assertEquals(Future_LandingActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
