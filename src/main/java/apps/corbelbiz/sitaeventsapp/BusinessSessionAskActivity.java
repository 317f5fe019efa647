/*
 * Lets the user pick a sub-session and one of its speakers, and post a question about it. The
 * sub-session spinner lists only the GlobalStuffs sub-sessions whose getQuestion value is "10".
 * Picking one empties the speaker lists and fetches the main session's schedule, keeping only
 * speakers whose seminar_id equals the picked sub-session's id. The OK button checks the inputs
 * and maps the selected names back to ids through sessionList and subSpeakerList. It then posts
 * the query with show_member "10". A successful post returns to ProgramScheduleActivity.
 * speakerAr, subSpeakerList and sessionList are shared by the spinner listener, the network
 * callbacks and the OK handler.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.model.Delegate;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSessionAskActivity extends AppCompatActivity {
    Spinner spSubSession,spSpeaker;
    EditText query;
    ArrayList<String> speakerAr;
    ArrayAdapter<String> speakerAdapter;
    ArrayList<Delegate> subSpeakerList;
    ArrayList<ProgramSession> sessionList = new ArrayList<>();
    Button ok;
    SharedPreferences pref;
    ProgressDialog pDialog;
    GlobalStuffs globalStuffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_session_ask);
        pDialog = new ProgressDialog(this);
       globalStuffs = new GlobalStuffs();
        if (globalStuffs.isNetworkConnected(this)){
            if (globalStuffs.isInternetAvailable()){
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        TextView title = (TextView)findViewById(R.id.tvToolbarTitle);
        String sessionName = globalStuffs.getSessionName();
        // The title is cut to at most 11 characters, and Math.min keeps substring in range for
        // shorter names. For example, "Opening Keynote" (15 chars) becomes "Opening Key", while
        // "Panel" stays whole.
        title.setText((sessionName.substring(0, Math.min(11, sessionName.length()))));
        ImageView nav = (ImageView)findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView badge = (ImageView)findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessSessionAskActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        pref = getApplicationContext().getSharedPreferences(GlobalStuffs.getPrefName(), Context.MODE_PRIVATE);
        query =(EditText)findViewById(R.id.etQuery);
        spSpeaker = (Spinner)findViewById(R.id.spinnerSpeaker);
        spSubSession = (Spinner)findViewById(R.id.spinnerSubSession);

        // subAr holds the names the spinner shows, and sessionList keeps id/name copies in the
        // same order. Later lookups match by name, not by position.
        final ArrayList<String> subAr = new ArrayList<>();
        ArrayList<ProgramSession> subList = globalStuffs.getSubSessionList();
        Log.d("size","size"+subList.size());
        for (int i = 0 ; i < subList.size();i++){

            // Sub-sessions whose getQuestion value is not exactly "10" are left out of both lists
            // and cannot be picked.
            if (subList.get(i).getQuestion().contentEquals("10")){
                subAr.add(subList.get(i).getName());
                ProgramSession item = new ProgramSession();
                item.setId(subList.get(i).getId());
                item.setName(subList.get(i).getName());
                sessionList.add(item);

            }
        }
        ArrayAdapter<String> subAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subAr );
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubSession.setAdapter(subAdapter);
        speakerAr = new ArrayList<>();
        subSpeakerList = new ArrayList<>();
        // The adapter wraps speakerAr itself. Adding to or clearing that list, followed by a
        // notify call, is what changes the spinner's contents.
        speakerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, speakerAr );
        speakerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSpeaker.setAdapter(speakerAdapter);

        spSubSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerName = spSubSession.getSelectedItem().toString();
                // The match is by name. If two sub-sessions share a name, each match clears the
                // lists and starts a fetch. Because getSpeaker cancels queued "speakers" requests
                // first, only the last fetch delivers.
                for (int i = 0; i < sessionList.size();i++ ){
                    if (spinnerName.contentEquals(sessionList.get(i).getName())){
                        String sessionID = sessionList.get(i).getId();
                        // The speakers are cleared before the fetch so the spinner shows only
                        // speakers of the newly selected sub-session.
                        speakerAr.clear();
                        subSpeakerList.clear();
                        // The spinner is refreshed at once so it shows no speakers while the new
                        // fetch is pending.
                        speakerAdapter.notifyDataSetInvalidated();
                        getSpeaker(sessionID);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ok= (Button)findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The checks run in order: query text, then sub-session, then speaker. Only the first
            // failing one is reported. The speaker spinner stays null until a fetch has delivered
            // at least one matching speaker.
            if (query.getText().toString().contentEquals("")){
                Toast.makeText(BusinessSessionAskActivity.this, "Pls enter a query", Toast.LENGTH_SHORT).show();
            }else if (spSubSession.getSelectedItem() == null){
                Toast.makeText(BusinessSessionAskActivity.this, "Pls select a sub-session", Toast.LENGTH_SHORT).show();
            }else if (spSpeaker.getSelectedItem() == null){
                Toast.makeText(BusinessSessionAskActivity.this, "Pls select a speaker", Toast.LENGTH_SHORT).show();
            }else {
                // subId stays empty if no name matches. With duplicate names the last match wins.
                String subId = "";
                String spinnerName = spSubSession.getSelectedItem().toString();
                for (int i = 0; i < sessionList.size();i++ ){
                    if (spinnerName.contentEquals(sessionList.get(i).getName())){
                       subId= sessionList.get(i).getId();
                    }
                }
                String speakerId = "";
                String spinnerSpeakName = spSpeaker.getSelectedItem().toString();
                // Speakers are looked up by badge name. If two speakers share a badge, the id of
                // the last one in subSpeakerList is sent.
                for (int i = 0; i < subSpeakerList.size();i++ ){
                    if (spinnerSpeakName.contentEquals(subSpeakerList.get(i).getName())){
                        speakerId= subSpeakerList.get(i).getId();
                    }
                }
                // The value "10" is sent as show_member for every query from this screen.
                String check = "10";
                JSONPost(query.getText().toString(),subId,speakerId,check);
            }

            }
        });

    }
    /**
     * The request asks for the whole main session's schedule, not for sesId. Speakers are filtered
     * by seminar_id on arrival. For example, with sesId "7", an entry with seminar_id "7" is added
     * and one with "8" is skipped. Results are appended to speakerAr and subSpeakerList, which the
     * caller must clear beforehand.
     */
    public void getSpeaker(final String sesId) {

        pDialog.setMessage("Loading...");

        String session_scheduleURL = globalStuffs.getSession_scheduleURL();
        String token = pref.getString(globalStuffs.getPrefToken(), "");
        // The token and main-session id go in the query string, so this GET carries the token in
        // its URL.
        String url = session_scheduleURL + "&token=" + token + "&id=" + globalStuffs.getMainSessionID();
        // making fresh volley request and getting json
        pDialog.show();
        // This read-only GET is retried once. With the default backoff multiplier the timeout
        // doubles, so 2 s, then 4 s, while the POST below is sent only once.
        JsonObjectRequest req = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.hide();
                        Log.d("cat", "urlprDet" + session_scheduleURL + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            // A false status adds nothing, and the speaker spinner stays empty.
                            if (response.getBoolean("status")) {
                                JSONArray ar = response.getJSONArray("info");

                                for (int i = 0; i < ar.length(); i++) {
                                    // Each "info" entry must contain a "speakers" array. A missing
                                    // key or field throws into the catch below, which stops
                                    // parsing. notifyDataSetChanged is then not reached, though
                                    // rows already added stay in the lists.
                                    JSONArray speak = ar.getJSONObject(i).getJSONArray("speakers");
                                    for (int j = 0;j<speak.length();j++){
                                        JSONObject obj1= speak.getJSONObject(j);
                                        if (sesId.contentEquals(obj1.getString("seminar_id"))){
                                            Delegate item1 = new Delegate();
                                            // speakerAr and subSpeakerList are appended together,
                                            // so the badge names shown and the Delegate records
                                            // stay in step for the OK handler's lookup.
                                            speakerAr.add(obj1.getString("badge"));
                                            item1.setId(obj1.getString("delgate_id"));
                                            item1.setSessionId(obj1.getString("seminar_id"));
                                            item1.setName(obj1.getString("badge"));
                                            item1.setDesignation(obj1.getString("designation"));
                                            item1.setCompany(obj1.getString("company"));
                                            item1.setImage(obj1.getString("img_link"));
                                            Log.d("img_link","img_link"+obj1.getString("img_link"));
                                            subSpeakerList.add(item1);

                                        }


                                    }



                                }
                                // One notify after the loop refreshes the spinner for the whole
                                // batch.
                                speakerAdapter.notifyDataSetChanged();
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
                // On failure the lists stay empty, and the user sees only the dialog closing.
                pDialog.hide();
            }
        });
        // Adding request to volley request queue
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Cancelling earlier "speakers" requests means a fetch for a previously picked sub-session
        // cannot add its speakers to the new list.
        AppController.getInstance().getRequestQueue().cancelAll("speakers");
        AppController.getInstance().addToRequestQueue(req, "speakers");
    }
    /**
     * Posts the query, sub-session id, speaker id and show_member flag, together with the stored
     * token, to the session-query URL. A true "status" leads to exit(). A false status or a
     * network error only shows "Try again...", and the server's message is not displayed.
     */
    public void JSONPost(final String query,final String SubSessionId,final String SpeakerID,final String showMember) {
        pDialog.setMessage("Loading...");
        String url = globalStuffs.getSession_queryURL();
        pDialog.show();

        StringRequest strReq = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
               pDialog.hide();
                Log.d("SendPatch", "respone" + response);
                try {
                    Log.d("SendPatch", "response" + response);
                    // A body that is not JSON ends in the catch. The dialog is already hidden, but
                    // no toast appears.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));

                    if (jsonObject.getBoolean("status")){
                       exit();

                    }else{
                        Toast.makeText(BusinessSessionAskActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch","error");
                pDialog.hide();
                Toast.makeText(BusinessSessionAskActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds these parameters when it sends the request. The token is read from
                // preferences then and falls back to an empty string.
                Map<String, String> params = new HashMap<>();

                params.put("id",SubSessionId);
                params.put("speaker",SpeakerID);
                params.put("query",query);
                params.put("show_member",showMember);
                Log.d("send patch","SubSessionId>"+SubSessionId+"<SpeakerID>"+SpeakerID+"<query>"+query+"<show_member>"+showMember);

                params.put("token",pref.getString(globalStuffs.getPrefToken(),""));


                return params;

            }

        };
        // 5000 ms timeout with zero retries, so the question is submitted at most once per tap.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppController.getInstance().addToRequestQueue(strReq,"api");
    }
    public void exit(){
        Toast.makeText(this, "Query posted  successfully", Toast.LENGTH_LONG).show();
        Intent myIntent = new Intent(this, ProgramScheduleActivity.class);
        // CLEAR_TOP returns to an existing ProgramScheduleActivity and closes the screens above
        // it, this form included.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
    @Override
    protected void onResume() {
        // Re-checked on every resume, so coming back while offline reopens Error_activity.
        if (globalStuffs.isNetworkConnected(this)){
            if (globalStuffs.isInternetAvailable()){
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }
}
