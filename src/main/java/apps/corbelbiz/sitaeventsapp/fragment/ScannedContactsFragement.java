package apps.corbelbiz.sitaeventsapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Loads the delegates scanned by the logged-in user and shows one list row per entry of the
 * response's "info" array.
 */
public class ScannedContactsFragement extends Fragment{
    private static final String TAG = ScannedContactsFragement.class.getSimpleName();

    private ProgressDialog pDialog;

    private DelegateAdaptor adapter;

    private ListView listView;

    private ArrayList<Delegate> delegateList = new ArrayList<Delegate>();
    SharedPreferences pref;
    GlobalStuffs globalStuffs;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(getContext());
        // The token is read from here on each getJSON call.
        pref = getActivity().getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), Context.MODE_PRIVATE);
        // The adapter wraps the list before the view exists, so a response that arrives before
        // onViewCreated still fills it.
        adapter = new DelegateAdaptor(getActivity(), delegateList);

        // The request runs once per fragment instance, not each time the view is recreated.
        getJSON();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delegate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lvList);
        listView.setAdapter(adapter);
    }



    public void getJSON(){
        pDialog.setMessage("Loading...");
        // the token is kept out of the logged URL
        final String baseUrl = GlobalStuffs.getContact_list_scannedURL();
        // An empty token is sent when none is stored.
        String url = baseUrl+"&token="+pref.getString(GlobalStuffs.getPrefToken(),"");
        Log.d("str", "url" + baseUrl);
        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + baseUrl + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                pDialog.hide();
                try {
                    if(response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // getString throws JSONException if any of the five keys is absent, which
                        // stops the loop; items added before that stay in the list, and the catch
                        // notifies the adapter of them.
                        for (int i = 0; i < ar.length(); i++) {

                            JSONObject obj = ar.getJSONObject(i);
                            Delegate item = new Delegate();
                            item.setId(obj.getString("delegate_id"));
                            item.setName(obj.getString("badge"));
                            item.setDesignation(obj.getString("designation"));
                            item.setCompany(obj.getString("company"));
                            item.setImage(obj.getString("img_link"));

                            // Rows are only appended and the list never cleared, so each call adds
                            // to the rows already held.
                            delegateList.add(item);                       }
                        adapter.notifyDataSetChanged();
                    }else{
                        // Only the exact, case-sensitive message "Invalid Token" opens
                        // LoginActivity, while the fragment is still added; any other failure
                        // leaves the list as it was.
                        if (response.getString("msg").contentEquals("Invalid Token") && isAdded()) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    adapter.notifyDataSetChanged();
                }

                }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error){
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // hide the progress dialog
                pDialog.hide();
            }
        });

        // Starts with a 2000 ms timeout and allows one retry; with multiplier 1 Volley doubles
        // the timeout on it: 2000, then 4000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onDestroy() {
        // The dialog is only ever hidden; it is released with the screen.
        pDialog.dismiss();
        super.onDestroy();
    }
}
