/*
 * Common base for the app's screens. Before the platform onCreate it applies the Sherlock theme
 * and styles the action bar, and it builds a shared menu: a help icon plus overflow help, terms,
 * buy-tags and about entries. Choosing the help icon, or sending a VIEWS_DISPLAYED message to
 * _handler, calls drawOverlay, an empty hook that subclasses fill in; the other entries open
 * screens, a dialog or a web page. Subclasses also get helpers that report a hardware menu key and
 * the height above the main layout, used when positioning overlays.
 */
package il.co.fenroren.nfc.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.utils.ConfigurationUtils;
import il.co.fenroren.nfc.utils.Consts;
import il.co.fenroren.nfc.utils.DialogUtils;

import java.lang.reflect.Field;

public class BaseActivity extends SherlockActivity {

    /**
     * Created while the activity is constructed, so messages run on that thread. Message
     * VIEWS_DISPLAYED is the signal to draw the overlay.
     */
    protected Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Consts.VIEWS_DISPLAYED) {
                drawOverlay();
            }
        }
    };

    /**
     * Empty by default, so screens without an overlay ignore both triggers.
     */
    protected void drawOverlay() {

    };

    // Menus
    protected static final int MENU_REVERT = 8;
    /**
     * These ids share one menu with ACTION_BAR_HELP (0), MENU_ABOUT (9) and MENU_BUY_TAGS (10), so
     * each must stay distinct. Subclasses add the revert and write items with these ids.
     */
    protected static final int MENU_WRITE = 7;
    protected static final int MENU_EDIT = 6;
    protected static final int MENU_ORANGE = 5;
    protected static final int MENU_ORANGE2 = 4;
    protected static final int MENU_ORANGE1 = 3;
    protected static final int MENU_TOS = 2;
    protected static final int MENU_HELP = 1;

    // Actionbar items
    protected static final int ACTION_BAR_HELP = 0;
    protected final int MENU_ABOUT = 9;
    protected final int MENU_BUY_TAGS = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // adjust the activity style to Actionbarsherlock theme before creating
        // the activity.
        setTheme(R.style.Theme_Sherlock);

        // init actionbar title and icon for all activities
        initActionBar();
        super.onCreate(savedInstanceState);

    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        // Styling is skipped when no action bar is available. The title is HTML so that its first
        // word renders in orange (#FF8000).
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.action_bar));
            actionBar.setIcon(R.drawable.v2_s1_05);
            String title = "<font color='#FF8000'>Acme</font> NFC";
            actionBar.setTitle(Html.fromHtml(title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help icon and the overflow help entry share a label but differ in id: 0 draws the
        // overlay, while MENU_HELP opens HelpActivity.
        menu.add(
                0,
                ACTION_BAR_HELP,
                0,
                getString(
                        R.string.menu_help)).setIcon(R.drawable.help_icon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(
                0,
                MENU_HELP,
                0,
                getString(
                        R.string.menu_help)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(
                0,
                MENU_TOS,
                0,
                getString(
                        R.string.menu_tos)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(
                0,
                MENU_BUY_TAGS,
                0,
                getString(
                        R.string.menu_buy_tags)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(
                0,
                MENU_ABOUT,
                0,
                getString(
                        R.string.menu_about)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case MENU_HELP:
            launchHelpActivity();
            break;
        case MENU_TOS:
            launchTOUActivity();
            break;
        case MENU_ABOUT:

            // The about text has the current app version appended.
            DialogUtils.buildShortMessageDialog(
                    getString(R.string.about_text)
                            + AppManager.getInstace().getCurrentAppVersion(),
                    this).show();
            break;

        case ACTION_BAR_HELP:
            drawOverlay();
            break;
        case MENU_BUY_TAGS:
            new ConfigurationUtils()
                    .OpenURL("http://www.nfc-shop.example/nfc_sticker");
            break;
        default:
            break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Reads the platform's private static sHasPermanentMenuKey by reflection; for a static field,
     * the config argument to getBoolean is ignored. If the field is missing or inaccessible, the
     * exception is printed and true is returned.
     */
    protected boolean hasPermanentMenuKey() {
        ViewConfiguration config = ViewConfiguration.get(this);
        boolean hasMenuKey = true;

        try {
            Field f = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            f.setAccessible(true);
            if (f != null)
                hasMenuKey = f.getBoolean(config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hasMenuKey;
    }

    private void launchHelpActivity() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
    }

    private void launchTOUActivity() {
        Intent intent = new Intent(this, TOUActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha2, R.anim.anim_alpha);
    }

    /**
     * Returns the screen height minus the measured main_layout height, for example 1280 - 1160 =
     * 120 px. The current layout must contain main_layout, and it must already be measured, or the
     * result is the full screen height.
     */
    protected int getActionBarHieght() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels
                - findViewById(R.id.main_layout).getMeasuredHeight();
    }

}
