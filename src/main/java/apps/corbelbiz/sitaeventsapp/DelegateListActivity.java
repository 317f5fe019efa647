/*
 * Lists event participants fetched from a server and lets the user narrow them by a typed keyword
 * and a category spinner. onCreate wires the views and then starts two parallel Volley requests:
 * getCat fills the spinner and getJSON fills the list. The OK button and each spinner selection
 * run the same refresh. Each refresh empties delegateList, reads the keyword, maps the spinner
 * label to category_id and calls getJSON again. Both requests add the token saved in
 * SharedPreferences to their URLs and share one progress dialog.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.Category;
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

/**
 * Shows the participant list, filtered by a keyword and a category spinner. The adapters are bound
 * to delegateList and categoryNames, which are changed in place before the adapters are notified.
 */
public class DelegateListActivity extends AppCompatActivity {
    /**
     * Tag put on every getJSON request so that cancelAll(TAG) can drop a pending list fetch;
     * getCat's request has no tag and is never cancelled this way.
     */
    private static final String TAG = DelegateListActivity.class.getSimpleName();
    private DelegateAdaptor adapter;
    ArrayAdapter<String> dataAdapter;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    GlobalStuffs globalStuffs;
    EditText keyWord;
    Button ok;
    ArrayList<Delegate> delegateList = new ArrayList<>();
    private ListView listView;
    ArrayList<Category> catList = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();

    /**
     * Query parameters for the list URL. page_no, pagesize and st_with are only assigned here,
     * while search and category_id change with each refresh. category_id starts at "0", but the
     * All entry built by getCat has id "", so picking All sends an empty category_id.
     */
    String page_no = "0";
    String pagesize = "1000";
    String st_with = "0";
    String search = "";
    String category_id = "0";

    Spinner  spinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_list);
        /*----toolbar----*/
        TextView titleToolbar = (TextView) findViewById(R.id.tvToolbarTitle);
        titleToolbar.setText("Participants list");
        ImageView nav = (ImageView) findViewById(R.id.ivleftIcon);
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        keyWord = (EditText) findViewById(R.id.etKeyword);
        ImageView badge= (ImageView) findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DelegateListActivity.this, UserBadge.class);
                startActivity(intent);
            }
        });




        spinner = (Spinner) findViewById(R.id.spinner);
        ok = (Button) findViewById(R.id.btOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getJSON only appends to delegateList, so it is cleared first. Otherwise a search
                // would add its results after the previous ones.
                delegateList.clear();
                // The raw keyword is stored here; getJSON URL-encodes it when it builds the query.
                search=keyWord.getText().toString();
                adapter.notifyDataSetInvalidated();
                // A new adapter over the same delegateList replaces the old one. getJSON's
                // response notifies whichever adapter the field holds when it arrives, so it
                // updates this one.
                adapter = new DelegateAdaptor(DelegateListActivity.this, delegateList);
                listView.setAdapter(adapter);
                String spinnerName=String.valueOf(spinner.getSelectedItem());
                // Looks up the category whose name matches the spinner label, and the last match
                // wins. If nothing matches, as when no category has loaded, category_id keeps its
                // previous value.
                for (int i = 0; i < catList.size(); i++) {
                    if(spinnerName.contentEquals(catList.get(i).getName()))
                    {

                        category_id=catList.get(i).getId();
                    }
                }
                getJSON();
            }
        });
        globalStuffs= new GlobalStuffs();
        // Error_activity is started only when no network connection is reported, and this activity
        // stays beneath it. Returning from Error_activity runs onResume, which checks again.
        if(globalStuffs.isNetworkConnected(this)) {
            if ((globalStuffs.isInternetAvailable())) {
            }
        }else {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }

        // The token read by getCat and getJSON comes from these preferences, so pref must be set
        // before either call at the end of onCreate.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        // The adapter wraps delegateList itself, so getJSON's delegateList.add calls followed by
        // notifyDataSetChanged are what refresh the rows.
        adapter = new DelegateAdaptor(this, delegateList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);
        Button scan= (Button) findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelegateListActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner);
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Does the same refresh as the OK button, so changing the category also applies whatever
        // keyword is typed at that moment.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                delegateList.clear();
                search=keyWord.getText().toString();
                adapter.notifyDataSetInvalidated();
                adapter = new DelegateAdaptor(DelegateListActivity.this, delegateList);
                listView.setAdapter(adapter);
                String spinnerName=spinner.getSelectedItem().toString();
                for (int i = 0; i < catList.size(); i++) {
                    if(spinnerName.contentEquals(catList.get(i).getName()))
                    {

                        category_id=catList.get(i).getId();
                    }
                }
                getJSON();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first list fetch goes out with the empty search and category_id "0", before any
        // category exists to choose.
        getCat();
        getJSON();
    }
    public void getCat(){
        // The token is appended unencoded. If no token is saved, the parameter is sent empty.
        String url = globalStuffs.getCategoryListURL()+"&token=" + pref.getString(globalStuffs.getPrefToken(), "");
        Log.d("str", "url" + url);
        progressDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlCAt" + url + "  Cat response>>>>>>>>>>>>" + response.toString());
                // getJSON uses the same dialog, so whichever response arrives first hides it.
                progressDialog.hide();
                try {
                    // If status is false, nothing is added and the spinner stays empty.
                    if (response.getBoolean("status") == true) {
                        JSONArray arr = response.getJSONArray("info");
                        // "All" is added only on the first pass, so an empty info array leaves the
                        // spinner empty. Each category goes to index i+1, keeping categoryNames and
                        // catList in the same order. With two categories A and B, both hold All,
                        // A, B.
                        for (int i = 0; i < arr.length(); i++){
                            if(i==0)
                            {
                                categoryNames.add(i,"All");
                                Category item1 = new Category();
                                item1.setId("");
                                item1.setName("All");
                                catList.add(item1);
                            }
                            // A missing "id" or "name" throws, ends the loop and leaves the
                            // entries added so far.
                            JSONObject obj1 = arr.getJSONObject(i);
                            categoryNames.add(i+1,obj1.getString("name"));
                            Category item1 = new Category();
                            item1.setId(obj1.getString("id"));
                            item1.setName(obj1.getString("name"));
                            catList.add(item1);
                        }
                        dataAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    // Notifying here shows any categories added before the parse failed.
                    dataAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
            }
        });
        // add the request object to the queue to be executed
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a backoff multiplier of 1, Volley doubles the timeout on the retry: 2 s, then
        // 4 s, for one retry.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches delegates for the current search and category_id in one page: page 0 with a page
     * size of 1000. Results are appended to delegateList.
     */
    public void getJSON(){
        // With search "a b" and the All category chosen, the URL ends with
        // &search=a%20b&category_id= because All's id is empty.
        String url = globalStuffs.getDelegateListURL()+"&token=" + pref.getString(globalStuffs.getPrefToken(), "")+"&page_no="+page_no+"&pagesize="+pagesize+"&st_with="+st_with+"&search="+Uri.encode(search)+"&category_id="+category_id;
        Log.d("str", "url" + url);
        progressDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat", "urlprDet" + url + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                progressDialog.hide();
                try {
                    // If status is false, no rows are added, and the list shown is empty because
                    // the caller cleared it.
                    if (response.getBoolean("status") == true) {
                        JSONArray ar = response.getJSONArray("info");
                        for (int i = 0; i < ar.length(); i++){
                            JSONObject obj1 = ar.getJSONObject(i);
                            Delegate item1 = new Delegate();
                            item1.setId(obj1.getString("delegate_id"));
                            // The displayed name comes from the server's "badge" field, not from a
                            // name field.
                            item1.setName(obj1.getString("badge"));
                            item1.setDesignation(obj1.getString("designation"));
                            item1.setCompany(obj1.getString("company"));
                            item1.setImage(obj1.getString("img_link"));
                            delegateList.add(item1);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat", "erorr" + e);
                    // A missing key in one delegate stops the loop. Rows parsed before it stay in
                    // delegateList and are shown by this notify.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                // On a network or server error, delegateList keeps whatever it held, which after a
                // refresh is nothing.
                progressDialog.hide();
            }
        });
        // add the request object to the queue to be executed
        req.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // An earlier fetch still pending would append its stale rows after the list was cleared.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        AppController.getInstance().addToRequestQueue(req, TAG);

    }
    @Override
    protected void onResume() {
        // Runs on every return to this screen, so Error_activity is shown again while the device
        // is still offline.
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
