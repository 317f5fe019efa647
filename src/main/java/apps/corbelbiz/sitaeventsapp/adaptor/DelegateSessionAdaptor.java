/*
 * Lists program sessions for a delegate, with each row showing the main session title and the
 * sub-session name. On each bind it converts the session's start and end times through
 * GlobalStuffs.time24to12hr into one range string. That range is not displayed but is handed over
 * on click. A tap stores the main session name, the time range, the date and the main-session id
 * in the adapter's GlobalStuffs object, then opens ProgramScheduleActivity.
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
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.ProgramScheduleActivity;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import java.util.ArrayList;

public class DelegateSessionAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ProgramSession> Items;

    GlobalStuffs globalStuffs;

    public DelegateSessionAdaptor(Activity activity, ArrayList<ProgramSession> Items) {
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
        // A row is inflated only when the list offers no recycled view to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_speakers_sessions, null);
        TextView sessionName = (TextView) convertView.findViewById(R.id.tvMainSession);
        TextView subSession= (TextView) convertView.findViewById(R.id.tvSubSession);
        // Logs the session type for each row as it is bound.
        Log.d("type","type"+dataModel.getType());

        // The range is built outside the listener so that the final local can be captured. It is
        // the two converted times joined by a hyphen with no spaces.
        final String time=globalStuffs.time24to12hr(dataModel.getStart_time())+"-"+globalStuffs.time24to12hr(dataModel.getEnd_time());

        sessionName.setText(dataModel.getMainSession());
        subSession.setText(dataModel.getName());
        if(dataModel.getDescription()!=null && !dataModel.getDescription().contentEquals("null")){
        }
        // The click passes getMainSessionID, not the session's own id, so every sub-session of one
        // main session leads to the same schedule entry. ProgramSessionAdaptor passes getId
        // instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                globalStuffs.setSessionName(dataModel.getMainSession());
                globalStuffs.setSessionTime(time);
                globalStuffs.setSessionDate(dataModel.getDate());
                globalStuffs.setMainSessionID(dataModel.getMainSessionID());
                Intent intent = new Intent(parent.getContext(), ProgramScheduleActivity.class);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }


}
