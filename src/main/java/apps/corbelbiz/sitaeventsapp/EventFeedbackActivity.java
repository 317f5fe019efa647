/*
 * Shows one survey question per Activity instance, collects the answer and posts it. getJSON
 * fetches the question with the stored token. It fills the number and text and adds one radio
 * button per choice, leaving id, arraySize and list set for the OK button. OK calls JSONPost,
 * whose getParams reads id, arraySize, the checked radio id and the remark. A successful post
 * restarts this Activity to fetch the next question. A false status other than "Invalid Token" is
 * read as the survey being over.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.model.SurveyChoices;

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

public class EventFeedbackActivity extends AppCompatActivity {
    TextView qNo, question;
    EditText remarks;
    RadioGroup rgp;
    Button ok;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    ProgressDialog progressDialog;
    /**
     * Set to the question id from the response and posted as question_id. It stays "" until the
     * response arrives.
     */
    String id = "";
    /**
     * Number of choices of the last question parsed. Zero means the answer is posted with
     * choice_value "0" and no selection is required.
     */
    int arraySize = 0;

    /**
     * Choices gathered from every "info" entry. Each entry becomes one radio button, in order.
     */
    ArrayList<SurveyChoices> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_feedback);

        progressDialog = new ProgressDialog(EventFeedbackActivity.this);
        globalStuffs = new GlobalStuffs();
        if (globalStuffs.isNetworkConnected(EventFeedbackActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(EventFeedbackActivity.this, Error_activity.class);
            startActivity(intent);
        }

        // The token is read from these preferences under the key from getPrefToken. It is sent in
        // the query string when fetching and in the POST body when answering.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        TextView toolbar_title = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbar_title.setText("Event survey");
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
                Intent intent = new Intent(EventFeedbackActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        qNo = (TextView) findViewById(R.id.tvQuestionNo);
        question = (TextView) findViewById(R.id.tvQuestion);
        remarks = (EditText) findViewById(R.id.etRemarks);
        rgp = (RadioGroup) findViewById(R.id.rgOptions);

        ok = (Button) findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("id", "id"+ rgp.getCheckedRadioButtonId());
                // RadioGroup reports -1 when no button is checked. A question without choices has
                // no button to check and is posted with its remark alone.
                if(arraySize > 0 && rgp.getCheckedRadioButtonId()== -1){
                    Toast.makeText(EventFeedbackActivity.this, "Please select an option", Toast.LENGTH_SHORT).show();
                } else {
                    // JSONPost reuses the dialog that getJSON made non-cancellable, so it blocks
                    // further taps while the answer is sent.
                    JSONPost();
                }
            }
        });
        list = new ArrayList<>();

        getJSON();
    }

    public void getJSON(){
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The base URL must already hold a query string, since the token is joined with "&".
        String url = globalStuffs.getSurvey_questionURL()+"&token="+pref.getString(globalStuffs.getPrefToken(),"");
        Log.d("cat", "urlLogin"+globalStuffs.getSurvey_questionURL());
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                Log.d("cat", "urlLogin" + globalStuffs.getSurvey_questionURL() + "  urlLogin response>>>>>>>>>>>>" + response.toString());
                try {
                    if (response.getBoolean("status")) {
                        String total_q = response.getString("total_question");
                        JSONArray ar = response.getJSONArray("info");
                        // If "info" holds several entries, each one overwrites id, the labels and
                        // arraySize, so the last entry's values are used. The choices of all
                        // entries are still added to list.
                        for(int i=0; i<ar.length(); i++){
                            JSONObject obj = ar.getJSONObject(i);
                            id = obj.getString("id");
                            // For example, question_no "3" with total_question "10" shows "3/10".
                            qNo.setText(obj.getString("question_no")+"/"+total_q);
                            question.setText(obj.getString("question"));

                            JSONArray ar1 = obj.getJSONArray("choices");
                            arraySize = ar1.length();
                            for(int j=0; j<ar1.length(); j++){
                                JSONObject obj1 = ar1.getJSONObject(j);
                                SurveyChoices item = new SurveyChoices();
                                item.setId(obj1.getString("choice_value"));
                                item.setChoice(obj1.getString("description"));
                                list.add(item);
                            }
                        }
                        // one radio button per choice, its view id is the choice value
                        for(int k = 0; k<list.size(); k++){
                            RadioButton radioButton = new RadioButton(EventFeedbackActivity.this);
                            radioButton.setText(list.get(k).getChoice());
                            // choice_value must be an integer string. parseInt throws
                            // NumberFormatException otherwise, and the catch below handles only
                            // JSONException. The checked button's id is this value, and getParams
                            // posts it back. For example, choice_value "4" gives id 4 and posts
                            // "4".
                            radioButton.setId (Integer.parseInt (list.get(k).getId()));
                            rgp.addView(radioButton);
                        }

                    } else if (response.optString("msg").contentEquals("Invalid Token")) {
                        globalStuffs.InvalidToken(EventFeedbackActivity.this);
                    } else {
                        // Any other false status is taken to mean no question is left: the user is
                        // thanked and sent to the home screen.
                        Toast.makeText(EventFeedbackActivity.this, "Thank you, your feedback has been submited ", Toast.LENGTH_SHORT).show();
                        // This screen is not finished here, so it stays under the home screen.
                        Intent intent = new Intent(EventFeedbackActivity.this, DeleteMeActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // A failed fetch leaves the empty question on screen. With arraySize 0, OK then
                // posts an answer with no question id.
                VolleyLog.d("cat", "Error: " + error.getMessage());
            }
        });
        // Timeouts start at 1000 ms with one retry at double that, so the worst case is about
        // 3 s.
        req.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
        }

    /**
     * Posts the current answer as form fields. The outcome decides whether the next question is
     * loaded or the server message is shown.
     */
    public void JSONPost() {
        progressDialog.setMessage("Loading...");
        // Unlike the fetch, the token goes in the body and not in this URL.
        final String url = globalStuffs.getSurvey_answerURL();

        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Log.d("SendPatch", "respone" + response);
                try {
                    Log.d("SendPatch", "response" + response);
                    // The body must be a JSON object with a boolean "status". Any other body
                    // throws JSONException, which is only logged, and the user stays on the same
                    // question.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("checkPatched", "status obj" + jsonObject.getBoolean("status"));
                    if (jsonObject.getBoolean("status")) {
                        // Starting this same Activity fetches the next question. The current
                        // instance is finished, so an answered question can't come back.
                        Intent intent = new Intent(EventFeedbackActivity.this, EventFeedbackActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a false status the server's msg is shown first. "Invalid Token" then
                        // also goes to globalStuffs.InvalidToken.
                        Toast.makeText(EventFeedbackActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getString("msg").contentEquals("Invalid Token")) {
                            globalStuffs.InvalidToken(EventFeedbackActivity.this);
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
                progressDialog.hide();
                Toast.makeText(EventFeedbackActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
                Log.d("SendPatch", "error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", pref.getString(globalStuffs.getPrefToken(),""));
                params.put("question_id", id);
                if(arraySize == 0) {
                    params.put("choice_value", "0");
                } else {
                    // This is the checked button's id, which equals the choice_value it was
                    // created from.
                    params.put("choice_value", String.valueOf(rgp.getCheckedRadioButtonId()));
                }
                params.put("remark", remarks.getText().toString());

                return params;
            }
        };

        // One attempt of up to 5000 ms with no retry, so Volley never sends a timed-out answer a
        // second time. The user sees "Try again..." instead.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Unlike the fetch, this request is queued with the tag "api".
        AppController.getInstance().addToRequestQueue(strReq, "api");
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first start the network check runs twice.
        if (globalStuffs.isNetworkConnected(EventFeedbackActivity.this)) {
            if (globalStuffs.isInternetAvailable()) {
            }
        } else {
            Intent intent = new Intent(EventFeedbackActivity.this, Error_activity.class);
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
