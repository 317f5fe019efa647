/*
 * Shows and edits a text note kept on the server for the delegate whose id
 * GlobalStuffs.getDelegateID returns. onCreate loads any saved note into the field through
 * getJSONNOTE. The OK button then sends the field's text through setJSONNote. A successful save
 * calls exit, which returns to DelegateDetailsActivity. Both requests build their URL from the
 * token saved in SharedPreferences and the delegate id.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateNotesActivity extends AppCompatActivity {
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    ProgressDialog progressDialog;
    EditText notes;
    Button ok;
    /**
     * adapter and listView are never assigned or used here.
     */
    private DelegateAdaptor adapter;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_notes);
        globalStuffs= new GlobalStuffs();
        // Error_activity is opened only when no network connection is reported. This screen keeps
        // loading underneath, and its note request may then fail silently.
        if(globalStuffs.isNetworkConnected(this)) {
            if ((globalStuffs.isInternetAvailable())) {
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        // pref is assigned before getJSONNOTE runs because that call reads the token from it.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        /*----toolbar----*/
        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView titleToolbar = (TextView) findViewById(R.id.tvToolbarTitle);
        titleToolbar.setText("Notes");
        notes = (EditText) findViewById(R.id.etNotes);
        // getJSONNOTE runs before the progress dialog exists. It never uses the dialog, so this
        // order works.
        getJSONNOTE();
        ok = (Button) findViewById(R.id.btOk);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused, so text made only of spaces is still
                // sent.
                if(notes.getText().toString().contentEquals(""))
                {
                    Toast.makeText(DelegateNotesActivity.this, "Pls enter notes to be saved", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    setJSONNote(notes.getText().toString());
                }

            }
        });
    }

    public void exit(){
        Toast.makeText(this, "Updated successfully", Toast.LENGTH_SHORT).show();
        // CLEAR_TOP with NEW_TASK brings back an existing DelegateDetailsActivity in the task and
        // finishes the activities above it, this one included. Otherwise a new instance is
        // started.
        Intent myIntent = new Intent(this, DelegateDetailsActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }
    public void setJSONNote(final String note){
        // The note travels URL-encoded in the query string, so "a&b" is sent as a%26b and cannot
        // break the delegate_id parameter that follows.
        String url = globalStuffs.getDelegate_noteURL()+"&token="+pref.getString(globalStuffs.getPrefToken(), "")+"&note="+Uri.encode(note)+"&delegate_id="+globalStuffs.getDelegateID();
        Log.d("cat", "urlLogin" + url);
        JsonObjectRequest noteReq = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlLogin"+ url + "  urlLogin response>>>>>>>>>>>>" + response.toString());
                try {
                    if (response.getBoolean("status") == true) {
                        // exit runs only once the server has saved the note.
                        exit();
                        // The server's msg is shown after the "Updated successfully" toast from
                        // exit, so both appear one after the other.
                        Toast.makeText(DelegateNotesActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                    } else {
                        // If status is false, the user sees the server's msg and stays on this
                        // screen with the text kept.
                        Toast.makeText(DelegateNotesActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "Error: " + error.getMessage());
                // Errors show a retry hint and leave the typed note in place.
                Toast.makeText(DelegateNotesActivity.this, "Try again...", Toast.LENGTH_SHORT).show();
            }
        });
        // add the request object to the queue to be executed
        noteReq.setRetryPolicy(new DefaultRetryPolicy(1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Initial timeout of 1 s, doubled on the retry because the multiplier is 1, with one
        // retry.
        AppController.getInstance().addToRequestQueue(noteReq);
    }
    public void getJSONNOTE(){
        String url = globalStuffs.getDelegate_note_detURL()+"&token="+pref.getString(globalStuffs.getPrefToken(), "")+"&delegate_id="+globalStuffs.getDelegateID();
        Log.d("cat", "urlLogin" + url);
        JsonObjectRequest noteReq = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlLogin"+ url + "  urlLogin response>>>>>>>>>>>>" + response.toString());
                try {
                    if (response.getBoolean("status") == true) {
                        // An empty saved note leaves the field as it is, so text already typed is
                        // not wiped out.
                        if(response.getString("note").contentEquals(""))
                        {

                        }
                        else {
                            // Uses the server's text whole and replaces whatever is in the field.
                            // A reply that arrives after the user starts typing overwrites that
                            // text.
                            notes.setText(response.getString("note"));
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
                // A failed load is only logged, so the field stays empty with no message shown.
                VolleyLog.d("cat", "Error: " + error.getMessage());
            }
        });
        // add the request object to the queue to be executed
        noteReq.setRetryPolicy(new DefaultRetryPolicy(1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The load has a 1 s initial timeout with one retry, and it is not tagged, so nothing here
        // cancels it.
        AppController.getInstance().addToRequestQueue(noteReq);

    }
    @Override
    protected void onResume() {
        // Runs again on every return, including from Error_activity, so that screen reopens while
        // the device stays offline.
        if(globalStuffs.isNetworkConnected(this)) {
            if ((globalStuffs.isInternetAvailable())) {
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        super.onResume();
    }
}
