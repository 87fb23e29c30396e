/*
 * Value kinds a Configurations entry can declare; each pairs with one size.
 */
package il.co.fenroren.nfc.logic.enums;

public enum ConfigurationsType {BINARY, TRIPLET, SMALL_INT, TIME, INTEGER, STRING}
