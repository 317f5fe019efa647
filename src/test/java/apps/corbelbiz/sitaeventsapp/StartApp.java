package apps.corbelbiz.sitaeventsapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: with the server's stand-in up, launches the manifest's LAUNCHER
 * activity under Robolectric and prints the text its screen shows. Not one of the tests (its name
 * is outside surefire's patterns); run it with -Dtest=StartApp.
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + launcher.getSimpleName() + " ==");
        System.out.print(texts(screen.getWindow().getDecorView()));
    }
}
