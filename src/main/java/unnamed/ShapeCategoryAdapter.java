package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cylatec.magiccolorsplashphotoeffect.R;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.adapter.CustomCategoryAdapter$1;

/**
 * The two category icons, the selected one from categorySelectedIcons; a tap is handled by
 * CustomCategoryAdapter$1. The icon arrays are reversed, so position p shows category 1 - p.
 */
public class ShapeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;

    public ShapeCategoryAdapter(Activity activity, RecyclerView recyclerView) {
        this.context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.shape_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] icons = 1 - position == ShapeSplashActivity.selectedIndex
                ? ShapeSplashActivity.categorySelectedIcons : ShapeSplashActivity.categoryIcons;
        ((ImageView) holder.itemView).setImageResource(icons[position]);
        holder.itemView.setOnClickListener(new CustomCategoryAdapter$1(this, position));
    }

    @Override
    public int getItemCount() {
        return ShapeSplashActivity.categoryIcons.length;
    }
}
