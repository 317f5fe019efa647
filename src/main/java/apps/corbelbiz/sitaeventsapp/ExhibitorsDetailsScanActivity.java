/*
 * Shows a profile in the same exhibitor details layout, but loads it from the delegate-profile
 * endpoint, passing the stored exhibitor id as delegate_id. onCreate binds the views and handlers,
 * and getJSON then fills them from the response's "info" array, taking the toolbar title from the
 * returned name rather than from a fixed label. The handlers read view text and the brochureURL
 * and videoURL fields at tap time, so they act on whatever the last successful response wrote.
 * Connectivity is checked in onCreate and in onResume, and Error_activity is opened when the
 * device is not connected.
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
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorsDetailsScanActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    TextView title;
    /**
     * Set from AppController.getInstance() at construction, before onCreate; the picture and logo
     * views load through it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Both URLs stay empty until a response sets them, and their handlers show a toast while they
     * are empty.
     */
    String brochureURL = "";
    String videoURL = "";
    NetworkImageView image;
    NetworkImageView icon;
    TextView name;
    TextView address;
    TextView email;
    TextView no;
    TextView webAdd;
    TextView about;
    TextView products;
    TextView certification;
    TextView contactName;
    TextView contactNumber;
    TextView contactEmail;
    Button brochure;
    ImageView ivVideo;
    Button scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_details);

        globalStuffs = new GlobalStuffs();

        // Needed before getJSON, which reads the saved token from these preferences.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ExhibitorsDetailsScanActivity.this, UserBadge.class);
                startActivity(intent);

            }
        });

        // Only the not-connected branch acts. After Error_activity is started, setup still
        // continues and the request is still sent.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }


        // Keeps its layout text until a response arrives; getJSON then sets it to the returned
        // name.
        title = (TextView) findViewById(R.id.tvToolbarTitle);
        progressDialog = new ProgressDialog(this);
        // Cancelable is left at its default, so the back key can dismiss this dialog while
        // loading, and the request continues regardless.
        progressDialog.setMessage("Loading.....");

        image = (NetworkImageView) findViewById(R.id.imageView3);
        icon = (NetworkImageView) findViewById(R.id.imageView4);
        name = (TextView) findViewById(R.id.tvExhibitorName);
        address = (TextView) findViewById(R.id.tvExhibitorAddress);
        email = (TextView) findViewById(R.id.tvExhibitorEmail);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the view's text at tap time. An empty text makes the tap do nothing, and
                // the handlers for phone, web and contact details follow the same rule.
                if (!email.getText().toString().contentEquals("")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsScanActivity.this, email.getText().toString());
                }
            }
        });
        no = (TextView) findViewById(R.id.tvExhibitorNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!no.getText().toString().contentEquals("")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsScanActivity.this, no.getText().toString());
                }
            }
        });
        webAdd = (TextView) findViewById(R.id.tvExhibitorWebAddress);
        webAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webAdd.getText().toString().contentEquals("")) {
                    globalStuffs.OpenBrowser(ExhibitorsDetailsScanActivity.this, webAdd.getText().toString());
                }
            }
        });
        about = (TextView) findViewById(R.id.tvExhibitorAboutTheCompany);
        products = (TextView) findViewById(R.id.tvExhibitorProducts);
        contactName = (TextView) findViewById(R.id.tvExhibitorContactName);
        contactNumber = (TextView) findViewById(R.id.tvExhibitorContactNo);
        contactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contactNumber.getText().toString().contentEquals("")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsScanActivity.this, contactNumber.getText().toString());
                }
            }
        });
        contactEmail = (TextView) findViewById(R.id.tvExhibitorEmail);
        contactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!contactEmail.getText().toString().contentEquals("")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsScanActivity.this, contactEmail.getText().toString());
                }
            }
        });
        certification = (TextView) findViewById(R.id.tvCertifications);

        brochure = (Button) findViewById(R.id.btBrochure);
        brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL, its value before any response, shows a toast; any other value is
                // opened through ACTION_VIEW.
                if (brochureURL.contentEquals("")) {
                    Toast.makeText(ExhibitorsDetailsScanActivity.this, "Brochure not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(brochureURL));
                    startActivity(i);
                }
            }
        });
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoURL.contentEquals("")) {
                    Toast.makeText(ExhibitorsDetailsScanActivity.this, "Video not available", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(videoURL));
                    startActivity(i);
                }
            }
        });
        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner screen; nothing here reads a result back from it.
                Intent intent = new Intent(ExhibitorsDetailsScanActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        // Called after every view is bound, since the response listener writes into all of them.
        getJSON();
    }

    public void getJSON() {
        progressDialog.setMessage("Loading...");
        // Joins the saved token, or an empty string, and the exhibitor id to the delegate profile
        // URL with '&', so that URL must already contain a query string.
        String url = globalStuffs.getDelegateProfileURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "") + "&delegate_id=" + globalStuffs.getExhibitorID();
        progressDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());

                try {
                    // A false status with msg "Invalid Token" goes to InvalidToken, and any other
                    // false status changes nothing. A missing key throws into the catch below.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // Each entry overwrites the same views, so the last entry wins; an empty
                        // array leaves the screen unchanged.
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject obj1 = ar.getJSONObject(i);
                            name.setText(obj1.getString("name"));
                            // The toolbar title repeats the name, replacing whatever label the
                            // layout showed.
                            title.setText(obj1.getString("name"));
                            address.setText(obj1.getString("address"));
                            email.setText(obj1.getString("email"));
                            no.setText(obj1.getString("phone"));
                            webAdd.setText(obj1.getString("web"));
                            about.setText(obj1.getString("about"));
                            products.setText(obj1.getString("products"));
                            certification.setText(obj1.getString("certifications"));
                            contactName.setText(obj1.getString("contact_name"));
                            contactNumber.setText(obj1.getString("phone"));
                            contactEmail.setText(obj1.getString("email"));
                            brochureURL = obj1.getString("brochure");
                            videoURL = obj1.getString("video");
                            // The images are read last, and both with getString. If "logo" is
                            // missing, every text field, both URLs and the picture are already set
                            // when the exception is thrown, and only the logo stays unloaded.
                            image.setImageUrl(obj1.getString("pic"), imageLoader);
                            icon.setImageUrl(obj1.getString("logo"), imageLoader);
                        }
                    } else {
                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(ExhibitorsDetailsScanActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout after the retry, only hides the dialog and
                // leaves the views unfilled.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // hide the progress dialog
                progressDialog.hide();
            }
        });
        // The timeout doubles on the retry: 2 s, then 4 s over 2 attempts. That is about 6 s
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is sent once it is added to AppController's queue, and the listeners run
        // when it completes.
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onResume() {
        // Rechecks connectivity on every return to the foreground; the profile is fetched only in
        // onCreate and is not fetched again here.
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
