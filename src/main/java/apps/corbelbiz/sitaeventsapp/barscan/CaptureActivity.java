/*
 * Shows a full-screen camera scanner and turns the first decoded code into a profile view. The
 * camera runs only between onResume and onPause. On a decode, handleResult wraps the raw result
 * through ResultHandlerFactory and stores its display text in GlobalStuffs as the exhibitor id. It
 * then opens ExhibitorsDetailsScanActivity and finishes this screen.
 */
package apps.corbelbiz.sitaeventsapp.barscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import apps.corbelbiz.sitaeventsapp.ExhibitorsDetailsScanActivity;
import apps.corbelbiz.sitaeventsapp.GlobalStuffs;
import apps.corbelbiz.sitaeventsapp.result.ResultHandler;
import apps.corbelbiz.sitaeventsapp.result.ResultHandlerFactory;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a badge with the camera. The decoded text is the delegate id that
 * ExhibitorsDetailsScanActivity shows.
 */
public class CaptureActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is attached again on each resume, before the camera starts, so decodes from
        // the restarted preview reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        // The Intent below carries no extra, so the decoded text reaches the next screen only
        // through GlobalStuffs.
        GlobalStuffs.setExhibitorID(resultHandler.getResult().getDisplayResult());
        Intent intent = new Intent(this, ExhibitorsDetailsScanActivity.class);
        startActivity(intent);
        // Finishing takes the scanner off the back stack, so going back from the details does not
        // reopen the camera.
        finish();
    }
}
