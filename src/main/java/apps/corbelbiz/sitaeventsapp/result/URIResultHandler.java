/*
 * Made for a URI result; it adds nothing to ResultHandler, which keeps the parsed link for
 * getResult.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned link (URI).
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
