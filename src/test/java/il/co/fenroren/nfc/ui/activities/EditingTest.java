/*
 * Drives the editing screens the way a user would. Each test starts on the first page of
 * ViewPagerActivity with the phone set as a customer. Tests tap rows, menus, dialogs and back,
 * then check tapA, the first list of the first group held by AppManager, since every screen edits
 * that shared state. Activities the app starts are taken from the shadow and started by hand, and
 * results are fed back with receiveResult. Saves finish on another thread, so outcomes that depend
 * on them are polled with waitFor.
 */
package il.co.fenroren.nfc.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.ui.activities.settingsActivities.BinarySettingActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.SetAlarmActivity;
import il.co.fenroren.nfc.ui.adapters.AdvancedVpAdapter;
import il.co.fenroren.nfc.ui.views.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class EditingTest extends AppTestCase {

	private ViewPagerActivity pages;

	@Before
	public void firstPage() {
		becomeCustomer();
		pages = start(ViewPagerActivity.class, new Intent().putExtra("VIEWPAGER_INDEX", 0));
	}

	/**
	 * tapA reads AppManager on every call, so it sees edits from any screen and the list a revert
	 * puts back.
	 */
	private static ConfigurationsList tapA() {
		return AppManager.getInstace().getUserConfigurations().get(0).get(0);
	}

	/**
	 * Returns -1 when the action is absent, which the tests use to show that an action was
	 * removed.
	 */
	private static int indexIn(ConfigurationsList tap, Configurations name) {
		for (int i = 0; i < tap.size(); i++)
			if (tap.get(i).getName().equals(name))
				return i;
		return -1;
	}

	@Test
	public void theRevertButtonComesAfterAnEditAndBringsThePredefinedActionsBack() throws Exception {
		View revert = currentPage(pages).findViewById(R.id.revert_button);
		// Revert starts disabled on an unedited list. Unchecking the first row marks the list
		// edited, and the button turns on only once that state reaches it, hence the wait.
		assertFalse(revert.isEnabled());
		row(currentPage(pages), 0).findViewById(R.id.check_box).performClick();
		assertFalse(tapA().get(0).shouldChange());
		waitFor(revert::isEnabled);

		revert.performClick();
		idle();
		// Revert asks for confirmation before acting. The wait covers both the restored flag and
		// the edited mark being cleared.
		click(latestDialog(), R.id.button_ok);
		waitFor(() -> tapA().get(0).shouldChange() && !AppManager.getInstace().wasListEdited(0));
	}

	@Test
	public void advancedEditDeletesOpensAddsAndDropsTheUncheckedActions() throws Exception {
		chooseMenu(pages, 6);
		AdvancedEditActivity edit = start(nextStarted(pages));
		tapAway(edit.findViewById(R.id.overlay_layout));
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(hint.getContentView()).contains(edit.getString(R.string.vp_swipe_hint)));
		assertEquals("one", ((TextView) edit.findViewById(R.id.name_text)).getText().toString());
		View pageA = ((AdvancedVpAdapter) ((CustomViewPager) edit.findViewById(R.id.awesomepager)).getAdapter()).getCurrentView();
		ListView inUse = (ListView) pageA.findViewById(R.id.configurations_list_view);
		// Page A shows six rows while tapA holds eight entries, since the delete below leaves
		// seven, so the page lists only a subset of the tap's actions.
		assertEquals(6, inUse.getAdapter().getCount());

		// Delete Wi-Fi, the first action in use.
		row(pageA, 0).findViewById(R.id.delete_button).performClick();
		assertEquals(7, tapA().size());
		assertFalse(tapA().get(0).getName().equals(Configurations.WIFI));

		// Open the alarm's settings.
		row(pageA, 2).performClick();
		assertEquals(SetAlarmActivity.class.getName(), nextStarted(edit).getComponent().getClassName());

		// Add an action: the chooser lists the unused ones, the unchecked airplane mode among them;
		// cancelling its settings takes out that one and no other.
		edit.findViewById(R.id.add_action_button).performClick();
		ChooseConfigurationActivity choose = start(nextStarted(edit));
		ListView unused = (ListView) choose.findViewById(R.id.configurations_list_view);
		// After the delete, five actions are in use, and the chooser offers 12 - 5 = 7.
		assertEquals(12 - 5, unused.getAdapter().getCount());
		View airplane = null;
		for (int i = 0; i < unused.getAdapter().getCount(); i++) {
			View chooserRow = unused.getAdapter().getView(i, null, unused);
			assertFalse(texts(chooserRow).toString().contains("%"));
			if (Configurations.AIRPLANE_MODE.getTitle().equals(((TextView) chooserRow.findViewById(R.id.check_box_text)).getText().toString()))
				airplane = chooserRow;
		}
		airplane.performClick();
		// Picking airplane mode leaves the size at seven, because it was already in the list,
		// unchecked. The result fed back from its settings screen then takes out airplane mode
		// alone, and launch app stays unchecked.
		assertEquals(7, tapA().size());
		Intent settings = nextStarted(choose);
		assertEquals(BinarySettingActivity.class.getName(), settings.getComponent().getClassName());
		shadowOf(choose).receiveResult(settings, 3, null);
		assertEquals(6, tapA().size());
		assertEquals(-1, indexIn(tapA(), Configurations.AIRPLANE_MODE));
		assertFalse(tapA().get(indexIn(tapA(), Configurations.LAUNCH_APP)).shouldChange());

		// Page B holds the second tap's actions in use, and the label turns to B.
		CustomViewPager pager = (CustomViewPager) edit.findViewById(R.id.awesomepager);
		pager.setCurrentItem(1);
		// 600 ms of looper time lets the page change settle before the label and the current page
		// are read.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("B", ((TextView) edit.findViewById(R.id.label_text)).getText().toString());
		View pageB = ((AdvancedVpAdapter) pager.getAdapter()).getCurrentView();
		assertEquals(3, ((ListView) pageB.findViewById(R.id.configurations_list_view)).getAdapter().getCount());

		// Back drops the unchecked action (launch app).
		edit.onBackPressed();
		// Back keeps only actions set to change, so launch app is dropped and every remaining
		// entry is checked.
		assertEquals(5, tapA().size());
		for (int i = 0; i < tapA().size(); i++)
			assertTrue(tapA().get(i).shouldChange());
	}

	@Test
	public void aChooserStartedWithoutATapAddsToTapAAndCancelTakesItOut() {
		// Started with an empty intent, the chooser has no tap to target, so its pick lands in
		// tapA.
		ChooseConfigurationActivity choose = start(ChooseConfigurationActivity.class, new Intent());
		ListView all = (ListView) choose.findViewById(R.id.configurations_list_view);
		Configurations picked = ((Configuration) all.getAdapter().getItem(0)).getName();
		all.getAdapter().getView(0, null, all).performClick();
		assertTrue(indexIn(tapA(), picked) >= 0);
		shadowOf(choose).receiveResult(nextStarted(choose), 3, null);
		assertEquals(-1, indexIn(tapA(), picked));
	}

	@Test
	public void advancedEditMenuRevertsAfterAnEditAndWrites() throws Exception {
		chooseMenu(pages, 6);
		AdvancedEditActivity edit = start(nextStarted(pages));
		chooseMenu(edit, BaseActivity.MENU_REVERT);
		// Before any edit, revert from the menu shows no dialog. Once an unchecked first action
		// has been saved, the same menu asks first, and OK restores the action.
		assertEquals(null, latestDialog());
		tapA().get(0).setShouldChange(false);
		AppManager.getInstace().saveUserConfigurations();
		chooseMenu(edit, BaseActivity.MENU_REVERT);
		click(latestDialog(), R.id.button_ok);
		waitFor(() -> tapA().get(0).shouldChange() && !AppManager.getInstace().wasListEdited(0));

		chooseMenu(edit, BaseActivity.MENU_WRITE);
		Intent write = nextStarted(edit);
		assertEquals(OrangeNFCActivity.class.getName(), write.getComponent().getClassName());
		// Write from the menu starts the writing activity for list position 0, the list being
		// edited.
		assertEquals(0, write.getIntExtra("EXTRA_LIST_POSITION", -1));
	}

	@Test
	public void leavingAfterEditsOffersToWriteNowOrNotNow() {
		tapAway(pages.findViewById(R.id.overlay_layout));
		row(currentPage(pages), 0).findViewById(R.id.check_box).performClick();
		// Leaving with edits asks whether to write now. OK starts the writer for list 0 and keeps
		// this screen open, while cancel on a second leave finishes it.
		pages.onBackPressed();
		idle();
		Dialog dialog = latestDialog();
		assertTrue(texts(dialog.findViewById(R.id.text_subtitle)).contains(pages.getString(R.string.cancel_write_message)));
		click(dialog, R.id.button_ok);
		Intent write = nextStarted(pages);
		assertEquals(OrangeNFCActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(0, write.getIntExtra("EXTRA_LIST_POSITION", -1));
		assertFalse(pages.isFinishing());

		pages.onBackPressed();
		idle();
		click(latestDialog(), R.id.button_cancel);
		assertTrue(pages.isFinishing());
	}
}
