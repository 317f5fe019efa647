/*
 * Checks the sign-in screen and the paths that lead back to it, using Robolectric against the
 * event server. prefs() reads the shared preferences file named by GlobalStuffs, where a
 * successful sign-in stores the token, delegate ID, badge name and image links. The tests check
 * those stored values, the toasts for empty fields and for refused credentials, and that a stale
 * token is cleared and reopens sign-in from other screens. A further test checks that a screen
 * created without a network opens the error screen, whose retry button closes it.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in, a lost sign-in, no network. */
public class LoginActivityTest extends ScreenTestBase {

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; taking the name from GlobalStuffs means the tests read the same
        // file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.getPrefName(), 0);
    }

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = start(LoginActivity.class);
        String shown = texts(login.getWindow().getDecorView());
        // The rendered text of the whole window is the failure message, so a missing label shows
        // what was actually drawn.
        assertTrue(shown, shown.contains("Email") && shown.contains("Password") && shown.contains("Sign in"));
    }

    @Test
    public void signInKeepsTheAnswerAndOpensHome() throws Exception {
        LoginActivity login = signIn("anita@example.com", "anita123");
        assertEquals(DeleteMeActivity.class.getName(), next(login).getComponent().getClassName());
        SharedPreferences pref = prefs();
        // Only the token's length, 32 characters, is fixed by the test, not its value.
        assertEquals(32, pref.getString(GlobalStuffs.getPrefToken(), "").length());
        assertEquals("101", pref.getString(GlobalStuffs.getPrefDelegateID(), ""));
        assertEquals("Anita Rao", pref.getString(GlobalStuffs.getPrefBadge(), ""));
        assertTrue(pref.getString(GlobalStuffs.getPrefDP(), "").endsWith(".png"));
        assertTrue(pref.getString("qr_image", "").endsWith("/qr/101.png"));
        assertTrue(pref.getString("barcode_image", "").endsWith("/barcode/101.png"));
    }

    @Test
    public void emptyFieldsAreToldAndARefusalShowsTheServersMessage() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        // With both fields empty the email check fires first; filling in only the email then
        // reaches the password check, which pins the order of validation.
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("Pls enter your email", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etEmail)).setText("anita@example.com");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("Pls enter your password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btLogin).performClick();
        // A wrong password does reach the server, so the refusal toast arrives asynchronously and
        // only its "Invalid" prefix is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().startsWith("Invalid");
            }
        });
        // A refusal opens nothing and stores no token, which the empty default makes visible.
        assertNull(next(login));
        assertEquals("", prefs().getString(GlobalStuffs.getPrefToken(), ""));
    }

    @Test
    public void anUnknownTokenSendsTheUserBackToSignIn() throws Exception {
        // commit() writes synchronously, so the screen started next already reads the stale token.
        prefs().edit().putString(GlobalStuffs.getPrefToken(), "stale").commit();
        // Through GlobalStuffs.InvalidToken: the token is forgotten and the screen closes.
        final ExhibitorListActivity list = start(ExhibitorListActivity.class);
        // The screen closes only after the server refuses the token, so the test waits for it to
        // finish.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        assertEquals("", prefs().getString(GlobalStuffs.getPrefToken(), ""));

        // A screen that starts LoginActivity itself.
        prefs().edit().putString(GlobalStuffs.getPrefToken(), "stale").commit();
        final EventDetailsActivity details = start(EventDetailsActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        // This screen starts sign-in itself, so the started intent is checked.
        assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkAScreenOpensTheErrorScreen() {
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class);
        // The active network is removed before setup, so the connectivity check made while the
        // screen is being created already sees no connection.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EventDetailsActivity details = controller.setup().get();
        // Robolectric hands the started screens back newest first: the oldest is the error screen.
        Intent error = null;
        // Drains every started intent and keeps the last one returned, which is the oldest.
        for (Intent started = next(details); started != null; started = next(details)) {
            error = started;
        }
        assertEquals(Error_activity.class.getName(), error.getComponent().getClassName());

        Error_activity errorScreen = Robolectric.buildActivity(Error_activity.class, error).setup().get();
        // The retry button must finish the error screen.
        errorScreen.findViewById(R.id.btAgain).performClick();
        assertTrue(errorScreen.isFinishing());
    }
}
