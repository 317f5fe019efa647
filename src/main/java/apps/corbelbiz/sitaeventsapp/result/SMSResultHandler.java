/*
 * Made for an SMS result; it forwards to ResultHandler and adds nothing, so getResult gives the
 * parsed message back.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned SMS message (SMS).
 */
public final class SMSResultHandler extends ResultHandler {

    public SMSResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
