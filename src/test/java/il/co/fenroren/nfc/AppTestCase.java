package il.co.fenroren.nfc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import il.co.fenroren.nfc.logic.AppLocationManager;
import il.co.fenroren.nfc.logic.AppManager;
import il.co.fenroren.nfc.logic.FilesManager;
import il.co.fenroren.nfc.ui.adapters.VpAdapter;
import il.co.fenroren.nfc.ui.views.CustomViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared set-up: a fresh app state per test, and the steps a user takes on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Context app;

	@Before
	public void freshApp() throws Exception {
		app = OrangeApplication._context;
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		setStatic(AppManager.class, "_instance", null);
		setStatic(AppLocationManager.class, "_instance", null);
		Field folder = FilesManager.class.getDeclaredField("FOLDER_PATH");
		folder.setAccessible(true);
		File[] saved = new File((String) folder.get(null)).listFiles();
		if (saved != null)
			for (File file : saved)
				file.delete();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Gives the emulated phone the operator whose customers the app serves. */
	protected void becomeCustomer() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Orange");
	}

	/** Installs an app with a launcher activity on the emulated phone. */
	protected void installLaunchableApp(String packageName, String label) {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		packages.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(main, launcher);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	protected static <T extends Activity> T start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Chooses a menu item through the activity's own options menu, as the action bar does. */
	protected static void chooseMenu(Activity activity, int itemId) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(itemId));
		idle();
	}

	/** Runs the main looper over the next frame, so layouts and posted work happen. */
	/** The page the pager of a ViewPagerActivity shows. */
	protected static View currentPage(Activity pages) {
		return ((VpAdapter) ((CustomViewPager) pages.findViewById(R.id.awesomepager)).getAdapter()).getCurrentView();
	}

	/** A row of the configurations list under listHolder, bound as the list binds it. */
	protected static View row(View listHolder, int position) {
		ListView list = (ListView) listHolder.findViewById(R.id.configurations_list_view);
		return list.getAdapter().getView(position, null, list);
	}

	/** A tap on the first-time hints, and the fade that takes them away. */
	protected static void tapAway(View overlay) {
		overlay.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until a background thread of the app has done its part. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
