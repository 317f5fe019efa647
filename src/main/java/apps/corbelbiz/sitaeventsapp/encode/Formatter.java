/*
 * Contract that maps a character sequence and an int step to new text.
 */
package apps.corbelbiz.sitaeventsapp.encode;

interface Formatter {
    CharSequence format(CharSequence number, int step);
}
