/*
 * Shows one session's details with its sub-sessions and their speakers, and checks a status before
 * opening either of two follow-up screens. onCreate starts Error_activity when no network is
 * connected and sizes the scroll view. It then fills the header from values held in GlobalStuffs,
 * binds SubSessionAdaptor to subSessionList and speakerList, and calls getJSON. getJSON fetches
 * the schedule for the main session id and appends each sub-session and every one of its speakers
 * to the two lists. The ask and rate buttons call getQueryStatus or getRateStatus. Both query the
 * same status URL and, when the status is true, pass both lists to GlobalStuffs before starting
 * BusinessSessionAskActivity or SessionFeedback. onResume repeats the network check.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.adaptor.SubSessionAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.Delegate;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramScheduleActivity extends AppCompatActivity {

    private static final String TAG = ProgramScheduleActivity.class.getSimpleName();
    LinearLayout ask, rate;
    TextView title, sessionName, ssTime, ssDate;
    ScrollView scrollView;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    /**
     * One entry per sub-session in the "info" array, appended by getJSON in server order.
     */
    private ArrayList<ProgramSession> subSessionList = new ArrayList<ProgramSession>();
    /**
     * A flat list of the speakers of every sub-session. Each speaker carries its seminar_id in
     * sessionId, which is the only link back to its sub-session.
     */
    private ArrayList<Delegate> speakerList = new ArrayList<>();
    ListView listSubSession;
    private ProgressDialog pDialog;
    private SubSessionAdaptor adapter;
    Button scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_schedule);
        globalStuffs = new GlobalStuffs();
        // When isNetworkConnected is false, Error_activity is started on top of this screen. This
        // onCreate still runs to the end, including getJSON.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {

            }
        } else {
            Intent iError = new Intent(this, Error_activity.class);
            startActivity(iError);
        }

        pref = this.getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // Multiplying before dividing keeps integer precision. For a 1920 px tall display: 1920 *
        // 75 = 144000, / 100 = 1440 px. Dividing first would give 1920 / 100 = 19, * 75 = 1425.
        int max_height = height * 75 / 100;
        // These params are for a RelativeLayout parent and hold only a full width and the computed
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, max_height);

        scrollView.setLayoutParams(params);
        // Waits 1500 ms, then scrolls back to the top on the UI thread. The finally block still
        // scrolls if the sleep is interrupted.
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Views may only be touched on the main thread, so the scroll is posted there
                    // from the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                }
            }
        };
        timer.start();

        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)

            {
                onBackPressed();
            }
        });
        ImageView badge = (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ProgramScheduleActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        title = (TextView) findViewById(R.id.tvToolbarTitle);
        title.setText("Details");
        sessionName = (TextView) findViewById(R.id.tvSessionName);
        // Name, time and date are read from GlobalStuffs getters; dateFormat converts the stored
        // date for display.
        sessionName.setText(globalStuffs.getSessionName());
        ssTime = (TextView) findViewById(R.id.tvTime);
        ssTime.setText(globalStuffs.getSessionTime());
        ssDate = (TextView) findViewById(R.id.tvDate);
        Log.d("date", "date" + globalStuffs.getSessionDate());

        ssDate.setText(globalStuffs.dateFormat(globalStuffs.getSessionDate()));
        listSubSession = (ListView) findViewById(R.id.lvSubSession);
        // One dialog serves all three requests. Each request sets the message again and shows it.
        pDialog = new ProgressDialog(this);
        scan = (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramScheduleActivity.this, CaptureActivity.class);
                startActivity(intent);


            }
        });
        // The adapter gets both lists, so any change to them needs a notify call before it shows.
        adapter = new SubSessionAdaptor(this, subSessionList, speakerList);
        listSubSession.setAdapter(adapter);
        ask = (LinearLayout) findViewById(R.id.llAsk);
        rate = (LinearLayout) findViewById(R.id.llRate);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQueryStatus();


            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRateStatus();


            }
        });

        getJSON();

    }

    /**
     * Requests the schedule for the main session id. On a true status, it appends one
     * ProgramSession per "info" entry and that entry's speakers to speakerList, then refreshes the
     * list and its height. On a false status, it passes an "Invalid Token" message to
     * GlobalStuffs.InvalidToken.
     */
    public void getJSON() {

        pDialog.setMessage("Loading...");
        final String baseUrl = globalStuffs.getSession_scheduleURL();
        // Adds the saved token and the main session id as query parameters. Both are joined with
        // "&", so the base URL needs an existing query string.
        final String url = baseUrl + "&token=" + pref.getString(globalStuffs.getPrefToken(), "") + "&id=" + globalStuffs.getMainSessionID();
        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so a parse failure does not leave the dialog
                        // showing.
                        pDialog.hide();
                        Log.d("cat", "urlprDet" + baseUrl + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                // A missing "status" or "info" key throws and jumps to the catch
                                // without changing either list.
                                JSONArray ar = response.getJSONArray("info");
                                // Results are appended to both lists, which are not
                                // cleared first.
                                adapter.notifyDataSetInvalidated();

                                for (int i = 0; i < ar.length(); i++) {

                                    ProgramSession item = new ProgramSession();
                                    JSONObject obj = ar.getJSONObject(i);
                                    item.setId(obj.getString("id"));
                                    item.setName(obj.getString("name"));
                                    item.setNote(obj.getString("note"));
                                    item.setQuestion(obj.getString("question"));
                                    item.setFeedback(obj.getString("feedback"));
                                    item.setPdf(obj.getString("pdf"));
                                    subSessionList.add(item);
                                    // This read comes after the sub-session is already in
                                    // subSessionList. A missing "speakers" key throws with that
                                    // sub-session listed but its speakers absent.
                                    JSONArray speak = obj.getJSONArray("speakers");

                                    for (int j = 0; j < speak.length(); j++) {
                                        JSONObject obj1 = speak.getJSONObject(j);
                                        Delegate item1 = new Delegate();

                                        item1.setId(obj1.getString("delgate_id"));
                                        // The seminar_id stored here ties the speaker to its
                                        // sub-session within the flat speakerList.
                                        item1.setSessionId(obj1.getString("seminar_id"));

                                        item1.setName(obj1.getString("badge"));
                                        item1.setDesignation(obj1.getString("designation"));
                                        item1.setCompany(obj1.getString("company"));
                                        item1.setImage(obj1.getString("img_link"));
                                        Log.d("img_link","img_link"+obj1.getString("img_link"));

                                        speakerList.add(item1);

                                    }

                                }
                                adapter.notifyDataSetChanged();
                                // Called after notifyDataSetChanged, so it works on the updated
                                // rows.
                                globalStuffs.setListViewHeightBasedOnChildren(listSubSession);
                            } else {
                                // "msg" is read only on a false status. contentEquals is an exact,
                                // case-sensitive match, and any other message is ignored here.
                                if (response.getString("msg").contentEquals("Invalid Token")) {

                                    globalStuffs.InvalidToken(ProgramScheduleActivity.this);

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            // Shows whatever rows were appended before the exception.
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and the lists keep their contents.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

                pDialog.hide();
            }
        })
                ;
        // 2000 ms initial timeout with one retry. A multiplier of 1 doubles the timeout on the
        // retry.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Checks the status for the main session. When it is true, opens BusinessSessionAskActivity;
     * otherwise shows the server's "msg" as a toast. Nothing is parsed into the lists.
     */
    public void getQueryStatus() {

        pDialog.setMessage("Loading...");
        final String baseUrl = globalStuffs.getSeminar_query_statusURL();
        // Same token handling as getJSON, but the session id goes in a parameter named
        // main_seminar_id.
        final String url = baseUrl + "&token=" + pref.getString(globalStuffs.getPrefToken(), "") + "&main_seminar_id=" + globalStuffs.getMainSessionID();
        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("status", "urlprDet" + baseUrl + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                // The lists are passed as they stand when the status returns. If
                                // getJSON has not returned yet, they may still be empty.
                                globalStuffs.setSpeakerList(speakerList);
                                globalStuffs.setSubSessionList(subSessionList);
                                Intent intent = new Intent(ProgramScheduleActivity.this, BusinessSessionAskActivity.class);
                                startActivity(intent);

                                // Hidden after startActivity on success and before the toast on
                                // failure. A JSONException leaves it showing.
                                pDialog.hide();
                            } else {
                                pDialog.hide();
                                Toast.makeText(ProgramScheduleActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                if (response.getString("msg").contentEquals("Invalid Token")) {

                                    globalStuffs.InvalidToken(ProgramScheduleActivity.this);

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
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

                pDialog.hide();
            }
        })
                ;
        // Uses the same timeout and single retry as getJSON.
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);


    }

    /**
     * Uses the same URL and parameters as getQueryStatus and differs only in opening
     * SessionFeedback on success.
     */
    public void getRateStatus() {


        pDialog.setMessage("Loading...");
        final String baseUrl = globalStuffs.getSeminar_query_statusURL();
        final String url = baseUrl + "&token=" + pref.getString(globalStuffs.getPrefToken(), "") + "&main_seminar_id=" + globalStuffs.getMainSessionID();
        pDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("status", "urlprDet" + baseUrl + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                // As in getQueryStatus, both lists are handed over before the next
                                // screen starts.
                                globalStuffs.setSpeakerList(speakerList);
                                globalStuffs.setSubSessionList(subSessionList);
                                Intent intent = new Intent(ProgramScheduleActivity.this, SessionFeedback.class);
                                startActivity(intent);
                                pDialog.hide();
                            } else {
                                pDialog.hide();
                                // As in getQueryStatus, an "Invalid Token" message is shown and
                                // passed to InvalidToken.
                                Toast.makeText(ProgramScheduleActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                if (response.getString("msg").contentEquals("Invalid Token")) {
                                    globalStuffs.InvalidToken(ProgramScheduleActivity.this);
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
                // Errors are only logged and no screen is opened.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

                pDialog.hide();
            }
        })
                ;
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);


    }

    @Override
    protected void onResume() {
        // The check runs again each time the screen returns to the front. Coming back from
        // Error_activity while still disconnected starts it again.
        if (globalStuffs.isNetworkConnected(this)) {
            if (globalStuffs.isInternetAvailable()) {

            }
        } else {
            Intent iError = new Intent(this, Error_activity.class);
            startActivity(iError);
        }
        // Called after the check, so the Error_activity start is requested before the base resume
        // runs.
        super.onResume();
    }
}
