/*
 * Handles a tap on a shape icon by writing straight into ShapeSplashActivity's static image view.
 * A tap on the shape already selected in the same category toggles between the plain shader over
 * the gray bitmap and the mask shader over the original. Any other tap selects the shape: it
 * decodes the shape's drawable twice, records its raw resource and resets position, size and
 * rotation. The category and shape stored on the view decide whether a later tap counts as a
 * repeat.
 */
package cylatec.magiccolorsplashphotoeffect.shapeSplash.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;

import unnamed.ShapeAdapter;

public class ShapeClickListener implements View.OnClickListener {

    public final ShapeAdapter adapter;
    public final int position;

    public ShapeClickListener(ShapeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Set on the first shape tap; nothing here clears it.
        if (!ShapeSplashActivity.imageView.hasShape) {
            ShapeSplashActivity.imageView.hasShape = true;
        }

        ShapeSplashActivity.imageView.setImageResource(ShapeSplashActivity.shapeDrawables[ShapeSplashActivity.selectedIndex][this.position]);
        // A repeat click on the selected shape flips showOriginal and swaps the shader and base
        // bitmap along with it.
        if (ShapeSplashActivity.imageView.selectedCategory == ShapeSplashActivity.selectedIndex && ShapeSplashActivity.imageView.selectedShape == this.position) {
            // Example: right after a selection showOriginal is true, so the first repeat tap
            // switches to the mask shader over the original and the second returns to the plain
            // shader over gray.
            if (!ShapeSplashActivity.imageView.showOriginal) {
                ShapeSplashActivity.imageView.paint.setShader(ShapeSplashActivity.imageView.plainShader);
                ShapeSplashActivity.imageView.setImageBitmap(ShapeSplashActivity.grayBitmap);
            } else {
                ShapeSplashActivity.imageView.paint.setShader(ShapeSplashActivity.imageView.maskShader);
                ShapeSplashActivity.imageView.setImageBitmap(ShapeSplashActivity.originalBitmap);
            }
            ShapeSplashActivity.imageView.invalidate();
            ShapeSplashActivity.imageView.showOriginal = !ShapeSplashActivity.imageView.showOriginal;
        } else {
            // A new shape resets to the plain shader on gray, with showOriginal true and rotation
            // 0, at the view centre.
            ShapeSplashActivity.imageView.paint.setShader(ShapeSplashActivity.imageView.plainShader);
            ShapeSplashActivity.imageView.setImageBitmap(ShapeSplashActivity.grayBitmap);
            ShapeSplashActivity.imageView.showOriginal = true;
            ShapeSplashActivity.imageView.selectedCategory = ShapeSplashActivity.selectedIndex;
            ShapeSplashActivity.imageView.selectedShape = this.position;
            // Rebinds the shape list because the selected position has just changed.
            this.adapter.notifyDataSetChanged();
            // PointF.set copies center's coordinates, so later moves of translation leave center
            // unchanged.
            ShapeSplashActivity.imageView.translation.set(ShapeSplashActivity.imageView.center);
            ShapeSplashActivity.imageView.shapeBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeSplashActivity.shapeDrawables[ShapeSplashActivity.selectedIndex][this.position]);
            // Kept as a separate ALPHA_8 copy at the decoded size; onScale rebuilds shapeBitmap
            // from it.
            ShapeSplashActivity.imageView.sourceBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), ShapeSplashActivity.shapeDrawables[ShapeSplashActivity.selectedIndex][this.position]).copy(Bitmap.Config.ALPHA_8, true);
            ShapeSplashActivity.imageView.rawResId = ShapeSplashActivity.shapeRawFiles[ShapeSplashActivity.selectedIndex][this.position];
            // The first pinch scales from the decoded width.
            ShapeSplashActivity.imageView.scaleSize = ShapeSplashActivity.imageView.shapeBitmap.getWidth();
            ShapeSplashActivity.imageView.rotation = 0.0f;
            // Points maskCanvas at previewBitmap, which must already exist on the view before any
            // shape is tapped.
            ShapeSplashActivity.imageView.maskCanvas = new Canvas(ShapeSplashActivity.imageView.previewBitmap);
            ShapeSplashActivity.imageView.invalidate();
        }

    }

}
