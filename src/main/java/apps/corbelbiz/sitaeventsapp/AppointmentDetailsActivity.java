/*
 * Shows the current appointment note in an editable field, then posts the date, time slot, edited
 * note and the stored token to the add-appointment URL through the app's Volley queue. The date,
 * time slot, starting note and URL are all read from a GlobalStuffs instance created in onCreate.
 * On a response with a true "status" the user is sent back to MyAppointmentsActivity; otherwise
 * the server's "msg" is shown. The single progress dialog is created in onCreate and is then shown
 * and hidden by each post. Whenever the network check fails, in onCreate or in onResume,
 * Error_activity is opened.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetailsActivity extends AppCompatActivity {
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    Button ok;
    EditText data;
    private ListView listView;
    private DelegateAdaptor adapter;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);
        ImageView nav = (ImageView)findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), Context.MODE_PRIVATE);
        data = (EditText)findViewById(R.id.etNotes);
       globalStuffs = new GlobalStuffs();
        // Only a missing connection opens Error_activity. Setup below still runs either way,
        // because startActivity does not finish this screen.
        if (globalStuffs.isNetworkConnected(this)){
            if (globalStuffs.isInternetAvailable()){
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        // The field starts with the existing note, so saving without edits posts the same text
        // again.
        data.setText(globalStuffs.getAppointment_data());

        ok = (Button)findViewById(R.id.btOk);
        ImageView badge = (ImageView)findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentDetailsActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        Button scan = (Button)findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentDetailsActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        // Only a boolean is logged, never the token itself; an unset token reads as the
        // empty-string default.
        Log.d("token","token set: "+!pref.getString(globalStuffs.getPrefToken(),"").isEmpty());
        // The dialog must exist before the OK listener below can run, because JSONPost shows it.
        progressDialog = new ProgressDialog(this);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; a note of spaces alone still gets
                // posted.
                if (data.getText().toString().contentEquals("")){
                    Toast.makeText(AppointmentDetailsActivity.this, "Pls enter data to be saved", Toast.LENGTH_SHORT).show();

                }else {
                    JSONPost(globalStuffs.getAppointment_date(),globalStuffs.getAppointment_time_space_no(),data.getText().toString());
                }
            }
        });
    }
    public void exit(){
        Toast.makeText(this, "Updated successfully", Toast.LENGTH_SHORT).show();
        Intent myIntent = new Intent(this, MyAppointmentsActivity.class);
        // CLEAR_TOP closes every screen above an existing MyAppointmentsActivity, so this editor
        // is not left behind to return to.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
    public void JSONPost(String date,String time,String note) {
        progressDialog.setMessage("Loading...");
        String url = globalStuffs.getAdd_appointmentURL();
        progressDialog.show();

        StringRequest strReq = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                // The dialog is only hidden, so the same instance can be reused by the next post.
                progressDialog.hide();
                Log.d("SendPatch", "respone" + response);
                try {
                    Log.d("SendPatch", "response" + response);
                    // A body that is not JSON, or that lacks "status", ends in the catch below;
                    // the user then gets no toast.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    if (jsonObject.getBoolean("status")){
                        exit();
                    }else{
                        Toast.makeText(AppointmentDetailsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(AppointmentDetailsActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
                Log.d("SendPatch","error");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body. The token is read at that
                // moment and is sent as an empty string if none is stored.
                Map<String, String> params = new HashMap<>();

                params.put("date",date);
                params.put("time",time);
                params.put("note",note);
                Log.d("send patch","date>"+date+"<time>"+time+"<note>"+note);
                params.put("token",pref.getString(globalStuffs.getPrefToken(),""));


                return params;

            }

        };
        // 5000 ms timeout with zero retries, so the POST goes out at most once and the backoff
        // multiplier never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppController.getInstance().addToRequestQueue(strReq,"api");
    }
    @Override
    protected void onResume() {
        // The check runs on every resume. Returning from Error_activity while still offline
        // therefore opens it again.
        if (globalStuffs.isNetworkConnected(this)){
            if (globalStuffs.isInternetAvailable()){
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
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
