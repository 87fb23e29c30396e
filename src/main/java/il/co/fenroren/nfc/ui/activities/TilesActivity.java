package il.co.fenroren.nfc.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.ui.views.OverlayRelativeLayout;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

/**
 * Shows the 3 user configurations as tiles, plus a help tile.
 * 
 * Shows an overlay the first time the user opens this activity.
 */
public class TilesActivity extends BaseActivity implements View.OnClickListener{

	// The help tile.
	private RelativeLayout _helpTile = null;
	private RelativeLayout _oneTile = null;
	private RelativeLayout _twoTile = null;
	private RelativeLayout _orangeTile = null;
	private RelativeLayout _understoodButton = null;
	private RelativeLayout _helpTileWrapper = null;
	
	// the overlay layout.
	private OverlayRelativeLayout _overlayLayout = null;
	
	private LinearLayout _tilesLayout = null;
	
	// the 3 text views on each tile.
	private TextView _oneSubtitle = null;
	private TextView _twoSubtitle = null;
	private TextView _orangeSubtitle = null;
	
	/*
	 * (non-Javadoc)
	 * @see il.co.fenroren.nfc.ui.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be looked up before listeners are attached, and the
		// overlay check uses _oneTile, which getViews sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiles_layout);
		getViews();
		initListeners();
		checkDeviceStatus();
		startOverlayIfNeeded();
	}
	
	/*
	 * Invoke the overlay, if this is the first time the user on this activity.
	 */
	private void startOverlayIfNeeded() {
		_overlayLayout = (OverlayRelativeLayout) findViewById(R.id.overlay_layout);
		
		if(AppManager.getInstace().isFirstTime(getClass().getSimpleName())) {
			Settings.System.putString(OrangeApplication._context.getContentResolver(), 
					Settings.System.AIRPLANE_MODE_RADIOS, 
					"cell,bluetooth,wifi");
			
			// need to wait for the views to be measured
			// we send a message to handler to get the heights.
			_oneTile.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					Message.obtain(_handler, Consts.VIEWS_DISPLAYED).sendToTarget();
					_oneTile.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}
	
	/*
	 * (non-Javadoc)
	 * Invoke the overlay layout & show the text views with texts. 
	 * @see il.co.fenroren.nfc.ui.activities.BaseActivity#drawOverlay()
	 */
	@Override
	protected void drawOverlay() {
		_overlayLayout.removeAllViews();
		_overlayLayout.setActionBarHeight(getActionBarHieght());
		// The colour is changed only around this one attachView call and restored right after.
		// Whatever the overlay takes from the view sees the highlight, while the tile on screen
		// keeps its own colours.
		ColorStateList originalColors = _orangeSubtitle.getTextColors();
		_orangeSubtitle.setTextColor(Color.parseColor("#F18928"));
		_overlayLayout.attachView(
				Consts.OVERLAY_BELOW, 
				Consts.OVERLAY_TO_LEFT, 
				R.string.dashboard_overlay_location, 
				R.drawable.help_overlay_arrow_up_left, 
				_orangeSubtitle, 
				-1, 
				Gravity.CENTER, LinearLayout.HORIZONTAL);
		_orangeSubtitle.setTextColor(originalColors);
		_overlayLayout.attachView(
				Consts.OVERLAY_ABOVE, 
				Consts.OVERLAY_TO_RIGHT, 
				R.string.dashboard_overlay_actions, 
				R.drawable.help_overlay_arrow_up_right, 
				_oneTile.findViewById(R.id.arrow_right), 
				R.drawable.a_icon_on_left_opp_orange, 
				Gravity.LEFT, 
				LinearLayout.VERTICAL);
		_overlayLayout.attachView(
				Consts.OVERLAY_ABOVE, 
				Consts.OVERLAY_TO_RIGHT, 
				R.string.empty_string, 
				R.drawable.empty_arrow, 
				_oneTile.findViewById(R.id.arrow_left), 
				R.drawable.a_icon_on_rigt_opp_orange, 
				Gravity.LEFT, 
				LinearLayout.VERTICAL);
		_overlayLayout.attachView(
				Consts.OVERLAY_BELOW, 
				Consts.OVERLAY_TO_RIGHT, 
				R.string.dashboard_overlay_name, 
				R.drawable.help_overlay_arrow_up_left, 
				_oneTile.findViewById(R.id.one_title_text), 
				-1, 
				Gravity.CENTER, 
				LinearLayout.VERTICAL);
		
		_overlayLayout.attachVideoView(
				_twoTile.findViewById(R.id.two_subtitle_text),
				_twoTile.getHeight(),
				"18_iielSxJU",
				"cpYy_ZwFc4A");
	}

	/*
	 * Show an error dialog if the user is not an Orange user.
	 * Otherwise, if the device has NFC and it's OFF, ask the user to turn it on.
	 */
	private void checkDeviceStatus() {
		NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
		// The adapter is null on a device without NFC, so such a device gets no NFC prompt.
		NfcAdapter adapter = manager.getDefaultAdapter();
		
		// A user who is not an Orange user only gets the error dialog, even if NFC is off.
		if(!AppManager.getInstace().isOrangeUser()) {
			DialogUtils.showErrorDialog(this);
		} else if (adapter != null && !adapter.isEnabled()) {
			AlertDialog dialog = DialogUtils.buildShortMessageDialog(
					getString(R.string.nfc_disabled), 
					this);
			// The dialog cannot be cancelled, so the only way to close it is a dismiss, and a
			// dismiss always opens the wireless settings.
			dialog.setCancelable(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
				}
			});
			dialog.show();
		}
	}
	
	/*
	 * initialize the tiles' listeners.
	 */
	private void initListeners() {
		_helpTile.setOnClickListener(this);
		_oneTile.setOnClickListener(this);
		_twoTile.setOnClickListener(this);
		_orangeTile.setOnClickListener(this);
		_understoodButton.setOnClickListener(this);
	}
	
	/*
	 * get & initialize the views.
	 */
	private void getViews() {
		_helpTileWrapper = (RelativeLayout) findViewById(R.id.help_tile);
		_helpTile = (RelativeLayout) findViewById(R.id.help_tile_inner);
		_oneTile = (RelativeLayout) findViewById(R.id.one_tile);
		_twoTile = (RelativeLayout) findViewById(R.id.two_tile);
		_orangeTile = (RelativeLayout) findViewById(R.id.orange_tile);
		_understoodButton = (RelativeLayout) findViewById(R.id.understood_button);
		
		_oneSubtitle = (TextView) findViewById(R.id.one_subtitle_text);
		_twoSubtitle = (TextView) findViewById(R.id.two_subtitle_text);
		_orangeSubtitle = (TextView) findViewById(R.id.orange_subtitle_text);
		
		_tilesLayout = (LinearLayout) findViewById(R.id.tiles_layout);
	}

	/*
	 * (non-Javadoc)
	 * Refresh the tiles' titles and make sure the tiles are clickable again.
	 *  
	 * @see il.co.fenroren.nfc.ui.activities.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// Each of the first three configurations must have at least two entries, or these lookups
		// throw. The subtitle shows the title of entry 1.
		_oneSubtitle.setText(AppManager.getInstace().getUserConfigurations().get(0).get(1).getTitle());
		_twoSubtitle.setText(AppManager.getInstace().getUserConfigurations().get(1).get(1).getTitle());
		_orangeSubtitle.setText(AppManager.getInstace().getUserConfigurations().get(2).get(1).getTitle());

		_oneSubtitle.invalidate();
		_twoSubtitle.invalidate();
		_orangeSubtitle.invalidate();
		
		// Re-enables the tiles that onClick disabled before it launched another screen.
		_oneTile.setEnabled(true);
		_orangeTile.setEnabled(true);
		_helpTile.setEnabled(true);
		_twoTile.setEnabled(true);

		// Runs after the new titles are set, so the subtitle padding is measured against the
		// current text.
		setArrows();
		
		// This is deliberately the last step, after the tiles are refreshed.
		super.onResume();
	}
	
	/*
	 * Set the visibility of the arrows.
	 * In the UI thread.
	 */
	private void setArrowState(final boolean state, final int layoutResourceID,
			final TextView subtitle) {
		// The caller runs on a background thread, and views may only be changed on the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final View arrow = findViewById(layoutResourceID)
				.findViewById(R.id.arrow_right);
				// INVISIBLE keeps the arrow's space in the layout, so its position is still valid
				// for placing the subtitle even when it is hidden.
				arrow.setVisibility(state ? View.VISIBLE
						: View.INVISIBLE);
				setTextPosition(arrow, subtitle);
			}
		});
	}
	
	/*
	 * Position the subtitle next to the arrow, waiting for the layout if the arrow isn't placed yet.
	 */
	private void setTextPosition(final View arrow, final TextView subtitle){
		// If the arrow has no position yet, try once more after the next layout pass. The listener
		// then removes itself.
		if(!setTexts(arrow, subtitle)){
			arrow.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							setTexts(arrow,
									subtitle);
							arrow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});
			}
		}

		/*
		 * Returns false if the arrow has no position on screen yet.
		 */
		private boolean setTexts(View arrow,TextView subtitle){
			int arrowLocation[] = new int[2];
			boolean ready = false;
			arrow.getLocationOnScreen(arrowLocation);
			// A location of (0,0) is taken to mean "not laid out yet". An arrow really placed at
			// the screen origin would be treated the same way.
			if(arrowLocation[0]!=0 || arrowLocation[1]!=0){
				ready = true;
				int textLocation[] = new int[2];
				subtitle.getLocationOnScreen(textLocation);
				// If the subtitle starts at or to the left of the arrow, pad it past the arrow.
				// For example, an arrow at x=20 with width 30 gives a left padding of 50.
				// Otherwise, any earlier padding is cleared.
				if(textLocation[0]<=arrowLocation[0])
					subtitle.setPadding(arrowLocation[0] + arrow.getWidth(),0,0,0);
				else
					subtitle.setPadding(0,0,0,0);
			}
			return ready;
	}
	
	/*
	 * Setting the arrows state.
	 * start a thread for it.
	 */
	private void setArrows() {
		// The configuration reads happen off the UI thread. Each setArrowState call then posts its
		// view changes back to the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				setArrowState(
						!AppManager.getInstace().getUserConfigurations()
								.get(0).get(1).isEmpty(),
						R.id.arrows_layout_one,
						_oneSubtitle);
				setArrowState(
						!AppManager.getInstace().getUserConfigurations()
								.get(1).get(1).isEmpty(),
						R.id.arrows_layout_two,
						_twoSubtitle);
				setArrowState(
						!AppManager.getInstace().getUserConfigurations()
								.get(2).get(1).isEmpty(),
						R.id.arrows_layout_orange,
						_orangeSubtitle);
			}
		}).start();
	}
	
	/*
	 * Open the Viewpager activity, with the current configuration.
	 */
	private void launchViewPagerActivity(int pos) {
		Intent intent = new Intent(this, ViewPagerActivity.class);
		intent.putExtra(Consts.VIEWPAGER_INDEX, pos);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter,R.anim.anim_leave);
	}

	/*
	 * (non-Javadoc)
	 * The clicks on the tiles & help button.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Launching one screen disables the other tiles so that a second tap cannot start another
		// screen before this one opens. onResume enables them again.
		if (v.equals(_helpTile)) {
			launchHelpActivity();
			_twoTile.setEnabled(false);
			_orangeTile.setEnabled(false);
			_oneTile.setEnabled(false);
		} else if (v.equals(_oneTile)) {
			AppManager.getInstace().setCurrentVpPosition(0);
			launchViewPagerActivity(0);
			_twoTile.setEnabled(false);
			_orangeTile.setEnabled(false);
			_helpTile.setEnabled(false);
		} else if (v.equals(_twoTile)) {
			launchViewPagerActivity(1);
			_oneTile.setEnabled(false);
			_orangeTile.setEnabled(false);
			_helpTile.setEnabled(false);
		} else if (v.equals(_orangeTile)) {
			launchViewPagerActivity(2);
			_oneTile.setEnabled(false);
			_twoTile.setEnabled(false);
			_helpTile.setEnabled(false);
			
		} else if (v.equals(_understoodButton)) {
			// Goes through the help-tile path, so the help screen opens and the tiles are disabled
			// just as for a direct tap.
			_helpTile.performClick();
		}
	}
	
	/*
	 * If the overlay is visible, a menu click removes it.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The overlay is dismissed, but the menu event is still passed on.
		if ((_overlayLayout.getVisibility() == View.VISIBLE)&& (!_overlayLayout.isFadingOut())) {
			_overlayLayout.performClick();
		} 
		return super.onMenuItemSelected(featureId, item);
	}

	/*
	 * If the overlay is visible, no back action will be done.
	 * After pressing anywhere, remove the overlay and then back action, next time
	 * the back button is pressed.
	 * 
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The isFadingOut check means a back press during the fade-out is handled as a normal
		// back.
		if ((_overlayLayout.getVisibility() == View.VISIBLE)&& (!_overlayLayout.isFadingOut())) {
			_overlayLayout.performClick();
		} else {
			super.onBackPressed();
		}
	}

	private void launchHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
	}
}
