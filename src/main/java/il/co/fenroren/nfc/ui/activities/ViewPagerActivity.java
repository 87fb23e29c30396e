package il.co.fenroren.nfc.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.ui.adapters.VpAdapter;
import il.co.fenroren.nfc.ui.quickactionmenu.ActionItem;
import il.co.fenroren.nfc.ui.quickactionmenu.QuickAction;
import il.co.fenroren.nfc.ui.views.CustomViewPager;
import il.co.fenroren.nfc.ui.views.OverlayRelativeLayout;
import il.co.fenroren.nfc.ui.views.SegmentedControlButton;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.util.ArrayList;

/*
 * Opens a View pager with the user configurations. after swipe left-right the page
 * changes.
 * Shows an intro overlay the first time, and a DOU help after the overlay is gone.
 *     
 * After exiting this screen after editing one of the configurations the user will be prompt with a dialog.
 */
public class ViewPagerActivity extends BaseActivity 
	 implements OverlayRelativeLayout.OnOverlayGone{

	// list of the 3 configurations.
	private ArrayList<ArrayList<ConfigurationsList>> _list;
	private VpAdapter _vpAdapter;
	private CustomViewPager _viewPager;

	private int _lastVisibleListItem;
	private LinearLayout _vpIndicator = null;

	private OverlayRelativeLayout _overlayLayout = null;
	// Position of the viewpager.
	private int _tap = 0;
	// the dialog we present the user when closing the page.
	private AlertDialog _cancelChanges;

	/*
	 * (non-Javadoc)
	 * Get the configurations & start the view pager, with the current tap.
	 * @see il.co.fenroren.nfc.ui.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vp_activity_layout);
		
		// Mark that we haven't change the configurations list.
		AppManager.getInstace().resetHasChangedArray();
		int num = getIntent().getIntExtra(Consts.VIEWPAGER_INDEX, 0);
		_list = AppManager.getInstace().getUserConfigurations();
		initViewPager(num);
		startOverlayIfNeeded();
	}
	
	/*
	 * start the view pager & default adapter. 
	 */
	private void initViewPager(int num) {
		_vpAdapter = new VpAdapter(this, _list);
		AppManager.getInstace().setVpAdapter(_vpAdapter);
		_viewPager = (CustomViewPager) findViewById(R.id.awesomepager);
		_viewPager.setAdapter(_vpAdapter);
		_viewPager.setPageMargin(16);
		_vpIndicator = (LinearLayout) findViewById(R.id.vp_indicator);
		_viewPager.initIndicator(_list.size(), _vpIndicator);
		_viewPager.setActivity(this);
		// An out-of-range index falls back to the first page. For example, with 3 configurations,
		// an index of 5 opens page 0.
		_viewPager.setCurrentItem(((num >= _list.size()) ? 0 : num), true);
	}

	/*
	 * Start the overlay, only if this is the first time the user in this page.
	 */
	private void startOverlayIfNeeded() {
		_overlayLayout = (OverlayRelativeLayout) findViewById(R.id.overlay_layout);
		_vpIndicator.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// Runs once, after the indicator's first layout, when the current page's
						// list has its rows. For example, a last visible position of 4 stores 3.
						_lastVisibleListItem = ((ListView) (_vpAdapter
								.getCurrentView())
								.findViewById(R.id.configurations_list_view))
								.getLastVisiblePosition() - 1;

						if (AppManager.getInstace()
								.isFirstTime(ViewPagerActivity.this.getClass().getSimpleName()))
							Message.obtain(_handler, Consts.VIEWS_DISPLAYED)
									.sendToTarget();

						_vpIndicator.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	/*
	 * Draw the overlays on the current page: arrows, radios, write button
	 * and, when the list has more than one item, the check box and a video.
	 */
	protected void drawOverlay() {
		View currentView = _vpAdapter.getCurrentView();

		// radio2 is forced on while the overlay views are attached, then restored below. The
		// restore assumes that radio1 and radio2 are always opposite.
		boolean isChecked = ((SegmentedControlButton) currentView
				.findViewById(R.id.radio2)).isChecked();
		((SegmentedControlButton) currentView.findViewById(R.id.radio2))
				.setChecked(true);

		_overlayLayout.setOverlayGoneListener(this);
		_overlayLayout.removeAllViews();
		_overlayLayout.setActionBarHeight(getActionBarHieght());
		_overlayLayout.attachView(
				Consts.OVERLAY_MIDDLE, 
				Consts.OVERLAY_TO_RIGHT, 
				R.string.vp_overlay_arrows, 
				R.drawable.help_overlay_arrow_up_right, 
				currentView.findViewById(R.id.left_arrow), 
				R.drawable.arrow_prev_orange, 
				Gravity.CENTER, LinearLayout.VERTICAL);
		_overlayLayout.attachView(
				Consts.OVERLAY_BELOW, 
				Consts.OVERLAY_TO_LEFT, 
				R.string.vp_overlay_dou, 
				R.drawable.empty_arrow, 
				currentView.findViewById(R.id.radio1), 
				R.drawable.empty_arrow, 
				Gravity.CENTER, LinearLayout.HORIZONTAL);

		_overlayLayout.attachView(
				Consts.OVERLAY_MIDDLE, 
				Consts.OVERLAY_TO_LEFT, 
				R.string.empty_string, 
				R.drawable.help_overlay_arrow_up, 
				currentView.findViewById(R.id.radio2), 
				-1, 
				Gravity.CENTER, LinearLayout.HORIZONTAL);
		
		((SegmentedControlButton) currentView.findViewById(R.id.radio2))
				.setChecked(isChecked);
		
		((SegmentedControlButton) currentView.findViewById(R.id.radio1))
				.setChecked(!isChecked);

		_overlayLayout.attachView(
				Consts.OVERLAY_BELOW, 
				Consts.OVERLAY_TO_LEFT, 
				R.string.empty_string, 
				R.drawable.help_overlay_arrow_up, 
				currentView.findViewById(R.id.disk_image), 
				-1, 
				Gravity.CENTER, LinearLayout.VERTICAL);
		_overlayLayout.attachView(
				Consts.OVERLAY_BELOW, 
				Consts.OVERLAY_TO_LEFT, 
				R.string.vp_overlay_write, 
				R.drawable.empty_arrow, 
				currentView.findViewById(R.id.disk_text), 
				R.drawable.empty_arrow, 
				Gravity.CENTER, LinearLayout.VERTICAL);

		View child1, child2;
		ListView listV = (ListView) currentView.findViewById(R.id.configurations_list_view);
		// The check-box hint needs row 1 and the video needs row 0, so both are skipped unless at
		// least two rows are showing.
		if (listV.getChildCount() > 1) {
			child1 = listV.getChildAt(1);
			child2 = listV.getChildAt(0);
			_overlayLayout.attachView(
					Consts.OVERLAY_MIDDLE, 
					Consts.OVERLAY_TO_LEFT, 
					R.string.vp_overlay_vx, 
					R.drawable.help_overlay_arrow_up, 
					child1.findViewById(R.id.check_box), 
					R.drawable.icon_v, 
					Gravity.CENTER, LinearLayout.HORIZONTAL);
			
			// The video area is 1.5 times the first row's height, truncated. For example, a row 80
			// pixels high gives 120.
			_overlayLayout.attachVideoView(
					child2, 
					(int)(child2.getHeight()*1.5), 
					"iAOlt9zTXug");
		}
	}

	/*
	 * (non-Javadoc) 
	 * after returning from the write activity, enable the write button.
	 * otherwise reload the configurations into a new adapter.
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ACTIVITY_RESULT_WRITE_ACTIVITY comes from the write actions (the exit dialog and a page's
		// write button). Any other code, including 0 from advanced edit, rebuilds the pages from
		// freshly read configurations.
		if (requestCode != Consts.ACTIVITY_RESULT_WRITE_ACTIVITY) {
			_vpAdapter = new VpAdapter(this, AppManager.getInstace()
					.getUserConfigurations());
			// The tap is set before the adapter is attached. The new adapter is then registered
			// with AppManager so that it replaces the old one there.
			_vpAdapter.setTap(_tap);
			AppManager.getInstace().setVpAdapter(_vpAdapter);
			_viewPager.setAdapter(_vpAdapter);
			_viewPager.setCurrentItem(AppManager.getInstace()
					.getCurrentVpPosition());
		} else {
			_vpAdapter.getCurrentView().findViewById(R.id.write_button)
					.setEnabled(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * The only menu is Advanced edit
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EDIT, 0, getString(R.string.menu_edit))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return super.onCreateOptionsMenu(menu);
	}
	
	/*
	 * press on the screen back nav bar.
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if ((_overlayLayout.getVisibility() == View.VISIBLE)
				&& (!_overlayLayout.isFadingOut())) {
			_overlayLayout.performClick();
		} else if (AppManager.getInstace().hasChanged()) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	
	/*
	 * The dialog user prompt when exiting this screen after changing one of the configurations.
	 */
	public void showExitDialog() {
		_cancelChanges = DialogUtils.buildShortMessageDialog(
					getString(R.string.cancel_write_message),
					getString(R.string.cancel_write_title),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									ViewPagerActivity.this,
									OrangeNFCActivity.class);
							intent.putExtra(Consts.EXTRA_LIST_POSITION,
									AppManager.getInstace()
											.getCurrentVpPosition());
							// ACTIVITY_RESULT_WRITE_ACTIVITY makes onActivityResult only re-enable the
							// write button instead of rebuilding the pages.
							startActivityForResult(intent, Consts.ACTIVITY_RESULT_WRITE_ACTIVITY);
							overridePendingTransition(
									R.anim.anim_exit_leave,
									R.anim.anim_exit_enter);
							_cancelChanges.dismiss();
						}

					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_cancelChanges.dismiss();
							// "Not now" drops the edits by closing this screen.
							finish();
						}
					}, this, R.layout.dialog_layout,
					getString(R.string.cancel_write_button),
					getString(R.string.not_now));
			_cancelChanges.show();
	}

	/*
	 * Set the current tap.
	 */
	public void setTap(int currentTap) {
		_tap = currentTap;
	}

	public int getTap() {
		return _tap;
	}

	@Override
	/*
	 * Handle of click on menu item.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if ((_overlayLayout.getVisibility() == View.VISIBLE)
				&& (!_overlayLayout.isFadingOut())) {
			_overlayLayout.performClick();
		}
		switch (item.getItemId()) {

		case MENU_EDIT: {
			Intent intent = new Intent(this, AdvancedEditActivity.class);
			// Request code 0 makes onActivityResult reload the configurations when this screen
			// returns.
			startActivityForResult(intent, 0);
			break;
		}
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/*
	 * after the click of the overlay and removing of it.
	 * show the DOU help.
	 * (non-Javadoc)
	 * @see il.co.fenroren.nfc.ui.views.OverlayRelativeLayout.OnOverlayGone#gone()
	 */
	@Override
	public void gone() {
		// Called by the overlay once it is removed. The help bubble is shown only on the first
		// time, anchored to radio1 on the current page.
		if(AppManager.getInstace().isFirstTime(getClass().getName())) {
			QuickAction quickActionMenu1 = new QuickAction(this);
			ActionItem help1 = new ActionItem();
			help1.setTitle(getString(R.string.vp_overlay_dou));
			quickActionMenu1.addActionItem(help1);
			quickActionMenu1.show(_vpAdapter.getCurrentView().findViewById(R.id.radio1));
		}
	}

}
