/*
 * Made for an EMAIL_ADDRESS result; like the other two-argument handlers, it only keeps the parsed
 * result for getResult.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned e-mail address (EMAIL_ADDRESS).
 */
public final class EmailAddressResultHandler extends ResultHandler {

    public EmailAddressResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
