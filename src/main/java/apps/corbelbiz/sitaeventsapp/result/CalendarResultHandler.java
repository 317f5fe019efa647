/*
 * Made for a CALENDAR result; it passes its arguments to the two-argument base constructor and
 * adds no behaviour.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned calendar event (CALENDAR).
 */
public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
