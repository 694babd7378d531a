/*
 * Lists the JPEG files in the public DCIM folder's "Color Splash Effect" directory and shows them
 * newest first. Each file becomes a 300-pixel-high, centre-cropped grid tile that Glide loads. The
 * list is filled once in onCreate, before the adapter is attached, and is not refreshed while the
 * screen stays open.
 */
package cylatec.magiccolorsplashphotoeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Saved creations: the JPEGs that both editors save in DCIM/"Color Splash Effect", newest first.
 */
public class My_Creation extends Activity {
    public GridView creationsGrid;
    /**
     * Backs the grid adapter directly; the adapter reads it by position, so it must be complete
     * before setAdapter runs.
     */
    public List<File> creations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        // listFiles gives null when the folder does not exist yet or cannot be read, and the grid
        // is then empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Color Splash Effect").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so a name ending ".JPG" or ".jpeg" is skipped.
                if (file.getName().endsWith(".jpg")) {
                    creations.add(file);
                }
            }
        }
        // The editors name each file with the time it was saved.
        Collections.sort(creations, Collections.reverseOrder());
        creationsGrid = findViewById(R.id.creations);
        creationsGrid.setAdapter(new ArrayAdapter<File>(this, 0, creations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; Glide replaces its picture with the file at
                // the new position.
                ImageView picture = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                picture.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(My_Creation.this).load(getItem(position)).into(picture);
                return picture;
            }
        });
    }

    /**
     * MainActivity finished itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
