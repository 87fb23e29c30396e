/*
 * Seven labels for NDEF record kinds, declared without fields or methods.
 */
package il.co.fenroren.nfc.logic.enums;

public enum NdefRecordsTypes {FIRST_TAP, SECOND_TAP, TEXT, COMPRESSED_TEXT, BYTE_ARRAY, MIME_TYPE, APPLICATION};
