/*
 * Lists sub-sessions, each row with a tappable name, a presentation link and a nested list of that
 * sub-session's speakers. On every bind it scans the full speaker list given to the constructor
 * for delegates whose session id equals the row's id. Those delegates are copied into a new list,
 * shown through a new DelegateAdaptor in the row's inner ListView, and the inner list's height is
 * then set by GlobalStuffs.setListViewHeightBasedOnChildren. Tapping the name shows the session's
 * note in a dialog, and tapping the presentation view opens its pdf value as a URI, each only when
 * that value is non-empty. A tap elsewhere on the row does nothing.
 */
package apps.corbelbiz.sitaeventsapp.adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.model.Delegate;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import java.util.ArrayList;

public class SubSessionAdaptor extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ProgramSession> Items;
    private ArrayList<Delegate> speakerList;
    GlobalStuffs globalStuffs;
    /**
     * Both lists are held by reference. speakerList is scanned in full on every bind, so binding
     * costs grow with the number of speakers.
     */
    public SubSessionAdaptor(Activity activity, ArrayList<ProgramSession> Items, ArrayList<Delegate> speakerList) {
        this.activity = activity;
        globalStuffs = new GlobalStuffs();
        this.Items = Items;
        this.speakerList = speakerList;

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
        // A row is inflated only when there is no recycled view, so the listeners and the inner
        // adapter are replaced on each bind.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_sub_session_list, null);


        TextView name = (TextView) convertView.findViewById(R.id.tvName);

        name.setText(dataModel.getName());
        // The listener captures this row's session, so the note shown is always that of the row
        // currently bound.
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Note
                if (!dataModel.getNote().contentEquals("")) {
                    // Any non-empty note opens a cancelable dialog whose single OK button just
                    // cancels it; an empty note makes the tap do nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage(dataModel.getNote());
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });



                    AlertDialog alert = builder.create();
                    alert.show();
                }


            }

        });

        TextView ppt = (TextView) convertView.findViewById(R.id.tvPpt);
        ppt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty pdf string leaves the tap without effect. Any other value is parsed as
                // a URI and sent as an ACTION_VIEW intent from the parent's context.
                if (!dataModel.getPdf().contentEquals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(dataModel.getPdf()));
                    parent.getContext().startActivity(i);
                }
            }

        });
        ListView listView = (ListView) convertView.findViewById(R.id.lvList);

        // A fresh list is built for every bind, so each row's inner list holds only the speakers
        // matched for that row.
        ArrayList<Delegate> shortList = new ArrayList<Delegate>();
        for (int i = 0; i < speakerList.size(); i++) {
            // Speakers match by exact string equality of session ids. For a row whose id is "7",
            // with 3 of 40 speakers carrying session id "7", the inner list gets 3 rows.
            if (speakerList.get(i).getSessionId().contentEquals(dataModel.getId())) {

                // Only the id, name, designation, company, session id and image are copied into a
                // new Delegate. This covers every field DelegateAdaptor reads when it binds and
                // when it is clicked.
                Delegate item = new Delegate();

                item.setId(speakerList.get(i).getId());

                item.setName(speakerList.get(i).getName());
                item.setDesignation(speakerList.get(i).getDesignation());
                item.setCompany(speakerList.get(i).getCompany());
                item.setSessionId(speakerList.get(i).getSessionId());
                item.setImage(speakerList.get(i).getImage());
                shortList.add(item);
            }
        }
        // A new DelegateAdaptor is built on each bind because the speaker subset differs per row.
        DelegateAdaptor adapter = new DelegateAdaptor(activity, shortList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // The call comes after setAdapter, so it works on this row's speakers rather than on those
        // of a row bound earlier.
        globalStuffs.setListViewHeightBasedOnChildren(listView);

        // The row gets a listener with an empty body, so taps outside the name and presentation
        // views have no effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return convertView;
    }


}
