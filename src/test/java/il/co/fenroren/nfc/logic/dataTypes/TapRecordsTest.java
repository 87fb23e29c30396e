/*
 * Checks how a ConfigurationsList turns into NDEF records. set turns one action of a tap on and
 * gives it an int and a string, and byType keys the produced records by their type string. The
 * settings array is read back through a ConfigurationsList built on a BitsItarableBytesArray.
 * Texts and URLs are read back either as plain bytes or through unCompressData. Here the first
 * tap's record types start with F and the second tap's with S.
 */
package il.co.fenroren.nfc.logic.dataTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.nfc.NdefRecord;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.utils.BitsItarableBytesArray;
import il.co.fenroren.nfc.utils.TextCompressionUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class TapRecordsTest extends AppTestCase {

	private static final String LONG_TEXT = "Good night, sleep well. Good night, sleep well. Good night, sleep well.";

	@Before
	public void recordTypes() {
		// Creates the NFCManager singleton before each test, so it exists when the records are
		// built.
		NFCManager.getInstance();
	}

	private static ConfigurationsList tap(NdefRecordsTypes which) {
		return new ConfigurationsList(which);
	}

	/**
	 * Fails the test when the tap has no action of that name. The setters chain, so one call turns
	 * the action on and sets both values.
	 */
	private static Configuration set(ConfigurationsList tap, Configurations name, int value, String text) {
		for (Configuration config : tap)
			if (config.getName() == name)
				return config.setShouldChange(true).setInt(value).setString(text);
		throw new AssertionError(name);
	}

	private static Map<String, NdefRecord> byType(ConfigurationsList tap) {
		Map<String, NdefRecord> records = new HashMap<String, NdefRecord>();
		for (NdefRecord record : tap.getAsNdefRecords())
			records.put(new String(record.getType()), record);
		return records;
	}

	@Test
	public void everyValueTypeReadsBackFromTheSettingsArray() {
		// OR-ing in 0x80000000 sets the sign bit, so the value is negative. Reading it back equal
		// shows the array keeps all 32 bits.
		int launchHash = "com.partner.navigator".hashCode() | 0x80000000;
		ConfigurationsList written = tap(NdefRecordsTypes.SECOND_TAP);
		set(written, Configurations.WIFI, 1, "");
		set(written, Configurations.BLUETOOTH, 0, "");
		set(written, Configurations.RINGTONE_MODE, 2, "");
		set(written, Configurations.RINGTONE_VOLUME, 45, "");
		set(written, Configurations.ALARM_CLOCK, (59 << 5) ^ 23, "");
		set(written, Configurations.LAUNCH_APP, launchHash, "");
		set(written, Configurations.FREE_TEXT, 0, "Hi");

		NdefRecord array = byType(written).get("SB");
		ConfigurationsList read = new ConfigurationsList(new BitsItarableBytesArray(array.getPayload()));
		Map<Configurations, Integer> values = new HashMap<Configurations, Integer>();
		for (Configuration config : read)
			values.put(config.getName(), config.getValue());
		assertEquals(Integer.valueOf(1), values.get(Configurations.WIFI));
		assertEquals(Integer.valueOf(0), values.get(Configurations.BLUETOOTH));
		assertEquals(Integer.valueOf(2), values.get(Configurations.RINGTONE_MODE));
		assertEquals(Integer.valueOf(45), values.get(Configurations.RINGTONE_VOLUME));
		// (59 << 5) is 1888, whose five low bits are zero, so XOR with 23 gives 1911. Both parts
		// must come back intact.
		assertEquals(Integer.valueOf((59 << 5) ^ 23), values.get(Configurations.ALARM_CLOCK));
		assertEquals(Integer.valueOf(launchHash), values.get(Configurations.LAUNCH_APP));
		// Seven actions were set and seven entries are read back. An action that was never set,
		// such as airplane mode, has no value.
		assertEquals(7, read.size());
		assertNull(values.get(Configurations.AIRPLANE_MODE));
	}

	@Test
	public void textsAndUrlsAreCompressedOnlyWhenThatIsShorter() {
		ConfigurationsList first = tap(NdefRecordsTypes.FIRST_TAP);
		set(first, Configurations.FREE_TEXT, 0, LONG_TEXT);
		set(first, Configurations.OPEN_URL, 0, "a.io");
		Map<String, NdefRecord> firstRecords = byType(first);
		// The long, repetitive text deflates to fewer bytes, so its record holds compressed data.
		// The four-byte URL would grow, so it stays plain.
		assertEquals(LONG_TEXT, TextCompressionUtils.unCompressData(firstRecords.get("FC").getPayload()));
		assertEquals("a.io", new String(firstRecords.get("FUN").getPayload()));

		ConfigurationsList second = tap(NdefRecordsTypes.SECOND_TAP);
		set(second, Configurations.FREE_TEXT, 0, "Hi");
		set(second, Configurations.OPEN_URL, 0, "http://example.org/" + LONG_TEXT.replace(' ', '-'));
		Map<String, NdefRecord> secondRecords = byType(second);
		// Here the cases are reversed: the two-byte text stays plain, and the long URL with its
		// repeated words is compressed.
		assertEquals("Hi", new String(secondRecords.get("ST").getPayload()));
		assertEquals("http://example.org/" + LONG_TEXT.replace(' ', '-'),
				TextCompressionUtils.unCompressData(secondRecords.get("SUC").getPayload()));
		// Only the text and URL flags are set, so no settings array is written.
		assertEquals(2, secondRecords.size());
	}
}
