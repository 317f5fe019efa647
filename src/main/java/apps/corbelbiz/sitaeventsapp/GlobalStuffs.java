/*
 * Holds, as static state shared by all screens, the preference keys for the sign-in data and the
 * server URLs, each built from the base_url string resource plus an action name. It also holds
 * fields through which one screen leaves a delegate, exhibitor, session, day or appointment for
 * the next screen to read. Because these fields are static and kept only in memory, a value is
 * present only if an earlier screen set it in the same process. The remaining helpers check
 * connectivity, drop an expired token, launch dial, mail and browser intents, reformat server
 * times and dates, and size a ListView to fit its rows.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import apps.corbelbiz.sitaeventsapp.model.Delegate;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shared settings and helpers: the preference keys, the server's URLs, and the values one screen
 * hands the next. Every member is static, so callers may use it through any instance, even a null
 * field.
 */
public class GlobalStuffs {

    /**
     * These strings are null until their setters run; nothing here writes them to the preferences.
     */
    private static String delegateID, exhibitorID, sessionName, sessionTime, sessionDate, mainSessionID;
    private static String day, contactType;
    private static String appointment_date, appointment_time_space, appointment_time_space_no, appointment_data;
    /**
     * Null until setDates runs; ProgramDetailsListActivity checks for that before it looks up the
     * chosen day.
     */
    private static ArrayList<String> dates;
    /**
     * Both lists start empty rather than null, and their setters replace the list object rather
     * than its contents.
     */
    private static ArrayList<ProgramSession> subSessionList = new ArrayList<>();
    private static ArrayList<Delegate> speakerList = new ArrayList<>();

    /*----preferences----*/
    public static String getPrefName() {
        // Name of the private preferences file that LoginActivity fills with the token and profile
        // values and that InvalidToken clears the token from.
        return "sita_pref";
    }

    public static String getPrefToken() {
        return "token";
    }

    public static String getPrefDelegateID() {
        return "delegate_id";
    }

    public static String getPrefBadge() {
        return "badge";
    }

    public static String getPrefDP() {
        return "img_link";
    }

    /*----server URLs: the base URL setting followed by the action----*/
    private static String url(String action) {
        // Builds the base URL, then "?action=", then the action, so with a base_url of B the login
        // URL is B?action=login. Callers add further parameters with "&", as
        // MyAppointmentsActivity does with the token. This needs AppController's instance, so it
        // can only work after the Application's onCreate.
        return AppController.getInstance().getString(R.string.base_url) + "?action=" + action;
    }

    public static String getLoginURL() {
        return url("login");
    }

    public static String getEventDetailsURL() {
        return url("event_details");
    }

    public static String getProgramScheduleURL() {
        return url("program_schedule");
    }

    public static String getSession_scheduleURL() {
        return url("session_schedule");
    }

    public static String getSeminar_query_statusURL() {
        return url("seminar_query_status");
    }

    public static String getSession_queryURL() {
        return url("session_query");
    }

    public static String getSession_ratingURL() {
        return url("session_rating");
    }

    public static String getSpeaker_listURL() {
        return url("speaker_list");
    }

    public static String getCategoryListURL() {
        return url("category_list");
    }

    public static String getDelegateListURL() {
        return url("delegate_list");
    }

    public static String getDelegateProfileURL() {
        return url("delegate_profile");
    }

    public static String getAdd_favouriteURL() {
        return url("add_favourite");
    }

    public static String getDelegate_noteURL() {
        return url("delegate_note");
    }

    public static String getDelegate_note_detURL() {
        return url("delegate_note_det");
    }

    public static String getDelegate_note_listURL() {
        return url("delegate_note_list");
    }

    public static String getContact_list_favouriteURL() {
        return url("contact_list_favourite");
    }

    public static String getContact_list_scannedURL() {
        return url("contact_list_scanned");
    }

    public static String getExhibitor_listURL() {
        return url("exhibitor_list");
    }

    public static String getExhibitor_detURL() {
        return url("exhibitor_det");
    }

    public static String getSurvey_statusURL() {
        return url("survey_status");
    }

    public static String getSurvey_questionURL() {
        return url("survey_question");
    }

    public static String getSurvey_answerURL() {
        return url("survey_answer");
    }

    public static String getSponsor_accesURL() {
        return url("sponsor_access");
    }

    public static String getDrawerURL() {
        return url("drawer");
    }

    public static String getIsc_2018URL() {
        return url("isc_2018");
    }

    public static String getAdd_appointmentURL() {
        return url("add_appointment");
    }

    public static String getAppointment_listURL() {
        return url("appointment_list");
    }

    public static String getAboutEvent() {
        // Returns the about_event string resource itself, not a server address.
        return AppController.getInstance().getString(R.string.about_event);
    }

    /*----values handed from one screen to the next----*/
    public static String getDelegateID() {
        return delegateID;
    }

    public static void setDelegateID(String delegateID) {
        GlobalStuffs.delegateID = delegateID;
    }

    public static String getExhibitorID() {
        return exhibitorID;
    }

    public static void setExhibitorID(String exhibitorID) {
        GlobalStuffs.exhibitorID = exhibitorID;
    }

    public static String getSessionName() {
        return sessionName;
    }

    public static void setSessionName(String sessionName) {
        GlobalStuffs.sessionName = sessionName;
    }

    public static String getSessionTime() {
        return sessionTime;
    }

    public static void setSessionTime(String sessionTime) {
        GlobalStuffs.sessionTime = sessionTime;
    }

    public static String getSessionDate() {
        return sessionDate;
    }

    public static void setSessionDate(String sessionDate) {
        GlobalStuffs.sessionDate = sessionDate;
    }

    public static String getMainSessionID() {
        return mainSessionID;
    }

    public static void setMainSessionID(String mainSessionID) {
        GlobalStuffs.mainSessionID = mainSessionID;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes what later screens read.
     */
    public static ArrayList<ProgramSession> getSubSessionList() {
        return subSessionList;
    }

    public static void setSubSessionList(ArrayList<ProgramSession> subSessionList) {
        GlobalStuffs.subSessionList = subSessionList;
    }

    public static void setSpeakerList(ArrayList<Delegate> speakerList) {
        GlobalStuffs.speakerList = speakerList;
    }

    public static String getDay() {
        return day;
    }

    public static void setDay(String day) {
        GlobalStuffs.day = day;
    }

    public static ArrayList<String> getDates() {
        return dates;
    }

    public static void setDates(ArrayList<String> dates) {
        GlobalStuffs.dates = dates;
    }

    public static String getContactType() {
        return contactType;
    }

    public static void setContactType(String contactType) {
        GlobalStuffs.contactType = contactType;
    }

    public static String getAppointment_date() {
        return appointment_date;
    }

    public static void setAppointment_date(String appointment_date) {
        GlobalStuffs.appointment_date = appointment_date;
    }

    public static void setAppointment_time_space(String appointment_time_space) {
        GlobalStuffs.appointment_time_space = appointment_time_space;
    }

    public static String getAppointment_time_space_no() {
        return appointment_time_space_no;
    }

    public static void setAppointment_time_space_no(String appointment_time_space_no) {
        GlobalStuffs.appointment_time_space_no = appointment_time_space_no;
    }

    public static String getAppointment_data() {
        return appointment_data;
    }

    public static void setAppointment_data(String appointment_data) {
        GlobalStuffs.appointment_data = appointment_data;
    }

    /*----network----*/
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false; a network that exists but is not yet
        // connected also gives false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Whether the event server's host can be resolved; no other host is asked.
     */
    public static boolean isInternetAvailable() {
        try {
            // url("") has the same host as every server URL, so only that host name is looked up
            // through DNS. An unresolvable name, a null host or any other exception yields false.
            InetAddress address = InetAddress.getByName(Uri.parse(url("")).getHost());
            return !address.toString().equals("");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The server no longer knows the stored token: it is forgotten and the user signs in again.
     */
    public static void InvalidToken(Activity activity) {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        // Only the token is removed; the delegate id, badge and image values stay in the
        // preferences until the next sign-in overwrites them.
        pref.edit().remove(getPrefToken()).apply();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Finishing the calling screen removes it from the back stack, so pressing back on the
        // login screen does not reopen it.
        activity.finish();
    }

    /*----intents----*/
    public static void CallPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String email) {
        // A mailto: URI with ACTION_SENDTO limits the handlers to mail apps, with the address
        // already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        context.startActivity(intent);
    }

    /**
     * Opens a web address; one without a scheme, such as "www.example.com", gets http://.
     */
    public static void OpenBrowser(Context context, String address) {
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        context.startActivity(intent);
    }

    /*----formats----*/

    /**
     * "14:30:00" becomes "02:30 PM"; text that is no such time is returned as it is.
     */
    public static String time24to12hr(String time) {
        try {
            // Locale.ENGLISH keeps "AM" and "PM" in English on any device. parse reads from the
            // start of the text and ignores anything after the seconds, so "14:30:00.0" also gives
            // "02:30 PM". A null time raises NullPointerException, which is caught, so null is
            // returned.
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * "2017-03-22" becomes "22 Mar 2017"; text that is no such date is returned as it is.
     */
    public static String dateFormat(String date) {
        try {
            // Works like time24to12hr: "2017-03-22 09:00" still gives "22 Mar 2017" because text
            // after the day is ignored, and the month name is English on every device.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Gives a list inside a scrolling parent the height of all its rows, so none is cut off.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Both measure specs are UNSPECIFIED, so the list's current width is only a hint and each
        // row reports the size it wants.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // No convertView is passed, so each row is built anew just to be measured; none of
            // these views is shown.
            View item = listAdapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the rows plus one divider between each pair of rows. For example, three rows of 50
        // px with 2 px dividers give 150 + 2 × 2 = 154 px, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
