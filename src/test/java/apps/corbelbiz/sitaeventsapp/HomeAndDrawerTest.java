/*
 * Drives the home screen, DeleteMeActivity, through Robolectric after a real sign-in against the
 * event server. home() signs in, builds the screen and takes off the camera-permission request.
 * drawer() waits until the drawer holds its eight entries, and started() turns whatever the screen
 * launched into a comparable string. The tests check that each grid tile and drawer entry reaches
 * its screen, link or dialog. They also check that only two back presses close together finish the
 * screen, that feedback is refused before the last event day, and that an expired token leads back
 * to sign-in.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import eventserver.EventServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeAndDrawerTest extends ScreenTestBase {

    static DeleteMeActivity home(String name) throws Exception {
        Intent intent = next(signIn(name + "@example.com", name + "123"));
        DeleteMeActivity home = Robolectric.buildActivity(DeleteMeActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        next(home); // the permission request, started as an activity
        return home;
    }

    /** The drawer's list once the drawer action's counts are in. */
    static ListView drawer(DeleteMeActivity home) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.lvdrawerList);
        // The counts come from a server answer, so the adapter can be missing or short at first;
        // reading rows before the count reaches eight could see the wrong data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 8;
            }
        });
        return list;
    }

    static void click(ListView list, int i) {
        // The row view is built through the adapter and clicked directly, so only a click listener
        // the adapter set on the row runs; a ListView item-click listener would not be reached
        // this way.
        list.getAdapter().getView(i, null, list).performClick();
    }

    static String started(DeleteMeActivity home) {
        Intent next = next(home);
        // Returns null when nothing was started. An intent naming a component gives its short
        // class name, such as ".MyAppointmentsActivity". An intent without one, such as the map or
        // PDF link, gives its data string.
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndBackTwiceLeaves() throws Exception {
        DeleteMeActivity home = home("anita");
        GridView grid = (GridView) home.findViewById(R.id.gridHome);
        String shown = "";
        // Clicks every tile in order and records "label:result" pairs; the chat tile records null
        // because it starts no intent that next() picks up.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            shown += grid.getAdapter().getItem(i) + ":" + started(home) + " ";
        }
        assertEquals("Event Details:.EventDetailsActivity Program Schedule:.ProgramDetailsListActivity"
                + " Speakers List:.SpeakersListActivity Delegate List:.DelegateListActivity Chat:null"
                + " Sponsors:.SponsorListNewActivity Exhibitors:.ExhibitorListActivity ", shown);

        home.onBackPressed();
        // After the first press, idling the main looper for 2100 ms lets the screen's window for a
        // second press lapse. The next press then counts as a first press again and must not
        // finish the screen, while the press right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerShowsTheDelegateAndCountsAndReachesEachEntry() throws Exception {
        DeleteMeActivity home = home("dina");
        // The header shows the badge name and the delegate ID, each ending in the newline texts()
        // appends.
        assertEquals("Dina Kapoor\n104\n", texts(home.findViewById(R.id.tvName)) + texts(home.findViewById(R.id.tvID)));
        ListView list = drawer(home);
        String counts = "";
        // The first four rows match the entries clicked below: notes, favourites, scanned contacts
        // and appointments. Their values joined give "0030", so only the scanned count is
        // non-zero, at 3.
        for (int i = 0; i < 4; i++) {
            counts += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.drawerListValue)).getText();
        }
        assertEquals("0030", counts); // dina has scanned three delegates

        click(list, 0);
        assertEquals(".NotesAddedListActivity", started(home));
        click(list, 1);
        assertEquals(".MyContactsActivity fav", started(home) + " " + GlobalStuffs.getContactType());
        click(list, 2);
        assertEquals(".MyContactsActivity scan", started(home) + " " + GlobalStuffs.getContactType());
        click(list, 3);
        assertEquals(".MyAppointmentsActivity", started(home));
        click(list, 4); // the data's last day is past: the survey is open
        final String[] feedback = new String[1];
        // Feedback is started only after a server answer, so the application's started-activity
        // list is polled instead of calling started() once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                feedback[0] = next == null ? null : next.getComponent().getShortClassName();
                return next != null;
            }
        });
        assertEquals(".EventFeedbackActivity", feedback[0]);
        click(list, 5);
        // Only the prefix of the map link is fixed; whatever follows the coordinates is not
        // checked.
        assertTrue(started(home).startsWith("http://maps.google.com/maps?q=loc:-1.954588,30.0939117"));
        click(list, 6);
        assertEquals("http://venue.example/layout/venue_layout.pdf", started(home));

        // The last entry asks for confirmation; the negative button must close the dialog and
        // leave the home screen running.
        click(list, 7);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit App ?", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing() || home.isFinishing());
    }

    @Test
    public void eventFeedbackBeforeTheLastDayIsRefusedWithAToast() throws Exception {
        // A stand-in whose last event day is still to come keeps the survey closed.
        File data = File.createTempFile("event-data", ".json");
        // Copies the event data and moves its final day far into the future by a plain text
        // replacement inside the closing bracket of the day list.
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/event-data.json")), "UTF-8");
        Files.write(data.toPath(), text.replace("\"2017-03-23\"]", "\"2999-03-23\"]").getBytes("UTF-8"));
        // The port is read from base_url so the restarted server sits where the app already sends
        // requests.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        // The running server is stopped before the property is set, so the one started next reads
        // the altered copy.
        server.stop();
        System.setProperty("eventserver.data", data.getPath());
        try {
            server = EventServer.start(port);
            click(drawer(home("anita")), 4);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Available only on last day".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Besides the toast, the refusal must start no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Restores the default data on the same port whatever happened, so later tests see the
            // original event days; the temporary copy is deleted last.
            System.clearProperty("eventserver.data");
            server.stop();
            server = EventServer.start(port);
            data.delete();
        }
    }

    @Test
    public void anExpiredTokenHidesTheDrawersDialogAndOpensSignIn() throws Exception {
        // Signing in stores a token; expiring it afterwards makes the home screen's first
        // authenticated request come back refused.
        next(signIn("anita@example.com", "anita123"));
        expireToken();
        final DeleteMeActivity home = start(DeleteMeActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ".LoginActivity".equals(started(home));
            }
        });
        // Returning to sign-in is not enough: no loading dialog may stay on screen.
        assertFalse(loading());
    }
}
