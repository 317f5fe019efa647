package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = start(LoginActivity.class);
        String shown = texts(login.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Email") && shown.contains("Password") && shown.contains("Sign in"));
    }
}
