/*
 * Lets the user edit the two configuration lists of the configuration set selected in AppManager,
 * with one ViewPager page per list. initData copies the stored lists into _filteredList and keeps
 * only configurations whose shouldChange() is true; that filtered copy backs the pager adapter,
 * and it is rebuilt after a revert and after returning from the add-action screen. A page change
 * runs an arrow flip-and-slide animation and swaps the A/B label. On back, setData strips the same
 * configurations from the stored lists and marks the set edited. The menu offers revert and write,
 * and a first-run help overlay and a hint are layered on top.
 */
package il.co.fenroren.nfc.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.adapters.AdvancedVpAdapter;
import il.co.fenroren.nfc.ui.animations.Flip3dAnimation;
import il.co.fenroren.nfc.ui.quickactionmenu.ActionItem;
import il.co.fenroren.nfc.ui.quickactionmenu.QuickAction;
import il.co.fenroren.nfc.ui.views.CustomViewPager;
import il.co.fenroren.nfc.ui.views.OverlayRelativeLayout;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

/**
 * The activity listens to its own buttons through onClick and to the help overlay disappearing
 * through gone.
 */
public class AdvancedEditActivity extends BaseActivity implements
        View.OnClickListener, OverlayRelativeLayout.OnOverlayGone {

    private ImageView _rightArrow;
    private ImageView _leftArrow;
    private RelativeLayout _titleLayout;
    private ImageView _editButton;
    private RelativeLayout _addActionButton;
    private LinearLayout _lowerLayout;
    private RelativeLayout _lableImage;
    private TextView _lableText;
    private TextView _tagNameText;
    private TextView _configNameText;
    /**
     * Pager index, 0 or 1, kept in sync by onPageSelected. It picks the tap type and list passed
     * to the add screen, and the page restored after the adapter is rebuilt.
     */
    private int _currentPage;
    /**
     * The stored lists from AppManager for the current pager position. Entries 0 and 1 are read
     * for titles and copies, and setData removes items from them in place.
     */
    private ArrayList<ConfigurationsList> _list;
    private CustomViewPager _viewPager;
    private AdvancedVpAdapter _vpAdapter;
    /**
     * The quick action menu and its single item are created only in gone, when the overlay
     * disappears on first run.
     */
    private QuickAction _quickActionMenu = null;
    private ActionItem _help = null;
    /**
     * Assigned in startOverlayIfNeeded on every creation, whether or not the overlay is shown.
     */
    private OverlayRelativeLayout _overlayLayout = null;
    /**
     * Revert confirmation, kept in a field so its button listeners can dismiss it even though they
     * are created before it is assigned.
     */
    AlertDialog dialog;
    /**
     * Per-page copies of _list that hold only configurations with shouldChange() true. Every
     * initData call builds a new list object, so the pager adapter has to be recreated after each
     * call.
     */
    ArrayList<ConfigurationsList> _filteredList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_edit_layout);
        // initData must run before getViews, which reads _list titles and builds the adapter from
        // _filteredList. Listeners and the overlay check come after, because they use the views
        // found there.
        initData();
        getViews();
        initListeners();
        startOverlayIfNeeded();

    }

    /**
     * The overlay container is looked up unconditionally, since onMenuItemSelected and
     * onBackPressed read its visibility even when no first-run overlay is drawn. The first-run
     * check is keyed by the simple class name.
     */
    private void startOverlayIfNeeded() {
        _overlayLayout = (OverlayRelativeLayout) findViewById(R.id.overlay_layout);
        if (AppManager.getInstace().isFirstTime(getClass().getSimpleName())) {

            // The overlay measures view positions, so it waits for the first layout pass. Message
            // VIEWS_DISPLAYED reaches BaseActivity's handler, which calls drawOverlay. The
            // listener removes itself, so the overlay is drawn once per creation.
            _addActionButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            Message.obtain(_handler, Consts.VIEWS_DISPLAYED).sendToTarget();
                            _addActionButton.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Rebuilds the help overlay from scratch. It registers this activity for the gone callback and
     * clears earlier hints, then anchors hints to the two action bar items, to the add-action text
     * and plus button, and to the first row of the visible page.
     */
    protected void drawOverlay() {
        _overlayLayout.setOverlayGoneListener(this);
        _overlayLayout.removeAllViews();
        View currentView = _vpAdapter.getCurrentView();

        // The action bar height lets the overlay place the hints aimed at action bar items.
        _overlayLayout.setActionBarHeight(getActionBarHieght());

        Locale locale = Locale.getDefault();
        // When the model string contains "9300" and the language is Hebrew (iw or he), the two
        // action bar hints are left-aligned at 2% and 25% of the screen width instead of centred.
        if (Build.MODEL.contains("9300")
                && (locale.getLanguage().equals("iw") || locale
                        .getLanguage().equals("he"))) {
            _overlayLayout.attachViewToActionBarItem(
                    R.string.advanced_edit_overlay_revert_tag,
                    R.drawable.help_overlay_arrow_up, Gravity.LEFT,
                    Gravity.LEFT, Gravity.LEFT,
                    (int) (OrangeApplication._screenWidth * 0.02));
            _overlayLayout.attachViewToActionBarItem(
                    R.string.advanced_edit_overlay_write_tag,
                    R.drawable.help_overlay_arrow_up_up, Gravity.LEFT,
                    Gravity.LEFT, Gravity.LEFT,
                    (int) (OrangeApplication._screenWidth * 0.25));
        } else {
            // Centred offsets depend on whether a hardware menu key exists. On a 720 px wide
            // screen, revert sits at 374 px with the key and 280 px without, and write sits at 612
            // px or 432 px.
            _overlayLayout.attachViewToActionBarItem(
                    R.string.advanced_edit_overlay_revert_tag,
                    R.drawable.help_overlay_arrow_up, Gravity.CENTER,
                    Gravity.CENTER, Gravity.CENTER,
                    hasPermanentMenuKey() ? (int) (OrangeApplication._screenWidth * 0.52)
                            : (int) (OrangeApplication._screenWidth * 0.39));
            _overlayLayout.attachViewToActionBarItem(
                    R.string.advanced_edit_overlay_write_tag,
                    R.drawable.help_overlay_arrow_up_up,
                    Gravity.CENTER, Gravity.CENTER,
                    Gravity.CENTER,
                    hasPermanentMenuKey() ? (int) (OrangeApplication._screenWidth * 0.85)
                            : (int) (OrangeApplication._screenWidth * 0.6));
        }
        _overlayLayout.attachView(Consts.OVERLAY_MIDDLE,
                Consts.OVERLAY_TO_RIGHT, R.string.advanced_edit_overlay_add_action,
                R.drawable.help_overlay_arrow_up,
                _addActionButton.findViewById(R.id.add_action_text), -1,
                Gravity.CENTER, LinearLayout.VERTICAL);
        _overlayLayout.attachView(Consts.OVERLAY_MIDDLE,
                Consts.OVERLAY_TO_RIGHT, R.string.empty_string,
                R.drawable.empty_arrow, _addActionButton
                        .findViewById(R.id.add_button), R.drawable.icon_plus,
                Gravity.CENTER, LinearLayout.VERTICAL);

        // Row hints need an inflated child row. When the current page's list shows no rows, the
        // delete hint and the video view are skipped.
        ListView listV = (ListView) currentView
                .findViewById(R.id.configurations_list_view);
        if (listV.getChildCount() > 0) {
            View child = listV.getChildAt(0);
            ((ImageView) child.findViewById(R.id.delete_image))
                    .setImageResource(R.drawable.icon_x_orange);
            _overlayLayout.attachView(Consts.OVERLAY_BELOW,
                    Consts.OVERLAY_TO_LEFT,
                    R.string.advanced_edit_overlay_delete_action,
                    R.drawable.help_overlay_arrow_up,
                    child.findViewById(R.id.delete_button), -1,
                    Gravity.CENTER, LinearLayout.VERTICAL);
            ((ImageView) child.findViewById(R.id.delete_image))
                    .setImageResource(R.drawable.icon_x);
            // The video view height scales with the row: a 100 px row gives 230 px.
            _overlayLayout.attachVideoView(null, (int) (child.getHeight() * 2.3),
                    "Mt3sJ3VnYuM");

        }


    }

    public void applyRotation(float start, float end, View view, int duration) {
        Flip3dAnimation.applyRotation(start, end, view, duration, 0);
    }

    private void initData() {

        _list = AppManager.getInstace().getUserConfigurations()
                .get(AppManager.getInstace().getCurrentVpPosition());

        _filteredList = new ArrayList<ConfigurationsList>();
        // Only the first two lists are copied. The loop below indexes _filteredList by the
        // position in _list, so _list is expected to hold exactly two lists.
        _filteredList.add((ConfigurationsList) _list.get(0).clone());
        _filteredList.add((ConfigurationsList) _list.get(1).clone());

        int pos = 0;
        int innerPos = 0;

        // Walks the originals while removing from the copies. innerPos is the index in the copy,
        // and after a removal it is decremented so the next item, now shifted down, is read at the
        // same index. For [a keep, b drop, c keep] the indices used are 0, 1 (b removed), 1, which
        // leaves [a, c].
        for (ConfigurationsList confList : _list) {
            for (Configuration conf : confList) {
                if (!conf.shouldChange()) {
                    _filteredList.get(pos).remove(innerPos--);
                }
                innerPos++;
            }
            pos++;
            innerPos = 0;
        }

    }

    private void initListeners() {

        _addActionButton.setOnClickListener(this);
        _editButton.setOnClickListener(this);
        _titleLayout.setOnClickListener(this);
        _viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page is recorded first so changeLayoutData and later clicks use the new
                // index.
                _currentPage = position;
                changeLayoutData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void getViews() {
        _rightArrow = (ImageView) findViewById(R.id.right_arrow);
        _leftArrow = (ImageView) findViewById(R.id.left_arrow);
        // The left arrow starts hidden because page 0 is shown first, and both arrows are raised
        // above the pager.
        _leftArrow.setVisibility(View.GONE);
        _rightArrow.bringToFront();
        _leftArrow.bringToFront();
        _titleLayout = (RelativeLayout) findViewById(R.id.tag_location_layout);
        _editButton = (ImageView) findViewById(R.id.edit_button);
        _addActionButton = (RelativeLayout) findViewById(R.id.add_action_button);
        _lowerLayout = (LinearLayout) findViewById(R.id.lower_layout);
        _lableImage = (RelativeLayout) findViewById(R.id.label_image);
        _lableText = (TextView) findViewById(R.id.label_text);
        _tagNameText = (TextView) findViewById(R.id.name_text);
        _configNameText = (TextView) findViewById(R.id.big_lower_title_text);
        // The tag name shows the first list's title, and the large lower title shows the second
        // list's title.
        _tagNameText.setText(_list.get(0).getTitle());
        _configNameText.setText(_list.get(1).getTitle());
        _vpAdapter = new AdvancedVpAdapter(AdvancedEditActivity.this,
                _filteredList);
        _viewPager = (CustomViewPager) findViewById(R.id.awesomepager);
        _viewPager.setAdapter(_vpAdapter);

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the base menu but drops the action bar help icon, replacing it with always-visible
        // revert and write items. The overflow MENU_HELP entry stays and draws the overlay in this
        // activity.
        boolean res = super.onCreateOptionsMenu(menu);
        menu.removeItem(ACTION_BAR_HELP);
        menu.add(0, MENU_REVERT, 0, getString(R.string.cancel_changes))
                .setIcon(R.drawable.icon_cancel)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_WRITE, 0, getString(R.string.write_tag))
                .setIcon(R.drawable.icon_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return res;
    }

    /**
     * On page 0 the left arrow animates across and is replaced by the right arrow; on page 1 the
     * right arrow goes left. The label becomes A for page 0 and B for page 1.
     */
    private void changeLayoutData() {
        if (_currentPage == 0) {

            fireTransitionAnimation(_leftArrow, _rightArrow, false);

        } else {
            fireTransitionAnimation(_rightArrow, _leftArrow, true);

        }

    }

    /**
     * Slides view to the opposite screen edge while flipping it half a turn over 700 ms, with
     * viewOther hidden for the duration; at the end view is hidden and viewOther shown. ltrOrRtl
     * true moves left with a -180 degree flip. For a 720 px screen and a 60 px arrow, the shift is
     * -720 + 60 + 5 = -655 px.
     */
    private void fireTransitionAnimation(final View view,
            final View viewOther, final boolean ltrOrRtl) {
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        TranslateAnimation ta;
        Flip3dAnimation rotation;
        if (ltrOrRtl) {
            ta = new TranslateAnimation(0, -OrangeApplication._screenWidth
                    + view.getWidth() + 5, 0, 0);

            rotation = new Flip3dAnimation(0f, -180f, centerX, centerY, 0);

        } else {
            ta = new TranslateAnimation(0, OrangeApplication._screenWidth
                    - view.getWidth() - 5, 0, 0);
            rotation = new Flip3dAnimation(0f, 180f, centerX, centerY, 0);

        }
        ta.setFillAfter(false);
        ta.setFillBefore(false);
        ta.setFillEnabled(true);
        ta.setDuration(700);

        rotation.setDuration(700);
        rotation.setFillAfter(false);
        rotation.setFillBefore(false);
        rotation.setFillEnabled(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        AnimationSet set = new AnimationSet(true);

        set.addAnimation(rotation);
        set.addAnimation(ta);
        // Fill-after on the set holds the moved arrow at its end position until onAnimationEnd
        // clears the animation and hides it.
        set.setFillAfter(true);
        set.setFillEnabled(true);
        set.setFillBefore(false);
        set.reset();
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                viewOther.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.clearAnimation();
                view.setVisibility(View.GONE);
                viewOther.setVisibility(View.VISIBLE);

            }
        });
        view.startAnimation(set);

        // The label flips for 500 ms, and its text is swapped when the flip finishes, so the new
        // letter appears after the turn.
        Flip3dAnimation.applyRotation(0, 180, _lableImage, 500, 0);
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _lableText.setText(ltrOrRtl ? "B" : "A");
            }
        }, 500);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // a visible help overlay is dismissed first; the item is still handled

        if (_overlayLayout.getVisibility() == View.VISIBLE
                && !_overlayLayout.isFadingOut()) {
            _overlayLayout.performClick();
        }
        switch (item.getItemId()) {

        case BaseActivity.MENU_REVERT:

            // Revert is offered only when the current set is marked edited, which setData does on
            // every back press from this screen.
            if (AppManager.getInstace().wasListEdited(
                    AppManager.getInstace().getCurrentVpPosition())) {
                dialog = DialogUtils.buildShortMessageDialog(
                        getString(R.string.revert_messgae),
                        getString(R.string.revert_title),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final ProgressDialog progDialog = DialogUtils
                                        .buildProgressDialog(
                                                getString(R.string.please_wait),
                                                AdvancedEditActivity.this);

                                progDialog.show();
                                // revertList runs off the UI thread while the progress dialog
                                // shows. Every view and adapter update is posted back with
                                // runOnUiThread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        AppManager
                                                .getInstace()
                                                .revertList(
                                                        AppManager
                                                                .getInstace()
                                                                .getCurrentVpPosition());

                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Rebuilds the filtered copies from the reverted
                                                // data, makes a new adapter, restores the page and
                                                // refreshes the configuration name, then closes both
                                                // dialogs.
                                                initData();
                                                _vpAdapter = new AdvancedVpAdapter(
                                                        AdvancedEditActivity.this,
                                                        _filteredList);
                                                _viewPager
                                                        .setAdapter(_vpAdapter);
                                                _viewPager
                                                        .setCurrentItem(_currentPage);
                                                _configNameText
                                                        .setText(_list
                                                                .get(1)
                                                                .getTitle());
                                                progDialog.dismiss();
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                }).start();

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, this, R.layout.dialog_layout,
                        getString(R.string.revert_messgae_button),
                        getString(R.string.revert_messgae_button_thanks));
                dialog.show();

            }

            break;

        // Overflow help draws the overlay here and returns true, so BaseActivity does not also
        // launch the help screen.
        case BaseActivity.MENU_HELP:
            drawOverlay();
            return true;
        case BaseActivity.MENU_WRITE:
            // Write passes the selected set's position to OrangeNFCActivity.
            Intent intent = new Intent(this, OrangeNFCActivity.class);
            intent.putExtra(Consts.EXTRA_LIST_POSITION, AppManager
                    .getInstace().getCurrentVpPosition());
            // ACTIVITY_RESULT_WRITE_ACTIVITY is ignored in onActivityResult, so returning from
            // writing does not reload.
            startActivityForResult(intent, Consts.ACTIVITY_RESULT_WRITE_ACTIVITY);
            overridePendingTransition(R.anim.anim_exit_leave,
                    R.anim.anim_exit_enter);
            break;

        }
        // Revert and write continue to BaseActivity, whose switch has no case for them.
        return super.onMenuItemSelected(featureId, item);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, such as the 0 used by the add-action screen, reloads the
        // filtered lists and adapter and keeps the current page, so added actions appear.
        switch (requestCode) {
        case Consts.ACTIVITY_RESULT_WRITE_ACTIVITY:
            break;
        default:
            initData();
            _vpAdapter = new AdvancedVpAdapter(AdvancedEditActivity.this,
                    _filteredList);
            _viewPager.setAdapter(_vpAdapter);
            _viewPager.setCurrentItem(_currentPage);
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the overlay is visible, back only dismisses it. Otherwise setData commits the
        // changes before the activity finishes.
        if (_overlayLayout.getVisibility() == View.VISIBLE
                && !_overlayLayout.isFadingOut()) {
            _overlayLayout.performClick();
        } else {
            setData();
            super.onBackPressed();
        }
    }

    /**
     * Re-reads the stored lists, marks the set edited, and removes from them each configuration
     * whose shouldChange() is false. The walk starts at the end and removes through the iterator,
     * which is allowed in the middle of an iteration.
     */
    private void setData() {
        _list = AppManager.getInstace().getUserConfigurations()
                .get(AppManager.getInstace().getCurrentVpPosition());

        AppManager.getInstace().setListWasEdited(
                AppManager.getInstace().getCurrentVpPosition());
        for (ConfigurationsList confList : _list) {
            ListIterator<Configuration> iter = confList.listIterator(confList
                    .size());
            while (iter.hasPrevious()) {
                final Configuration con = iter.previous();
                if (!con.shouldChange()) {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(_addActionButton)) {
            Intent intent = new Intent(this, ChooseConfigurationActivity.class);
            // Page 0 maps to the first tap and page 1 to the second. The page's filtered list goes
            // along, and request code 0 makes onActivityResult reload on return.
            intent.putExtra(Consts.EXTRA_CONFIGURATION_TAP, _currentPage == 0 ? NdefRecordsTypes.FIRST_TAP
                    : NdefRecordsTypes.SECOND_TAP);
            intent.putExtra(Consts.EXTRA_COMP_LIST, _filteredList.get(_currentPage));
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.grow_from_top,
                    R.anim.anim_alpha);

        } else if (v.equals(_editButton) || v.equals(_titleLayout)) {
            // The edit icon and the title both open the settings dialog for the current set, which
            // is given the lower title view.
            DialogUtils.openSettingsDialog(AppManager.getInstace()
                    .getCurrentVpPosition(), _configNameText, this);
        }

    }

    /**
     * Called when the overlay disappears. On first run it shows a one-item quick action with the
     * vp_swipe_hint text, anchored on the right arrow. The first-run key here is the full class
     * name, not the simple name used in startOverlayIfNeeded.
     */
    @Override
    public void gone() {
        if (AppManager.getInstace().isFirstTime(getClass().getName())) {

            _quickActionMenu = new QuickAction(this);
            _help = new ActionItem();
            _help.setTitle(getString(R.string.vp_swipe_hint));
            _quickActionMenu.addActionItem(_help);
            _quickActionMenu.show(_rightArrow);

        }

    }

}
