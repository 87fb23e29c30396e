/*
 * Exercises the tiles screen and the paged settings screen as a customer. Tests start
 * TilesActivity or ViewPagerActivity, click views by id, and check the resulting dialogs, started
 * intents, toasts and popups. They also check the configuration state returned by
 * AppManager.getInstace(), which the pages edit in place. The tests cover first-time overlays, the
 * options menus, tap and row clicks, and both ways of naming a tag's place. A place name saved on
 * a page is checked again on a freshly started tiles screen.
 */
package il.co.fenroren.nfc.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.ui.views.CustomViewPager;
import il.co.fenroren.nfc.ui.views.RemoteImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTestCase {

	@Before
	public void customer() {
		becomeCustomer();
	}

	/**
	 * The index travels in the VIEWPAGER_INDEX extra, the same extra that a tile click is shown to
	 * put on its intent.
	 */
	private ViewPagerActivity openPage(int index) {
		return start(ViewPagerActivity.class, new Intent().putExtra("VIEWPAGER_INDEX", index));
	}

	@Test
	public void firstTimeHintsShowVideosCloseOnTapAndComeBackFromTheHelpIcon() {
		TilesActivity tiles = start(TilesActivity.class, new Intent());
		View overlay = tiles.findViewById(R.id.overlay_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(texts(overlay).contains(tiles.getString(R.string.dashboard_overlay_location)));
		// The hint must hold at least one RemoteImageView somewhere in its tree; findThumbnail
		// returns null otherwise.
		assertNotNull(findThumbnail(overlay));
		tapAway(overlay);
		assertEquals(View.GONE, overlay.getVisibility());

		ViewPagerActivity page = openPage(0);
		overlay = page.findViewById(R.id.overlay_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		tapAway(overlay);
		// Tapping away the page overlay must leave a popup hint showing, taken as the
		// application's latest popup window.
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		assertTrue(texts(hint.getContentView()).contains(page.getString(R.string.vp_overlay_dou)));

		// The help icon brings back the overlay that was hidden above.
		chooseMenu(page, BaseActivity.ACTION_BAR_HELP);
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	/**
	 * Depth-first search that returns the first RemoteImageView met in pre-order, checking the
	 * view itself before its children; it returns null if the tree holds none.
	 */
	private static RemoteImageView findThumbnail(View view) {
		if (view instanceof RemoteImageView)
			return (RemoteImageView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				RemoteImageView found = findThumbnail(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void menusOpenHelpTermsAboutAndTheShop() throws Exception {
		TilesActivity tiles = start(TilesActivity.class, new Intent());
		chooseMenu(tiles, BaseActivity.MENU_HELP);
		// The intent that the help menu started is run as a real screen so its text can be
		// checked.
		HelpActivity help = start(nextStarted(tiles));
		assertTrue(texts(help.findViewById(android.R.id.content)).contains(help.getString(R.string.help_text)));
		chooseMenu(tiles, BaseActivity.MENU_TOS);
		assertEquals(TOUActivity.class.getName(), nextStarted(tiles).getComponent().getClassName());
		// Items 9 and 10 are chosen by raw id: 9 must show an alert whose message is the about
		// text followed by " 1.0", and 10 must start a VIEW intent for the shop site.
		chooseMenu(tiles, 9);
		assertEquals(tiles.getString(R.string.about_text) + " 1.0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		chooseMenu(tiles, 10);
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertTrue(shop.getDataString().startsWith("http://www.nfc-shop.example/"));
	}

	@Test
	public void aTileOpensItsPageWhereTapsRowsAndSettingsWork() throws Exception {
		TilesActivity tiles = start(TilesActivity.class, new Intent());
		tiles.findViewById(R.id.two_tile).performClick();
		Intent intent = nextStarted(tiles);
		// Tile two maps to page index 1.
		assertEquals(1, intent.getIntExtra("VIEWPAGER_INDEX", -1));
		ViewPagerActivity activity = start(intent);
		CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.awesomepager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, AppManager.getInstace().getCurrentVpPosition());
		android.view.ViewGroup indicator = (android.view.ViewGroup) activity.findViewById(R.id.vp_indicator);
		// There is one indicator child per page, three in all, and the child at the current index
		// is the selected one.
		assertEquals(3, indicator.getChildCount());
		assertTrue(indicator.getChildAt(1).isSelected());

		View page = currentPage(activity);
		page.findViewById(R.id.radio2).performClick();
		// radio2 picks the second tap, so the list is checked against page 1's tap list at index
		// 1.
		ConfigurationsList secondTap = AppManager.getInstace().getUserConfigurations().get(1).get(1);
		assertEquals(secondTap.size(), ((ListView) page.findViewById(R.id.configurations_list_view)).getAdapter().getCount());

		// Check box: the Wi-Fi action of tap B turns on, with a toast naming it.
		Configuration wifi = secondTap.get(0);
		assertFalse(wifi.shouldChange());
		row(page, 0).findViewById(R.id.check_box).performClick();
		assertTrue(wifi.shouldChange());
		assertEquals(activity.getString(R.string.action_toast, activity.getString(R.string.wifi)), ShadowToast.getTextOfLatestToast());

		// A binary row flips its value.
		int before = wifi.getValue();
		row(page, 0).performClick();
		// XOR with 1 turns 0 into 1 and 1 into 0.
		assertEquals(before ^ 1, wifi.getValue());

		// Other rows open their settings screen: tap A of page 2 holds the launch-app action.
		page.findViewById(R.id.radio1).performClick();
		row(page, 2).performClick();
		Intent settings = nextStarted(activity);
		assertEquals("il.co.fenroren.nfc.ui.activities.settingsActivities.LaunchApplicationActivity",
				settings.getComponent().getClassName());

		page.findViewById(R.id.right_arrow).performClick();
		// The pager's move to the next page needs the main looper to run before its current item
		// reads 2.
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(indicator.getChildAt(2).isSelected());
	}

	@Test
	public void aPresetPlaceNameIsSavedAndShownHereAndOnTheTiles() {
		ViewPagerActivity activity = openPage(1);
		View page = currentPage(activity);
		page.findViewById(R.id.edit_button).performClick();
		idle();
		Dialog dialog = latestDialog();
		ListView places = (ListView) dialog.findViewById(R.id.list_view);
		// There are six place rows; position 2 is Kitchen and, as the next test shows, position 5
		// opens a prompt for typing a custom name.
		assertEquals(6, places.getAdapter().getCount());
		places.getAdapter().getView(2, null, places).performClick();
		click(dialog, R.id.save_button);
		assertEquals("Kitchen", ((TextView) page.findViewById(R.id.big_lower_title_text)).getText().toString());

		TilesActivity tiles = start(TilesActivity.class, new Intent());
		// Tile two shows page 1's place name, so the saved name is checked there too.
		assertEquals("Kitchen", ((TextView) tiles.findViewById(R.id.two_subtitle_text)).getText().toString());
	}

	@Test
	public void aCustomPlaceNameIsTypedAndAnEmptyOneWarns() {
		ViewPagerActivity activity = openPage(0);
		View page = currentPage(activity);
		page.findViewById(R.id.tag_location_layout).performClick();
		idle();
		Dialog dialog = latestDialog();
		ListView places = (ListView) dialog.findViewById(R.id.list_view);
		places.getAdapter().getView(5, null, places).performClick();
		idle();
		AlertDialog typing = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with nothing typed must raise the empty_name alert instead of accepting an
		// empty name.
		typing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.empty_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		places.getAdapter().getView(5, null, places).performClick();
		idle();
		typing = ShadowAlertDialog.getLatestAlertDialog();
		// A name that two preset names hold ("Bedroom", "Living room") checks the custom row alone.
		((TextView) shadowOf(typing).getView()).setText("room");
		typing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(dialog, R.id.save_button);
		// The typed name is read back from the page 0 entry at index 1 as well as from the page's
		// title view.
		assertEquals("room", AppManager.getInstace().getUserConfigurations().get(0).get(1).getTitle());
		assertEquals("room", ((TextView) page.findViewById(R.id.big_lower_title_text)).getText().toString());
	}
}
