/*
 * Shows delegates in a list, one row each with a photo loaded through Volley, the name, the
 * designation followed by a comma, and the company. getView inflates or reuses a row and fills it
 * from the Delegate at that position. It wires a click that stores the delegate's id in the
 * adapter's GlobalStuffs object before opening DelegateDetailsActivity. The image loader is taken
 * from the AppController singleton when the adapter is created and fetched again during binding if
 * it is null. SubSessionAdaptor builds one of these for each of its rows to list that session's
 * speakers.
 */
package apps.corbelbiz.sitaeventsapp.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.DelegateDetailsActivity;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.Delegate;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class DelegateAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Delegate> Items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    GlobalStuffs globalStuffs;
    ImageView star;

    SharedPreferences pref ;
    /**
     * The caller's list is kept by reference, so later changes to it show up once the list view
     * redraws.
     */
    public DelegateAdaptor(Activity activity, ArrayList<Delegate> Items) {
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
        final Delegate dataModel = Items.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_delegate, null);
        pref = activity.getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), Context.MODE_PRIVATE);

        TextView name = (TextView) convertView
                .findViewById(R.id.tvName);
        TextView desg = (TextView) convertView.findViewById(R.id.tvDesignation);
        TextView company = (TextView) convertView.findViewById(R.id.tvCompany);
        star =(ImageView) convertView.findViewById(R.id.ivFavorite);
        // This guards against a null loader, since setImageUrl below needs one to fetch the
        // picture.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.ivDP);

        Log.d("thumb", "thumb" + dataModel.getImage() + "<name>" + dataModel.getName());
        // The row's current URL is passed on every bind, so NetworkImageView replaces any request
        // a recycled row had for an earlier delegate's photo.
        thumbNail.setImageUrl(dataModel.getImage(), imageLoader);
        name.setText(dataModel.getName());
        // The comma is always appended, so a designation of "Manager" shows as "Manager," beside
        // the company, and an empty designation still shows a lone comma.
        desg.setText(dataModel.getDesignation() + ",");
        company.setText(dataModel.getCompany());

        // The listener is recreated per bind and captures this row's delegate, so a recycled row
        // never opens the previous delegate.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalStuffs.setDelegateID(dataModel.getId());
                // The id is stored before the activity starts, because the intent carries no
                // extras.
                Intent intent = new Intent(parent.getContext(), DelegateDetailsActivity.class);
                parent.getContext().startActivity(intent);
            }
        });


        return convertView;
    }


}
