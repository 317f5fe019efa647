package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the handlers ResultHandlerFactory makes: holds the parsed barcode result, which
 * CaptureActivity reads back through getResult.
 */
public abstract class ResultHandler {

    private final ParsedResult result;

    ResultHandler(CaptureActivity activity, ParsedResult result) {
        this.result = result;
    }

    /**
     * For the types the factory also hands the raw result; only the parsed one is read.
     */
    ResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        this(activity, result);
    }

    public ParsedResult getResult() {
        return result;
    }
}
