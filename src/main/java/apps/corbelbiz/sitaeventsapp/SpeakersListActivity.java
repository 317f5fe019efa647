/*
 * Shows the speakers fetched from the server in a ListView. onCreate checks connectivity, wires
 * the toolbar, badge and scan buttons, binds a DelegateAdaptor to speakerList and calls getJSON.
 * getJSON sends a GET carrying the token and, when status is true, appends one Delegate per array
 * entry and refreshes the adapter. onResume repeats the connectivity check each time the screen
 * returns to the front.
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

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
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

public class SpeakersListActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    GlobalStuffs globalStuffs;
    private DelegateAdaptor adapter;
    private ListView listView;
    ArrayList<Delegate> speakerList = new ArrayList<Delegate>();

    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers_list);

        globalStuffs = new GlobalStuffs();

        // When no network is reported, the error screen is started but onCreate carries on, so the
        // list is still set up and the request still sent.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {

            }
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }

        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), MODE_PRIVATE);

        TextView tvTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("Speaker list");

        // Not cancelable, so the user cannot dismiss it by tapping; only the success or error
        // listener of getJSON hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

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
                Intent intent = new Intent(SpeakersListActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });

        Button scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpeakersListActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });


        // The adapter holds this same list instance. getJSON only adds to it and then calls
        // notifyDataSetChanged, so speakerList must be mutated, never reassigned.
        adapter = new DelegateAdaptor(this, speakerList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        getJSON();
    }

    public void getJSON() {
        progressDialog.setMessage("Loading...");

        // The token is added with "&", so the base URL must already hold a query string; a missing
        // token is sent as an empty value.
        String url = globalStuffs.getSpeaker_listURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "");

        progressDialog.show();
        // Built from only a URL and two listeners, this JsonObjectRequest is a GET with no body.
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // the request URL carries the session token, so only the base URL is logged
                Log.d("cat", "urlprDet" + globalStuffs.getSpeaker_listURL() + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                progressDialog.hide();
                try {

                    // A missing status key throws JSONException and falls to the catch block
                    // below.
                    if (response.getBoolean("status")) {

                        JSONArray ar = response.getJSONArray("info");

                        // Speakers are appended without clearing the list, so earlier entries stay.
                        for (int i = 0; i < ar.length(); i++) {

                            JSONObject obj = ar.getJSONObject(i);

                            Delegate item = new Delegate();

                            // Each array entry must carry all five keys; the server's badge field
                            // becomes the displayed name and img_link the image address.
                            item.setId(obj.getString("delegate_id"));
                            item.setName(obj.getString("badge"));
                            item.setDesignation(obj.getString("designation"));
                            item.setCompany(obj.getString("company"));
                            item.setImage(obj.getString("img_link"));


                            speakerList.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } else {

                        // Only the exact message "Invalid Token" is acted on; any other failure
                        // leaves the list as it was, with no message to the user.
                        if (response.getString("msg").contentEquals("Invalid Token")) {

                            globalStuffs.InvalidToken(SpeakersListActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    // Entries parsed before the bad one are already in speakerList, so this still
                    // shows them; for example, if the third entry lacks "company", the first two
                    // appear.
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // The dialog is only hidden; no message or new request follows, so the list stays
                // as it was.
                progressDialog.hide();
            }
        });
        // With DEFAULT_BACKOFF_MULT the retry doubles the timeout: 2000, then 4000 ms, about 6 s
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, //Initial timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //Num of retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {

        // Runs on every return to the screen, including the first one right after onCreate.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {

            }
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }

        super.onResume();
    }
}
