package apps.corbelbiz.sitaeventsapp.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.R;

/**
 * Grid adapter for the home screen tiles. Each tile shows an icon and its label; the grid's item
 * click is handled by the activity.
 */
public class CustomGrid extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Parallel arrays: the same index is one tile's label and icon.
     */
    private final String[] labels;
    private final int[] imageId;

    public CustomGrid(Context c, String[] labels, int[] imageId) {
        mContext = c;
        this.labels = labels;
        this.imageId = imageId;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled tile is only rebound, so the icon and label are set on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_home_item, null);

        ImageView icon = (ImageView) convertView.findViewById(R.id.ivGridIcon);
        TextView text = (TextView) convertView.findViewById(R.id.tvGridText);
        icon.setImageResource(imageId[position]);
        text.setText(labels[position]);

        return convertView;
    }
}
