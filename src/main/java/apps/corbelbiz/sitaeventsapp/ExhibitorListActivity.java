/*
 * Loads the exhibitor list with the stored token and shows it in a ListView. onCreate wires the
 * toolbar, badge and scanner button, binds an ExhibitorAdaptor to exhibitorList and then calls
 * getJSON. The response appends one Exhibitor per "info" entry to exhibitorList and then calls
 * notifyDataSetChanged, so the rows appear only after the request completes. An "Invalid Token"
 * reply is handed to globalStuffs.InvalidToken.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.adaptor.ExhibitorAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.Exhibitor;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorListActivity extends AppCompatActivity {

    /**
     * Filled only by the getJSON response. It is never cleared, and getJSON runs once per
     * onCreate.
     */
    ArrayList<Exhibitor> exhibitorList = new ArrayList<>();
    private ListView listView;
    private ExhibitorAdaptor adapter;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    Button scan;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_list);
        globalStuffs = new GlobalStuffs();
        // startActivity does not end onCreate, so the list is still built and fetched behind
        // Error_activity.
        if (globalStuffs.isNetworkConnected(ExhibitorListActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(ExhibitorListActivity.this, Error_activity.class);
            startActivity(intent);
        }
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExhibitorListActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        TextView toolbar_title = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbar_title.setText("Exhibitors list");

        progressDialog = new ProgressDialog(ExhibitorListActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // The adapter is given exhibitorList before any data arrives. The response adds to that
        // same field and refreshes through this adapter instead of making a new one.
        adapter = new ExhibitorAdaptor(this, exhibitorList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExhibitorListActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        // Called last because it uses pref, progressDialog and adapter, which are all set up
        // above.
        getJSON();
    }

    public void getJSON(){
        progressDialog.setMessage("Loading...");
        // The base URL must already have a query string for "&token=" to form a valid query. A
        // missing token is sent as an empty value.
        String url = globalStuffs.getExhibitor_listURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"");
        progressDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                Log.d("cat", "urlprDet" + globalStuffs.getExhibitor_listURL() + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                try {

                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // A missing field in any entry throws JSONException. That ends the loop;
                        // the entries already added are still shown.
                        for(int i=0; i<ar.length(); i++){

                            JSONObject obj = ar.getJSONObject(i);
                            Exhibitor item = new Exhibitor();
                            // Each entry needs string fields id, name, logo, address and pic. For
                            // example, an entry without "pic" stops parsing at that point.
                            item.setId(obj.getString("id"));
                            item.setName(obj.getString("name"));
                            item.setLogo(obj.getString("logo"));
                            item.setAddress(obj.getString("address"));
                            item.setPic(obj.getString("pic"));
                            exhibitorList.add(item);
                        }
                        // The refresh runs only after all entries are added, so the list updates
                        // once per response.
                        adapter.notifyDataSetChanged();
                    } else if (response.getString("msg").contentEquals("Invalid Token")) {
                        // Only the "Invalid Token" message is handled.
                        globalStuffs.InvalidToken(ExhibitorListActivity.this);
                    }


                } catch (JSONException e) {
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // On a network error or timeout the list stays empty and no message is shown.
                progressDialog.hide();
            }
        });
        // The first timeout is 2000 ms, with one retry at double that: 6 s in the worst case.
        req.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue. Volley calls the listeners back on the main
        // thread, where the adapter may be updated.
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first start this check is made a second
        // time.
        if (globalStuffs.isNetworkConnected(ExhibitorListActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(ExhibitorListActivity.this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }
}
