/*
 * Exercises a delegate's notes screen, the list of delegates with notes, and the favourite and
 * scanned contact lists. It reuses PeopleTest's helpers, so each step waits until every queued
 * Volley request has been answered. notes() selects the delegate through GlobalStuffs before
 * opening, and contacts() sets the contact type the way the drawer does and checks the title that
 * follows from it. The other tests cover empty notes, a saved note loading again, and how an
 * expired token, a stopped server or a screen closed before its answer is handled without a
 * loading dialog left over.
 */
package apps.corbelbiz.sitaeventsapp;

import static apps.corbelbiz.sitaeventsapp.PeopleTest.click;
import static apps.corbelbiz.sitaeventsapp.PeopleTest.details;
import static apps.corbelbiz.sitaeventsapp.PeopleTest.names;
import static apps.corbelbiz.sitaeventsapp.PeopleTest.open;
import static apps.corbelbiz.sitaeventsapp.PeopleTest.signInAs;
import static apps.corbelbiz.sitaeventsapp.PeopleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notes on a participant, the notes list and my contacts. */
public class NotesAndContactsTest extends ScreenTestBase {

    static DelegateNotesActivity notes(String id) throws Exception {
        // The notes screen reads its delegate from GlobalStuffs, so the ID must be set before the
        // screen is opened.
        GlobalStuffs.setDelegateID(id);
        return open(DelegateNotesActivity.class);
    }

    static String note(DelegateNotesActivity notes) {
        return ((EditText) notes.findViewById(R.id.etNotes)).getText().toString();
    }

    static Intent save(DelegateNotesActivity notes, String text) throws Exception {
        ((EditText) notes.findViewById(R.id.etNotes)).setText(text);
        // Returns the screen the OK button started once requests have settled, or null when saving
        // started nothing.
        return click(notes, R.id.btOk);
    }

    /** Opens my contacts as the drawer does. */
    static MyContactsActivity contacts(String type, String title) throws Exception {
        GlobalStuffs.setContactType(type);
        MyContactsActivity contacts = open(MyContactsActivity.class);
        // The title shows the type was read: "fav" gives "My contacts" and "scan" gives "My
        // scanned contacts".
        assertEquals(title, ((TextView) contacts.findViewById(R.id.tvToolbarTitle)).getText());
        return contacts;
    }

    @Test
    public void aNoteIsSavedAndLoadsAgain() throws Exception {
        signInAs("ben");
        DelegateNotesActivity notes = notes("103");
        assertEquals("", note(notes));
        // An empty note is refused locally: no screen opens and a toast asks for text.
        assertNull(save(notes, ""));
        assertEquals("Pls enter notes to be saved", ShadowToast.getTextOfLatestToast());

        // A successful save returns to the delegate's details and shows two toasts. The update
        // message is found among all toasts shown, and the local confirmation is the latest one.
        assertEquals(DelegateDetailsActivity.class.getName(), save(notes, "Cold chain & air freight").getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Updated successfully"));
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        // Opening a fresh notes screen for the same delegate must load the saved text back.
        assertEquals("Cold chain & air freight", note(notes("103")));
    }

    @Test
    public void notesListShowsThoseWithANote() throws Exception {
        signInAs("chen");
        save(notes("105"), "Gulf market entry");
        save(notes("101"), "Spices");
        NotesAddedListActivity list = open(NotesAddedListActivity.class);
        // Both noted delegates are listed; the first row is delegate 105, as the tap below
        // confirms.
        assertEquals("Elias Mathew\nAnita Rao\n", names(list));
        tap(list, 0, DelegateDetailsActivity.class);
        assertEquals("105", GlobalStuffs.getDelegateID());
    }

    @Test
    public void favouriteContactsAreTheStarredOnes() throws Exception {
        signInAs("elias");
        // Starring delegate 102 on the details screen makes that delegate the only entry in the
        // favourite list.
        click(details("102"), R.id.ivFavorite);
        assertEquals("Ben Thomas\n", names(contacts("fav", "My contacts")));
    }

    @Test
    public void scannedContactsOpenTheParticipant() throws Exception {
        signInAs("dina");
        MyContactsActivity contacts = contacts("scan", "My scanned contacts");
        // This account has three scanned delegates, matching the count of 3 in the drawer test,
        // and the second row is delegate 102.
        assertEquals("Anita Rao\nBen Thomas\nElias Mathew\n", names(contacts));
        tap(contacts, 1, DelegateDetailsActivity.class);
        assertEquals("102", GlobalStuffs.getDelegateID());
    }

    @Test
    public void anInvalidTokenSendsTheContactsToSignIn() throws Exception {
        signInAs("anita");
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.getPrefName(), 0)
                .edit().putString(GlobalStuffs.getPrefToken(), "stale").commit();
        MyContactsActivity contacts = contacts("fav", "My contacts");
        // With the stale token the contacts screen goes straight to sign-in.
        assertEquals(LoginActivity.class.getName(), next(contacts).getComponent().getClassName());
    }

    @Test
    public void aNoteNotSavedIsNotToldSavedAndTheListIsNotBlocked() throws Exception {
        signInAs("ben");
        DelegateNotesActivity notes = notes("103");
        expireToken();
        // The token expired after the screen opened, so the save is refused with the server's
        // token message and must not open the details screen.
        assertNull(save(notes, "Cold chain"));
        assertEquals("Invalid Token", ShadowToast.getTextOfLatestToast());
        open(NotesAddedListActivity.class);
        // Opening the notes list after that refusal must not leave a loading dialog showing.
        assertFalse(loading());
        stopServer();
        // With the server stopped the save fails on the network and gets the generic retry toast
        // instead.
        assertNull(save(notes, "Cold chain"));
        assertEquals("Try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsLeftBeforeTheAnswerCameStayQuiet() throws Exception {
        signInAs("anita");
        expireToken();
        for (String type : new String[] {"fav", "scan"}) {
            GlobalStuffs.setContactType(type);
            // The screen is built and torn down while the server's lock is held, so its request
            // can be answered only after destroy. settle() then lets that late answer arrive, and
            // the test passes as long as handling it throws nothing.
            synchronized (server) { // the stand-in answers once the screen is gone
                Robolectric.buildActivity(MyContactsActivity.class).setup().pause().stop().destroy();
            }
            PeopleTest.settle();
        }
    }
}
