/*
 * Picks the ResultHandler for a decoded barcode. The raw ZXing Result is first parsed into a typed
 * ParsedResult, and that type decides which handler is built for the given CaptureActivity. The
 * product, ISBN and fallback text handlers also receive the raw result.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures ResultHandler objects based on the type of the parsed barcode result.
 */
public final class ResultHandlerFactory {

    /**
     * The private constructor stops instances being made, so callers use only the static factory
     * method.
     */
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        // Each branch builds exactly one handler, and ten parsed types have a class of their own.
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case WIFI:
                resultHandler = new WifiResultHandler(activity, result);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            case ISBN:
                resultHandler = new ISBNResultHandler(activity, result, rawResult);
                break;
            // Any type without its own case, such as plain TEXT, falls back to the text handler,
            // so resultHandler is always assigned.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        return resultHandler;
    }

    /**
     * Hands off to ZXing's ResultParser, which sorts the raw barcode contents into a typed
     * ParsedResult.
     */
    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }
}
