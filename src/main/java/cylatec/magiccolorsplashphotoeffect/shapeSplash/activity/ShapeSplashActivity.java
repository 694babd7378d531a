/*
 * Runs a color-splash editor: a photo is shown in grayscale, the pixels under a movable shape mask
 * show the original colors, and saving writes that combination as a JPEG. Bundled, gallery and
 * camera images all pass through imageTarget, whose Glide callback replaces the static bitmaps and
 * resets the shared drawing state on imageView (shaders, shape masks, size and scale). onCreate
 * fills the per-category shape tables, builds the two adapters and loads the bundled image. The
 * save button opens SaveDialog at once, or after an interstitial closes when one is loaded.
 * SaveDialog calls renderResult, writes the file and hands it to the media scanner.
 */
package cylatec.magiccolorsplashphotoeffect.shapeSplash.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;

import cylatec.magiccolorsplashphotoeffect.Future_LandingActivity;
import cylatec.magiccolorsplashphotoeffect.R;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.InterstitialAd;
import unnamed.MediaScanClient;
import unnamed.PermissionHelper;
import unnamed.ShapeCategoryAdapter;
import unnamed.ShapeAdapter;

@SuppressLint("WrongConstant")
public class ShapeSplashActivity extends Activity implements View.OnClickListener {

    /**
     * file: URI of photoFile, where a camera capture is written; loadPhoto reads from it, while
     * gallery picks load from the returned intent instead.
     */
    public Uri photoUri;
    public Context context;
    /**
     * Full-color mutable copy of the last loaded image; plainShader is built on it, so it supplies
     * the colors inside the mask.
     */
    public static Bitmap originalBitmap;
    /**
     * Desaturated copy of originalBitmap that the view displays after each load, so renderResult
     * starts its output from it.
     */
    public static Bitmap grayBitmap;
    public static TouchImageView imageView;
    /**
     * imageWidth and imageHeight are set on every load and, together with screenWidth, choose the
     * view-to-image scale factor.
     */
    public static int imageWidth;
    public static int imageHeight;
    public static int screenWidth;
    public ImageButton saveButton;
    public static LinearLayoutManager categoryLayoutManager;

    public static LinearLayoutManager shapesLayoutManager;
    public static RecyclerView shapesView;
    public ShapeCategoryAdapter categoryAdapter;
    public static ShapeAdapter shapesAdapter;
    public static RecyclerView categoryView;

    /**
     * Indexed [category][shape]. onCreate gives row 0 nine entries and row 1 sixteen, and the same
     * index in all three tables must name the same shape.
     */
    public static int shapeIcons[][] = new int[2][];
    public static int shapeDrawables[][] = new int[2][];
    public static int shapeRawFiles[][] = new int[2][];
    public static int categoryIcons[] = new int[2];
    public static int categorySelectedIcons[] = new int[2];

    public static int selectedIndex;
    public String savePath;
    public String saveDirectory;
    /**
     * The two request codes let onActivityResult tell a gallery result (1) from a camera result
     * (0).
     */
    public int galleryRequestCode = 1;
    public int cameraRequestCode = 0;
    /**
     * Set to 1 by the save button so onAdClosed knows to open SaveDialog after the ad.
     */
    public int saveRequested;
    public String sourceLabel;
    public InterstitialAd interstitialAd;
    public File photoFile;
    public ImageButton newButton;
    /**
     * Lets dialog and listener code reach the activity where this refers to the inner object.
     */
    public final Activity self = this;

    /**
     * Builds the image to save by copying the displayed bitmap into a mutable ARGB_8888 bitmap. It
     * then stamps shapeBitmap into a fresh ALPHA_8 mask at the shape's placement and paints that
     * mask with imageView.paint, so the shader's colors fill only the masked pixels. Finally it
     * overlays the bitmap renderSvg produces for rawResId. It replaces imageView.previewBitmap and
     * renderedBitmap as side effects.
     */
    public Bitmap renderResult() {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // A new mask on every render, so strokes from an earlier mask don't carry over into this
        // output.
        imageView.previewBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(imageView.previewBitmap);
        Matrix maskMatrix = new Matrix();
        // Maps view pixels to image pixels, and must match the scale rule in the load
        // callback. Example: a 2048×1536 image on a 1080 px wide screen gives 2048 / 1080 ≈ 1.90,
        // so a 300 px shape becomes about 569 image pixels. Portrait images divide by the view
        // height instead.
        float scaleFactor = imageWidth > imageHeight ? (float) imageWidth / screenWidth : (float) imageHeight / imageView.getHeight();
        maskMatrix.setScale(scaleFactor, scaleFactor);
        // Rotates about the centre of the shape at image scale, half of scaleSize × scaleFactor on
        // each axis.
        maskMatrix.postRotate(imageView.rotation, imageView.scaleSize * scaleFactor / 2, imageView.scaleSize * scaleFactor / 2);
        // Subtracting entry 2 (or 5) of matrixValues and dividing by entry 0 (or 4) maps
        // translation to image pixels, and half the scaled shape is then subtracted to centre it
        // there. Example: x 600, entry 2 = 40, entry 0 = 0.5 give 1120, and with scaleSize 300 and
        // factor 1.9 the left edge lands at 1120 − 285 = 835.
        maskMatrix.postTranslate(((imageView.translation.x - imageView.matrixValues[2]) / imageView.matrixValues[0]) - imageView.scaleSize * scaleFactor / 2, ((imageView.translation.y - imageView.matrixValues[5]) / imageView.matrixValues[4]) - imageView.scaleSize * scaleFactor / 2);
        maskCanvas.drawBitmap(imageView.shapeBitmap, maskMatrix, null);
        // Drawing an ALPHA_8 bitmap with a shader paint fills its opaque pixels with the shader,
        // which here is the full-color image.
        canvas.drawBitmap(imageView.previewBitmap, 0.0f, 0.0f, imageView.paint);
        // The size is cast to int, so 300 × 1.896 = 568.9 is rendered at 568 pixels.
        imageView.renderedBitmap = imageView.renderSvg(imageView.getResources(), imageView.rawResId, (int) (imageView.scaleSize * scaleFactor));
        Matrix drawMatrix = new Matrix();
        // Only translation is applied here, with the same offsets as the mask, because
        // renderedBitmap is already produced at image scale.
        drawMatrix.postTranslate(((imageView.translation.x - imageView.matrixValues[2]) / imageView.matrixValues[0]) - imageView.scaleSize * scaleFactor / 2, ((imageView.translation.y - imageView.matrixValues[5]) / imageView.matrixValues[4]) - imageView.scaleSize * scaleFactor / 2);
        canvas.drawBitmap(imageView.renderedBitmap, drawMatrix, null);
        return bitmap;
    }

    /**
     * Sets the default save folder and a millisecond-timestamped camera file under DCIM, then
     * creates the shared load target.
     */
    public ShapeSplashActivity() {
        saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Color Splash Effect";
        photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photoFile);
        // The 512 × 512 size is the target size handed to Glide when it decodes images for this
        // target.
        imageTarget = new SimpleTarget<Bitmap>(512, 512) {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Works on a separate mutable copy rather than the bitmap Glide delivers.
                originalBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                // Places the shape far outside any image, so nothing shows in color until
                // translation is changed.
                imageView.translation = new PointF(-5000, -5000);
                grayBitmap = createGrayscale(originalBitmap);
                imageWidth = originalBitmap.getWidth();
                imageHeight = originalBitmap.getHeight();
                // The mask must match the new image's dimensions, so it is replaced on every load.
                imageView.previewBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8);
                imageView.setImageBitmap(grayBitmap);
                imageView.hasShape = false;
                shapesAdapter.notifyDataSetChanged();
                // Prepare shaders, shape masks and drawing state of the view for the new image
                imageView.plainShader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                imageView.maskShader = new BitmapShader(grayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // A fresh paint whose shader is the color image; renderResult draws the mask with
                // it.
                imageView.paint = new Paint();
                imageView.paint.setAntiAlias(true);
                imageView.paint.setShader(imageView.plainShader);
                // -1 means no shape is chosen; the first shape of the current category is used
                // instead. Two separate decodes give shapeBitmap and sourceBitmap as distinct
                // objects.
                if (imageView.selectedShape != -1) {
                    // The shape drawable is found by category and shape index in shapeDrawables,
                    // then copied to ALPHA_8 so only its alpha matters.
                    imageView.shapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), shapeDrawables[imageView.selectedCategory][imageView.selectedShape]).copy(Bitmap.Config.ALPHA_8, true);
                    imageView.sourceBitmap = BitmapFactory.decodeResource(imageView.getResources(), shapeDrawables[imageView.selectedCategory][imageView.selectedShape]).copy(Bitmap.Config.ALPHA_8, true);
                } else {
                    imageView.shapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), shapeDrawables[imageView.selectedCategory][0]).copy(Bitmap.Config.ALPHA_8, true);
                    imageView.sourceBitmap = BitmapFactory.decodeResource(imageView.getResources(), shapeDrawables[imageView.selectedCategory][0]).copy(Bitmap.Config.ALPHA_8, true);
                }
                // The shape starts at its bitmap's own width in view pixels; renderResult
                // multiplies it by the scale factor.
                imageView.scaleSize = imageView.shapeBitmap.getWidth();
                imageView.rotation = 0.0f;
                imageView.initialized = true;
                imageView.drawCanvas = new Canvas();
                imageView.overlayCanvas = new Canvas();
                imageView.drawMatrix = new Matrix();
                // Same rule as renderResult: landscape images scale by screen width, portrait or
                // square ones by view height. Example: 1536 × 2048 in a 1600 px tall view gives
                // 2048 / 1600 = 1.28.
                if (imageWidth > imageHeight) {
                    imageView.scale = (float) imageWidth / screenWidth;
                } else {
                    imageView.scale = (float) imageHeight / imageView.getHeight();
                }
                // Clears the choice once used, so the next load falls back to shape 0 unless a
                // shape is chosen again.
                imageView.selectedShape = -1;
                imageView.invalidate();
            }
        };
    }
    /**
     * One target serves the bundled, gallery and camera loads; starting a new Glide load into it
     * clears the earlier request on that target.
     */
    public SimpleTarget<Bitmap> imageTarget;

    /**
     * Draws the source through a color matrix with saturation 0, which replaces each channel with
     * a weighted luminance of 0.213 R + 0.715 G + 0.072 B. Example: (200, 100, 50) becomes about
     * 118 in every channel.
     */
    private Bitmap createGrayscale(Bitmap bitmap) {
        // ARGB_4444 keeps 4 bits per channel, so the gray result has 16 levels per channel rather
        // than 256.
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return gray;
    }

    /**
     * Called after a camera capture, when photoFile holds the picture the camera wrote.
     */
    public final void loadPhoto() {
        Glide.with(this).asBitmap().load(photoUri).into(imageTarget);
    }

    /**
     * Each call starts a new ad load; onAdClosed calls it again so an ad can be ready for the next
     * save.
     */
    public void requestAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.params.testDeviceIds.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        interstitialAd.loadAd(new AdRequest(builder));
    }

    /**
     * Reverses in place by swapping mirrored pairs. For length 9 it swaps 0↔8, 1↔7, 2↔6 and 3↔5
     * and leaves index 4; lengths 0 and 1 are left unchanged.
     */
    public void reverse(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * The system chooser lists apps that return any image type, and the result arrives in
     * onActivityResult with galleryRequestCode.
     */
    public void openGalleryImport() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequestCode);
    }

    /**
     * A new timestamped file is made for each capture, and photoUri is updated even when no camera
     * app is found.
     */
    public void openCameraImport() {
        photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a FileProvider content URI with authority packageName + ".provider",
        // while photoUri keeps the file: form for loadPhoto.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile));
        // The camera may read the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starts only if some app can handle the capture intent; otherwise the click does nothing
        // further.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current image as it is.
        if (resultCode == RESULT_OK) {
            // A gallery result carries the picked image's URI in data; a camera result carries
            // nothing, so the known file is loaded instead.
            if (requestCode == galleryRequestCode) {
                Glide.with(this).asBitmap().load(data.getData()).into(imageTarget);
            } else if (requestCode == cameraRequestCode) {
                loadPhoto();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the landing screen without finishing this activity.
        startActivity(new Intent(this, Future_LandingActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newBtn:
                new AddPhotoDialog(context).show();
                break;
            case R.id.saveBtn:
                // Set before the ad is shown so onAdClosed opens the save dialog once the ad is
                // dismissed.
                saveRequested = 1;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return;
                } else {
                    new SaveDialog(context).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shape_splash_activity);
        // Fullscreen is applied after setContentView here and covers this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // A camera capture can outlast this instance: the new one reads the file the camera got.
        if (savedInstanceState != null) {
            // The key "photoFile" must match the one written in onSaveInstanceState.
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoUri = Uri.fromFile(photoFile);
        }
        AnimationUtils.loadAnimation(this, R.anim.shake_xads);
        imageView = findViewById(R.id.imageView);
        newButton = findViewById(R.id.newBtn);
        saveButton = findViewById(R.id.saveBtn);
        newButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Width in pixels of the display; the landscape scale rule divides by it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        categoryIcons[0] = R.drawable.simple;
        categoryIcons[1] = R.drawable.complex;
        categorySelectedIcons[0] = R.drawable.simple_selected;
        categorySelectedIcons[1] = R.drawable.complex_selected;
        // Row lengths 9 and 16 must match the number of entries assigned below in all three
        // tables.
        shapeIcons[0] = new int[9];
        shapeDrawables[0] = new int[9];
        shapeRawFiles[0] = new int[9];
        shapeIcons[1] = new int[16];
        shapeDrawables[1] = new int[16];
        shapeRawFiles[1] = new int[16];
        shapeIcons[0][0] = R.drawable.simple1;
        shapeIcons[0][1] = R.drawable.simple2;
        shapeIcons[0][2] = R.drawable.simple3;
        shapeIcons[0][3] = R.drawable.simple4;
        shapeIcons[0][4] = R.drawable.simple5;
        shapeIcons[0][5] = R.drawable.simple6;
        shapeIcons[0][6] = R.drawable.simple7;
        shapeIcons[0][7] = R.drawable.simple8;
        shapeIcons[0][8] = R.drawable.simple9;
        shapeIcons[1][0] = R.drawable.complex1;
        shapeIcons[1][1] = R.drawable.complex2;
        shapeIcons[1][2] = R.drawable.complex3;
        shapeIcons[1][3] = R.drawable.complex4;
        shapeIcons[1][4] = R.drawable.complex5;
        shapeIcons[1][5] = R.drawable.complex6;
        shapeIcons[1][6] = R.drawable.complex7;
        shapeIcons[1][7] = R.drawable.complex8;
        shapeIcons[1][8] = R.drawable.complex9;
        shapeIcons[1][9] = R.drawable.complex10;
        shapeIcons[1][10] = R.drawable.complex11;
        shapeIcons[1][11] = R.drawable.complex12;
        shapeIcons[1][12] = R.drawable.complex13;
        shapeIcons[1][13] = R.drawable.complex14;
        shapeIcons[1][14] = R.drawable.complex15;
        shapeIcons[1][15] = R.drawable.complex16;
        // The drawable order differs from the icon numbering; each row must stay aligned with the
        // raw entry at the same index, such as a_3 with b_3.
        shapeDrawables[0][0] = R.drawable.a_1;
        shapeDrawables[0][1] = R.drawable.a_3;
        shapeDrawables[0][2] = R.drawable.a_4;
        shapeDrawables[0][3] = R.drawable.a_2;
        shapeDrawables[0][4] = R.drawable.a_5;
        shapeDrawables[0][5] = R.drawable.a_6;
        shapeDrawables[0][6] = R.drawable.a_7;
        shapeDrawables[0][7] = R.drawable.a_9;
        shapeDrawables[0][8] = R.drawable.a_22;
        shapeDrawables[1][0] = R.drawable.a_11;
        shapeDrawables[1][1] = R.drawable.a_8;
        shapeDrawables[1][2] = R.drawable.a_25;
        shapeDrawables[1][3] = R.drawable.a_10;
        shapeDrawables[1][4] = R.drawable.a_14;
        shapeDrawables[1][5] = R.drawable.a_12;
        shapeDrawables[1][6] = R.drawable.a_13;
        shapeDrawables[1][7] = R.drawable.a_15;
        shapeDrawables[1][8] = R.drawable.a_17;
        shapeDrawables[1][9] = R.drawable.a_24;
        shapeDrawables[1][10] = R.drawable.a_16;
        shapeDrawables[1][11] = R.drawable.a_18;
        shapeDrawables[1][12] = R.drawable.a_19;
        shapeDrawables[1][13] = R.drawable.a_20;
        shapeDrawables[1][14] = R.drawable.a_23;
        shapeDrawables[1][15] = R.drawable.a_21;
        shapeRawFiles[0][0] = R.raw.b_1;
        shapeRawFiles[0][1] = R.raw.b_3;
        shapeRawFiles[0][2] = R.raw.b_4;
        shapeRawFiles[0][3] = R.raw.b_2;
        shapeRawFiles[0][4] = R.raw.b_5;
        shapeRawFiles[0][5] = R.raw.b_6;
        shapeRawFiles[0][6] = R.raw.b_7;
        shapeRawFiles[0][7] = R.raw.b_9;
        shapeRawFiles[0][8] = R.raw.b_22;
        shapeRawFiles[1][0] = R.raw.b_11;
        shapeRawFiles[1][1] = R.raw.b_8;
        shapeRawFiles[1][2] = R.raw.b_25;
        shapeRawFiles[1][3] = R.raw.b_10;
        shapeRawFiles[1][4] = R.raw.b_14;
        shapeRawFiles[1][5] = R.raw.b_12;
        shapeRawFiles[1][6] = R.raw.b_13;
        shapeRawFiles[1][7] = R.raw.b_15;
        shapeRawFiles[1][8] = R.raw.b_17;
        shapeRawFiles[1][9] = R.raw.b_24;
        shapeRawFiles[1][10] = R.raw.b_16;
        shapeRawFiles[1][11] = R.raw.b_18;
        shapeRawFiles[1][12] = R.raw.b_19;
        shapeRawFiles[1][13] = R.raw.b_20;
        shapeRawFiles[1][14] = R.raw.b_23;
        shapeRawFiles[1][15] = R.raw.b_21;
        // Each row is reversed the same way, so alignment across the three tables holds:
        // shapeDrawables[0][0] becomes a_22 and [0][8] becomes a_1. Only the rows are reversed,
        // while categoryIcons and categorySelectedIcons have their two entries swapped.
        reverse(shapeIcons[0]);
        reverse(shapeIcons[1]);
        reverse(shapeDrawables[0]);
        reverse(shapeRawFiles[0]);
        reverse(shapeDrawables[1]);
        reverse(shapeRawFiles[1]);
        reverse(categoryIcons);
        reverse(categorySelectedIcons);
        categoryView = findViewById(R.id.shapeCategory);
        shapesView = findViewById(R.id.shapes);
        categoryAdapter = new ShapeCategoryAdapter(this, categoryView);
        shapesAdapter = new ShapeAdapter(this, shapesView);

        // With reverseLayout true and stackFromEnd, items are laid out from the end of the
        // horizontal list.
        categoryLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        categoryLayoutManager.setStackFromEnd(true);
        categoryView.setLayoutManager(categoryLayoutManager);
        categoryView.setAdapter(categoryAdapter);
        shapesLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        shapesLayoutManager.setStackFromEnd(true);
        shapesView.setLayoutManager(shapesLayoutManager);
        shapesView.setAdapter(shapesAdapter);
        // Loads the bundled image through the same target, so the view's drawing state is set up
        // before any user pick.
        Glide.with(this).asBitmap().load(R.drawable.me).into(imageTarget);
        // Created before the try, so interstitialAd is non-null for onClick even if the setup
        // below throws; any such exception is swallowed.
        interstitialAd = new InterstitialAd(this);
        try {
            interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
            interstitialAd.setAdListener(new AdEventListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    // Only saves start the dialog here, keyed on the flag the save button sets.
                    if (saveRequested == 1) {
                        new SaveDialog(context).show();
                    }
                    // Asks for the next ad right after one closes.
                    requestAd();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            requestAd();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile is never null here, since the constructor sets it, so a camera capture's path
        // survives recreation.
        outState.putString("photoFile", photoFile.getPath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds its whole layout inside show, so every show call inflates the layout and attaches
     * fresh listeners.
     */
    public class AddPhotoDialog extends Dialog {
        public Context context;

        public AddPhotoDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            // It has to come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.add_photo, null);
            // Neither an outside touch nor back closes it; only the three buttons dismiss it.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(layout);
            TextView headline = findViewById(R.id.banner_add_photo);
            // Both fonts are loaded from assets on each show; the paths must exist in the assets
            // folder.
            Typeface font_header = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            headline.setTypeface(font_header);
            Button cancel_btn = layout.findViewById(R.id.cancel);
            cancel_btn.setTypeface(font_header);
            TextView gallery_text = findViewById(R.id.gallery_text);
            TextView camera_text = findViewById(R.id.camera_text);
            Typeface font_body = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            gallery_text.setTypeface(font_body);
            camera_text.setTypeface(font_body);
            LinearLayout camera_item = findViewById(R.id.camera_item);
            findViewById(R.id.gallery_item).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker opens only when checkPermissions returns true, but the dialog
                    // closes either way.
                    boolean granted = PermissionHelper.checkPermissions(self);
                    sourceLabel = "Choose from Gallery";
                    if (granted) {
                        openGalleryImport();
                    }
                    dismiss();
                }
            });
            camera_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same pattern as the gallery item: the camera opens only when permissions are
                    // granted, and the dialog always closes.
                    boolean granted = PermissionHelper.checkPermissions(self);
                    sourceLabel = "Take Photo";
                    if (granted) {
                        openCameraImport();
                    }
                    dismiss();
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            super.show();
        }
    }

    public class RateDialog extends Dialog {
        public Context context;
        public ShapeSplashActivity activity;

        protected RateDialog(Context context) {
            super(context);
            this.context = context;
        }

        public class MarketClickListener implements View.OnClickListener {
            public RateDialog dialog;

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // commit writes the preference synchronously before the store link is opened.
                PreferenceManager.getDefaultSharedPreferences(dialog.context).edit().putString("ColorSplashRate", "yes").commit();
                String link = "market://details?id=" + dialog.activity.getPackageName();
                try {
                    // The market: scheme needs an app that handles it; any failure, including no
                    // such app, is printed and otherwise ignored.
                    dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }

        public class LaterClickListener implements View.OnClickListener {
            public RateDialog dialog;

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog and finishes the activity it holds.
                dialog.activity.finish();
            }
        }
    }

    /**
     * Asks for confirmation and, on save, writes renderResult as a JPEG under saveDirectory.
     */
    public class SaveDialog extends Dialog {
        public Context context;

        public SaveDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            // It has to come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.direct_save, null);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(layout);
            TextView headline = findViewById(R.id.banner_quality);
            Typeface font_header = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            headline.setTypeface(font_header);
            Button cancel_btn = layout.findViewById(R.id.cancel);
            Button next_btn = layout.findViewById(R.id.save);
            cancel_btn.setTypeface(font_header);
            next_btn.setTypeface(font_header);
            TextView body = findViewById(R.id.bodyQuality);
            Typeface font_body = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            body.setTypeface(font_body);
            RadioButton lowQuality = layout.findViewById(R.id.low_quality);
            RadioButton highQuality = layout.findViewById(R.id.high_quality);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            next_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // File names are millisecond timestamps, so separate saves get distinct names.
                    savePath = saveDirectory + "/" + System.currentTimeMillis() + ".jpg";
                    File saveFile = new File(savePath);
                    // The folder may not exist yet, e.g. on the first save after install.
                    new File(saveDirectory).mkdirs();
                    try (FileOutputStream out = new FileOutputStream(saveFile)) {
                        // Quality 100 is used on every save; the bitmap comes from renderResult,
                        // so the mask and overlay are rebuilt at this moment.
                        renderResult().compress(Bitmap.CompressFormat.JPEG, 100, out);
                        imageView.destroyDrawingCache();
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes any partial file so the exists check below skips scanning it.
                        saveFile.delete();
                        Toast.makeText(self, "Image could not be saved", Toast.LENGTH_LONG).show();
                    }
                    // Only a file that exists is handed to the media scanner so it shows in the
                    // gallery. A write exception removes the partial file and says the save
                    // failed instead; the dialog still closes.
                    if (saveFile.exists()) {
                        MediaScanClient scanner = new MediaScanClient(savePath);
                        // The scanner object is both the connection's client and the holder of
                        // that connection.
                        scanner.connection = new MediaScannerConnection(ShapeSplashActivity.this, scanner);
                        // connect returns at once; the client is notified later when the
                        // connection is made.
                        scanner.connection.connect();
                        Toast.makeText(self, "You Can Find Your Image In Gallery", Toast.LENGTH_LONG).show();
                    }
                    // Dismisses the dialog whether or not the save succeeded.
                    dismiss();
                }
            });
            super.show();
        }
    }

}
