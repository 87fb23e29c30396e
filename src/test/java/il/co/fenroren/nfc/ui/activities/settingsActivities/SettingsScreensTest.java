/*
 * Opens each settings screen the way a page row does, changes it, and checks the Configuration
 * held in AppManager's user configurations. openSetting starts a page, clicks a row and starts
 * whatever screen that click asked for. stored reads the same entry back by page and row, always
 * from the first tap. On the ringer screen, OK returns result 2 and Back returns 3 with the old
 * value restored; Cancel on the launch-app screen also restores the old value. Bookmarks supplies
 * a single browser bookmark for the URL screen.
 */
package il.co.fenroren.nfc.ui.activities.settingsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.activities.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsScreensTest extends AppTestCase {

	/**
	 * Kept in a field because openSetting both starts the page and reads the intent that the page
	 * then starts.
	 */
	private ViewPagerActivity pages;

	@Before
	public void customer() {
		becomeCustomer();
	}

	/** Opens a page and clicks a row of its tap A list, then starts the settings screen it asks for. */
	private Activity openSetting(int page, int row) throws Exception {
		pages = start(ViewPagerActivity.class, new Intent().putExtra("VIEWPAGER_INDEX", page));
		row(currentPage(pages), row).performClick();
		return start(nextStarted(pages));
	}

	private static Configuration stored(int page, int row) {
		// Index 0 picks the first tap's list on the page, matching the rows that openSetting
		// clicks.
		return AppManager.getInstace().getUserConfigurations().get(page).get(0).get(row);
	}

	private static void clickListRow(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		// A fresh row view is built with no recycled view and clicked directly, so the row's own
		// click handling runs rather than the list's item click.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** The app labels the launch-app list shows, in its order. */
	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.location_text)).getText().toString());
		return labels;
	}

	@Test
	public void theRingerScreenKeepsTheChosenModeOnOk() throws Exception {
		Activity screen = openSetting(0, 4);
		assertTrue(screen instanceof RingtoneStateActivity);
		clickListRow(screen, 2);
		screen.findViewById(R.id.ok_button).performClick();
		assertTrue(screen.isFinishing());
		// Result 2 marks OK; the next test expects 3 after Back.
		assertEquals(2, shadowOf(screen).getResultCode());
		// Row 2 is Silent, stored as 0.
		assertEquals(0, stored(0, 4).getValue());
		assertEquals("Silent", stored(0, 4).getDisplayStringValue());
		assertTrue(stored(0, 4).shouldChange());
	}

	@Test
	public void cancelAndBackPutTheOldValueBack() throws Exception {
		Activity ringer = openSetting(0, 4);
		clickListRow(ringer, 2);
		// A row click already writes the value before OK, which is why Back has to restore it.
		assertEquals(0, stored(0, 4).getValue());
		ringer.onBackPressed();
		assertEquals(3, shadowOf(ringer).getResultCode());
		// The old value 1, shown as Vibrate, comes back.
		assertEquals(1, stored(0, 4).getValue());
		assertEquals("Vibrate", stored(0, 4).getDisplayStringValue());

		installLaunchableApp("com.example.maps", "Maps");
		Activity launch = openSetting(1, 2);
		int navigator = stored(1, 2).getValue();
		ListView list = (ListView) launch.findViewById(R.id.list_view);
		// The app list fills in later, so clicks must wait for an adapter.
		waitFor(() -> list.getAdapter() != null);
		clickListRow(launch, 0);
		assertEquals("com.example.maps".hashCode(), stored(1, 2).getValue());
		launch.findViewById(R.id.cancel_button).performClick();
		assertEquals(navigator, stored(1, 2).getValue());
		// After Cancel the old value is back and the display string is empty.
		assertEquals("", stored(1, 2).getDisplayStringValue());
	}

	@Test
	public void theVolumeScreenStoresTheBarAndShowsAPercentage() throws Exception {
		Activity volume = openSetting(1, 4);
		((SeekBar) volume.findViewById(R.id.seekBar)).setProgress(45);
		volume.findViewById(R.id.ok_button).performClick();
		assertEquals(45, stored(1, 4).getValue());
		// 45 × 100 / 63 = 71.4, shown as 71; 63 is also the value that the tag tests use for full
		// ring volume.
		assertEquals("71", stored(1, 4).getDisplayStringValue());
	}

	@Test
	public void theAlarmScreenPacksMinutesAboveTheHour() throws Exception {
		Activity alarm = openSetting(0, 3);
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.time_picker);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		alarm.findViewById(R.id.ok_button).performClick();
		// (5 << 5) ^ 7 = 160 ^ 7 = 167: minute 5 sits from bit 5 up and hour 7 sits in the low
		// bits, displayed as 7:05.
		assertEquals((5 << 5) ^ 7, stored(0, 3).getValue());
		assertEquals("7:05", stored(0, 3).getDisplayStringValue());
	}

	@Test
	public void theLaunchAppScreenListsLaunchableAppsByLabelAndStoresTheChosenHash() throws Exception {
		installLaunchableApp("com.example.zed", "zebra");
		installLaunchableApp("com.example.maps", "Maps");
		Activity launch = openSetting(0, 7);
		ListView list = (ListView) launch.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		List<String> labels = labels(list);
		int maps = labels.indexOf("Maps"), zebra = labels.indexOf("zebra");
		// Maps must be listed and must come ahead of zebra.
		assertTrue(maps >= 0 && maps < zebra);
		clickListRow(launch, maps);
		launch.findViewById(R.id.ok_button).performClick();
		assertEquals("com.example.maps".hashCode(), stored(0, 7).getValue());
		assertEquals("Maps", stored(0, 7).getDisplayStringValue());
	}

	@Test
	public void theLaunchAppScreenReloadsOnAResumeDuringItsFirstLoad() throws Exception {
		installLaunchableApp("com.example.maps", "Maps");
		pages = start(ViewPagerActivity.class, new Intent().putExtra("VIEWPAGER_INDEX", 0));
		row(currentPage(pages), 7).performClick();
		ActivityController<LaunchApplicationActivity> launch = Robolectric.buildActivity(LaunchApplicationActivity.class, nextStarted(pages));
		// The first load ends while its list waits for the main looper; the screen pauses and
		// resumes before that list is shown.
		launch.create().start().resume();
		// Each sleep gives the app-list load time to finish before the next lifecycle step or the
		// final idle.
		Thread.sleep(500);
		launch.pause().resume();
		Thread.sleep(500);
		idle();
		ListView list = (ListView) launch.get().findViewById(R.id.list_view);
		Set<String> labels = new HashSet<String>(labels(list));
		assertTrue(labels.contains("Maps"));
		// A set holding as many labels as there are rows means no label appears twice after the
		// two loads.
		assertEquals(list.getAdapter().getCount(), labels.size());
	}

	@Test
	public void theUrlScreenTakesItsTextFromABrowserBookmark() throws Exception {
		// Registers Bookmarks under the browser authority so that the URL screen's bookmark query
		// reaches it.
		Robolectric.setupContentProvider(Bookmarks.class, "browser");
		Activity url = openSetting(2, 5);
		assertEquals(url.getString(R.string.url_title), ((TextView) url.findViewById(R.id.title_text)).getText().toString());
		url.findViewById(R.id.bookmark_text_layout).performClick();
		idle();
		Dialog bookmarks = latestDialog();
		ListView list = (ListView) bookmarks.findViewById(R.id.list_view);
		// Item 0 is the single row that Bookmarks returns.
		list.performItemClick(null, 0, 0);
		assertEquals("http://example.org/news", ((EditText) url.findViewById(R.id.edit_text)).getText().toString());
		url.findViewById(R.id.ok_button).performClick();
		assertEquals("http://example.org/news", stored(2, 5).getStringValue());
	}

	@Test
	public void theBinaryScreenOpensOnTheStoredStateAndStoresTheChosenOne() throws Exception {
		pages = start(ViewPagerActivity.class, new Intent().putExtra("VIEWPAGER_INDEX", 0));
		Configuration sync = stored(0, 2);
		sync.setInt(1);
		// Launches the binary screen directly for the sync entry after setting its value to 1.
		AppManager.getInstace().advancedLaunchSettingsActivity(pages, sync, NdefRecordsTypes.FIRST_TAP, null);
		Activity binary = start(nextStarted(pages));
		assertTrue(binary instanceof BinarySettingActivity);
		ListView list = (ListView) binary.findViewById(R.id.list_view);
		// Row 0 stands for 1, so its radio button opens checked; row 1 stands for 0.
		assertTrue(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.radioButton1)).isChecked());
		assertEquals(1, sync.getValue());
		clickListRow(binary, 1);
		binary.findViewById(R.id.ok_button).performClick();
		assertEquals(0, sync.getValue());
		clickListRow(binary, 0);
		// A row click after OK still writes straight to the configuration.
		assertEquals(1, sync.getValue());
	}

	/** The phone's browser bookmarks. */
	public static class Bookmarks extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI, projection or selection, the query returns one row with title and
			// url columns.
			MatrixCursor cursor = new MatrixCursor(new String[] {"title", "url"});
			cursor.addRow(new Object[] {"News", "http://example.org/news"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The other operations do nothing: no type, no insert, nothing deleted or updated.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
