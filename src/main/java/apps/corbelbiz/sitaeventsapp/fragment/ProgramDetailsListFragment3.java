/*
 * Lists the sessions of one hard-coded date taken from the program schedule service. onCreate
 * creates the dialog, opens the preferences, builds the adapter over sessionList and immediately
 * sends the request. onViewCreated binds the list view to that adapter, so rows show whether the
 * reply beats the view or not. On a true status the info entries are converted to ProgramSession
 * objects, appended and announced with one notification. A false status with the token message
 * starts LoginActivity. Except for its date value, the code is the same as the other two program
 * list fragments.
 */
package apps.corbelbiz.sitaeventsapp.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.LoginActivity;
import apps.corbelbiz.sitaeventsapp.R;
import apps.corbelbiz.sitaeventsapp.adaptor.ProgramSessionAdaptor;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailsListFragment3 extends Fragment {

    private static final String TAG = ProgramDetailsListFragment3.class.getSimpleName();
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    private ListView listView;
    private ProgramSessionAdaptor adapter;
    /**
     * Only ever grows: each successful reply appends, and nothing in this class removes entries.
     */
    private ArrayList<ProgramSession> sessionList = new ArrayList<ProgramSession>();
    private ProgressDialog pDialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before getJSON, which shows it right away.
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), getActivity().MODE_PRIVATE);
        // Built before the request starts, since the response listener notifies it.
        adapter = new ProgramSessionAdaptor(getActivity(), sessionList);
        // The request goes out during creation, ahead of the layout.
        getJSON();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_program_details_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lvList);
        // Any sessions loaded before this line appear once the adapter is set.
        listView.setAdapter(adapter);
    }

    public void getJSON() {
        pDialog.setMessage("Loading...");
        // A fixed date value follows the token, so every load asks for the same day; an absent
        // token is sent as an empty value.
        final String url = globalStuffs.getProgramScheduleURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"")+"&date=2017-02-14";
        pDialog.show();
        // Plain GET; Volley runs the callbacks on the main thread.
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden before parsing, so a thrown JSONException cannot leave it on screen.
                pDialog.hide();
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {
                    // A reply lacking status goes straight to the catch.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // Tells the list view its data is stale, but the list keeps old items and
                        // new ones are added after them.
                        adapter.notifyDataSetInvalidated();
                        for (int i = 0; i < ar.length(); i++) {
                            ProgramSession item = new ProgramSession();
                            JSONObject obj = ar.getJSONObject(i);
                            // Each key must be present. A JSONException here stops the loop.
                            item.setId(obj.getString("id"));
                            item.setName(obj.getString("name"));
                            item.setStart_time(obj.getString("start_time"));
                            item.setEnd_time(obj.getString("end_time"));
                            item.setDescription(obj.getString("description"));
                            item.setType(obj.getString("type"));
                            item.setDate(obj.getString("date"));
                            sessionList.add(item);
                        }
                        // For example, 2 info entries add 2 sessions and trigger one redraw.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Other messages, or replies after the fragment is detached, leave
                        // everything unchanged.
                        if (response.getString("msg").contentEquals("Invalid Token") && isAdded()) {
                            Intent intent = new Intent(ProgramDetailsListFragment3.this.getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // Handles a missing status, info or msg key as well as a bad entry; it only
                    // logs, with no adapter notification.
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // On failure the list data stays as it was and only the dialog closes.
                pDialog.hide();
            }
        });

        // The retry doubles the timeout under multiplier 1: 2 s, then 4 s, with 2 attempts.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Placed on the AppController queue; getJSON returns before the reply is handled.
        AppController.getInstance().addToRequestQueue(req);

    }
}
