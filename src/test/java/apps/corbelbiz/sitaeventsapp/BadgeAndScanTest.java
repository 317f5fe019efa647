/*
 * Checks the badge screen and the scan path. The badge must show the signed-in delegate's id with
 * a square QR image and a wide barcode image. A QR code decoded on the JVM with ZXing, in place of
 * a camera frame, is handed to CaptureActivity.handleResult and must open the scanned delegate's
 * details.
 */
package apps.corbelbiz.sitaeventsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My badge, scanning another delegate's badge. */
public class BadgeAndScanTest extends ScreenTestBase {

    static BitmapDrawable loaded(final ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Images arrive asynchronously, so this waits until the view holds a
                // BitmapDrawable that has a bitmap.
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
            }
        });
        return (BitmapDrawable) view.getDrawable();
    }

    @Test
    public void theBadgeShowsTheDelegateIdWithItsQrCodeAndBarcode() throws Exception {
        signIn("anita@example.com", "anita123");
        UserBadge badge = start(UserBadge.class);
        assertEquals("101", ((TextView) badge.findViewById(R.id.tvDelegateID)).getText().toString());
        // The stand-in's QR codes are square, its barcodes 400 x 120 (scaled to fit the views).
        Bitmap qr = loaded((ImageView) badge.findViewById(R.id.ivQRCode)).getBitmap();
        Bitmap bar = loaded((ImageView) badge.findViewById(R.id.ivBarCode)).getBitmap();
        assertEquals(qr.getWidth(), qr.getHeight());
        // The barcode must be more than three times as wide as it is tall; for 400 x 120 the check
        // is 400 > 360.
        assertTrue(bar.getWidth() + "x" + bar.getHeight(), bar.getWidth() > 3 * bar.getHeight());
    }

    @Test
    public void scanningAnotherDelegatesBadgeShowsTheirProfile() throws Exception {
        signIn("anita@example.com", "anita123");
        // The camera's part: decode the stand-in's QR code of delegate 102.
        BufferedImage png = ImageIO.read(new URL("http://localhost:" + server.getPort() + "/qr/102.png"));
        int w = png.getWidth();
        int h = png.getHeight();
        // getRGB with scansize w packs the ARGB rows back to back for RGBLuminanceSource, and
        // HybridBinarizer thresholds them into the bitmap that QRCodeReader decodes.
        Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, png.getRGB(0, 0, w, h, null, 0, w)))));

        CaptureActivity capture = start(CaptureActivity.class);
        // Called directly, as the scanner view would call it on a decode.
        capture.handleResult(result);
        assertTrue(capture.isFinishing());
        Intent intent = next(capture);
        assertEquals(ExhibitorsDetailsScanActivity.class.getName(), intent.getComponent().getClassName());

        // The Intent carries no id, so the profile shown depends on the value handleResult put in
        // GlobalStuffs.
        final ExhibitorsDetailsScanActivity scanned = Robolectric.buildActivity(ExhibitorsDetailsScanActivity.class, intent).setup().get();
        final TextView name = (TextView) scanned.findViewById(R.id.tvExhibitorName);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name text appears once the profile load has returned.
                return name.getText().toString().equals("Ben Thomas");
            }
        });
        String shown = texts(scanned.getWindow().getDecorView());
        assertTrue(shown, shown.contains("California, USA") && shown.contains("ben@example.com")
                && shown.contains("+1 415 555 0102") && shown.contains("Importer and distributor of Asian foods."));
    }
}
