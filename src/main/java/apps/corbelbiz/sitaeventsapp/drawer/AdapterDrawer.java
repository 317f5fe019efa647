/*
 * Backs the navigation drawer's ListView with a list of ItemsOfDrawer rows and turns a tap on a
 * row into an action chosen by the row's numeric id. Depending on the id, a tap opens an app
 * screen, shows a map or document in another app, asks to exit, or checks a server flag first.
 * Besides binding each row's title and value, getView refreshes the adapter-wide progress dialog,
 * GlobalStuffs and preferences fields that the two network methods later read, so getView must run
 * before either of them. Both network methods send a token-bearing request through the app-wide
 * Volley queue and act on the boolean "status" in the JSON reply.
 */
package apps.corbelbiz.sitaeventsapp.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import apps.corbelbiz.sitaeventsapp.AppController;
import apps.corbelbiz.sitaeventsapp.EventFeedbackActivity;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.MyAppointmentsActivity;
import apps.corbelbiz.sitaeventsapp.MyContactsActivity;
import apps.corbelbiz.sitaeventsapp.NotesAddedListActivity;
import apps.corbelbiz.sitaeventsapp.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDrawer extends BaseAdapter {
    private static final String TAG = AdapterDrawer.class.getSimpleName();
    /**
     * Replaced with a new instance on every getView call; the click handler and both network
     * methods use whichever instance was set last.
     */
    GlobalStuffs globalStuffs;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows in display order; a position indexes straight into this list, and the constructor keeps
     * the caller's list itself, so the caller's later changes appear here once
     * notifyDataSetChanged is called.
     */
    private List<ItemsOfDrawer> Items;
    SharedPreferences prefs;
    /**
     * Read by the network methods for the auth token; set in getView from the application context.
     */
    SharedPreferences pref;
    /**
     * Created anew on each getView call, so the network methods show and hide the dialog tied to
     * the row view that was bound most recently.
     */
    private ProgressDialog pDialog;

    /**
     * Keeps the activity for the inflater, toasts and starting the video viewer; nothing else is
     * prepared until getView runs.
     */
    public AdapterDrawer(Activity activity, List<ItemsOfDrawer> Items) {
        this.activity = activity;
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Captured as final for the click listener; a recycled view gets a fresh listener on every
        // call, so a tap always acts on the item currently bound to that view.
        final ItemsOfDrawer dataModel = Items.get(position);

        // The inflater is fetched once, on the first bind, and reused for all later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflate only when the ListView offers no recycled row; a reused view keeps its layout
        // and just gets new text and a new listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_drawer, null);
        }
        prefs = parent.getContext().getSharedPreferences(GlobalStuffs.getPrefName(), Context.MODE_PRIVATE);
        TextView title = (TextView) convertView.findViewById(R.id.drawerListText);
        TextView value = (TextView) convertView.findViewById(R.id.drawerListValue);
        // These assignments overwrite adapter-wide fields on every row bind; getQueryStatus and
        // getJSON depend on them, so calling either before any row is shown would find them null.
        pDialog = new ProgressDialog(convertView.getContext());
        globalStuffs = new GlobalStuffs();
        pref = convertView.getContext().getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), Context.MODE_PRIVATE);
        title.setText(dataModel.title);
        value.setText(dataModel.getValue());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids come from NavigationDrawerFragment.getData, 1 to 8 in title order; for
                // example a tap on "Event Feedback" carries id 5 and goes to the server check
                // instead of opening a screen directly. Any other id does nothing.
                switch (dataModel.id) {
                    case (1):
                        Intent notesIntent = new Intent(parent.getContext(), NotesAddedListActivity.class);
                        parent.getContext().startActivity(notesIntent);
                        break;
                    case (2):
                        // Cases 2 and 3 open the same MyContactsActivity and differ only in the
                        // contact type set just before, "fav" versus "scan".
                        globalStuffs.setContactType("fav");
                        Intent favIntent = new Intent(parent.getContext(), MyContactsActivity.class);
                        parent.getContext().startActivity(favIntent);
                        break;
                    case (3):
                        globalStuffs.setContactType("scan");
                        Intent scanIntent = new Intent(parent.getContext(), MyContactsActivity.class);
                        parent.getContext().startActivity(scanIntent);
                        break;
                    case (4):
                        Intent appointmentsIntent = new Intent(parent.getContext(), MyAppointmentsActivity.class);
                        parent.getContext().startActivity(appointmentsIntent);
                        break;
                    case (5):
                        // Feedback is gated by the server: the screen opens only if the status
                        // call returns true.
                        getQueryStatus();
                        break;
                    case (6):
                        String latitude = "-1.954588";
                        String longitude = "30.0939117";
                        // The coordinates and a label are joined into a maps query URI, which is
                        // handed to whatever app handles ACTION_VIEW for it.
                        String strUri = String.format("http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (Demo Expo Opening - With Sample Act )");

                        Intent intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));

                        parent.getContext().startActivity(intentMap);
                        break;
                    case (7):
                        Intent layoutIntent = new Intent(Intent.ACTION_VIEW);
                        // The layout PDF is opened by an external viewer through ACTION_VIEW; the
                        // adapter does not download it itself.
                        layoutIntent.setData(Uri.parse("http://venue.example/layout/venue_layout.pdf"));
                        parent.getContext().startActivity(layoutIntent);
                        break;

                    case (8):

                        // Exiting asks for confirmation first; NO only cancels the dialog.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parent.getContext());
                        alertDialog.setTitle("Exit App ?");
                        alertDialog.setMessage("Are you sure you want to leave the application?");
                        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // YES first sends the user to the home screen, then System.exit
                                // ends the process; NEW_TASK lets the home intent start from
                                // whatever context the parent view has.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                parent.getContext().startActivity(intent);
                                System.exit(0);
                            }
                        });
                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                        break;


                    default:
                        break;
                }

            }

        });
        return convertView;
    }

    /**
     * Asks the survey-status endpoint whether feedback is open, then either launches
     * EventFeedbackActivity or shows a toast; it relies on the pDialog, globalStuffs and pref
     * fields that getView sets.
     */
    public void getQueryStatus() {

        pDialog.setMessage("Loading...");
        // The saved token, or an empty string if none is stored, is appended as the token query
        // parameter.
        String url = globalStuffs.getSurvey_statusURL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "");
        pDialog.show();
        final JsonObjectRequest req;

        req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The request URL carries the token, so only the base URL is logged
                        Log.d("cat", "urlprDet" + globalStuffs.getSurvey_statusURL() + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {

                            // Each branch hides the dialog itself, so if "status" is missing the
                            // JSONException is only logged and the dialog stays up.
                            if (response.getBoolean("status")) {
                                pDialog.hide();
                                // Started from the application context, which is why
                                // FLAG_ACTIVITY_NEW_TASK is set: Android requires it when starting
                                // an activity from outside an activity context.
                                Intent i = new Intent(activity.getApplicationContext(), EventFeedbackActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.getApplicationContext().startActivity(i);

                            }
                            else{
                                pDialog.hide();
                                Toast.makeText(activity,"Available only on last day",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("pat", "erorr" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the request fails after its retry, the dialog is hidden and the user sees
                // no message.
                VolleyLog.d("cat", "urlEveDet Error: " + error.getMessage());
                pDialog.hide();
            }
        });
        // 2000 ms initial timeout, one retry. With multiplier 1 Volley doubles the timeout on
        // the retry: 2 s, then 4 s.
        req.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue from AppController; the method returns at once and
        // the reply is handled in the listeners above.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Follows the same request pattern as getQueryStatus against a different endpoint: on a true
     * status it opens the "video_link" URL from the reply in an external viewer, otherwise it
     * shows a toast.
     */
    public void getJSON() {
        pDialog.setMessage("Loading...");
        String url = globalStuffs.getIsc_2018URL() + "&token=" + pref.getString(globalStuffs.getPrefToken(), "");
        pDialog.show();
        JsonObjectRequest req;

        req = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The request URL carries the token, so only the base URL is logged
                        Log.d("cat", "urlprDet" + globalStuffs.getIsc_2018URL() + "  urlprDe response>>>>>>>>>>>>" + response.toString());
                        try {

                            // The dialog is hidden before any parsing, so it closes even when
                            // "status" or "video_link" is missing and a JSONException follows.
                            pDialog.hide();
                            if (response.getBoolean("status")) {
                                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                                videoIntent.setData(Uri.parse(response.getString("video_link")));
                                // Started from the activity itself, so no NEW_TASK flag is needed
                                // here, unlike in getQueryStatus.
                                activity.startActivity(videoIntent);


                            } else {

                                Toast.makeText(activity, "Will be released at Gala dinner only", Toast.LENGTH_SHORT).show();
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
                // As in getQueryStatus, a failed request only hides the dialog and logs the error.
                pDialog.hide();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
    }

}
