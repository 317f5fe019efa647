/*
 * Made for a TEL result; it only passes the parsed number to ResultHandler, which returns it from
 * getResult.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned phone number (TEL).
 */
public final class TelResultHandler extends ResultHandler {

    public TelResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
