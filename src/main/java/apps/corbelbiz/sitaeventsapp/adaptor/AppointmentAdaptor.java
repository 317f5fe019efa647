/*
 * Binds a list of Appointment records to list rows that show each appointment's time slot and data
 * text. getView reuses a row when one is passed in and fills it from the item at that position. It
 * also attaches a click handler that copies the appointment's slot number, slot text, data and
 * date into the adapter's GlobalStuffs object and then opens AppointmentDetailsActivity. The
 * constructor keeps the caller's list itself, so getCount and getItem reflect that list as it
 * stands at each call.
 */
package apps.corbelbiz.sitaeventsapp.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.AppointmentDetailsActivity;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.Appointment;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class AppointmentAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Appointment> Items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    GlobalStuffs globalStuffs;
    ImageView star;

    SharedPreferences pref ;
    /**
     * The list is stored by reference, not copied. The inflater stays null until the first bind.
     */
    public AppointmentAdaptor(Activity activity, ArrayList<Appointment> Items) {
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
        // The row id is simply the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Appointment dataModel = Items.get(position);
        // The inflater is looked up on the first getView and cached for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no recycled row to reuse, so a new one is inflated;
        // otherwise the old row's text views are overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_appointment, null);
        pref = activity.getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), Context.MODE_PRIVATE);

        TextView time = (TextView) convertView
                .findViewById(R.id.tvTimeSapce);
        TextView data = (TextView) convertView.findViewById(R.id.tvData);

        time.setText(dataModel.getTimeSpace());
        data.setText(dataModel.getData());

        // A new listener replaces the old one on every bind, so a recycled row always acts on the
        // appointment now captured in the final dataModel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalStuffs.setAppointment_time_space_no(dataModel.getTimeSpaceNo());
                globalStuffs.setAppointment_time_space(dataModel.getTimeSpace());
                globalStuffs.setAppointment_data(dataModel.getData());
                globalStuffs.setAppointment_date(dataModel.getDate());
                // All four values are stored before startActivity is called, because the intent
                // itself carries no extras.
                Intent intent = new Intent(parent.getContext(), AppointmentDetailsActivity.class);
                parent.getContext().startActivity(intent);
            }
        });


        return convertView;
    }


}
