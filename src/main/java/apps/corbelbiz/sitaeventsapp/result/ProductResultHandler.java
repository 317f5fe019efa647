/*
 * Takes the raw result as well, which the base constructor ignores; getResult returns only the
 * parsed PRODUCT result.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned product code (PRODUCT).
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }
}
