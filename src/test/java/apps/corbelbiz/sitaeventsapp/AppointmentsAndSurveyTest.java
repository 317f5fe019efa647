/*
 * Drives the appointments and survey screens end to end with Robolectric against the test server.
 * Each test signs in, opens a drawer entry or screen, clicks views, and follows every started
 * Intent by building the target activity from it. Helpers poll with waitFor because loads and
 * posts finish asynchronously, and call populateItems so list rows exist as child views before
 * they are clicked. The appointment tests check that a posted note comes back in both the list and
 * the details screen, and the refusal and failure toasts. The survey tests walk three questions,
 * the last one remark-only, through to the thanks toast and the home screen.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppointmentsAndSurveyTest extends ScreenTestBase {

    /** Signs in, opens the home screen's drawer entry (1-based) and returns the Intent it starts. */
    static Intent drawerEntry(String email, int entry) throws Exception {
        drain(signIn(email, email.substring(0, email.indexOf('@')) + "123"));
        final DeleteMeActivity home = start(DeleteMeActivity.class);
        final ListView drawer = (ListView) home.findViewById(R.id.lvdrawerList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for all 8 drawer entries, so the 1-based entry minus one is a valid child
                // index.
                return drawer.getAdapter() != null && drawer.getAdapter().getCount() == 8;
            }
        });
        // Clears the Intents the home screen started while loading, so next(home) below returns
        // the one the click starts.
        drain(home);
        // Creates the row views that getChildAt reads; without this the list has no children to
        // click.
        shadowOf(drawer).populateItems();
        drawer.getChildAt(entry - 1).performClick();
        waitForNext(home);
        return next(home);
    }

    /** Drops the screens started so far (sign-in's home, the camera permission request). */
    static void drain(Activity activity) {
        // Each next call consumes one started Intent and returns null once none is left, so the
        // loop empties the queue.
        while (next(activity) != null) {
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the Intent targets the expected screen before building it, so a wrong
        // navigation fails here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView appointments(MyAppointmentsActivity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.lvList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Keeps polling until the 8 appointment slots have loaded.
                return list.getAdapter().getCount() == 8;
            }
        });
        shadowOf(list).populateItems();
        return list;
    }

    static void waitForNext(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity looks without consuming, so the following next call
                // still gets the Intent.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    static EventFeedbackActivity question(Intent intent, final String number) throws Exception {
        final EventFeedbackActivity survey = open(EventFeedbackActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Matching the counter text, such as "2/3", confirms that this question's data is
                // on screen before the test reads it.
                return ((TextView) survey.findViewById(R.id.tvQuestionNo)).getText().toString().equals(number);
            }
        });
        return survey;
    }

    @Test
    public void aPostedNoteIsStoredAndListed() throws Exception {
        MyAppointmentsActivity list = open(MyAppointmentsActivity.class, drawerEntry("anita@example.com", 4));
        String shown = texts(appointments(list));
        // Each row gives its time range and then its note; an empty note shows as a blank line, as
        // the two untouched slots here do.
        assertTrue(shown, shown.startsWith("22 Mar 2017  10:00 AM - 10:30 AM\n\n22 Mar 2017  10:30 AM - 11:00 AM\n"));

        // Row 1 is the 10:30 AM slot, whose note line the later assertion checks.
        appointments(list).getChildAt(1).performClick();
        AppointmentDetailsActivity details = open(AppointmentDetailsActivity.class, next(list));
        EditText note = (EditText) details.findViewById(R.id.etNotes);
        assertEquals("", note.getText().toString());
        note.setText("Meet Ben at stand 4");
        details.findViewById(R.id.btOk).performClick();
        waitForNext(details);
        final MyAppointmentsActivity back = open(MyAppointmentsActivity.class, next(details));
        // OK leads back to a fresh list screen; the success toast is checked before its rows are
        // reloaded.
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        shown = texts(appointments(back));
        assertTrue(shown, shown.startsWith("22 Mar 2017  10:00 AM - 10:30 AM\n\n22 Mar 2017  10:30 AM - 11:00 AM\nMeet Ben at stand 4\n"));

        appointments(back).getChildAt(1).performClick();
        details = open(AppointmentDetailsActivity.class, next(back));
        // Reopening the slot shows the saved note, so the note came back from the server and not
        // only from the list.
        assertEquals("Meet Ben at stand 4", ((EditText) details.findViewById(R.id.etNotes)).getText().toString());
    }

    @Test
    public void anEmptyNoteIsToldAndARefusalOrAFailureSaysSo() throws Exception {
        MyAppointmentsActivity list = open(MyAppointmentsActivity.class, drawerEntry("chen@example.com", 4));
        appointments(list).getChildAt(0).performClick();
        AppointmentDetailsActivity details = open(AppointmentDetailsActivity.class, next(list));
        details.findViewById(R.id.btOk).performClick();
        // An empty note field is answered at once with a toast, with no request and no wait.
        assertEquals("Pls enter data to be saved", ShadowToast.getTextOfLatestToast());

        // Slot 99 does not exist, so the server refuses; its message is shown as the toast and no
        // screen starts.
        GlobalStuffs.setAppointment_time_space_no("99");
        ((EditText) details.findViewById(R.id.etNotes)).setText("Lunch");
        details.findViewById(R.id.btOk).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No appointment slot 99 on 2017-03-22".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(next(details));

        // With the server stopped the post fails, and the loading dialog must be gone once "Try
        // again..." shows.
        stopServer();
        details.findViewById(R.id.btOk).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Try again...".equals(ShadowToast.getTextOfLatestToast()) && !loading();
            }
        });
    }

    @Test
    public void theSurveyRunsQuestionByQuestionToThanksAndHome() throws Exception {
        // Drawer entry 5 is the survey, and its first question reads 1/3.
        EventFeedbackActivity survey = question(drawerEntry("ben@example.com", 5), "1/3");
        assertEquals("How would you rate the event overall?",
                ((TextView) survey.findViewById(R.id.tvQuestion)).getText().toString());
        RadioGroup options = (RadioGroup) survey.findViewById(R.id.rgOptions);
        // The four choices are radio buttons whose view ids are their values, 1 to 4, which the
        // findViewById calls below rely on.
        assertEquals("Poor\nFair\nGood\nExcellent\n", texts(options));

        // the choice valued 1 is a choice, not "nothing checked"
        options.findViewById(1).performClick();
        survey.findViewById(R.id.btOk).performClick();
        assertFalse(ShadowToast.showedToast("Please select an option"));
        waitForNext(survey);
        survey = question(next(survey), "2/3");
        survey.findViewById(4).performClick();
        survey.findViewById(R.id.btOk).performClick();
        waitForNext(survey);
        survey = question(next(survey), "3/3");
        // The last question has no choices, only the remarks field.
        assertEquals(0, ((RadioGroup) survey.findViewById(R.id.rgOptions)).getChildCount());
        ((EditText) survey.findViewById(R.id.etRemarks)).setText("Well run");
        survey.findViewById(R.id.btOk).performClick();
        waitForNext(survey);

        // After the third OK the survey starts itself once more; that instance shows the thanks
        // toast and then starts the home screen.
        final EventFeedbackActivity last = open(EventFeedbackActivity.class, next(survey));
        waitForNext(last);
        assertEquals("Thank you, your feedback has been submited ", ShadowToast.getTextOfLatestToast());
        assertEquals(DeleteMeActivity.class.getName(), next(last).getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("Please select an option")); // not for the remark-only question
    }

    @Test
    public void nothingCheckedIsToldAndAFailedPostSaysTryAgain() throws Exception {
        drain(signIn("dina@example.com", "dina123"));
        // Opened directly rather than from the drawer, after the screens sign-in started have been
        // cleared.
        EventFeedbackActivity survey = question(new Intent(RuntimeEnvironment.getApplication(), EventFeedbackActivity.class), "1/3");
        survey.findViewById(R.id.btOk).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        assertFalse(loading()); // no post's dialog
        // With no answer nothing is posted and no next screen starts.
        assertNull(next(survey));

        // A choice is checked first, so the failure below comes from the post and not from the
        // empty check.
        survey.findViewById(2).performClick();
        stopServer();
        survey.findViewById(R.id.btOk).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Try again...".equals(ShadowToast.getTextOfLatestToast()) && !loading();
            }
        });
    }
}
