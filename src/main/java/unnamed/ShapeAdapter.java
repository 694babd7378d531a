/*
 * RecyclerView adapter that takes its item count and icons from ShapeSplashActivity.shapeIcons at
 * the current selectedIndex. Changing selectedIndex and then calling notifyDataSetChanged switches
 * the list to another category. Each bind installs a new ShapeClickListener holding the adapter
 * and the position; the listener uses them for the context and for rebinding.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cylatec.magiccolorsplashphotoeffect.R;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.activity.ShapeSplashActivity;
import cylatec.magiccolorsplashphotoeffect.shapeSplash.adapter.ShapeClickListener;

/**
 * The shape icons of the selected category; a tap is handled by ShapeClickListener.
 */
public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;

    public ShapeAdapter(Activity activity, RecyclerView recyclerView) {
        this.context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous holder is enough, since binding uses only itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.shape_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(ShapeSplashActivity.shapeIcons[ShapeSplashActivity.selectedIndex][position]);
        holder.itemView.setOnClickListener(new ShapeClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return ShapeSplashActivity.shapeIcons[ShapeSplashActivity.selectedIndex].length;
    }
}
