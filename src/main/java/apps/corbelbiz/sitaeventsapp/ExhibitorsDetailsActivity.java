/*
 * Shows one exhibitor's details. onCreate binds the layout's views and wires their click actions,
 * then calls getJSON, which sends a Volley JSON request and fills the views from the response's
 * "info" array. The click handlers depend on what the response writes: the email, phone and web
 * handlers read their view's text at the moment of the tap, and the brochure and video handlers
 * read brochureURL and videoURL, which stay empty until a successful response. Connectivity is
 * checked in onCreate and again in onResume; when not connected, Error_activity is opened, but
 * onCreate carries on with its setup and still calls getJSON.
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

public class ExhibitorsDetailsActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    TextView title;
    /**
     * Set from AppController.getInstance() when the activity object is constructed, before
     * onCreate runs; both NetworkImageViews load their pictures through this loader.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Starts empty and is set only by a successful response. The brochure button treats an empty
     * value as not available, so it also shows the toast when the server sends an empty string.
     */
    String brochureURL="";
    /**
     * Follows the same empty-means-unavailable rule as brochureURL and is read by the video icon's
     * handler.
     */
    String videoURL="";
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

        // Opened before the request is built because getJSON reads the saved token from these
        // preferences.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);

        // Only the not-connected branch acts: it starts Error_activity, and execution still falls
        // through to the view setup and the getJSON call below.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);

        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left icon acts like the system back key.
                onBackPressed();
            }
        });

        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ExhibitorsDetailsActivity.this, UserBadge.class);
                startActivity(intent);

            }
        });

        title = (TextView) findViewById(R.id.tvToolbarTitle);

        title.setText("Exhibitor Details");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so the back key cannot dismiss the dialog while a request is pending;
        // only the response or error listener hides it.
        progressDialog.setCancelable(false);

        image = (NetworkImageView) findViewById(R.id.imageView3);
        icon = (NetworkImageView) findViewById(R.id.imageView4);
        name = (TextView) findViewById(R.id.tvExhibitorName);
        address = (TextView) findViewById(R.id.tvExhibitorAddress);
        email = (TextView) findViewById(R.id.tvExhibitorEmail);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the action uses whatever getJSON last wrote
                // into the view. An empty text makes the tap do nothing, and the phone, web and
                // contact handlers below follow the same rule.
                if(!email.getText().toString().contentEquals("")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsActivity.this, email.getText().toString());
                }
            }
        });
        no = (TextView) findViewById(R.id.tvExhibitorNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!no.getText().toString().contentEquals("")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsActivity.this, no.getText().toString());
                }
            }
        });
        webAdd = (TextView) findViewById(R.id.tvExhibitorWebAddress);
        webAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!webAdd.getText().toString().contentEquals("")) {
                    globalStuffs.OpenBrowser(ExhibitorsDetailsActivity.this, webAdd.getText().toString());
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
                if(!contactNumber.getText().toString().contentEquals("")) {
                    globalStuffs.CallPhone(ExhibitorsDetailsActivity.this, contactNumber.getText().toString());
                }
            }
        });
        contactEmail = (TextView) findViewById(R.id.tvExhibitorEmail);
        contactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!contactEmail.getText().toString().contentEquals("")) {
                    globalStuffs.sendEmail(ExhibitorsDetailsActivity.this, contactEmail.getText().toString());
                }
            }
        });
        certification = (TextView) findViewById(R.id.tvCertifications);

        brochure = (Button) findViewById(R.id.btBrochure);
        brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty brochureURL, which is its value until a response arrives, shows a
                // toast. Otherwise the URL is parsed and handed to whichever app handles
                // ACTION_VIEW for it.
                if(brochureURL.contentEquals("")){
                    Toast.makeText(ExhibitorsDetailsActivity.this,"Brochure not available", Toast.LENGTH_SHORT).show();
                }else {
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
                if(videoURL.contentEquals("")){
                    Toast.makeText(ExhibitorsDetailsActivity.this, "Video not available", Toast.LENGTH_SHORT).show();
                }else {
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
                Intent intent = new Intent(ExhibitorsDetailsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });


        // Called last, so every view and listener that the response writes to is already bound
        // when the request goes out.
        getJSON();
    }

    /**
     * Builds the URL, shows the dialog and queues a GET JsonObjectRequest. Volley delivers both
     * listeners on the main thread, so they can update views directly.
     */
    public void getJSON() {
        progressDialog.setMessage("Loading...");

        // Appends the saved token, or an empty string if none is stored, and the exhibitor id.
        // Both are joined with '&', so the base URL must already carry a query string.
        String url = globalStuffs.getExhibitor_detURL()+"&token="+pref.getString(globalStuffs.getPrefToken(), "")+"&id="+globalStuffs.getExhibitorID();

        progressDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                Log.d("cat", "urlprDet  urlprDe response>>>>>>>>>>>>" + response.toString());

                try {
                    // A false status whose msg is exactly "Invalid Token" is passed to
                    // InvalidToken; any other false status leaves the screen unchanged. A missing
                    // "status" or "msg" key throws and lands in the catch.
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        // Each entry overwrites the same views and URLs, so with two entries the
                        // screen shows the second one. An empty array leaves every view as it was.
                        for (int i = 0; i < ar.length(); i++) {

                            JSONObject obj1 = ar.getJSONObject(i);
                            // optString returns an empty string for a missing logo, so the logo is
                            // the only optional field. Every other field uses getString, which
                            // throws on a missing key.
                            icon.setImageUrl(obj1.optString("logo"), imageLoader);
                            image.setImageUrl(obj1.getString("pic"), imageLoader);
                            name.setText(obj1.getString("name"));
                            address.setText(obj1.getString("address"));
                            certification.setText(obj1.getString("certifications"));
                            email.setText(obj1.getString("email"));
                            no.setText(obj1.getString("phone"));
                            webAdd.setText(obj1.getString("web"));
                            about.setText(obj1.getString("about"));
                            products.setText(obj1.getString("products"));
                            contactName.setText(obj1.getString("contact_name"));
                            // The contact number and contact email reuse the "phone" and "email"
                            // values; no separate contact keys are read.
                            contactNumber.setText(obj1.getString("phone"));
                            contactEmail.setText(obj1.getString("email"));
                            brochureURL = obj1.getString("brochure");
                            videoURL = obj1.getString("video");
                        }
                    } else {
                        if (response.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(ExhibitorsDetailsActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // Fields set before the failing key stay on screen. For example, if "address"
                    // is missing, the logo, picture and name are shown, the later views keep their
                    // earlier text, and brochureURL and videoURL stay empty.
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on any failure, including a timeout after the retry, and leaves the views
                // unfilled.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // hide the progress dialog
                progressDialog.hide();
            }
        });
        // The policy is a 2000 ms initial timeout, one retry and multiplier 1. Volley adds
        // timeout × multiplier after each attempt, so the retry waits 4 s: about 6 s in total
        // before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sending happens only once the request is added to AppController's queue; the listeners
        // above run when the request completes.
        AppController.getInstance().addToRequestQueue(req);
    }
    @Override
    protected void onResume() {
        // Repeats the connectivity check each time the screen comes back to the foreground. The
        // data is fetched only in onCreate and is not fetched again here.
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
