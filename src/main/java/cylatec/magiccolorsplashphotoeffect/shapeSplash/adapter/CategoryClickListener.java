/*
 * Switches the shape splash screen to the tapped category. It stores the category in
 * ShapeSplashActivity.selectedIndex and on the image view, then rebinds the shape list and scrolls
 * it to the last shape. It then clears the shape selection and rebinds the category icons, so the
 * highlight moves to the tapped one.
 */
package cylatec.magiccolorsplashphotoeffect.shapeSplash.adapter;

import android.view.View;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;

import unnamed.ShapeCategoryAdapter;

public class CategoryClickListener implements View.OnClickListener {

    public final ShapeCategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(ShapeCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Position 0 selects index 1 and position 1 selects index 0.
        ShapeSplashActivity.selectedIndex = 1 - this.position;
        ShapeSplashActivity.imageView.selectedCategory = ShapeSplashActivity.selectedIndex;
        ShapeSplashActivity.shapesAdapter.notifyDataSetChanged();
        ShapeSplashActivity.shapesView.scrollToPosition(ShapeSplashActivity.shapeDrawables[ShapeSplashActivity.selectedIndex].length - 1);
        // -1 matches no position, so the next shape click selects a shape instead of toggling the
        // current one.
        ShapeSplashActivity.imageView.selectedShape = -1;
        this.adapter.notifyDataSetChanged();
    }

}
