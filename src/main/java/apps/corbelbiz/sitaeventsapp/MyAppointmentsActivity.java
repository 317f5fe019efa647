/*
 * Lists the signed-in delegate's appointment slots. onCreate wires the toolbar's back, badge and
 * scan actions, binds an AppointmentAdaptor to appointmentList, and calls getJSON once. getJSON
 * fetches the list with the stored token as a query parameter, turns each info entry into an
 * Appointment whose shown time joins the formatted date and the time span, and refreshes the
 * adapter. A false status whose msg is "Invalid Token" sends the user back to sign in through
 * GlobalStuffs.InvalidToken.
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

import apps.corbelbiz.sitaeventsapp.adaptor.AppointmentAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.Appointment;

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
 * The delegate's appointment slots of every event day, each with the note kept in it. A slot opens
 * AppointmentDetailsActivity.
 */
public class MyAppointmentsActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list, so items added here appear after notifyDataSetChanged; the
     * list is only appended to, never cleared.
     */
    ArrayList<Appointment> appointmentList = new ArrayList<>();
    private ListView listView;
    private AppointmentAdaptor adapter;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointments);
        globalStuffs = new GlobalStuffs();
        if (!globalStuffs.isNetworkConnected(this)) {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);

        TextView title = (TextView) findViewById(R.id.tvToolbarTitle);
        title.setText("My appointments");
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
                Intent intent = new Intent(MyAppointmentsActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        Button scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAppointmentsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        adapter = new AppointmentAdaptor(this, appointmentList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        getJSON();
    }

    public void getJSON() {
        // The appointment list URL already contains "?action=", so the token is added with "&".
        // With no stored token the parameter is empty, and the server's answer decides what
        // happens next.
        String url = globalStuffs.getAppointment_listURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "");
        progressDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                Log.d("cat", "urlAppointments" + globalStuffs.getAppointment_listURL() + "  response>>>>>>>>>>>>" + response.toString());
                try {
                    if (response.getBoolean("status")) {
                        JSONArray ar = response.getJSONArray("info");
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject obj = ar.getJSONObject(i);
                            Appointment item = new Appointment();
                            item.setDate(obj.getString("date"));
                            // For a date "2017-03-22" and a time_space of "10:00-10:30", the row
                            // reads "22 Mar 2017  10:00-10:30", with two spaces between; setDate
                            // keeps the raw date separately.
                            item.setTimeSpace(globalStuffs.dateFormat(obj.getString("date")) + "  " + obj.getString("time_space"));
                            item.setTimeSpaceNo(obj.getString("time_space_no"));
                            item.setData(obj.getString("data"));
                            appointmentList.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.getString("msg").contentEquals("Invalid Token")) {
                        globalStuffs.InvalidToken(MyAppointmentsActivity.this);
                    }
                } catch (JSONException e) {
                    // Entries parsed before the failing one are already in the list, so they are
                    // shown; the remaining entries are skipped.
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlAppointments Error: " + error.getMessage());
                progressDialog.hide();
            }
        });
        // A 2 second timeout with Volley's default retry count and backoff, so a slow answer is
        // requested again before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
    }
}
