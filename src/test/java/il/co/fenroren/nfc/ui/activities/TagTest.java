/*
 * Writes a page's taps to a tag and then reads them back through the read screen, checking what
 * each read does to the phone. write opens OrangeNFCActivity for a page and hands it the tag
 * through a new TAG_DISCOVERED intent. read builds an NDEF_DISCOVERED intent from a message,
 * checks that the manifest sends it to ReadTagActivity and starts that screen. Before each read,
 * toasts and started activities are cleared so that toasts() and startedByTheApp() report that
 * read alone. Other tests build a single tap with set and NFCManager.createMessage instead of
 * writing a page.
 */
package il.co.fenroren.nfc.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInTag;

public class TagTest extends AppTestCase {

	/**
	 * These managers are fetched once per test in phone; wifi and ringer state are set and checked
	 * through them.
	 */
	private WifiManager wifi;
	private AudioManager audio;

	@Before
	public void phone() {
		becomeCustomer();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Puts the tag on the phone while the write screen of a page is open. */
	private OrangeNFCActivity write(int page, StandInTag tag) {
		return write(page, tag.getTag());
	}

	private OrangeNFCActivity write(int page, Tag tag) {
		// setup runs the screen up to resumed before the tag is handed to it through onNewIntent.
		ActivityController<OrangeNFCActivity> controller = Robolectric.buildActivity(OrangeNFCActivity.class,
				new Intent().putExtra("EXTRA_LIST_POSITION", page)).setup();
		controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		return controller.get();
	}

	/** The phone reads the tag: NDEF_DISCOVERED starts the read screen. */
	private ReadTagActivity read(NdefMessage message) {
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The data URI comes from the first record so the intent resolves the way the manifest
		// filter matches it; the assertion below fails if another activity would take it.
		Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, message.getRecords()[0].toUri())
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
		ResolveInfo reader = app.getPackageManager().resolveActivity(discovered, 0);
		assertEquals(ReadTagActivity.class.getName(), reader.activityInfo.name);
		return start(ReadTagActivity.class, discovered);
	}

	private static List<String> toasts() {
		List<String> shown = new ArrayList<String>();
		// Collects the text of every view of every shown toast, in the order the application kept
		// them.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			shown.addAll(texts(toast.getView()));
		return shown;
	}

	private static List<Intent> startedByTheApp() {
		List<Intent> started = new ArrayList<Intent>();
		// Drains the started-intent queue; each popped intent goes in front of those popped before
		// it, so the list ends in the reverse of pop order.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			started.add(0, intent);
		return started;
	}

	private static String text(OrangeNFCActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void writingAPageLeavesBothTapsOnTheTag() {
		// With 1024 and true the write succeeds; the next test shows that 8 leads to no_space and
		// false leads to read-only.
		StandInTag tag = new StandInTag(1024, true);
		OrangeNFCActivity activity = write(0, tag);
		assertEquals(activity.getString(R.string.write_tag_success), text(activity, R.id.text_after));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_after).getVisibility());
		assertEquals(activity.getString(R.string.continue_text), ((Button) activity.findViewById(R.id.button)).getText().toString());
		List<String> types = new ArrayList<String>();
		for (NdefRecord record : tag.getMessage().getRecords())
			types.add(new String(record.getType()));
		// The first record's type is fixed; the asserted short types must be among the rest.
		assertEquals("il.o.nfc:externalType", types.get(0));
		assertTrue(types.contains("FB") && types.contains("SB"));
		assertTrue(types.contains("FT") || types.contains("FC"));
	}

	@Test
	public void aFullTagAReadOnlyTagAndATagWithoutNdefAreReported() {
		OrangeNFCActivity full = write(0, new StandInTag(8, true));
		assertEquals(full.getString(R.string.write_tag_no_space), text(full, R.id.text_after));
		StandInTag readOnly = new StandInTag(1024, false);
		OrangeNFCActivity locked = write(0, readOnly);
		assertEquals(locked.getString(R.string.write_tag_read_only), text(locked, R.id.text_after));
		// The read-only tag holds no message after the failed write.
		assertEquals(null, readOnly.getMessage());
		// A tag with only NFC_A and no NDEF technology, which the write screen reports as an
		// error.
		Tag noNdef = new Tag(new byte[] {1}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 1, 0L, null);
		OrangeNFCActivity other = write(0, noNdef);
		assertEquals(other.getString(R.string.write_tag_error), text(other, R.id.text_after));
	}

	@Test
	public void aPageWithNothingOnSaysSoAndCloses() {
		// Turns off every action of every tap on page 2, so the page has nothing to write.
		for (ConfigurationsList tap : AppManager.getInstace().getUserConfigurations().get(2))
			for (Configuration config : tap)
				config.setShouldChange(false);
		OrangeNFCActivity activity = write(2, new StandInTag(1024, true));
		assertEquals(activity.getString(R.string.empty_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void readingTheTagRunsTheFirstTapThenTheSecondThenTheFirstAgain() {
		StandInTag tag = new StandInTag(1024, true);
		write(0, tag);
		// Each state starts opposite to what the first tap sets, so that any change shows.
		wifi.setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ContentResolver.setMasterSyncAutomatically(true);
		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
		// Registers the clock component so that the clock start checked below can resolve.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);

		ReadTagActivity first = read(tag.getMessage());
		assertTrue(first.isFinishing());
		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(clock, startedByTheApp().get(0).getComponent());
		assertEquals(List.of("Good night", "Tag applied"), toasts());

		// The second read runs the other tap: sync back on, ringer normal, and the Good morning
		// toast.
		read(tag.getMessage());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(List.of("Good morning", "Tag applied"), toasts());

		// A third read wraps around to the first tap.
		read(tag.getMessage());
		assertEquals(List.of("Good night", "Tag applied"), toasts());
	}

	@Test
	public void eachTagKeepsItsOwnTapTurn() throws Exception {
		StandInTag kitchen = new StandInTag(1024, true);
		StandInTag car = new StandInTag(1024, true);
		write(0, kitchen);
		// The 5 ms pause puts the two writes at distinct moments.
		Thread.sleep(5);
		write(0, car);
		read(kitchen.getMessage());
		assertTrue(toasts().contains("Good night"));
		// Reading car after kitchen still gives Good night, so one tag's read does not advance the
		// other tag's turn.
		read(car.getMessage());
		assertTrue(toasts().contains("Good night"));
		read(kitchen.getMessage());
		// Each tag's second read gives Good morning.
		assertTrue(toasts().contains("Good morning"));
		read(car.getMessage());
		assertTrue(toasts().contains("Good morning"));
	}

	@Test
	public void aTagWithEveryOtherActionRunsThemAll() {
		installLaunchableApp("com.example.maps", "Maps");
		ConfigurationsList tap = new ConfigurationsList(NdefRecordsTypes.FIRST_TAP);
		set(tap, Configurations.BLUETOOTH, 1);
		set(tap, Configurations.BLUETOOTH_DISCOVERABILITY, 1);
		set(tap, Configurations.AIRPLANE_MODE, 1);
		set(tap, Configurations.RINGTONE_VOLUME, 63);
		set(tap, Configurations.ALARM_CLOCK, (30 << 5) ^ 6);
		set(tap, Configurations.LAUNCH_APP, "com.example.maps".hashCode());
		set(tap, Configurations.OPEN_URL, 0).setString("example.org/today");
		read(NFCManager.getInstance().createMessage(tap));

		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// Airplane mode is announced as a broadcast with state true, not by starting a screen.
		Intent airplane = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, airplane.getAction());
		assertTrue(airplane.getBooleanExtra("state", false));
		// The value 63 gives the ring stream its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
		List<Intent> started = startedByTheApp();
		// Expected list order: the URL view, the discoverable request for 120 seconds, set-alarm,
		// then the app; a single toast, Tag applied, follows.
		assertEquals("http://example.org/today", started.get(0).getDataString());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, started.get(1).getAction());
		assertEquals(120, started.get(1).getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		assertEquals(AlarmClock.ACTION_SET_ALARM, started.get(2).getAction());
		assertEquals(6, started.get(2).getIntExtra(AlarmClock.EXTRA_HOUR, -1));
		assertEquals(30, started.get(2).getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
		assertEquals("com.example.maps", started.get(3).getComponent().getPackageName());
		assertEquals(List.of("Tag applied"), toasts());
	}

	@Test
	public void aTapWithWifiAndATextWritesAndRunsBoth() {
		wifi.setWifiEnabled(false);
		ConfigurationsList tap = new ConfigurationsList(NdefRecordsTypes.FIRST_TAP);
		set(tap, Configurations.WIFI, 1);
		set(tap, Configurations.FREE_TEXT, 0).setString("Hi");
		read(NFCManager.getInstance().createMessage(tap));
		assertTrue(wifi.isWifiEnabled());
		// The free text is shown as its own toast before Tag applied.
		assertEquals(List.of("Hi", "Tag applied"), toasts());
	}

	@Test
	public void aPhoneThatIsNoCustomerGetsTheNotOrangeDialogUnlessInAirplaneMode() {
		StandInTag tag = new StandInTag(1024, true);
		write(0, tag);
		NdefMessage message = tag.getMessage();
		// Changing the operator name after becomeCustomer makes the phone a non-customer.
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Other");
		ReadTagActivity refused = read(message);
		assertEquals(refused.getString(R.string.not_orange),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused read shows no toasts at all.
		assertTrue(toasts().isEmpty());

		// In airplane mode the same message is applied despite the other operator.
		ShadowSettings.setAirplaneMode(true);
		read(message);
		assertTrue(toasts().contains("Tag applied"));
	}

	/**
	 * Turns on the first action with the given name and value and returns it for chaining; if the
	 * tap has no such action, an AssertionError naming it fails the test.
	 */
	private static Configuration set(ConfigurationsList tap, Configurations name, int value) {
		for (Configuration config : tap)
			if (config.getName() == name) {
				config.setShouldChange(true).setInt(value);
				return config;
			}
		throw new AssertionError(name);
	}
}
