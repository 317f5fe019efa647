/*
 * Shows a day's program as rows with a time range, a session name, an optional description and an
 * icon chosen by the session's type code. getView binds each row from the ProgramSession at its
 * position and converts the start and end times through GlobalStuffs.time24to12hr. Only sessions
 * of type "10" respond to a tap. They store their name, time range, date and own id, as the
 * main-session id, in the adapter's GlobalStuffs object and open ProgramScheduleActivity. Rows of
 * other types take the tap but do nothing.
 */
package apps.corbelbiz.sitaeventsapp.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.ProgramScheduleActivity;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import java.util.ArrayList;

public class ProgramSessionAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ProgramSession> Items;

    GlobalStuffs globalStuffs;

    /**
     * The caller's list is held by reference, and the inflater is fetched lazily on the first
     * bind.
     */
    public ProgramSessionAdaptor(Activity activity, ArrayList<ProgramSession> Items) {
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
        final ProgramSession dataModel = Items.get(position);
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is passed in; otherwise every field
        // below is reassigned.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_program_details_list, null);
        TextView timeTV= (TextView) convertView.findViewById(R.id.tvTime);
        TextView sessionName = (TextView) convertView.findViewById(R.id.tvSessionName);
        TextView desc= (TextView) convertView.findViewById(R.id.tvDescription);
        ImageView image= (ImageView) convertView.findViewById(R.id.ivIcon);
        Log.d("type","type"+dataModel.getType());

        // Type "20" gets the tea_time icon, "30" gets program_schedules, and any other code,
        // including "10", gets event_details. Because every branch sets an image, a recycled row
        // never keeps an earlier session's icon.
        if(dataModel.getType().contentEquals("20")){
            image.setImageResource(R.mipmap.tea_time);
        }
        else if(dataModel.getType().contentEquals("30")){
            image.setImageResource(R.mipmap.program_schedules);
        }
        else{
            image.setImageResource(R.mipmap.event_details);
        }
        // The range is computed once per bind and used both for the visible time and for the value
        // handed over on click.
        final String time=globalStuffs.time24to12hr(dataModel.getStart_time())+"-"+globalStuffs.time24to12hr(dataModel.getEnd_time());
        timeTV.setText(time);
        sessionName.setText(dataModel.getName());
        // The description is shown only when it is non-null and not the literal text "null".
        // Otherwise the view is emptied, so a recycled row keeps no earlier session's text.
        if(dataModel.getDescription()!=null && !dataModel.getDescription().contentEquals("null")){
            desc.setText(dataModel.getDescription());
        }else{
            desc.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is checked at tap time against the captured session, so rows of type
                // "20" or "30" absorb the click without navigating.
                if(dataModel.getType().contentEquals("10")){

                    globalStuffs.setSessionName(dataModel.getName());
                    globalStuffs.setSessionTime(time);
                    globalStuffs.setSessionDate(dataModel.getDate());
                    // A type "10" session passes its own id as the main-session id, whereas
                    // DelegateSessionAdaptor passes getMainSessionID.
                    globalStuffs.setMainSessionID(dataModel.getId());
                    Intent intent = new Intent(parent.getContext(), ProgramScheduleActivity.class);
                    parent.getContext().startActivity(intent);
                }

            }
        });
        return convertView;
    }


}
