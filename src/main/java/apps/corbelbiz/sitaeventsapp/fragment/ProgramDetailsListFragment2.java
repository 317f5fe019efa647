/*
 * Shows the program sessions of a single fixed date in a list, loaded once from the schedule
 * service. onCreate sets up the dialog, the preferences and the adapter over sessionList and then
 * calls getJSON. onViewCreated attaches the adapter, so early or late replies both become visible.
 * On success each info entry becomes a ProgramSession appended to the list, followed by one change
 * notification. A false status whose msg is the token message sends the user to LoginActivity.
 * Only the date query value sets this fragment apart from the first and third program lists.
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

public class ProgramDetailsListFragment2 extends Fragment {

    private static final String TAG = ProgramDetailsListFragment2.class.getSimpleName();
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    private ListView listView;
    private ProgramSessionAdaptor adapter;
    /**
     * Shared with the adapter from onCreate on; replies add to it and nothing removes from it.
     */
    private ArrayList<ProgramSession> sessionList = new ArrayList<ProgramSession>();
    private ProgressDialog pDialog;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made ready before getJSON calls show on it.
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), getActivity().MODE_PRIVATE);
        // The adapter has to exist before the request, because the reply notifies it.
        adapter = new ProgramSessionAdaptor(getActivity(), sessionList);
        // Starts loading while the fragment is being created, before its layout exists.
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
        // Rows already in sessionList show as soon as the adapter is set here.
        listView.setAdapter(adapter);
    }

    public void getJSON() {
        pDialog.setMessage("Loading...");
        // Token and a hard-coded date are added as extra query values; with no stored token, an
        // empty value is sent.
        final String url = globalStuffs.getProgramScheduleURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"")+"&date=2017-03-23";
        pDialog.show();
        // A GET without a body; the listeners run on the main thread.
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closing the dialog first means it goes away even when the parsing throws.
                pDialog.hide();
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {
                    // A missing status key jumps to the catch.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // Called ahead of the loop; sessionList keeps its earlier entries, so a
                        // repeated call adds after them.
                        adapter.notifyDataSetInvalidated();
                        for (int i = 0; i < ar.length(); i++) {
                            ProgramSession item = new ProgramSession();
                            JSONObject obj = ar.getJSONObject(i);
                            // getString throws on any absent key, ending the loop early.
                            item.setId(obj.getString("id"));
                            item.setName(obj.getString("name"));
                            item.setStart_time(obj.getString("start_time"));
                            item.setEnd_time(obj.getString("end_time"));
                            item.setDescription(obj.getString("description"));
                            item.setType(obj.getString("type"));
                            item.setDate(obj.getString("date"));
                            sessionList.add(item);
                        }
                        // With 5 info entries, 5 sessions are appended and the adapter is told
                        // once.
                        adapter.notifyDataSetChanged();
                    } else {
                        // Messages other than the token message, or replies after detachment, do
                        // nothing.
                        if (response.getString("msg").contentEquals("Invalid Token") && isAdded()) {
                            Intent intent = new Intent(ProgramDetailsListFragment2.this.getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // Also catches a missing status, info or msg key; it only logs and does not
                    // notify the adapter.
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // A failed request changes no data; only the dialog is hidden.
                pDialog.hide();
            }
        });

        // With multiplier 1 the retry doubles the timeout (2 s, then 4 s), and one retry allows
        // 2 attempts in all.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Handed to the AppController queue; the reply is handled later by the listeners.
        AppController.getInstance().addToRequestQueue(req);

    }
}
