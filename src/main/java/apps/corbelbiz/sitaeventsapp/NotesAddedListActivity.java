/*
 * Lists the delegates returned by the URL from getDelegate_note_listURL, loaded once when the
 * screen is created. onCreate sets up three buttons (back, the UserBadge screen and the
 * CaptureActivity scanner), builds the progress dialog and binds a DelegateAdaptor to
 * delegateList, then calls getJSON. getJSON adds the token saved in shared preferences to the URL,
 * shows the dialog and queues a GET request through AppController. The response callback fills
 * delegateList from the "info" array and refreshes the adapter. Both callbacks hide the dialog,
 * and onDestroy releases it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.Delegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesAddedListActivity extends AppCompatActivity {

    private ListView listView;
     private DelegateAdaptor adapter;
  ArrayAdapter<String> dataAdapter;
    /**
     * Filled only by getJSON's response callback, one Delegate per "info" entry, in the order the
     * server lists them.
     */
    ArrayList<Delegate> delegateList = new ArrayList<>();
    ArrayList<String> ar = new ArrayList<>();
    /**
     * Supplies the preference file name, the token key and the request URL used below.
     */
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    Button scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_added_list);

        TextView tvTitle = (TextView)findViewById(R.id.tvToolbarTitle);
        tvTitle.setText("Personal notes list");
        ImageView nav = (ImageView)findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        ImageView badge = (ImageView)findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NotesAddedListActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });
        globalStuffs=new GlobalStuffs();
        // Private preferences are opened on the application context, under the name from
        // getPrefName; getJSON reads the token from them on each call.
        pref =this.getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        // Logs only whether the token key exists, never its value.
        Log.d("token","token"+(pref.contains(globalStuffs.getPrefToken()) ? " present" : " missing"));
        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so the user cannot dismiss it while a request runs; only the response or
        // error callback hides it.
        progressDialog.setCancelable(false);

        // The adapter wraps this same delegateList instance that getJSON appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new DelegateAdaptor(this,delegateList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        scan = (Button)findViewById(R.id.btScan);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesAddedListActivity.this, CaptureActivity.class);
                startActivity(intent);


            }
        });
        // Must run after the adapter and dialog are set up, because both callbacks use them.
        getJSON();

    }
    /**
     * Builds the token URL and queues one GET request, whose callback appends the "info" rows to
     * delegateList. Nothing is removed from the list first.
     */
    public void getJSON(){

        final String baseUrl = globalStuffs.getDelegate_note_listURL();
        // The token is joined with "&", so the base URL is expected to already carry a query
        // string. A missing token gives an empty value, as in "...&token=".
        final String url = baseUrl + "&token="+pref.getString(globalStuffs.getPrefToken(), "");
        Log.d("str","url"+baseUrl);
        // Shown before the request is queued; the success and error callbacks each hide it.
        progressDialog.show();

        JsonObjectRequest req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet"+baseUrl+"  urlprDe response>>>>>>>>>>>>" + response.toString());
                        progressDialog.hide();
                        try {
                            // Rows are added only when status is true. Otherwise the list stays as
                            // it was.
                            if(response.getBoolean("status"))

                            {
                                // This local array hides the field of the same name inside the
                                // callback.
                                JSONArray ar = response.getJSONArray("info");

                                for(int i=0; i<ar.length(); i++){

                                    JSONObject obj1 = ar.getJSONObject(i);
                                    // Each entry needs five string keys; "badge" goes into the
                                    // name field.
                                    Delegate item1 = new Delegate();

                                    // getString throws JSONException on a missing key, which ends
                                    // the loop. Rows added before it stay listed, and the catch
                                    // notifies the adapter of them.
                                    item1.setId(obj1.getString("delegate_id"));
                                    item1.setName(obj1.getString("badge"));
                                    item1.setDesignation(obj1.getString("designation"));
                                    item1.setCompany(obj1.getString("company"));
                                    item1.setImage(obj1.getString("img_link"));


                                    delegateList.add(item1);

                                }
                                // Runs only after every entry was read without error.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e ) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                            // Shows any rows added before the JSONException. A missing "status" or
                            // "info" key also lands here, with no rows added.
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged. The list keeps its rows and no new request is made apart
                // from the retry policy's one retry.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());

                progressDialog.hide();
            }
        })
                ;
        // 2000 ms initial timeout with one retry. A backoff multiplier of 1 adds the current
        // timeout to itself on the retry: 2000, then 4000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both callbacks on the main thread, so they can update the adapter and
        // dialog directly.
        AppController.getInstance().addToRequestQueue(req);


    }

    @Override
    protected void onDestroy() {
        // The dialog is only ever hidden; it is released with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
