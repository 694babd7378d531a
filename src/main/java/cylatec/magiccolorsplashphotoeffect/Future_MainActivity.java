/*
 * Runs a color-splash photo editor. A photo (the bundled "me" drawable at first, later a gallery
 * pick or camera shot) becomes sourceBitmap, and a grayscale copy goes into workBitmap. The shared
 * drawingView paints from whichever paintBitmap the mode buttons pick: full color, gray or a
 * tinted gray. Fit, new photo and save first show rewardAdLoader when it has an ad, storing
 * pendingMode so onAdClosed can run the deferred action. Undo reloads canvasLog JPEG snapshots
 * from cacheDirPath by drawingView.logIndex, while save and share compress
 * drawingView.canvasBitmap to JPEG at quality 90.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder$1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.ColorPickerBuilder;
import unnamed.ColorSelectedListener;
import unnamed.InterstitialAd;
import unnamed.MainAdListener;
import unnamed.MediaScanClient;
import unnamed.PermissionHelper;
import unnamed.RendererFactory;

@SuppressLint("WrongConstant")
public class Future_MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Display width in pixels, read once in onCreate.
     */
    public static int screenWidth;
    public final Activity activity = this;
    public Context context;
    public Button colorBtn, grayBtn, zoomBtn, recolorBtn, offsetOkBtn;
    public ImageButton newBtn, undoBtn, resetBtn, fitBtn, saveBtn, shareBtn, offsetBtn;
    public InterstitialAd adLoader; // interstitial ad
    /**
     * Interstitial that gates fit, new photo and save; its listener reloads it after every close
     * so it can be shown again.
     */
    public InterstitialAd rewardAdLoader;
    public static TouchImageView drawingView;
    /**
     * Both are set to drawingView whenever a painting or zoom mode is chosen.
     */
    public TouchImageView previousView, activeView;
    public SaveDialog saveDialog;
    public static SeekBar offsetBar, widthSeekBar, opacitySeekBar;
    /**
     * sourceBitmap is the full-color photo and is never drawn on here; workBitmap is rebuilt from
     * it as grayscale on load and reset, and as a tinted gray by the recolor picker.
     */
    public static Bitmap sourceBitmap, workBitmap;
    public Bitmap handBitmap;

    /**
     * Background for unselected tool buttons; grayColor marks the selected one.
     */
    public int normalColor = 0x191919;
    public int grayColor = 0xff444444;
    public LinearLayout offsetLayout;
    public ImageView offsetDemoView;

    /**
     * Default capture target; launchCamera replaces it with a fresh timestamped file on each call.
     */
    public File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
    /**
     * Photo that loadPhoto loads; launchCamera points it at the capture file and a gallery result
     * points it at the picked item.
     */
    public Uri photoUri = Uri.parse("android.resource://colorsplash.example/drawable/me");
    /**
     * Request codes, told apart in onActivityResult: 0 for the camera, 1 for the gallery.
     */
    public int cameraRequest = 0;
    public int galleryRequest = 1;
    public static File cacheDir;
    /**
     * Holds the canvasLog<N>.jpg undo snapshots and share.jpg; clearCache empties it.
     */
    public static String cacheDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ColorSplashCache";
    /**
     * Action deferred behind the ad: 1 fit, 2 new photo, 3 save, 4 gray mode; onAdClosed reads it.
     */
    public int pendingMode;
    /**
     * Cleared whenever a photo loads or the drawing is reset; each successful undo drops its last
     * element.
     */
    public static Vector undoStack;
    public String savedPath;
    /**
     * Output folder for saveImage; onCreate creates it if it is missing.
     */
    public String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Color Splash Effect";
    public static ImageView preview;
    public static BrushView brushView;
    /**
     * Set by AddPhotoDialog before the permission check so onRequestPermissionsResult can repeat
     * the same action once permission is granted.
     */
    public String pendingAction;
    /**
     * Last color chosen in the recolor picker; it preselects the picker the next time it opens.
     */
    public int brushColor = Color.RED;

    public void launchCamera() {
        photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If no app can handle the capture intent, nothing happens and no result arrives.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivityForResult(intent, cameraRequest);
        }
    }

    /**
     * Creates the cache folder if needed, then deletes each entry in it, so undo snapshots and
     * share.jpg from the previous picture do not survive a new load or reset.
     */
    public void clearCache() {
        cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (cacheDir.isDirectory()) {
            String[] children = cacheDir.list();
            for (String child : children) {
                new File(cacheDir, child).delete();
            }
        }
    }

    /**
     * The chosen item comes back in onActivityResult under galleryRequest.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), galleryRequest);
    }

    /**
     * Loads asynchronously; loadTarget receives the bitmap and resets the editor.
     */
    public final void loadPhoto() {
        Glide.with(this).asBitmap().load(photoUri).into(loadTarget);
    }

    /**
     * Order matters here: undoStack and the bitmaps must exist before anything reads them, views
     * are found before listeners are attached, and clearCache runs before
     * drawingView.resetDrawing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnimationUtils.loadAnimation(this, R.anim.shake_xads);

        undoStack = new Vector();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        // Interstitial held in adLoader; the ad flows in onClick use rewardAdLoader instead.
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitial.setAdListener(new MainAdListener(this));
        adLoader = interstitial;
        interstitial.loadAd(new AdRequest(new AdRequest.Builder()));

        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        // The hand icon is shrunk to 120x120 for the offset preview, where it is drawn at (95,
        // 150) in a 300x300 bitmap.
        handBitmap = Bitmap.createScaledBitmap(handBitmap, 120, 120, true);
        drawingView = findViewById(R.id.drawingImageView);
        preview = findViewById(R.id.preview);
        // The bundled drawable is the starting photo until the user loads another.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me);
        workBitmap = toGrayscale(sourceBitmap);
        offsetLayout = findViewById(R.id.offsetLayout);
        newBtn = findViewById(R.id.newBtn);
        resetBtn = findViewById(R.id.resetBtn);
        undoBtn = findViewById(R.id.undoBtn);
        fitBtn = findViewById(R.id.fitBtn);
        saveBtn = findViewById(R.id.saveBtn);
        shareBtn = findViewById(R.id.shareBtn);
        colorBtn = findViewById(R.id.colorBtn);
        recolorBtn = findViewById(R.id.recolorBtn);
        grayBtn = findViewById(R.id.grayBtn);
        zoomBtn = findViewById(R.id.zoomBtn);
        offsetBtn = findViewById(R.id.offsetBtn);
        offsetOkBtn = findViewById(R.id.offsetOk);
        offsetDemoView = findViewById(R.id.offsetDemo);
        newBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        fitBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        recolorBtn.setOnClickListener(this);
        grayBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        offsetBtn.setOnClickListener(this);
        offsetOkBtn.setOnClickListener(this);
        offsetBar = findViewById(R.id.offsetBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        opacitySeekBar = findViewById(R.id.opacitySeekBar);
        brushView = findViewById(R.id.magnifyingView);


        // The ratio uses the width bar's layout max, because setMax(300) only runs on the next
        // line.
        brushView.setShapeRadiusRatio((float) widthSeekBar.getProgress() / widthSeekBar.getMax());
        widthSeekBar.setMax(300);
        // Width progress starts at the raw brushRadius, yet onProgressChanged sets the radius to
        // progress + 50; opacity likewise maps progress p to 15 + p. The listeners are attached
        // only after these setProgress calls, so the initial values fire no callbacks.
        widthSeekBar.setProgress((int) drawingView.brushRadius);
        offsetBar.setProgress(0);
        offsetBar.setMax(100);
        opacitySeekBar.setMax(240);
        opacitySeekBar.setProgress(drawingView.brushOpacity); //15 the min value
        widthSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        offsetBar.setOnSeekBarChangeListener(this);

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        clearCache();

        drawingView.resetDrawing();

        //startup
        Dialog myDialog = new StartupDialog(this);
        // The startup dialog appears unless the "show" preference holds something other than
        // "yes"; a missing key defaults to "yes", so it shows on first run.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String initiate = pref.getString("show", "yes");
        if (initiate.equals("yes")) {
            myDialog.show();
        }


        rewardAdLoader = new InterstitialAd(this);
        // Any exception during ad setup is dropped. rewardAdLoader stays constructed, so later
        // isLoaded calls still work and simply skip the ad when none loaded.
        try {
            rewardAdLoader.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
            rewardAdLoader.setAdListener(new AdEventListener() {
                @Override
                public void onAdClosed() {
                    if (pendingMode == 1) {
                        drawingView.zoomScale = 1;
                        drawingView.brushRadius = (float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale;
                        brushView.setShapeRadiusRatio((float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale);
                        drawingView.applyZoom();
                        drawingView.centerImage();
                    } else if (pendingMode == 2) {
                        new AddPhotoDialog(activity).show();
                    } else if (pendingMode == 3) {
                        saveDialog = new SaveDialog(activity);
                        saveDialog.show();
                    } else if (pendingMode == 4) {
                        previousView = activeView = drawingView;
                        drawingView.touchMode = 0;
                        recolorBtn.setBackgroundColor(normalColor);
                        colorBtn.setBackgroundColor(normalColor);
                        zoomBtn.setBackgroundColor(normalColor);
                        grayBtn.setBackgroundColor(grayColor);
                        drawingView.paintBitmap = toGrayscale(sourceBitmap);
                        drawingView.applyPaintBitmap();
                        drawingView.refresh();
                        drawingView.colorCode = -2;//grayColor
                    }
                    // Reloads so the next gated button can show an ad again.
                    loadAd();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            loadAd();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a request carrying a test-device entry and loads it into rewardAdLoader; it runs
     * after setup and after every close.
     */
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.params.testDeviceIds.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        rewardAdLoader.loadAd(new AdRequest(builder));
    }

    /**
     * Glide delivers the photo at a requested 512x512. The photo replaces sourceBitmap and gets a
     * fresh gray copy. Old undo snapshots and the undo stack are dropped, and the view goes back
     * to zoom 1, centered, with the color button highlighted.
     */
    public SimpleTarget<Bitmap> loadTarget = new SimpleTarget<Bitmap>(512, 512) {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            sourceBitmap = resource;
            workBitmap = toGrayscale(sourceBitmap);
            clearCache();
            drawingView.resetDrawing();
            drawingView.zoomScale = 1;
            drawingView.applyZoom();
            drawingView.centerImage();
            drawingView.updateBrush();
            grayBtn.setBackgroundColor(normalColor);
            zoomBtn.setBackgroundColor(normalColor);
            colorBtn.setBackgroundColor(grayColor);
            recolorBtn.setBackgroundColor(normalColor);
            undoStack.clear();
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each bar is identified by its view id. Offset redraws the preview, opacity sets brush
        // alpha, and width sets brush radius.
        switch (seekBar.getId()) {
            case R.id.offsetBar:
                // The green dot is centered at (150, 150 - progress) with radius 30, so progress
                // 40 puts it at y = 110, 40 px above the hand drawn at y = 150. This shows how far
                // the touch point is shifted.
                Bitmap temp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Canvas drawCanvas = new Canvas(temp);
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setColor(Color.GREEN);
                drawCanvas.drawCircle(300 / 2, (300 / 2) - offsetBar.getProgress(), 30, linePaint);
                drawCanvas.drawBitmap(handBitmap, 300 / 2 - 55, 300 / 2, null);
                offsetDemoView.setImageBitmap(temp);
                break;
            case R.id.opacitySeekBar:
                brushView.outlineHidden = false;
                brushView.setShapeRadiusRatio(drawingView.brushRadius);
                // Alpha is 15 + progress; with the max of 240 this gives the range 15..255.
                brushView.shapeDrawer.fillPaint.setAlpha(15 + opacitySeekBar.getProgress());
                brushView.invalidate();
                drawingView.brushOpacity = 15 + progress;
                drawingView.updateBrush();
                break;
            case R.id.widthSeekBar:
                brushView.outlineHidden = true;
                brushView.shapeDrawer.fillPaint.setAlpha(0xff);
                // Radius is (progress + 50) / zoomScale, so it stays at least 50 / zoomScale. For
                // example, progress 100 at zoom 2 gives 75, which keeps the on-screen size steady
                // when zoomed.
                brushView.setShapeRadiusRatio((float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale);
                brushView.invalidate();
                drawingView.brushRadius = (float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale;
                drawingView.updateBrush();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the offset bar shows its preview and draws it at once, before the first
        // progress change. Dragging either other bar shows the brush preview instead.
        switch (seekBar.getId()) {
            case R.id.offsetBar:
                offsetDemoView.setVisibility(View.VISIBLE);
                Bitmap temp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Canvas drawCanvas = new Canvas(temp);
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setColor(Color.GREEN);
                drawCanvas.drawCircle(300 / 2, (300 / 2) - offsetBar.getProgress(), 30, linePaint);
                drawCanvas.drawBitmap(handBitmap, 300 / 2 - 55, 300 / 2, null);
                offsetDemoView.setImageBitmap(temp);
                break;
            default:
                brushView.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides whichever preview the drag showed.
        switch (seekBar.getId()) {
            case R.id.offsetBar:
                offsetDemoView.setVisibility(View.INVISIBLE);
                break;
            default:
                brushView.setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * Photo source dialog that cannot be cancelled by touching outside or by pressing back. Its
     * layout is built in show, and requestWindowFeature has to run before setContentView there.
     */
    public class AddPhotoDialog extends Dialog {
        public Context context;

        public AddPhotoDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.add_photo, null);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(rootView);
            TextView addPhotoBanner = findViewById(R.id.banner_add_photo);
            Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            addPhotoBanner.setTypeface(roboto);
            Button cancel = rootView.findViewById(R.id.cancel);
            cancel.setTypeface(roboto);
            TextView gallery = findViewById(R.id.gallery_text);
            TextView camera = findViewById(R.id.camera_text);
            roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            gallery.setTypeface(roboto);
            camera.setTypeface(roboto);
            LinearLayout galleryItem = findViewById(R.id.gallery_item);
            LinearLayout cameraItem = findViewById(R.id.camera_item);
            galleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without permission, only pendingAction is recorded and
                    // onRequestPermissionsResult resumes later. The dialog closes in both cases.
                    boolean permission = PermissionHelper.checkPermissions(Future_MainActivity.this);
                    pendingAction = "Choose from Gallery";
                    if (permission) {
                        pickFromGallery();
                    }
                    AddPhotoDialog.this.dismiss();
                }
            });

            cameraItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean permission = PermissionHelper.checkPermissions(Future_MainActivity.this);
                    pendingAction = "Take Photo";
                    if (permission) {
                        launchCamera();
                    }
                    AddPhotoDialog.this.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddPhotoDialog.this.dismiss();
                }
            });
            super.show();

        }
    }

    /**
     * Save confirmation. Both radio choices call saveImage, which writes at the same quality 90.
     * If neither is checked, save does nothing and the dialog stays open. saveImage dismisses
     * through the saveDialog field, so that field must point at this dialog before show.
     */
    public class SaveDialog extends Dialog {
        public Context context;

        public SaveDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.save_quality, null);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            setContentView(rootView);
            TextView banner = findViewById(R.id.banner_quality);
            Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            banner.setTypeface(roboto);
            Button cancel = rootView.findViewById(R.id.cancel);
            Button save = rootView.findViewById(R.id.save);
            cancel.setTypeface(roboto);
            save.setTypeface(roboto);
            roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            final RadioButton lowQuality = rootView.findViewById(R.id.low_quality);
            final RadioButton highQuality = rootView.findViewById(R.id.high_quality);
            lowQuality.setTypeface(roboto);
            highQuality.setTypeface(roboto);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveDialog.this.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lowQuality.isChecked()) {
                        saveImage();

                        Bundle params = new Bundle();
                        params.putString("item_id", "Normal Quality");
                        params.putString("item_name", "Normal Quality");
                        params.putString("content_type", "Save Type");
                    } else if (highQuality.isChecked()) {
                        saveImage();
                        Bundle params = new Bundle();
                        params.putString("item_id", "High Quality");
                        params.putString("item_name", "High Quality");
                        params.putString("content_type", "Save Type");
                    }
                }
            });
            super.show();
        }
    }

    /**
     * Confirmation for starting over on the same photo.
     */
    public class ResetDialog extends Dialog {
        public Context context;

        public ResetDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void show() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(context);
            final View rootView = inflater.inflate(R.layout.reset, null);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(rootView);
            TextView banner = findViewById(R.id.banner_quality);
            Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            banner.setTypeface(roboto);
            Button cancel = rootView.findViewById(R.id.cancel);
            Button save = rootView.findViewById(R.id.save);
            cancel.setTypeface(roboto);
            save.setTypeface(roboto);
            roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
            TextView body = findViewById(R.id.bodyQuality);
            body.setTypeface(roboto);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResetDialog.this.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the gray copy from sourceBitmap, drops undo snapshots and the undo
                    // stack, and returns to zoom 1 with the color button highlighted. The photo
                    // itself stays.
                    ResetDialog.this.dismiss();
                    workBitmap = toGrayscale(sourceBitmap);
                    clearCache();
                    drawingView.resetDrawing();
                    drawingView.zoomScale = 1;
                    drawingView.applyZoom();
                    drawingView.centerImage();
                    drawingView.updateBrush();
                    grayBtn.setBackgroundColor(normalColor);
                    zoomBtn.setBackgroundColor(normalColor);
                    colorBtn.setBackgroundColor(grayColor);
                    recolorBtn.setBackgroundColor(normalColor);
                    undoStack.clear();
                }
            });
            super.show();
        }
    }

    /**
     * The file is named by the current time in milliseconds inside saveDir. The media scan is
     * started only when the file exists after the write, which makes the picture show up in the
     * gallery.
     */
    public void saveImage() {
        saveDialog.dismiss();
        savedPath = saveDir + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(savedPath);


        try (OutputStream fOut = new FileOutputStream(file)) {
            // JPEG quality 90. A write failure removes the partial file, so the existence check
            // below skips the scan.
            drawingView.canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
        }
        if (file.exists()) {
            // The scanner client needs its connection set before connect, because the connection
            // is created with the client as its callback.
            MediaScanClient mediaScanner = new MediaScanClient(savedPath);
            mediaScanner.connection = new MediaScannerConnection(this, mediaScanner);
            mediaScanner.connection.connect();

            Toast.makeText(this, "You Can Find Your Image In Gallery", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Draws the bitmap through a saturation-0 color matrix into a new bitmap of the same size and
     * returns it, leaving the input unchanged. The result is ARGB_4444, so each channel keeps only
     * 16 levels.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. A gallery result loads the returned URI, while a
        // camera result loads photoUri, which launchCamera pointed at the capture file.
        if (resultCode == RESULT_OK) {

            if (requestCode == galleryRequest) {
                photoUri = data.getData();
                Glide.with(this).asBitmap().load(data.getData()).into(loadTarget);
            } else if (requestCode == cameraRequest) {
                loadPhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled. If the first permission is granted, the action stored
        // in pendingAction is run again.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (pendingAction.equals("Take Photo")) {
                    launchCamera();
                } else if (pendingAction.equals("Choose from Gallery")) {
                    pickFromGallery();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches every tool button in the activity.
        switch (view.getId()) {
            case R.id.newBtn:
                // Either the add-photo dialog opens now, or the ad shows and onAdClosed opens it
                // afterwards.
                pendingMode = 2;
                if (!rewardAdLoader.isLoaded()) {
                    new AddPhotoDialog(this).show();
                } else {
                    rewardAdLoader.show();
                }

                break;
            case R.id.resetBtn:
                new ResetDialog(this).show();
                break;
            case R.id.undoBtn:
                // Undo steps back one snapshot. With logIndex 3, it loads canvasLog2.jpg and
                // deletes canvasLog3.jpg, then sets logIndex to 2 and drops the last undo element.
                // If the previous snapshot file is missing, nothing changes.
                int currentIndex = drawingView.logIndex - 1;
                String path = cacheDirPath + "/canvasLog" + currentIndex + ".jpg";
                if (new File(path).exists()) {
                    drawingView.canvasBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The decoded snapshot must be mutable so drawCanvas can keep drawing on it.
                    options.inMutable = true;
                    drawingView.canvasBitmap = BitmapFactory.decodeFile(path, options);
                    drawingView.setImageBitmap(drawingView.canvasBitmap);
                    drawingView.drawCanvas.setBitmap(drawingView.canvasBitmap);
                    File file = new File(cacheDirPath + "/canvasLog" + drawingView.logIndex + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    activeView = drawingView;
                    drawingView.logIndex--;
                    undoStack.remove(undoStack.size() - 1);
                }
                break;
            case R.id.fitBtn:
                // Fit resets to zoom 1 and recomputes the brush radius for that zoom, then centers
                // the image.
                pendingMode = 1;
                if (!rewardAdLoader.isLoaded()) {
                    drawingView.zoomScale = 1;
                    drawingView.brushRadius = (float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale;
                    brushView.setShapeRadiusRatio((float) (widthSeekBar.getProgress() + 50) / drawingView.zoomScale);
                    drawingView.applyZoom();
                    drawingView.centerImage();
                } else {
                    rewardAdLoader.show();
                }
                break;
            case R.id.saveBtn:
                pendingMode = 3;
                if (!rewardAdLoader.isLoaded()) {
                    saveDialog = new SaveDialog(this);
                    saveDialog.show();
                } else {
                    rewardAdLoader.show();
                }

                break;

            // Shares the current picture as a JPEG through the app's FileProvider.
            case R.id.shareBtn:
                // share.jpg is overwritten on each share, and clearCache deletes it later. If the
                // write fails, the error is printed and the chooser still opens.
                File shareFile = new File(cacheDirPath, "share.jpg");
                try {
                    OutputStream shareOut = new FileOutputStream(shareFile);
                    drawingView.canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, shareOut);
                    shareOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", shareFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
                break;

            case R.id.offsetBtn:
                // Shows the offset adjustment panel; the OK button hides it again.
                offsetBtn.setBackgroundColor(grayColor);
                offsetLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.offsetOk:
                offsetBtn.setBackgroundColor(normalColor);
                offsetLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.colorBtn:
                // Color mode fully resets the drawing and zoom, then paints from the unaltered
                // sourceBitmap. colorCode -1 marks full color, against -2 for gray and the chosen
                // color for recolor.
                previousView = activeView = drawingView;
                drawingView.touchMode = 0;
                drawingView.resetDrawing();
                drawingView.zoomScale = 1;
                drawingView.applyZoom();
                drawingView.centerImage();
                drawingView.updateBrush();
                recolorBtn.setBackgroundColor(normalColor);
                grayBtn.setBackgroundColor(normalColor);
                zoomBtn.setBackgroundColor(normalColor);
                colorBtn.setBackgroundColor(grayColor);
                drawingView.paintBitmap = sourceBitmap;
                drawingView.applyPaintBitmap();
                drawingView.refresh();
                drawingView.colorCode = -1;
                break;

            case R.id.recolorBtn:
                previousView = activeView = drawingView;
                drawingView.touchMode = 0;
                colorBtn.setBackgroundColor(normalColor);
                zoomBtn.setBackgroundColor(normalColor);
                recolorBtn.setBackgroundColor(grayColor);
                grayBtn.setBackgroundColor(normalColor);
                // Opens a flower-wheel picker with density 12, preselected to brushColor. Only the
                // OK button acts on the choice; cancel and live selection do nothing.
                ColorPickerBuilder colorPicker = new ColorPickerBuilder(context);
                colorPicker.dialogBuilder.params.title = "Choose color";
                colorPicker.initialColors[0] = brushColor;
                colorPicker.pickerView.setRenderer(RendererFactory.getRenderer(ColorPickerView.WHEEL_TYPE.FLOWER));
                colorPicker.pickerView.setDensity(12);
                colorPicker.pickerView.colorSelectedListeners.add(new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                });
                ColorPickerClickListener positiveListener = new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        brushColor = selectedColor;
                        // Tinting starts again from a fresh gray copy so tints do not stack. The
                        // gray copy is then drawn onto itself through a diagonal matrix that
                        // scales each channel by its component / 256. For 0xFFFF8000 the factors
                        // are about 0.996, 0.5 and 0, so a mid-gray pixel of 128 becomes about
                        // (127, 64, 0).
                        workBitmap = toGrayscale(sourceBitmap);
                        Canvas cc = new Canvas(workBitmap);
                        Paint paint = new Paint();
                        float r = (selectedColor >> 16 & 0xFF) / 256.0f;
                        float g = (selectedColor >> 8 & 0xFF) / 256.0f;
                        float b = (selectedColor & 0xFF) / 256.0f;
                        float alpha = (selectedColor >> 24 & 0xFF) / 256.0f;
                        float[] matrix = {
                                r, 0, 0, 0, 0,
                                0, g, 0, 0, 0,
                                0, 0, b, 0, 0,
                                0, 0, 0, alpha, 0, };
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
                        paint.setColorFilter(colorFilter);
                        cc.drawBitmap(workBitmap, 0, 0, paint);
                        drawingView.paintBitmap = workBitmap;
                        drawingView.applyPaintBitmap();
                        drawingView.refresh();
                        drawingView.colorCode = selectedColor;
                    }
                };
                colorPicker.dialogBuilder.params.positiveButtonText = "ok";
                colorPicker.dialogBuilder.params.positiveButtonListener = new ColorPickerDialogBuilder$1(colorPicker, positiveListener);
                colorPicker.dialogBuilder.params.negativeButtonText = "cancel";
                colorPicker.dialogBuilder.params.negativeButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                colorPicker.build().show();
                break;

            case R.id.grayBtn:
                previousView = activeView = drawingView;
                drawingView.touchMode = 0;
                recolorBtn.setBackgroundColor(normalColor);
                colorBtn.setBackgroundColor(normalColor);
                zoomBtn.setBackgroundColor(normalColor);
                grayBtn.setBackgroundColor(grayColor);

                // Gray mode paints from a new grayscale copy of sourceBitmap and keeps the current
                // drawing and zoom.
                drawingView.paintBitmap = toGrayscale(sourceBitmap);
                drawingView.applyPaintBitmap();
                drawingView.refresh();
                drawingView.colorCode = -2;

                break;
            case R.id.zoomBtn:
                // touchMode 1 switches the view to zoom and pan, while the painting modes set 0.
                // The paint bitmap is left as it is.
                activeView = drawingView;
                activeView.touchMode = 1;
                recolorBtn.setBackgroundColor(normalColor);
                grayBtn.setBackgroundColor(normalColor);
                colorBtn.setBackgroundColor(normalColor);
                zoomBtn.setBackgroundColor(grayColor);
                break;

        }


    }

    /**
     * Opens the landing screen without calling super, so this activity is not finished and stays
     * on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Future_LandingActivity.class));

    }

    @Override
    public void onPause() {
        super.onPause();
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
     * A plain Dialog with no content set here; onCreate shows it at startup based on the "show"
     * preference.
     */
    public class StartupDialog extends Dialog {
        public StartupDialog(Context context) {
            super(context);
        }
    }
}
