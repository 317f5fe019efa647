/*
 * Checks the exhibitor list and details screens, their outgoing links, and sponsor tap tracking
 * against the test server. openExhibitor signs in, waits for the two list rows, clicks one and
 * builds the details screen from the started Intent. assertOpens clicks a view and checks the
 * action and data of the Intent it starts. The sponsor test polls the server's recorded accesses.
 * The last test checks that the loading dialog hides both for an unknown exhibitor id and for a
 * request that gets no answer.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Exhibitors and their details, sponsors. */
public class ExhibitorsAndSponsorsTest extends ScreenTestBase {

    /** Signs in, opens the exhibitors list, taps the row and opens the details screen it started. */
    static ExhibitorsDetailsActivity openExhibitor(int row) throws Exception {
        // The home Intent from sign-in is consumed here, so next(list) below returns the row's
        // Intent.
        next(signIn("anita@example.com", "anita123")); // the home screen it opened
        final ExhibitorListActivity list = start(ExhibitorListActivity.class);
        final ListView lv = (ListView) list.findViewById(R.id.lvList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for both rows keeps getChildAt(row) in range for row 0 or 1.
                return lv.getAdapter().getCount() == 2;
            }
        });
        shadowOf(lv).populateItems();
        String shown = texts(lv);
        // Each row shows the name, then the address on the next line.
        assertTrue(shown, shown.contains("Rao Spices Ltd\nStall A1, Hall 1") && shown.contains("Pacific Logistics"));
        lv.getChildAt(row).performClick();
        Intent intent = next(list);
        assertEquals(ExhibitorsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        final ExhibitorsDetailsActivity details = Robolectric.buildActivity(ExhibitorsDetailsActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The address text starts with "Stall" only once the details have loaded, so this
                // waits out the request.
                return ((TextView) details.findViewById(R.id.tvExhibitorAddress)).getText().toString().startsWith("Stall");
            }
        });
        return details;
    }

    static void assertOpens(Activity activity, int view, String action, String data) {
        activity.findViewById(view).performClick();
        // Consumes the Intent, so each assertOpens call sees only the Intent from its own click.
        Intent intent = next(activity);
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void anExhibitorsRowOpensItsDetailsWithBrochureVideoAndContacts() throws Exception {
        ExhibitorsDetailsActivity details = openExhibitor(0);
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Rao Spices Ltd") && shown.contains("ISO 22000")
                && shown.contains("Spice exporters since 1980.") && shown.contains("Pepper, cardamom")
                && shown.contains("Anita Rao"));
        assertOpens(details, R.id.btBrochure, Intent.ACTION_VIEW, "http://example.com/brochures/rao.pdf");
        assertOpens(details, R.id.ivVideo, Intent.ACTION_VIEW, "http://example.com/videos/rao.mp4");
        // The phone number opens the dialer with ACTION_DIAL and a tel: URI, the email uses
        // ACTION_SENDTO with mailto:, and the web, brochure and video links use ACTION_VIEW.
        assertOpens(details, R.id.tvExhibitorNo, Intent.ACTION_DIAL, "tel:+91 484 555 0001");
        assertOpens(details, R.id.tvExhibitorEmail, Intent.ACTION_SENDTO, "mailto:stall@raospices.example.com");
        assertOpens(details, R.id.tvExhibitorWebAddress, Intent.ACTION_VIEW, "http://raospices.example.com");
    }

    @Test
    public void anExhibitorWithoutBrochureOrVideoSaysSo() throws Exception {
        ExhibitorsDetailsActivity details = openExhibitor(1);
        assertEquals("Pacific Logistics", ((TextView) details.findViewById(R.id.tvExhibitorName)).getText().toString());
        details.findViewById(R.id.btBrochure).performClick();
        // Without a brochure or video link a click only shows a toast; the assertNull below
        // confirms that no Intent started.
        assertEquals("Brochure not available", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.ivVideo).performClick();
        assertEquals("Video not available", ShadowToast.getTextOfLatestToast());
        assertNull(next(details));
    }

    /** Waits until the stand-in has recorded an access to the sponsor by delegate 101. */
    static void waitForAccess(final String sponsor) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<JSONObject> accesses = server.getSponsorAccesses();
                // Only the newest access is checked, so an older access to the same sponsor cannot
                // satisfy the wait.
                JSONObject last = accesses.isEmpty() ? null : accesses.get(accesses.size() - 1);
                return last != null && last.getString("sponsor_id").equals(sponsor)
                        && last.getString("delegate_id").equals("101");
            }
        });
    }

    @Test
    public void aSponsorsTapIsRecordedAndOpensItsSiteAndScanIsRecordedAs26() throws Exception {
        signIn("anita@example.com", "anita123");
        SponsorListNewActivity sponsors = start(SponsorListNewActivity.class);
        // Tapping s1 both opens its site and records an access to sponsor 1.
        assertOpens(sponsors, R.id.s1, Intent.ACTION_VIEW, "http://www.trade-centre.example");
        waitForAccess("1");
        // The scan button is recorded as sponsor 26 and opens CaptureActivity.
        sponsors.findViewById(R.id.btScan).performClick();
        assertEquals(CaptureActivity.class.getName(), next(sponsors).getComponent().getClassName());
        waitForAccess("26");
    }

    static void awaitHidden() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading();
            }
        });
    }

    @Test
    public void aRefusedOrUnansweredDetailsLoadHidesTheDialog() throws Exception {
        signIn("anita@example.com", "anita123");
        GlobalStuffs.setExhibitorID("999"); // no such exhibitor: a false status
        start(ExhibitorsDetailsActivity.class);
        // The dialog must hide after the false status.
        awaitHidden();
        // The returned socket stays open for the request that gets no answer, and the finally
        // block closes it even if the wait times out.
        ServerSocket socket = silence();
        try {
            start(ExhibitorsDetailsActivity.class);
            awaitHidden(); // one retry: about 6 s
        } finally {
            socket.close();
        }
    }
}
