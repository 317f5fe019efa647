/*
 * Made for an ADDRESSBOOK result; it only hands the activity and parsed result up to ResultHandler
 * and adds nothing.
 */
package apps.corbelbiz.sitaeventsapp.result;

import apps.corbelbiz.sitaeventsapp.barscan.CaptureActivity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handler for a scanned contact card (ADDRESSBOOK).
 */
public final class AddressBookResultHandler extends ResultHandler {

    public AddressBookResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }
}
