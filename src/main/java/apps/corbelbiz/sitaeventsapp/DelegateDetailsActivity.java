/*
 * Loads one delegate's profile from the server and shows it. The user can call, email, open the
 * website, chat, open notes, toggle a favourite, or copy the delegate into the phone's contacts.
 * onCreate binds every view and listener, then calls getJSON, which requests the profile for
 * GlobalStuffs.getDelegateID() and fills the text views, star, photo and the session list behind
 * the adapter. The delegateID field stays empty until that response arrives, and the chat button
 * checks it. addFavourite and addToContact run later, on taps, and addToContact copies the text
 * already on screen. onCreate and onResume both open Error_activity when
 * GlobalStuffs.isNetworkConnected reports false.
 */
package apps.corbelbiz.sitaeventsapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.adaptor.DelegateSessionAdaptor;
import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelegateDetailsActivity extends AppCompatActivity {

    /**
     * getJSON fills these text views. mob, email and webAdd also act as tap targets that use their
     * own text, and addToContact reads name, mob, email, company and desig back from them, so the
     * contact holds whatever the screen shows.
     */
    TextView title,name,desig,company,companyDetails,mob,email,add,webAdd;
    ProgressDialog progressDialog;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    ScrollView scrollView;
    LinearLayout sessionLiner,companyLiner;

    /**
     * Set from the response's delegate_id and "" until getJSON succeeds. The chat button does
     * nothing while it is "". addFavourite is passed GlobalStuffs.getDelegateID() instead of this
     * field.
     */
    String delegateID="";

    /**
     * Backing list owned by this activity and handed to the adapter in onCreate. getJSON only
     * appends to it and never clears it, so a second call to getJSON would show every session
     * twice.
     */
    private ArrayList<ProgramSession> sessionList = new ArrayList<ProgramSession>();
    private ListView listView;
    private DelegateSessionAdaptor adapter;
    NetworkImageView thumbNail;
    // Volley's inbuilt class to load the thumbnails over network
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    Button notes,chat;
    ImageView favourite,addContact;

    /**
     * list and listView are both looked up from R.id.lvList, so they are the same view; only
     * listView is given the adapter.
     */
    ListView list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegate_details);

        ImageView nav = (ImageView)findViewById(R.id.ivleftIcon);

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // The scroll view is fixed at 75% of the display height, replacing the height from the
        // layout. For example, a display 1920 px tall gives 75*1920/100 = 1440 px. The
        // multiplication comes before the division so integer arithmetic keeps the precision.
        int max_height=75*height/100;
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,max_height));

        // A one-shot background thread waits 1.5 s and then resets the scroll position to the top.
        // The scroll runs in finally, so it still happens if the sleep is interrupted. It happens
        // once, whether or not getJSON has finished by then.
        Thread timer = new Thread(){
            public void run(){
                try{
                    sleep(1500);//Display for 1.5 sec

                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }
                finally{
                    // Views may only be touched on the main thread, so the scroll is posted back
                    // with runOnUiThread instead of being called from the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0,0);
                        }
                    });

                }
            }
        };
        timer.start();
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        globalStuffs = new GlobalStuffs();
        // Starting Error_activity does not stop this method, so the views, listeners and the
        // profile request below are still set up. The isInternetAvailable branch has an empty body
        // and changes nothing.
        if(!globalStuffs.isNetworkConnected(this)){
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }else if(!globalStuffs.isInternetAvailable()){
                }
        // These private preferences hold the token that getJSON and addFavourite append to their
        // request URLs.
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);

        title = (TextView)findViewById(R.id.tvToolbarTitle);
        title.setText("Participants details");

        ImageView badge = (ImageView)findViewById(R.id.imageView7);
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelegateDetailsActivity.this,UserBadge.class);
                startActivity(intent);
            }
        });

        Button scan = (Button)findViewById(R.id.btScan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DelegateDetailsActivity.this,CaptureActivity.class);
                startActivity(intent);
            }
        });

        name=(TextView)findViewById(R.id.tvName);
        desig=(TextView)findViewById(R.id.tvDesignation);
        company=(TextView)findViewById(R.id.tvCompany);
        mob=(TextView)findViewById(R.id.tvMob);
        companyDetails=(TextView)findViewById(R.id.tvCompanyDetails);

        mob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text means the profile has not loaded or the server sent no number; in
                // that case the tap is ignored. The email and website listeners below follow the
                // same rule.
                if(!mob.getText().toString().contentEquals("")){
                    globalStuffs.CallPhone(DelegateDetailsActivity.this,mob.getText().toString());
                }
            }
        });

        email=(TextView)findViewById(R.id.tvEmail);

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!email.getText().toString().contentEquals("")){
                    globalStuffs.sendEmail(DelegateDetailsActivity.this,email.getText().toString());
                }
            }
        });



        add=(TextView)findViewById(R.id.tvAddress);
        webAdd=(TextView)findViewById(R.id.tvWebsite);

        webAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!webAdd.getText().toString().contentEquals("")){
                    globalStuffs.OpenBrowser(DelegateDetailsActivity.this,webAdd.getText().toString());
                }
            }
        });

        chat=(Button)findViewById(R.id.btChat);
        notes=(Button)findViewById(R.id.btNotes);
        sessionLiner=(LinearLayout)findViewById(R.id.llSessionList);
        companyLiner=(LinearLayout)findViewById(R.id.llAboutcompany);

        favourite=(ImageView)findViewById(R.id.ivFavorite);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes GlobalStuffs.getDelegateID(), the same id getJSON put in its request, so
                // a tap works even before the profile response arrives.
                addFavourite(GlobalStuffs.getDelegateID());
            }
        });

        addContact=(ImageView)findViewById(R.id.ivAddToContacts);
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToContact();
            }
        });


        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only after getJSON has set delegateID. The chat screen gets it as
                // userId and the name currently shown as displayName.
                if(!delegateID.contentEquals("")){
                    Intent intent = new Intent(DelegateDetailsActivity.this, ConversationActivity.class);
                    intent.putExtra("userId", delegateID);
                    intent.putExtra("displayName", name.getText().toString());
                    startActivity(intent);
                }
            }
        });

        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are put on this intent, so the notes screen has to find the delegate
                // by some other means.
                Intent intent = new Intent(DelegateDetailsActivity.this,DelegateNotesActivity.class);
                startActivity(intent);
            }
        });

        list = (ListView)findViewById(R.id.lvList);
        thumbNail = (NetworkImageView) findViewById(R.id.ivDP);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");

        // The adapter starts empty; getJSON fills sessionList and notifies it.
        adapter = new DelegateSessionAdaptor(this, sessionList);
        listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(adapter);

        getJSON();

    }
    public void getJSON(){

        progressDialog.setMessage("Loading...");
        // The parameters added here start with "&", so the base URL from getDelegateProfileURL
        // must already carry a query string. If no token is stored, an empty token is sent.
        String URL=globalStuffs.getDelegateProfileURL()+"&token="+pref.getString(globalStuffs.getPrefToken(), "")+"&delegate_id="+globalStuffs.getDelegateID();

        // The dialog is shown before the request is queued. The success listener and the error
        // listener each hide it.
        progressDialog.show();
        JsonObjectRequest req = new JsonObjectRequest(URL,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cat","urlprDet  urlprDe response>>>>>>>>>>>>"+response.toString());
                        progressDialog.hide();

                        try {
                            // If status is false, no view is filled and the adapter is not
                            // notified, so the screen keeps its empty state.
                            if(response.getBoolean("status")){

                                JSONArray ar = response.getJSONArray("info");

                                // Every entry in info writes to the same views, so with several
                                // entries the last one's details stay on screen. The sessions of
                                // all entries are added to sessionList.
                                for(int i=0;i<ar.length();i++){

                                    JSONObject obj= ar.getJSONObject(i);

                                    delegateID=obj.getString("delegate_id");

                                    name.setText(obj.getString("badge"));
                                    desig.setText(obj.getString("designation"));
                                    company.setText(obj.getString("company"));
                                    mob.setText(obj.getString("mobile"));
                                    email.setText(obj.getString("email"));
                                    // The key is read exactly as "comany_description". An empty
                                    // description hides the about-company block with INVISIBLE,
                                    // which still keeps its space in the layout.
                                    if(!obj.getString("comany_description").contentEquals("")){
                                        companyDetails.setText(obj.getString("comany_description"));

                                    }else{
                                        companyLiner.setVisibility(View.INVISIBLE);
                                    }
                                    // The address is state and country joined by one space; state
                                    // "A" and country "B" show as "A B".
                                    add.setText(obj.getString("state")+" "+obj.getString("country"));

                                    // The server marks a favourite with the string "10"; any other
                                    // value shows the empty star. addFavourite uses the same rule.
                                    if(obj.getString("favourite").contentEquals("10")){
                                        favourite.setImageResource(R.mipmap.star_selected);
                                    }else{
                                        favourite.setImageResource(R.mipmap.star_unselected);
                                    }
                                    webAdd.setText(obj.getString("website"));

                                    // The field initializer normally sets imageLoader already;
                                    // this re-fetches it from AppController only if it is null.
                                    if (imageLoader == null)
                                        imageLoader = AppController.getInstance().getImageLoader();
                                    thumbNail.setImageUrl(obj.getString("img_link"), imageLoader);




                                    JSONArray sessions= obj.getJSONArray("session_list");

                                    // An empty session_list hides the session block with
                                    // INVISIBLE, which, like the company block, keeps its space.
                                    if(sessions.length()>0){
                                        for(int j=0;j<sessions.length();j++){
                                            ProgramSession item = new ProgramSession();

                                            JSONObject obj1= sessions.getJSONObject(j);

                                            item.setMainSessionID(obj1.getString("id"));
                                            item.setMainSession(obj1.getString("main_topic"));
                                            item.setName(obj1.getString("topic"));
                                            item.setDate(obj1.getString("date"));
                                            item.setStart_time(obj1.getString("start_time"));
                                            item.setEnd_time(obj1.getString("end_time"));
                                            sessionList.add(item);
                                        }
                                    }else{
                                        sessionLiner.setVisibility(View.INVISIBLE);

                                    }


                                }
                                // The adapter is notified once, after all entries, so the list
                                // redraws a single time with everything appended.
                                adapter.notifyDataSetChanged();


                            }

                        } catch (JSONException e) {
                            // Any missing or mistyped key throws JSONException partway through the
                            // loop. Views set before the failure keep their values, and the notify
                            // below shows the sessions added up to that point.
                            e.printStackTrace();
                            Log.d("pat","erorr"+e);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is only logged and the dialog hidden. The screen keeps
                // its empty views and nothing retries beyond the retry policy.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                progressDialog.hide();
            }
        });

        // for making the request not to be fail for slow response

        int socketTimeout = 2000;
        // Volley raises the timeout by timeout × multiplier after each failure, and the default
        // multiplier is 1, so it doubles: 2 s, then 4 s for the one retry after the first attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // The request goes on the app-wide queue held by AppController. Volley delivers both
        // listeners on the main thread, which is why they can set views directly.
        AppController.getInstance().addToRequestQueue(req);
    }
    public void addFavourite(String delegateID){
        // Same URL pattern as getJSON but with the favourite endpoint. The delegate id comes from
        // the parameter, not the field.
        String URL=globalStuffs.getAdd_favouriteURL()+"&token="+pref.getString(globalStuffs.getPrefToken(), "")+"&delegate_id="+delegateID;
        JsonObjectRequest favouriteReq = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("cat","urlLogin response>>>>>>>>>>>>"+response.toString());

                try {
                    // On success, the server's msg is toasted and the star is set from the
                    // favourite value in the response, so the icon follows the server's state
                    // instead of flipping locally. On failure, only msg is toasted and the star
                    // stays as it was.
                    if(response.getBoolean("status")){
                        Toast.makeText(DelegateDetailsActivity.this,response.getString("msg"),Toast.LENGTH_SHORT).show();

                        if(response.getString("favourite").contentEquals("10")){
                            favourite.setImageResource(R.mipmap.star_selected);
                        }else{
                            favourite.setImageResource(R.mipmap.star_unselected);
                        }
                    }else{
                        Toast.makeText(DelegateDetailsActivity.this,response.getString("msg"),Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("pat","erorr"+e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. There is no toast, and the star does not change.
                VolleyLog.d("cat", "Error: " + error.getMessage());

            }
        });
        // Same retry scheme as getJSON, but starting at 1 s: 1 s, then 2 s for the one retry.
        favouriteReq.setRetryPolicy(new DefaultRetryPolicy(1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(favouriteReq);

    }

    public void addToContact(){
        // requestPermissions is asynchronous and this method does not wait for it, so the batch
        // below is built and applied whether or not access has been granted. When a rationale
        // should be shown, the empty branch requests nothing. If access is missing, applyBatch
        // throws and the catch at the end only prints the stack trace.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 5);

            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 2);

            }
        }
        // The first operation creates the raw contact with no account. Every later operation uses
        // back reference index 0 to take that new raw contact's id, so this insert must stay first
        // in the list.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //------------------------------------------------------ Names
        if (name.getText() != null) {
            // The display name is the text of the name view, which getJSON filled from the
            // response's badge field.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name.getText().toString()).build());
        }

        //------------------------------------------------------ Mobile Number
        if (mob.getText() != null) {
            // The same number is stored twice, once with type mobile and once with type home.
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mob.getText().toString())
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        if (mob.getText() != null) {
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mob.getText().toString())
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                    .build());
        }

        //------------------------------------------------------ Email
        if (email.getText() != null) {
            // The email is stored as a work address.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                            email.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }
        // The organization row is added only when both company and designation are non-empty; if
        // only one is present, neither is stored.
        if (!company.getText().toString().contentEquals("")&& !desig.getText().toString().contentEquals("")) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, desig.getText().toString())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .build());
        }


        try {

            // All operations go to the contacts provider in one batch, which is what lets the back
            // references point at the raw contact inserted first. The success toast appears only
            // when no exception was thrown.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

            Toast.makeText(this,"Contact added to phone succesfully",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first start the connection check runs
        // twice. Later it runs again each time the screen comes back to the front. As in onCreate,
        // the isInternetAvailable branch does nothing.
        if(!globalStuffs.isNetworkConnected(this)){
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        else if(!globalStuffs.isInternetAvailable()){
                    }
        super.onResume();
    }
}
