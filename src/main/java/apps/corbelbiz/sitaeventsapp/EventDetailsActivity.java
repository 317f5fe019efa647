/*
 * Builds the event details screen and loads the event's dates from the server. onCreate reads the
 * stored token, prepares the progress dialog and wires the toolbar, badge, map, scanner and two
 * day tiles, then calls getJson last because that method needs both pref and progressDialog. The
 * response fills the dates list and hands it to globalStuffs with setDates. A day tile reads its
 * date from that list by position, passes it to globalStuffs.setDay and then opens
 * ProgramDetailsListActivity, so tiles depend on the response having arrived first.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsActivity extends AppCompatActivity {
    ImageView map;
    TextView event_name;
    TextView event_core_theme;
    TextView event_description;
    LinearLayout day1, day2, day3;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs ;
    /**
     * These two values are joined into the map link opened from the map image.
     */
    String latitude = "-1.954588";
    String longitude = "30.0939117";
    Button scan;
    /**
     * Dates in the order the response lists them, across every entry of "info". Index 0 feeds the
     * first tile and index 1 the second. getJson is only called from onCreate and the list is
     * never cleared.
     */
    ArrayList<String> dates = new ArrayList<>();
    String day1st = "2017-03-22";
    String day2st = "2017-02-23";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        globalStuffs = new GlobalStuffs();
        // startActivity does not stop this method, and this screen is not finished. When the check
        // fails, the screen is still built and the request is still sent behind Error_activity.
        if (globalStuffs.isNetworkConnected(EventDetailsActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(EventDetailsActivity.this, Error_activity.class);
            startActivity(intent);
        }

        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The token that getJson appends is read from these preferences. A missing token becomes
        // an empty string.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);

        TextView toolbar_title = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbar_title.setText("Event details");

        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });

        progressDialog = new ProgressDialog(EventDetailsActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        event_name = (TextView) findViewById(R.id.tvAboutHead);
        event_description = (TextView) findViewById(R.id.tvAbout);
        event_description.setText(globalStuffs.getAboutEvent());
        day1 = (LinearLayout) findViewById(R.id.ll12Feb);
        day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is filled only by the getJson response, so the tile does nothing until
                // at least one date has arrived.
                if (dates.size() > 0) {
                    globalStuffs.setDay(dates.get(0));
                    nextActivity();
                }
            }
        });
        day2 = (LinearLayout) findViewById(R.id.ll13Feb);
        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second tile needs at least two dates, so a response with a single date
                // leaves this tile doing nothing.
                if (dates.size() > 1) {
                    globalStuffs.setDay(dates.get(1));
                    nextActivity();
                }
            }
        });

        map = (ImageView) findViewById(R.id.ivMap);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = String.format("http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (Example Trade Expo - Sample Brand )");
                // ACTION_VIEW lets whatever app handles the link open it. If no app can,
                // startActivity throws ActivityNotFoundException.
                Intent intentMap = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intentMap);
            }
        });
        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        getJson();
    }

    public void nextActivity() {
        Intent intent = new Intent(this, ProgramDetailsListActivity.class);
        startActivity(intent);
    }

    public void getJson() {
        // The base URL must already carry a query string, because the token is joined with "&".
        // For example, "...?a=b" becomes "...?a=b&token=xyz".
        String urlEveDet = globalStuffs.getEventDetailsURL() + "&token=" +
                pref.getString(globalStuffs.getPrefToken(), "");
        // The dialog cannot be cancelled by the user. It goes away when the response or the error
        // arrives.
        progressDialog.show();
        Log.d("cat", "urlEveDet"+globalStuffs.getEventDetailsURL());
        JsonObjectRequest req = new JsonObjectRequest(urlEveDet, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is hidden before parsing, so a parse failure below does not leave it
                // on screen.
                progressDialog.hide();
                Log.d("cat", "urlEveDet" + globalStuffs.getEventDetailsURL() + "  urlEveDet response>>>>>>>>>>>>" + response.toString());
                try {
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");

                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject obj = ar.getJSONObject(i);
                            // Each entry must hold a "dates" array of objects with a "date"
                            // string. A missing key throws JSONException, which ends parsing and
                            // leaves the dates read so far in the list.
                            JSONArray arrDates = obj.getJSONArray("dates");
                            for(int j=0; j<arrDates.length(); j++){
                                JSONObject obj1 = arrDates.getJSONObject(j);
                                // Example: one entry with dates ["2017-03-22", "2017-03-23"] gives
                                // the first tile "2017-03-22" and the second "2017-03-23".
                                dates.add(obj1.getString("date"));
                            }
                            // This runs after each entry with the list gathered so far, so the
                            // last call hands over every date.
                            globalStuffs.setDates(dates);
                        }
                    } else if (response.getString("msg").contentEquals("Invalid Token")) {
                        // On "Invalid Token" this screen closes and the login screen opens.
                        finish();
                        Intent i = new Intent(EventDetailsActivity.this, LoginActivity.class);
                        startActivity(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // On a network error or timeout, dates stays empty and neither day tile reacts.
                progressDialog.hide();
            }
        });
        // The first attempt times out after 1000 ms, with one retry. With Volley's backoff
        // multiplier of 1 the timeout doubles: 1 s, then 2 s, about 3 s in the worst case.
        req.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listener callbacks on the main thread, so they may touch views and
        // the dialog directly.
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first start this check runs a second
        // time.
        if (globalStuffs.isNetworkConnected(EventDetailsActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(EventDetailsActivity.this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is only ever hidden; it is released with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
