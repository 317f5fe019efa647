/*
 * Shows eight sponsor images and a scan button. Each image first reports the tap to the server
 * through post with its own sponsor id, "1" to "8", and then opens that sponsor's site through
 * GlobalStuffs.OpenBrowser. The scan button reports id "26" before starting the barcode scanner.
 * post sends a GET carrying the token and the sponsor id and only logs the reply, so the browser
 * or scanner opens at once without waiting for the server.
 */
package apps.corbelbiz.sitaeventsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorListNewActivity extends AppCompatActivity {
    GlobalStuffs globalStuffs;
    SharedPreferences pref;

    /**
     * One image view per sponsor, each bound in onCreate to its own id and site; adding a sponsor
     * takes a new view in the layout, a field and a listener with its own id.
     */
    ImageView s1, s2, s3, s4, s5, s6, s7, s8;
    Button scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_list_new);

        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), MODE_PRIVATE);

        TextView tvTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("Sponsors list");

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
                Intent intent = new Intent(SponsorListNewActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });

        s1 = (ImageView) findViewById(R.id.s1);
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is only queued here and runs in the background on the Volley queue,
                // so it still goes out while the browser takes over the screen.
                post("1");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.trade-centre.example");
            }
        });

        s2 = (ImageView) findViewById(R.id.s2);
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("2");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.trade-centre.example/events/");
            }
        });

        s3 = (ImageView) findViewById(R.id.s3);
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("3");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.shetrades.com/");
            }
        });

        s4 = (ImageView) findViewById(R.id.s4);
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("4");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.gov.uk/");
            }
        });

        s5 = (ImageView) findViewById(R.id.s5);
        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("5");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.formin.finland.fi");
            }
        });

        s6 = (ImageView) findViewById(R.id.s6);
        s6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("6");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.dfat.gov.au");
            }
        });

        s7 = (ImageView) findViewById(R.id.s7);
        s7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("7");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.regjeringen.no");
            }
        });

        s8 = (ImageView) findViewById(R.id.s8);
        s8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("8");
                globalStuffs.OpenBrowser(SponsorListNewActivity.this, "www.trademarkea.com/");
            }
        });

        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan is counted under id "26" with the same request as a sponsor tap.
                post("26");
                Intent intent = new Intent(SponsorListNewActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends one access report for the given sponsor id. The id and the stored token are joined
     * into the query string as they are, and a missing token is sent as an empty value. Nothing
     * here tells the user whether the report arrived: network errors are only logged.
     */
    public void post(String id) {

        String url = globalStuffs.getSponsor_accesURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "") + "&sponsor_id=" + id;
        // the request URL carries the session token, so it is logged without it
        Log.d("str", "url" + globalStuffs.getSponsor_accesURL() + "&sponsor_id=" + id);

        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlCAt" + globalStuffs.getSponsor_accesURL() + "&sponsor_id=" + id + "  Cat response>>>>>>>>>>>>" + response.toString());
                try {

                    // The returned value is discarded; the call only makes a missing or
                    // non-boolean status raise JSONException, which is logged.
                    response.getBoolean("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
            }
        });
        // Same doubling as in the speaker list: up to 2 attempts, so a report whose reply times
        // out may reach the server more than once.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, //Initial timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //Num of retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(req);
    }
}
