/*
 * Takes the raw result too, but the three-argument base constructor drops it and keeps only the
 * parsed ISBN result for getResult.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned book number (ISBN).
 */
public final class ISBNResultHandler extends ResultHandler {

    public ISBNResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }
}
