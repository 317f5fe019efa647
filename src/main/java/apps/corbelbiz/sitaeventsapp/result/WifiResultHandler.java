/*
 * Made for a WIFI result; it forwards to ResultHandler, so getResult returns the parsed network
 * result unchanged.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned Wi-Fi network (WIFI).
 */
public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
