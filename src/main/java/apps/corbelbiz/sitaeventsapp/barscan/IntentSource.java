package apps.corbelbiz.sitaeventsapp.barscan;

/*
    Scanning Via Intent
*/

enum IntentSource {
    /** Scan initiated from Barcode Scanner app. */
    NATIVE_APP_INTENT,

    /** Scan initiated from Product Search website. */
    PRODUCT_SEARCH_LINK,

    /** Scan initiated from zxing.appspot.com. */
    ZXING_LINK,

    /** Scan was not initiated from intent (typical). */
    NONE
}
