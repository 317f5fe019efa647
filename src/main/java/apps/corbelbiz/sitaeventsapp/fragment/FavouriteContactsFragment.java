/*
 * Loads the favourite contacts for the stored token once, when the fragment is created, and shows
 * them in a list. onCreate builds the progress dialog, opens the private preferences, wraps
 * delegateList in a DelegateAdaptor and starts getJSON before any view exists. onViewCreated later
 * attaches that same adapter, so rows appear whether the reply comes before or after the view. The
 * Volley success listener turns each entry of the reply's info array into a Delegate, appends it
 * and notifies the adapter. A false status carrying the token message opens LoginActivity instead.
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
import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;
import apps.corbelbiz.sitaeventsapp.model.Delegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteContactsFragment extends Fragment {

    private static final String TAG = FavouriteContactsFragment.class.getSimpleName();
    /**
     * Supplies the base URL and the preference file and key names used in onCreate and getJSON.
     */
    GlobalStuffs globalStuffs;
    /**
     * Opened in onCreate; getJSON reads the session token from it on each call.
     */
    SharedPreferences pref;
    private ListView listView;
    private DelegateAdaptor adapter;
    /**
     * Handed to the adapter in onCreate and only ever appended to, never cleared, so a second
     * getJSON call stacks its rows after the first call's rows.
     */
    private ArrayList<Delegate> delegateList = new ArrayList<Delegate>();
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it exists before getJSON shows it; onDestroy releases it.
        pDialog = new ProgressDialog(getContext());
        pref = getActivity().getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), getActivity().MODE_PRIVATE);
        // Must exist before getJSON, whose response notifies it, and before onViewCreated hands it
        // to the list view.
        adapter = new DelegateAdaptor(getActivity(), delegateList);
        // Runs the request before onCreateView, so loading starts while the layout is still being
        // built.
        getJSON();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delegate, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lvList);
        // setAdapter reads whatever delegateList already holds, so a reply that arrived before
        // this point still shows.
        listView.setAdapter(adapter);
    }


    public void getJSON() {
        pDialog.setMessage("Loading...");
        // If no token is stored, it falls back to an empty string and the request still goes out
        // with an empty token value.
        final String url = globalStuffs.getContact_list_favouriteURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"");
        // Logged without the token
        Log.d("str", "url" + globalStuffs.getContact_list_favouriteURL());
        pDialog.show();
        // The url-only constructor sends a GET with no body; both listeners run on the main
        // thread, so they can touch the dialog and the adapter.
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());
                // Hidden before parsing so the dialog closes even when the JSON handling below
                // throws.
                pDialog.hide();
                try {
                    // A reply without a status key throws straight into the catch and skips both
                    // branches.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        for (int i = 0; i < ar.length(); i++) {
                            Delegate item = new Delegate();
                            JSONObject obj = ar.getJSONObject(i);
                            // Every field is required. One missing key aborts the loop, keeping
                            // rows already added, which the catch notifies the adapter of.
                            item.setId(obj.getString("delegate_id"));
                            item.setName(obj.getString("badge"));
                            item.setDesignation(obj.getString("designation"));
                            item.setCompany(obj.getString("company"));
                            item.setImage(obj.getString("img_link"));
                            delegateList.add(item);
                        }
                        // One notification after the whole batch: an info array of 3 entries adds
                        // 3 rows and redraws once.
                        adapter.notifyDataSetChanged();



                    } else {
                        // Only this exact message opens login, while the fragment is still added;
                        // any other failure leaves the list as it was.
                        if (response.getString("msg").contentEquals("Invalid Token") && isAdded()) {
                            Intent intent = new Intent(FavouriteContactsFragment.this.getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when status, info or msg is absent; the user sees no message,
                    // only the log output.
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    adapter.notifyDataSetChanged();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the retries run out, only the dialog is hidden; the list keeps the rows it
                // already had.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
            }
        });
        // Volley grows the timeout by itself times the multiplier on each retry, so 1 doubles it:
        // 2 s, then 4 s, over 2 attempts, about 6 s at worst.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through the queue held by AppController; getJSON returns at once and the listeners
        // run later.
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onDestroy() {
        // The dialog is only ever hidden; it is released with the screen.
        pDialog.dismiss();
        super.onDestroy();
    }
}
