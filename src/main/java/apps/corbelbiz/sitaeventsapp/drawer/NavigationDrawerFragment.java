/*
 * Hosts the app's side drawer. It shows the signed-in user's picture, badge name and delegate id
 * from the app preferences, fetches item counts from the server, and fills the list through
 * AdapterDrawer with rows built by getData. The host activity must call setUp with its
 * DrawerLayout and Toolbar before openDrawer or closeDrawer can work. Whether the user has ever
 * opened the drawer is kept as a "true"/"false" string in a separate preferences file, and the
 * drawer opens by itself on a fresh start until that happens. The counts are fetched again on
 * every resume.
 */
package apps.corbelbiz.sitaeventsapp.drawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.LoginActivity;
import apps.corbelbiz.sitaeventsapp.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDrawerFragment extends Fragment {

    /**
     * A separate file from the app preferences held in pref; here it only stores the
     * learned-drawer flag.
     */
    public static final String PREF_FILE_NAME = "test_pref";
    public static final String KEY_USER_LEARNED_DRAWER = "user_learned_drawer";
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mContainer;
    private boolean mDrawerOpened = false;
    /**
     * True once the drawer has been opened at least once; loaded in onCreate and saved on the
     * first open.
     */
    private boolean mUserLearnedDrawer;
    /**
     * True when the fragment is recreated from saved state, which suppresses the automatic open in
     * setUp.
     */
    private boolean mFromSavedInstanceState;
    private ImageView nav;
    private ListView list;
    private AdapterDrawer adapter;
    private TextView name,id;
    GlobalStuffs globalStuffs;
    SharedPreferences pref;
    NetworkImageView dp;
    private ProgressDialog pDialog;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is stored as a string, so Boolean.valueOf turns "true" into true and anything
        // else, including the "false" default, into false.
        mUserLearnedDrawer = Boolean.valueOf(readFromPreference(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));
        mFromSavedInstanceState = false;
        // The app preferences that hold the token, picture URL, badge and delegate id; opened here
        // so onCreateView and getJSON can read them.
        pref = getActivity().getSharedPreferences(GlobalStuffs.getPrefName(), Context.MODE_PRIVATE);
        if (savedInstanceState != null) {
            mFromSavedInstanceState = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        globalStuffs = new GlobalStuffs();

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        dp = (NetworkImageView) layout.findViewById(R.id.ivDP);
        String dpURL = pref.getString(globalStuffs.getPrefDP(), "");
        // The picture is loaded only when a URL was saved; an empty value leaves the layout's
        // default image.
        if (!dpURL.contentEquals("")){
            dp.setImageUrl(dpURL, imageLoader);
        }

        name = (TextView) layout.findViewById(R.id.tvName);
        name.setText(pref.getString(globalStuffs.getPrefBadge(), ""));

        id = (TextView) layout.findViewById(R.id.tvID);
        id.setText(pref.getString(globalStuffs.getPrefDelegateID(), ""));
        // The dialog must exist before getJSON runs on the next lines, because getJSON shows it
        // straight away.
        pDialog = new ProgressDialog(getContext());
        list = (ListView) layout.findViewById(R.id.lvdrawerList);
        getJSON();

        return layout;

    }

    @Override
    public void onResume() {
        // Refreshes the counts each time the fragment resumes, so on first display both
        // onCreateView and onResume send a request.
        getJSON();
        super.onResume();
    }

    /**
     * Builds the eight drawer rows from parallel arrays. The ids 1 to 8 are the cases
     * AdapterDrawer switches on, so reordering titles without their ids would change what a tap
     * does. Only the first four rows carry server counts, and the rest get empty values. For
     * example, index 2 yields id 3, "My Scanned Contacts", with the scanned count, which
     * AdapterDrawer opens as the "scan" contact list.
     */
    public static List<ItemsOfDrawer> getData(String notes, String contacts, String scanned, String appointments) {

        List<ItemsOfDrawer> data = new ArrayList<>();

        int[] id = {1, 2, 3, 4, 5, 6, 7,8};
        String[] titles = {"Notes Added", "My Contacts", "My Scanned Contacts", "My Appointments", "Event Feedback", "Direction to event","Venue layout","Exit"};
        String[] values = {notes, contacts, scanned, appointments, "", "", "",""};
        // The loop stops at the shorter of titles and id; values must be at least that long, or
        // values[i] throws.
        for (int i = 0; i < titles.length && i < id.length; i++) {
            ItemsOfDrawer current = new ItemsOfDrawer();
            current.id = id[i];
            current.title = titles[i];
            current.setValue(values[i]);
            data.add(current);
        }

        Log.d("cat", "SIZE OF DRAWER>>>>>>>>" + data.size());
        return data;
    }

    /**
     * Must be called by the host after the fragment is attached, since it uses getActivity;
     * FragmentID is the view id of the drawer container that the automatic open below targets.
     */
    public void setUp(int FragmentID, DrawerLayout drawerLayout, Toolbar toolbar) {

        mContainer = getActivity().findViewById(FragmentID);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the first open writes the flag, so later opens skip the preferences write.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");
                }
                // The options menu is rebuilt on open and on close so the activity can match it to
                // the drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // The drawer opens automatically only on a fresh start for a user who has never opened it;
        // recreation from saved state never triggers it.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mContainer);
        }
        // Registers the toggle as the drawer listener, replacing any listener set before, so the
        // overridden callbacks above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }
   /**
    * Both close and open target the START edge and need setUp to have run first; otherwise
    * mDrawerLayout is null.
    */
   public void closeDrawer(){
        mDrawerLayout.closeDrawer(Gravity.START);

    }

    public void openDrawer(){
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void saveToPreferences(Context context, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        // commit writes synchronously and returns only after the value has been stored.
        editor.commit();
    }

    public String readFromPreference(Context context, String preferenceName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(preferenceName, defaultValue);
    }

    /**
     * Loads the drawer item counts and rebuilds the list.
     */

    public void getJSON() {
        // Needs pDialog, globalStuffs and pref, which onCreate and onCreateView set, so it cannot
        // run before the view has been created.
        pDialog.setMessage("Loading...");
        String url = globalStuffs.getDrawerURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "");
        pDialog.show();
        JsonObjectRequest req;

        req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so the dialog closes whatever the reply contains.
                        pDialog.hide();
                        // The request URL carries the token, so only the base URL is logged
                        Log.d("cat", "urlprDet" + globalStuffs.getDrawerURL() + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                // Every successful reply builds a new adapter instead of updating
                                // the old one; the four counts are read as strings, and a missing
                                // key throws and skips the update.
                                adapter = new AdapterDrawer(getActivity(), getData(response.getString("notes"), response.getString("contacts"), response.getString("scanned"), response.getString("appointments")));
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {

                                // Only an "Invalid Token" message sends the user to LoginActivity;
                                // any other failure message leaves the current list as it was, and
                                // a reply without "msg" throws and is only logged.
                                if (response.getString("msg").contentEquals("Invalid Token")) {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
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
                // On failure the list already shown, if any, is left unchanged.
                pDialog.hide();
            }
        });
        // Same policy as in AdapterDrawer: one retry with the timeout doubling from 2 s.
        req.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
    }

}
