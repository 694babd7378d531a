/*
 * Reuses ShapeAdapter's item layout and context but draws from the two category icon arrays
 * instead of the shape icons.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.adapter.CategoryClickListener;

/**
 * The two category icons, items like ShapeAdapter's, the selected one from categorySelectedIcons;
 * a tap is handled by CategoryClickListener. The icon arrays are reversed, so position p shows
 * category 1 - p.
 */
public class ShapeCategoryAdapter extends ShapeAdapter {
    public ShapeCategoryAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with selectedIndex 0, position 1 shows categorySelectedIcons[1] and position 0
        // shows categoryIcons[0].
        int[] icons = 1 - position == ShapeSplashActivity.selectedIndex
                ? ShapeSplashActivity.categorySelectedIcons : ShapeSplashActivity.categoryIcons;
        ((ImageView) holder.itemView).setImageResource(icons[position]);
        holder.itemView.setOnClickListener(new CategoryClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // The count comes from categoryIcons alone, so categorySelectedIcons must be at least as
        // long.
        return ShapeSplashActivity.categoryIcons.length;
    }
}
