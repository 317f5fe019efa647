package apps.corbelbiz.sitaeventsapp.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.ExhibitorsDetailsActivity;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.Exhibitor;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * List adapter for exhibitors. Each row shows the logo, name and address, and a tap opens the
 * exhibitor details screen.
 */
public class ExhibitorAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Exhibitor> Items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    GlobalStuffs globalStuffs;

    public ExhibitorAdaptor(Activity activity, ArrayList<Exhibitor> Items) {
        this.activity = activity;
        globalStuffs = new GlobalStuffs();
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Exhibitor dataModel = Items.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is only rebound, not inflated again, so every view below is set on each
        // call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_exhibitor, null);

        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        TextView address = (TextView) convertView.findViewById(R.id.tvAddress);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView logo = (NetworkImageView) convertView
                .findViewById(R.id.ivLogo);

        logo.setImageUrl(dataModel.getLogo(), imageLoader);
        name.setText(dataModel.getName());
        address.setText(dataModel.getAddress());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exhibitor id is stored in GlobalStuffs; the details screen reads it
                // back. The Intent carries no extras.
                globalStuffs.setExhibitorID(dataModel.getId());
                Intent intent = new Intent(parent.getContext(), ExhibitorsDetailsActivity.class);
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }
}
