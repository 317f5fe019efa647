/*
 * Collects a rating, a note and a sub-session choice for a session and posts them to the server as
 * form parameters. onCreate builds the sub-session spinner from GlobalStuffs.getSubSessionList,
 * keeping only entries whose question value is "10". It copies each kept id and name into
 * sessionList so the chosen spinner label can be mapped back to an id. The OK button checks the
 * input, resolves that id and calls JSONPost, whose reply either leads to exit() or shows the
 * server's message. The session token comes from the shared preferences file opened in onCreate.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionFeedback extends AppCompatActivity {

    EditText note;
    Spinner spSpeaker, spSubSession;
    RatingBar ratingBar;

    String sessionID = "";
    /**
     * Id and name pairs for the sub-sessions shown in the spinner, in the same order as the
     * spinner labels; the OK handler searches it by name to find the id to post.
     */
    ArrayList<ProgramSession> sessionList = new ArrayList<ProgramSession>();

    Button ok;
    GlobalStuffs globalStuffs;
    ProgressDialog pDialog;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_feedback);

        // Shown by JSONPost and hidden by both its success and error listeners, so it stays up
        // until the request ends.
        pDialog = new ProgressDialog(this);

        globalStuffs = new GlobalStuffs();
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), MODE_PRIVATE);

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
                Intent intent = new Intent(SessionFeedback.this, UserBadge.class);
                startActivity(intent);
            }
        });

        Button scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SessionFeedback.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("Session feedback");

        note = (EditText) findViewById(R.id.etNote);
        spSpeaker = (Spinner) findViewById(R.id.spinnerSpeaker);
        spSubSession = (Spinner) findViewById(R.id.spinnerSubSession);
        ratingBar = (RatingBar) findViewById(R.id.ratingBarSession);

        // Spinner labels, built in the same loop as sessionList so both lists hold the same names
        // in the same order.
        ArrayList<String> subAr = new ArrayList<String>();

        ArrayList<ProgramSession> subList = globalStuffs.getSubSessionList();
        Log.d("size", "size" + subList.size());
        for (int i = 0; i < subList.size(); i++) {
            // contentEquals compares the question value as text, so only entries whose value is
            // exactly "10" are listed; if none match, the spinner is empty and getSelectedItem
            // returns null, which the OK handler reports.
            if (subList.get(i).getQuestion().contentEquals("10")) {

                subAr.add(subList.get(i).getName());
                ProgramSession item = new ProgramSession();
                item.setId(subList.get(i).getId());
                item.setName(subList.get(i).getName());

                sessionList.add(item);

            }
        }

        ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(SessionFeedback.this, android.R.layout.simple_spinner_item, subAr);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubSession.setAdapter(subAdapter);

        ok = (Button) findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero rating counts as not rated, so the user must set the bar above zero
                // before anything is posted.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(SessionFeedback.this, "Pls rate the session", Toast.LENGTH_SHORT).show();
                } else if (spSubSession.getSelectedItem() == null) {
                    Toast.makeText(SessionFeedback.this, "Pls select a sub-session", Toast.LENGTH_SHORT).show();
                } else {

                    // Stays empty if no name matches; with duplicate names the loop does not stop
                    // at the first match, so the id of the last match wins.
                    String subId = "";
                    String spinnerName = spSubSession.getSelectedItem().toString();
                    for (int i = 0; i < sessionList.size(); i++) {

                        if (spinnerName.contentEquals(sessionList.get(i).getName())) {
                            subId = sessionList.get(i).getId();
                        }
                    }

                    // String.valueOf on the float rating gives text such as "4.0" for four stars
                    // or "3.5" for three and a half, and that text is what the server receives as
                    // rate.
                    String rating = String.valueOf(ratingBar.getRating());

                    JSONPost(note.getText().toString(), subId, rating);
                }
            }
        });
    }

    /**
     * Posts one rating through the app-wide Volley queue. The form parameters are built in
     * getParams when Volley sends the request, from the final arguments and the token read from
     * preferences at that moment, with an empty string if none is stored.
     */
    public void JSONPost(final String note, final String SubSessionId, final String rate) {

        pDialog.setMessage("Loading...");
        String url = globalStuffs.getSession_ratingURL();
        pDialog.show();


        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.d("SendPatch", "respone" + response);

                try {
                    Log.d("SendPatch", "response" + response);

                    // A body that is not JSON, or that lacks status or msg, throws JSONException;
                    // it is only logged, so the user sees nothing beyond the dialog closing.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    if (jsonObject.getBoolean("status")) {
                        exit();
                    } else {
                        Toast.makeText(SessionFeedback.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        // Only the exact text "Invalid Token" triggers the token handler; any
                        // other failure message is shown as a toast and the screen stays open for
                        // another try.
                        if (jsonObject.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(SessionFeedback.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("SendPatch", "error");
                pDialog.hide();
                Toast.makeText(SessionFeedback.this, "Try again...", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", SubSessionId);
                params.put("note", note);
                params.put("rate", rate);
                Log.d("send patch", "SubSessionId>" + SubSessionId + "<note>" + note + "<rate>" + rate);
                params.put("token", pref.getString(globalStuffs.getPrefToken(), ""));
                return params;
            }
        };

        // A 5000 ms timeout with zero retries: the request is sent once, and the error listener
        // runs after about 5 s without a reply.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq, "api");

    }

    /**
     * Shows a success toast and returns to the schedule screen. With FLAG_ACTIVITY_CLEAR_TOP, if
     * that screen is already in the task, the activities above it, this one included, are
     * finished; finish() is not called here.
     */
    public void exit() {
        Toast.makeText(SessionFeedback.this, "Feedback posted successfully", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, ProgramScheduleActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
}
