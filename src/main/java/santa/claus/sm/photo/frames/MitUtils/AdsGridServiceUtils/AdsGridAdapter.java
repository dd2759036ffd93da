/*
 * Shows a list of ad entries as grid cells, each with an icon loaded from its URL and the app
 * name. Rows are inflated once and then reused: the child views are found a single time, stored in
 * a holder kept as the row's tag, and refilled on every later call. Icons are fetched through the
 * image loader that AppController provides.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import santa.claus.sm.photo.frames.R;

public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {
    Context context;
    private int layoutResourceId;
    /**
     * Points to the list the caller passed in, so getView reads the caller's list at bind time
     * rather than a private copy.
     */
    ArrayList<AdsDataGetSet> data = new ArrayList<>();

    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdsDataGetSet> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder;

        if (row == null) {
            // The context must be an Activity, because it is cast here to get its layout inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing the parent with attachToRoot false applies the grid's layout params while
            // letting the GridView add the row itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();

            holder.appIcon = row.findViewById(R.id.appicon);
            holder.txtGridAppName = row.findViewById(R.id.txt_grid_appname);
            // A TextView must be selected before marquee ellipsizing scrolls, and this is done
            // once per newly inflated row.
            holder.txtGridAppName.setSelected(true);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        AdsDataGetSet adsDataGetSet = data.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        // The NetworkImageView loads the URL itself, so setting a new URL on a reused row replaces
        // the icon that row showed before.
        holder.appIcon.setImageUrl(adsDataGetSet.getApp_icon(), imageLoader);
        holder.txtGridAppName.setText(adsDataGetSet.getApp_name());

        return row;

    }

    private class RecordHolder {
        NetworkImageView appIcon;
        TextView txtGridAppName;
    }




}
