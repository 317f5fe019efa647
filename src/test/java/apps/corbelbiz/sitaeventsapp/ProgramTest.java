/*
 * Walks the event details screen, the day-by-day program pager, a main session's schedule, and the
 * ask-a-question and rate-session forms. Helpers chain these screens: eventDetails signs in and
 * waits for the two event dates, program opens day one, page selects a pager page and finds that
 * page's fragment list, and schedule clicks a row and waits for its sub-sessions. open and
 * awaitNext check each next screen and build it from the intent the previous one started. Tests
 * also check what the server stored, the refusals of empty forms, and that expired tokens, silent
 * or stopped servers and late answers leave no loading dialog behind.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.adaptor.ProgramSessionAdaptor;
import apps.corbelbiz.sitaeventsapp.model.ProgramSession;

import com.android.volley.RequestQueue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgramTest extends ScreenTestBase {

    static EventDetailsActivity eventDetails() throws Exception {
        // The home intent from sign-in is taken off the started list, so the next intent read
        // belongs to the event details screen.
        next(signIn("anita@example.com", "anita123")); // the home screen, not opened here
        final EventDetailsActivity details = start(EventDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two dates in the list show that the server's answer arrived; the day buttons
                // depend on these dates.
                return details.dates.size() == 2;
            }
        });
        return details;
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails early when the previous screen started something else, then builds the expected
        // screen from that same intent so that its extras reach the screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen started, once a server answer has started one. */
    static Intent awaitNext(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls because the screen is started from a server callback; the assignment
                // inside the check keeps the intent that ended the wait.
                return (started[0] = next(activity)) != null;
            }
        });
        return started[0];
    }

    /** The list of a program page once its sessions are in. */
    static ListView page(ProgramDetailsListActivity program, int page) throws Exception {
        program.viewPager.setCurrentItem(page);
        // Idling the main looper lets the pager create the page's fragment before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : program.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by simple class name with a suffix counted from 1, so page 0
            // looks for ProgramDetailsListFragment1 and page 2 for ProgramDetailsListFragment3. If
            // none matches, list stays null.
            if (f.getClass().getSimpleName().equals("ProgramDetailsListFragment" + (page + 1))) {
                list = (ListView) f.getView().findViewById(R.id.lvList);
            }
        }
        awaitRows(list);
        return list;
    }

    static void awaitRows(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rows come from a server answer, so an empty adapter means that answer has
                // not arrived yet.
                return list.getAdapter().getCount() > 0;
            }
        });
    }

    static String name(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ProgramDetailsListActivity program() throws Exception {
        EventDetailsActivity details = eventDetails();
        // The first day's button opens the program at page 0.
        details.findViewById(R.id.ll12Feb).performClick();
        return open(next(details), ProgramDetailsListActivity.class);
    }

    /** The schedule of the main session in the given row of the given program page. */
    static ProgramScheduleActivity schedule(ProgramDetailsListActivity program, int page, int row) throws Exception {
        // The clicked row must be a main session, because other rows start no schedule and open()
        // would then get a null intent.
        row(page(program, page), row).performClick();
        ProgramScheduleActivity schedule = open(next(program), ProgramScheduleActivity.class);
        awaitRows(schedule.listSubSession);
        return schedule;
    }

    /** The last question or rating the stand-in stored: no action reads them back. */
    static String lastStored(List<org.json.JSONObject> stored, String... keys) throws Exception {
        // Reads only the newest stored entry and joins the requested keys, each followed by a bar.
        // For example, delegate_id, id, speaker and query give "101|22|104|...|".
        org.json.JSONObject last = stored.get(stored.size() - 1);
        String out = "";
        for (String key : keys) {
            out += last.getString(key) + "|";
        }
        return out;
    }

    /** Whether every dialog shown after the first {@code shown} ones is hidden again. */
    static Callable<Boolean> hiddenSince(final int shown) {
        return new Callable<Boolean>() {
            public Boolean call() {
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                // Dialogs shown before the count are skipped, so ones left open by earlier steps
                // do not count. The result is true when no newer dialog is still showing,
                // including when none was shown.
                for (Dialog dialog : dialogs.subList(shown, dialogs.size())) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    @Test
    public void eventDaysOpenTheProgramAtThatDayAndTheMapOpensMaps() throws Exception {
        EventDetailsActivity details = eventDetails();
        assertEquals("[2017-03-22, 2017-03-23]", details.dates.toString());
        // The second day's button stores that day in GlobalStuffs and opens the pager at page 1;
        // the first day's button opens it at page 0.
        details.findViewById(R.id.ll13Feb).performClick();
        assertEquals("2017-03-23", GlobalStuffs.getDay());
        assertEquals(1, open(next(details), ProgramDetailsListActivity.class).viewPager.getCurrentItem());
        details.findViewById(R.id.ll12Feb).performClick();
        assertEquals("2017-03-22", GlobalStuffs.getDay());
        assertEquals(0, open(next(details), ProgramDetailsListActivity.class).viewPager.getCurrentItem());
        details.findViewById(R.id.ivMap).performClick();
        Intent map = next(details);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("http://maps.google.com/maps?q=loc:-1.954588,30.0939117"));
    }

    @Test
    public void pagesListTheirDaysSessionsAndOnlyMainSessionsOpenTheirSchedule() throws Exception {
        ProgramDetailsListActivity program = program();
        // Each kind of session has its own icon. The expected strings list the time, name and icon
        // resource ID of each row on each page.
        int main = R.mipmap.event_details, tea = R.mipmap.tea_time, other = R.mipmap.program_schedules;
        String[] expected = {
                "09:00 AM-10:00 AM Registration " + other + "|10:00 AM-12:30 PM Opening Plenary " + main
                        + "|12:30 PM-01:30 PM Lunch " + tea + "|",
                "10:00 AM-12:00 PM Logistics Workshop " + main + "|12:00 PM-12:15 PM Tea Break " + tea
                        + "|04:00 PM-05:00 PM Valedictory " + other + "|",
                "11:00 AM-12:00 PM Pre-event Briefing " + main + "|07:00 PM-09:00 PM Networking Dinner " + other + "|"};
        for (int p = 2; p >= 0; p--) {
            ListView list = page(program, p);
            String rows = "";
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = row(list, i);
                rows += text(row, R.id.tvTime) + " " + text(row, R.id.tvSessionName) + " "
                        + shadowOf(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId() + "|";
            }
            assertEquals(expected[p], rows);
        }

        ListView day1 = page(program, 0);
        // Rows 0 and 2 of day one are not main sessions and start nothing. Row 1 is a main
        // session, and opening it stores its name, time, date and main session ID in GlobalStuffs
        // for the schedule screen.
        row(day1, 0).performClick();
        row(day1, 2).performClick();
        assertNull(next(program));
        row(day1, 1).performClick();
        assertEquals(".ProgramScheduleActivity", name(next(program)));
        assertEquals("Opening Plenary|10:00 AM-12:30 PM|2017-03-22|2", GlobalStuffs.getSessionName() + "|"
                + GlobalStuffs.getSessionTime() + "|" + GlobalStuffs.getSessionDate() + "|" + GlobalStuffs.getMainSessionID());
    }

    @Test
    public void scheduleShowsSubSessionsSpeakersNoteAndSlidesAndAskAndRateOnlyWhereOpen() throws Exception {
        ProgramDetailsListActivity program = program();
        ProgramScheduleActivity schedule = schedule(program, 0, 1);
        assertEquals("Opening Plenary\n10:00 AM-12:30 PM\n22 Mar 2017\n",
                texts(schedule.sessionName) + texts(schedule.ssTime) + texts(schedule.ssDate));
        ListView subs = schedule.listSubSession;
        // Three sub-sessions are listed, and each row holds its own list of speakers.
        assertEquals(3, subs.getAdapter().getCount());
        View welcome = row(subs, 0);
        View keynote = row(subs, 1);
        assertEquals("Keynote: Spice Markets Panel: Buying from Asia", text(keynote, R.id.tvName) + " " + text(row(subs, 2), R.id.tvName));
        ListView speakers = (ListView) keynote.findViewById(R.id.lvList);
        assertEquals("Anita Rao\n", texts(row(speakers, 0).findViewById(R.id.tvName)));
        // Clicking the keynote's second speaker selects delegate 104.
        row(speakers, 1).performClick();
        assertEquals(".DelegateDetailsActivity", name(next(schedule)));
        assertEquals("104", GlobalStuffs.getDelegateID());

        // Tapping a sub-session's name shows its description in an alert; its slides link starts a
        // view intent with the PDF address.
        welcome.findViewById(R.id.tvName).performClick();
        assertEquals("Opening remarks by the host.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        welcome.findViewById(R.id.tvPpt).performClick();
        assertEquals("http://example.com/slides/welcome.pdf", next(schedule).getDataString());
        keynote.findViewById(R.id.tvPpt).performClick(); // no slides
        assertNull(next(schedule));

        // Ask and rate first check with the server whether the session accepts them, so the
        // started screen has to be awaited.
        schedule.ask.performClick();
        assertEquals(".BusinessSessionAskActivity", name(awaitNext(schedule)));
        schedule.rate.performClick();
        assertEquals(".SessionFeedback", name(awaitNext(schedule)));

        schedule = schedule(program, 1, 0); // Logistics Workshop takes no questions
        for (View entry : new View[] {schedule.ask, schedule.rate}) {
            // Toasts are reset before each click so that the previous entry's toast cannot satisfy
            // the wait.
            ShadowToast.reset();
            entry.performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Questions and ratings are not open for this session".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        }
        assertNull(next(schedule));
    }

    @Test
    public void askAndRatePostToTheServerAndRefuseEmptyForms() throws Exception {
        ProgramScheduleActivity schedule = schedule(program(), 0, 1);
        schedule.ask.performClick();
        final BusinessSessionAskActivity ask = open(awaitNext(schedule), BusinessSessionAskActivity.class);
        // Only two of the three sub-sessions are offered for questions.
        assertEquals(2, ask.spSubSession.getAdapter().getCount()); // the panel takes no questions
        // Speakers load for the selected sub-session: the first has one speaker, and choosing the
        // keynote reloads the list to two.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ask.speakerAr.size() == 1;
            }
        });
        ask.spSubSession.setSelection(1); // the keynote
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ask.speakerAr.toString().equals("[Anita Rao, Dina Kapoor]");
            }
        });
        ask.ok.performClick();
        // The empty query is refused locally, before anything is posted.
        assertEquals("Pls enter a query", ShadowToast.getTextOfLatestToast());
        assertNull(next(ask));

        ask.query.setText("Which spices sell best?");
        ask.spSpeaker.setSelection(1);
        ask.ok.performClick();
        assertEquals(".ProgramScheduleActivity", name(awaitNext(ask)));
        // Speaker index 1 is delegate 104. The stored query records the signed-in delegate 101,
        // sub-session 22, that speaker and the text.
        assertEquals("101|22|104|Which spices sell best?|", lastStored(server.getQueries(), "delegate_id", "id", "speaker", "query"));

        schedule.rate.performClick();
        SessionFeedback rate = open(awaitNext(schedule), SessionFeedback.class);
        rate.ok.performClick();
        // Without a rating the form is refused.
        assertEquals("Pls rate the session", ShadowToast.getTextOfLatestToast());
        assertNull(next(rate));

        rate.ratingBar.setRating(4);
        rate.note.setText("Clear and useful");
        rate.spSubSession.setSelection(1);
        rate.ok.performClick();
        assertEquals(".ProgramScheduleActivity", name(awaitNext(rate)));
        // The rating of 4 set on the bar is stored as 4.0.
        assertEquals("101|22|4.0|Clear and useful|", lastStored(server.getRatings(), "delegate_id", "id", "rate", "note"));
    }

    @Test
    public void aRecycledProgramRowDropsTheDescriptionOfItsFormerSession() throws Exception {
        // Two sessions of the same type; the second has the literal text "null" as its
        // description. Rendering it into the first session's recycled row must leave the
        // description empty, neither the previous text nor "null".
        ArrayList<ProgramSession> sessions = new ArrayList<ProgramSession>();
        for (String description : new String[] {"Welcome and keynote talks.", "null"}) {
            ProgramSession session = new ProgramSession();
            session.setType("30");
            session.setDescription(description);
            sessions.add(session);
        }
        Activity activity = start(ProgramDetailsListActivity.class);
        ListView list = new ListView(activity);
        ProgramSessionAdaptor adaptor = new ProgramSessionAdaptor(activity, sessions);
        View row = adaptor.getView(1, adaptor.getView(0, null, list), list);
        assertEquals("", text(row, R.id.tvDescription));
    }

    @Test
    public void anExpiredTokenHidesTheLoadingDialogsAndSignsInAgain() throws Exception {
        ProgramDetailsListActivity program = program();
        // The row is clicked before the token expires, so it is the schedule screen's own request
        // that meets the refusal.
        row(page(program, 0), 1).performClick();
        expireToken();
        ProgramScheduleActivity schedule = open(next(program), ProgramScheduleActivity.class);
        assertEquals(".LoginActivity", name(awaitNext(schedule)));
        assertFalse(loading());

        int shown = ShadowDialog.getShownDialogs().size();
        // Each loaded page gets its own refusal and starts sign-in. That gives two sign-in intents
        // on opening and a third after moving to the third page.
        program = open(new Intent(schedule, ProgramDetailsListActivity.class), ProgramDetailsListActivity.class);
        assertEquals(".LoginActivity", name(awaitNext(program)));
        assertEquals(".LoginActivity", name(awaitNext(program))); // days 1 and 2
        program.viewPager.setCurrentItem(2);
        assertEquals(".LoginActivity", name(awaitNext(program)));
        assertTrue(hiddenSince(shown).call());

        // Answers that come after the program closed start nothing.
        shown = ShadowDialog.getShownDialogs().size();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Restarting the queue after destroy delivers the refusals to a closed screen, whose
        // dialogs must still all end up hidden.
        queue.stop(); // the requests wait until the screen is gone
        Robolectric.buildActivity(ProgramDetailsListActivity.class, new Intent(schedule, ProgramDetailsListActivity.class)).setup().pause().stop().destroy();
        queue.start();
        waitFor(hiddenSince(shown));
    }

    @Test
    public void programPagesGiveUpOnASilentServerWithinSeconds() throws Exception {
        EventDetailsActivity details = eventDetails();
        details.findViewById(R.id.ll12Feb).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        ServerSocket socket = silence();
        try {
            // The server is silent, so no answer comes, yet the pages' loading dialogs must close
            // on their own.
            open(next(details), ProgramDetailsListActivity.class);
            waitFor(hiddenSince(shown));
        } finally {
            socket.close();
        }
    }

    @Test
    public void askAndRateSayWhatIsNotChosenAndWhenAPostFails() throws Exception {
        ProgramScheduleActivity schedule = schedule(program(), 0, 1);
        schedule.ask.performClick();
        Intent askIntent = awaitNext(schedule);
        ServerSocket socket = silence();
        try {
            BusinessSessionAskActivity ask = open(askIntent, BusinessSessionAskActivity.class);
            ask.query.setText("Which spices sell best?");
            // While the server is silent the speakers never load, so a filled-in query is refused
            // because no speaker is chosen.
            ask.ok.performClick(); // before the speakers came
            assertEquals("Pls select a speaker", ShadowToast.getTextOfLatestToast());
        } finally {
            socket.close();
        }

        ArrayList<ProgramSession> subSessions = GlobalStuffs.getSubSessionList();
        // Only the third sub-session is kept, which leaves both forms with no sub-session to
        // choose, and each refuses with the sub-session toast. The original list is put back
        // afterwards.
        GlobalStuffs.setSubSessionList(new ArrayList<ProgramSession>(subSessions.subList(2, 3))); // the panel: no questions
        BusinessSessionAskActivity empty = start(BusinessSessionAskActivity.class);
        empty.query.setText("Which spices sell best?");
        empty.ok.performClick();
        assertEquals("Pls select a sub-session", ShadowToast.getTextOfLatestToast());
        SessionFeedback emptyRate = start(SessionFeedback.class);
        emptyRate.ratingBar.setRating(4);
        emptyRate.ok.performClick();
        assertEquals("Pls select a sub-session", ShadowToast.getTextOfLatestToast());
        GlobalStuffs.setSubSessionList(subSessions);

        // A fresh server and sign-in let the ask screen load its one speaker and the rate screen
        // take a rating. Stopping the server before the posts makes both fail with the retry toast
        // and leave no dialog.
        startServer();
        next(signIn("anita@example.com", "anita123"));
        final BusinessSessionAskActivity ask = open(askIntent, BusinessSessionAskActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ask.speakerAr.size() == 1;
            }
        });
        SessionFeedback rate = open(new Intent(schedule, SessionFeedback.class), SessionFeedback.class);
        rate.ratingBar.setRating(4);
        stopServer();
        ask.query.setText("Which spices sell best?");
        for (Button ok : new Button[] {ask.ok, rate.ok}) {
            ShadowToast.reset();
            ok.performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Try again...".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertFalse(loading());
        }
    }

    @Test
    public void eventDaysDoNothingWhenTheDatesFailedToLoad() throws Exception {
        // With the server stopped the dates never load; once loading ends, neither day button
        // starts anything.
        stopServer();
        EventDetailsActivity details = start(EventDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading();
            }
        });
        details.findViewById(R.id.ll12Feb).performClick();
        details.findViewById(R.id.ll13Feb).performClick();
        assertNull(next(details));
    }
}
