/*
 * Adapts three parallel lists of promoted apps to a grid. The count follows appNames and getItem
 * gives the link URL at a position. Each cell is inflated once and then reused; its name is set
 * and its icon loaded by Glide every time it is bound.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import cylatec.magiccolorsplashphotoeffect.R;

/**
 * Grid cells of the promoted apps: each app's icon, loaded from its app_img URL, and its name. The
 * three lists are parallel.
 */
public class SplashAppAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<String> linkUrls;
    public final List<String> imageUrls;
    public final List<String> appNames;

    public SplashAppAdapter(Activity activity, List<String> linkUrls, List<String> imageUrls, List<String> appNames) {
        this.activity = activity;
        this.linkUrls = linkUrls;
        this.imageUrls = imageUrls;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        // imageUrls and linkUrls must be at least as long as appNames, or binding a cell or
        // calling getItem at a high position fails.
        return appNames.size();
    }

    @Override
    public Object getItem(int position) {
        return linkUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.splash_app_item, parent, false);
        ((TextView) cell.findViewById(R.id.app_name)).setText(appNames.get(position));
        Glide.with(activity).load(imageUrls.get(position)).into((ImageView) cell.findViewById(R.id.app_icon));
        return cell;
    }
}
