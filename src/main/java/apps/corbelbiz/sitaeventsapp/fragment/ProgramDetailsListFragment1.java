/*
 * Fetches the program schedule for one fixed date and lists its sessions. onCreate prepares the
 * progress dialog, the preferences and a ProgramSessionAdaptor over sessionList, then starts
 * getJSON. onViewCreated hands that adapter to the list view, so a reply arriving on either side
 * of the view still shows up. The success listener marks the data invalidated, turns each info
 * entry into a ProgramSession, appends it and notifies the adapter. A false status with the token
 * message opens LoginActivity. Apart from the date parameter, the code matches the other two
 * program list fragments.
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

public class ProgramDetailsListFragment1 extends Fragment {

    private static final String TAG = ProgramDetailsListFragment1.class.getSimpleName();
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    private ListView listView;
    private ProgramSessionAdaptor adapter;
    /**
     * Appended to by each successful reply and never cleared.
     */
    private ArrayList<ProgramSession> sessionList = new ArrayList<ProgramSession>();
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exists before getJSON shows it; both listeners only hide it.
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), getActivity().MODE_PRIVATE);
        // Created before the request so that the response always has an adapter to notify.
        adapter = new ProgramSessionAdaptor(getActivity(), sessionList);
        // Loading begins before the view is inflated.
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
        // The list picks up any sessions already loaded at the moment the adapter is set.
        listView.setAdapter(adapter);
    }

    public void getJSON() {
        pDialog.setMessage("Loading...");
        // The date query value is fixed, so this list always asks for the same day; a missing
        // token becomes an empty string.
        final String url = globalStuffs.getProgramScheduleURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"")+"&date=2017-03-22";
        pDialog.show();
        // GET request; Volley delivers both callbacks on the main thread.
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden first so the dialog closes even if the parsing below throws.
                pDialog.hide();
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {
                    // A reply without status throws into the catch.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // Fires before any rows are added. The list is not emptied, so a repeated
                        // getJSON appends the new rows after the old ones.
                        adapter.notifyDataSetInvalidated();
                        for (int i = 0; i < ar.length(); i++) {
                            ProgramSession item = new ProgramSession();
                            JSONObject obj = ar.getJSONObject(i);
                            // All seven keys are required. A missing one throws, stopping the loop.
                            item.setId(obj.getString("id"));
                            item.setName(obj.getString("name"));
                            item.setStart_time(obj.getString("start_time"));
                            item.setEnd_time(obj.getString("end_time"));
                            item.setDescription(obj.getString("description"));
                            item.setType(obj.getString("type"));
                            item.setDate(obj.getString("date"));
                            sessionList.add(item);
                        }
                        // For example, 4 sessions in info make sessionList 4 longer, with a single
                        // change notification.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other msg is ignored, and so is a false status that arrives after
                        // the fragment is detached.
                        if (response.getString("msg").contentEquals("Invalid Token") && isAdded()) {
                            Intent intent = new Intent(ProgramDetailsListFragment1.this.getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // Reached on a missing status, info or msg key or a bad entry; it only logs,
                    // and the adapter is not notified here.
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // Errors leave sessionList as it was.
                pDialog.hide();
            }
        });

        // The timeout doubles per retry with multiplier 1: 2 s, then 4 s, over 2 attempts
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the AppController queue; getJSON returns before any reply arrives.
        AppController.getInstance().addToRequestQueue(req);

    }
}
