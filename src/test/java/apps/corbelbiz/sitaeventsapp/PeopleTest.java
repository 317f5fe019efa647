/*
 * Covers the speaker and delegate lists, a delegate's details screen and its actions, and loading
 * dialogs after failures; NotesAndContactsTest also uses its helpers. signInAs attaches a listener
 * to the app's Volley queue that keeps the pending count. settle waits until at least 200 ms have
 * passed and nothing is pending, and open, click and details call it, so each assertion sees a
 * screen whose requests have all been answered. names and tap read or click rows of the lvList
 * list by building row views through its adapter.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Speakers, participants and a participant's details. */
public class PeopleTest extends ScreenTestBase {

    /**
     * Requests queued minus requests finished on the app's Volley queue since the last signInAs;
     * zero means every queued request has its answer. It is static, so it is shared by every test
     * and helper that reads it.
     */
    static final AtomicInteger pending = new AtomicInteger();

    /** Signs in as name@example.com, forgets the screens started so far and counts the requests still open. */
    static void signInAs(String name) throws Exception {
        signIn(name + "@example.com", name + "123");
        // Clears the started-activity list so that the sign-in's home intent is not mistaken for
        // the next screen a test expects.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Cleared before the listener is attached, so counts left by earlier work do not carry
        // over.
        pending.set(0);
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            public void onRequestEvent(Request<?> request, int event) {
                // A queued event adds one, a finished event subtracts one, and any other event
                // leaves the count as it is. For example, two queued and one finished leave 1, so
                // settle keeps waiting.
                pending.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1
                        : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0);
            }
        });
    }

    /** Lets the looper run a while and until every request queued is answered. */
    static void settle() throws Exception {
        // The 200 ms floor gives a click time to queue its request before a zero count can end the
        // wait; without it, a check made before the request is queued would pass at once.
        final long end = System.currentTimeMillis() + 200;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end && pending.get() == 0;
            }
        });
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = start(type);
        settle();
        return activity;
    }

    /** The names the list shows, one a line. */
    static String names(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter with no view to reuse, so the name reflects
            // the adapter's data and not a recycled row.
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append('\n');
        }
        return out.toString();
    }

    /** Taps a row and checks the screen it opens. */
    static void tap(Activity activity, int row, Class<?> to) {
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        list.getAdapter().getView(row, null, list).performClick();
        // The opened screen is compared by its full class name.
        assertEquals(to.getName(), next(activity).getComponent().getClassName());
    }

    static Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
        // Returns the screen started once the click's requests have settled, or null if none was
        // started.
        return next(activity);
    }

    static int star(Activity details) {
        // Gives the resource ID the star's drawable was created from, for comparison with
        // star_selected or star_unselected.
        return shadowOf(((ImageView) details.findViewById(R.id.ivFavorite)).getDrawable()).getCreatedFromResId();
    }

    static DelegateDetailsActivity details(String id) throws Exception {
        GlobalStuffs.setDelegateID(id);
        return open(DelegateDetailsActivity.class);
    }

    @Test
    public void speakersListOpensTheSpeaker() throws Exception {
        signInAs("anita");
        SpeakersListActivity speakers = open(SpeakersListActivity.class);
        assertEquals("Anita Rao\nBen Thomas\nChen Li\nDina Kapoor\n", names(speakers));
        tap(speakers, 2, DelegateDetailsActivity.class);
        assertEquals("103", GlobalStuffs.getDelegateID());
    }

    @Test
    public void participantsAreNarrowedByCategoryAndKeyword() throws Exception {
        signInAs("ben");
        // a selection tells the listener once, as on a device (Robolectric's default tells it twice)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DelegateListActivity delegates = open(DelegateListActivity.class);
        Spinner spinner = (Spinner) delegates.findViewById(R.id.spinner);
        EditText keyword = (EditText) delegates.findViewById(R.id.etKeyword);
        assertEquals(4, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        assertEquals("Exporters", spinner.getItemAtPosition(1));

        // Choosing the category at index 1 narrows the list. A keyword search then narrows further
        // within that category.
        spinner.setSelection(1);
        settle();
        assertEquals("Anita Rao\nDina Kapoor\n", names(delegates));
        keyword.setText("TEXTILES");
        click(delegates, R.id.btOk);
        assertEquals("Dina Kapoor\n", names(delegates));
        // The keyword is set before switching back to "All", and the selection alone reruns the
        // search with it, so two delegates match "in" across all categories.
        keyword.setText("in");
        spinner.setSelection(0);
        settle();
        assertEquals("Ben Thomas\nDina Kapoor\n", names(delegates));
        tap(delegates, 1, DelegateDetailsActivity.class);
        assertEquals("104", GlobalStuffs.getDelegateID());
        // Cleared at the end so later tests run with Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void participantShowsProfileSessionsAndOpensItsActions() throws Exception {
        signInAs("chen");
        DelegateDetailsActivity details = details("104");
        String shown = texts(details.getWindow().getDecorView());
        for (String text : new String[] {"Dina Kapoor", "CEO", "Kapoor Textiles", "Gujarat India",
                "Handloom and cotton textiles for export.", "Keynote: Spice Markets", "Speaker Orientation"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Row 1 of the details list is a session: tapping it opens that session's schedule and
        // stores its main session ID.
        tap(details, 1, ProgramScheduleActivity.class);
        assertEquals("7", GlobalStuffs.getMainSessionID());

        // Each contact field starts an intent, dial, mail-to or view, compared here by action and
        // data together.
        Intent intent = click(details, R.id.tvMob);
        assertEquals(Intent.ACTION_DIAL + " tel:+91 99000 10104", intent.getAction() + " " + intent.getData());
        intent = click(details, R.id.tvEmail);
        assertEquals(Intent.ACTION_SENDTO + " mailto:dina@example.com", intent.getAction() + " " + intent.getData());
        intent = click(details, R.id.tvWebsite);
        assertEquals(Intent.ACTION_VIEW + " http://kapoortex.example.com", intent.getAction() + " " + intent.getData());

        // Chat opens the chat library's conversation screen with the delegate's ID and display
        // name as extras.
        intent = click(details, R.id.btChat);
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104 Dina Kapoor", intent.getStringExtra("userId") + " " + intent.getStringExtra("displayName"));
        assertEquals(DelegateNotesActivity.class.getName(), click(details, R.id.btNotes).getComponent().getClassName());
    }

    @Test
    public void starShowsAndTogglesTheFavouriteAsTheServerAnswers() throws Exception {
        signInAs("dina");
        DelegateDetailsActivity details = details("101");
        // The first click adds the favourite on the server and swaps the icon. A freshly opened
        // details screen also shows it selected, so the state comes from the server and not only
        // from the local view.
        assertEquals(R.mipmap.star_unselected, star(details));
        click(details, R.id.ivFavorite);
        assertEquals(R.mipmap.star_selected, star(details));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.star_selected, star(details("101")));
        click(details, R.id.ivFavorite);
        assertEquals(R.mipmap.star_unselected, star(details));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToContactsAppliesOneBatch() throws Exception {
        signInAs("anita");
        DelegateDetailsActivity details = details("102");
        click(details, R.id.ivAddToContacts);
        // All operations for the contacts authority are turned into one string. Each operation
        // names the authority once, so splitting on it counts 6 operations, and each field value
        // must appear among them.
        String ops = shadowOf(details.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertEquals(6, ops.split(ContactsContract.AUTHORITY).length - 1);
        for (String text : new String[] {"raw_contacts", "Ben Thomas", "+1 415 555 0102", "ben@example.com", "Harbour Foods Inc", "Buyer"}) {
            assertTrue(text + " in " + ops, ops.contains(text));
        }
        assertEquals("Contact added to phone succesfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFalseStatusHidesTheLoadingDialogs() throws Exception {
        signInAs("ben");
        // With the token expired, each screen's request is refused; after each one, no loading
        // dialog may remain.
        expireToken();
        details("104");
        assertFalse(loading());
        DelegateListActivity delegates = open(DelegateListActivity.class);
        assertFalse(loading());
        // no category came, so the spinner is empty: a search still goes out
        click(delegates, R.id.btOk);
        assertFalse(loading());
        open(SpeakersListActivity.class);
        assertFalse(loading());
    }

    @Test
    public void aSecondSearchReplacesTheFirst() throws Exception {
        signInAs("anita");
        DelegateListActivity delegates = open(DelegateListActivity.class);
        // The first search is started without waiting and the second through click(). Exactly one
        // copy of the five delegates shows that the second answer replaced the list instead of
        // adding to it.
        delegates.findViewById(R.id.btOk).performClick();
        click(delegates, R.id.btOk);
        assertEquals("Anita Rao\nBen Thomas\nChen Li\nDina Kapoor\nElias Mathew\n", names(delegates));
    }

    @Test
    public void speakersGiveUpOnASilentServer() throws Exception {
        signInAs("anita");
        // With the socket from silence() open, the request is expected to go unanswered, yet the
        // loading dialog must still go away. The socket is closed in finally even if the wait
        // fails.
        ServerSocket socket = silence();
        try {
            start(SpeakersListActivity.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !loading();
                }
            });
        } finally {
            socket.close();
        }
    }
}
