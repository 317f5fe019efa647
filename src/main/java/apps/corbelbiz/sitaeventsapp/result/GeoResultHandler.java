/*
 * Made for a GEO result; it forwards to ResultHandler, so getResult returns the parsed location
 * unchanged.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned location (GEO).
 */
public final class GeoResultHandler extends ResultHandler {

    public GeoResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
