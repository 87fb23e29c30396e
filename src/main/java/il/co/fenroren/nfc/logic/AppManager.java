/*
 * Keeps the app's shared state for pages of tap configurations. Each page is a list with one
 * ConfigurationsList per tap, loaded through FilesManager or built from predefined defaults. The
 * edit and lookup methods work on the page chosen by setCurrentVpPosition and on a tap index, and
 * they find entries by their Configurations name. saveUserConfigurations writes the whole list on
 * a background thread and records per-page edit flags in _hasChanged and in SharedPreferences,
 * which are stored in a private file named after the package. Other helpers match the operator
 * names, resolve an app label from a package-name hash, launch the settings activity for a
 * configuration and report the version name.
 */
package il.co.fenroren.nfc.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.RelativeLayout;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.ConfigurationsType;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.ui.activities.ReadTagActivity;
import il.co.fenroren.nfc.ui.adapters.VpAdapter;
import il.co.fenroren.nfc.utils.Consts;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class AppManager {

	private static AppManager _instance = null;
	// file name is the hash code of the key
	public static final String CONFIG_FILENAME = ""
			+ "CONFIG_FILENAME".hashCode();
	/**
	 * The outer index is the page and the inner index is the tap; for example, _list.get(1).get(0)
	 * is the first-tap list of the second page.
	 */
	private ArrayList<ArrayList<ConfigurationsList>> _list;
	/**
	 * One flag per page, set when that page is saved and cleared by listChanged or
	 * resetHasChangedArray. The array is sized for three pages, so _vpPosition must stay in 0..2
	 * when saving or calling hasChanged.
	 */
	private boolean[] _hasChanged = new boolean[3];
	private FilesManager _filesManager = new FilesManager();
	/**
	 * The page index used by every edit and lookup method below.
	 */
	private int _vpPosition;
	private VpAdapter _vpAdapter;
	private ReadTagActivity _readTagActivity;

	private AppManager() {
	}

	public static AppManager getInstace() {
		if (_instance == null)
			_instance = new AppManager();
		return _instance;
	}

	public void savePrefrences(String key, String value) {
		SharedPreferences prefs = OrangeApplication._context
				.getSharedPreferences(OrangeApplication._context
						.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

		// commit writes synchronously on the calling thread, and its result is ignored.
		prefs.edit().putString(key, value).commit();
	}

	public String getPrefrences(String key, String defaultValue) {
		SharedPreferences prefs = OrangeApplication._context
				.getSharedPreferences(OrangeApplication._context
						.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}

	public String getPrefrences(String key) {
		return getPrefrences(key, "");
	}

	/**
	 * Adds 2^i for each set bit i up to the highest set bit; for example, bits {0, 2} give 1 + 4 =
	 * 5. Only bits 0..30 map to positive place values, because 1 << 31 is negative and larger
	 * shifts wrap modulo 32.
	 */
	public int convertBitSetToInt(BitSet bits) {
		int value = 0;
		for (int i = 0; i < bits.length(); i++) {
			value += bits.get(i) ? (1 << i) : 0;

		}
		return value;
	}

	/**
	 * On the very first call, isFirstTime flips its preference and the predefined defaults are
	 * returned without reading the file. After that, the list is loaded once from CONFIG_FILENAME
	 * and kept in _list. If the load yields null, the defaults are used.
	 */
	public synchronized ArrayList<ArrayList<ConfigurationsList>> getUserConfigurations() {
		if (isFirstTime(this.getClass().getSimpleName())) {
			_list = getPredefinedConfigurationsList();
		} else {
			if (_list == null)
				_list = (ArrayList<ArrayList<ConfigurationsList>>) _filesManager
						.load(CONFIG_FILENAME);

		}

		if (_list == null)
			_list = getPredefinedConfigurationsList();

		return _list;

	}

	/**
	 * Builds a fresh default list on each call. Pages one and two each hold a predefined first-tap
	 * and second-tap configuration. Page three holds a predefined first tap and an empty
	 * ConfigurationsList marked as the second tap. The second-tap titles come from string
	 * resources.
	 */
	private ArrayList<ArrayList<ConfigurationsList>> getPredefinedConfigurationsList() {
		ArrayList<ArrayList<ConfigurationsList>> list = new ArrayList<ArrayList<ConfigurationsList>>();
		ArrayList<ConfigurationsList> list1 = new ArrayList<ConfigurationsList>();
		list1.add(DeviceConfigurationsManager.getInstance()
				.createPredifenedConfiguration(DeviceConfigurationsManager.ORANGE_ONE,
						NdefRecordsTypes.FIRST_TAP));
		list1.add(DeviceConfigurationsManager.getInstance()
				.createPredifenedConfiguration(DeviceConfigurationsManager.ORANGE_ONE_SECOND_TAP,
						NdefRecordsTypes.SECOND_TAP));
		list1.get(0).setTitle("one");
		list1.get(1).setTitle(
				OrangeApplication._context.getString(R.string.location_bedroom));
		
		
		ArrayList<ConfigurationsList> list2 = new ArrayList<ConfigurationsList>();
		list2.add(DeviceConfigurationsManager.getInstance()
				.createPredifenedConfiguration(DeviceConfigurationsManager.ORANGE_TWO,
						NdefRecordsTypes.FIRST_TAP));
		list2.add(DeviceConfigurationsManager.getInstance()
				.createPredifenedConfiguration(DeviceConfigurationsManager.ORANGE_TWO_SECOND_TAP,
						NdefRecordsTypes.SECOND_TAP));
		list2.get(0).setTitle("two");
		list2.get(1).setTitle(OrangeApplication._context.getString(R.string.location_car));
		
		ArrayList<ConfigurationsList> list3 = new ArrayList<ConfigurationsList>();
		list3.add(DeviceConfigurationsManager.getInstance()
				.createPredifenedConfiguration(DeviceConfigurationsManager.ORANGE_EMPTY_TAG, NdefRecordsTypes.FIRST_TAP));
		ConfigurationsList co = new ConfigurationsList();
		co.setTap(NdefRecordsTypes.SECOND_TAP);
		list3.add(co);
		list3.get(0).setTitle("hello");
		list3.get(1).setTitle(OrangeApplication._context.getString(R.string.location_free));
		
		list.add(list1);
		list.add(list2);
		list.add(list3);
		return list;
	}

	/**
	 * True when either the SIM operator name or the network operator name, lower-cased in the
	 * default locale, equals the literal checked here.
	 */
	public boolean isOrangeUser() {
		TelephonyManager telManager = (TelephonyManager) OrangeApplication._context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String simOp = telManager.getSimOperatorName();
		String netOp = telManager.getNetworkOperatorName();
		return (simOp != null && "orange".equals(simOp
				.toLowerCase()))
				|| (netOp != null && "orange".equals(netOp
						.toLowerCase()));
	}

	/**
	 * Puts a freshly built default page at the same index, saves, then clears that page's edited
	 * preference. The order matters: saveUserConfigurations marks the current page as edited, so
	 * when whatList is the current page, the false value written afterwards is the one that
	 * remains.
	 */
	public void revertList(int whatList) {
		_list.remove(whatList);
		_list.add(whatList,
				getPredefinedConfigurationsList()
						.get(whatList));
		this.saveUserConfigurations();
		this.savePrefrences(Consts.LIST_WAS_EDITED_PREF + whatList,
				Consts.PREF_FALSE);
	}

	/**
	 * Marks the current page as changed and edited, then writes the whole _list on a new thread,
	 * so the file write finishes after this method returns.
	 */
	public synchronized void saveUserConfigurations() {
		_hasChanged[_vpPosition] = true;
		setListWasEdited(_vpPosition);
		new Thread(new Runnable() {

			@Override
			public void run() {
				_filesManager.save(CONFIG_FILENAME, _list);

			}
		}).start();

	}

	public void resetHasChangedArray() {
		_hasChanged[0] = false;
		_hasChanged[1] = false;
		_hasChanged[2] = false;
	}

	/**
	 * hasChanged and listChanged read and clear only the flag of the current page.
	 */
	public boolean hasChanged() {
		return _hasChanged[_vpPosition];
	}

	public void listChanged() {
		_hasChanged[_vpPosition] = false;
	}

	/**
	 * A missing key is read as the empty string and compared against Consts.PREF_TRUE.
	 */
	public boolean wasListEdited(int whatList) {
		return Consts.PREF_TRUE.equals(getPrefrences(Consts.LIST_WAS_EDITED_PREF
				+ whatList));
	}

	/**
	 * Posting to the current view runs the button update on that view's UI thread. The checks are
	 * repeated inside because the adapter or view can change before the Runnable runs. The
	 * preference is saved even when no adapter is set.
	 */
	public void setListWasEdited(int whatList) {
		if (_vpAdapter != null && _vpAdapter.getCurrentView() != null)
			_vpAdapter.getCurrentView().post(new Runnable() {
				public void run() {
					if(_vpAdapter != null && _vpAdapter.getCurrentView()!=null)
						_vpAdapter
							.enableRevertButton((RelativeLayout) _vpAdapter
									.getCurrentView().findViewById(
											R.id.revert_button));
				}
			});
		this.savePrefrences(Consts.LIST_WAS_EDITED_PREF + whatList,
				Consts.PREF_TRUE);
	}

	public void setCurrentVpPosition(int position) {
		_vpPosition = position;
	}

	public int getCurrentVpPosition() {
		return _vpPosition;
	}

	/*
	 * check if first time was executed
	 */
	public boolean isFirstTime(String screenName) {
		// The default "TRUE" makes a screen that has never been seen count as first time. "FALSE"
		// is written at once, so only the first call for each screen name returns true.
		if ("TRUE".equals(getPrefrences(
				"ISFIRSTTIME" + screenName, "TRUE"))) {
			savePrefrences("ISFIRSTTIME" + screenName, "FALSE");
			return true;
		}
		return false;
	}

	/**
	 * Launches the settings activity matching the type of the configuration,
	 * unless the configuration is binary.
	 * 
	 * @param _activity
	 *            On which activity are you now and you are going to expand.
	 * @param config
	 *            The configuration whose type selects the activity to launch.
	 * @param type
	 *            of NdefRecordTypes (first/second/third tap)
	 * @param configs
	 *            The configurations list of the tap (not used).
	 */
	public void launchSettingsActivity(Activity _activity,
			Configuration config, NdefRecordsTypes type, ConfigurationsList configs) {
		// Binary configurations open no activity.
		if (!config.getType().equals(ConfigurationsType.BINARY))
			advancedLaunchSettingsActivity(_activity, config, type, configs);
	}

	public void advancedLaunchSettingsActivity(Activity _activity,
			Configuration config, NdefRecordsTypes type, ConfigurationsList configs) {
		// A null class from the factory means the type has no settings screen, and nothing is
		// started.
		Class<?> targetActivityClass = SettingsActivitiesFactory
				.createActivity(config.getType());

		if (targetActivityClass != null) {
			Intent intent = new Intent(_activity, targetActivityClass);
			intent.putExtra(Consts.EXTRA_CONFIGURATION, config);
			intent.putExtra(Consts.EXTRA_CONFIGURATION_TAP, type);
			// Every configuration uses request code 0; the result returns to the calling activity.
			_activity.startActivityForResult(intent, 0);
			_activity.overridePendingTransition(R.anim.anim_alpha2,
					R.anim.anim_alpha);
		}
	}

	/**
	 * Removes the named entry from the given tap of the current page, first filling a null _list
	 * through getUserConfigurations.
	 */
	public void removeConfiguration(int tap, Configurations type) {
		if (_list == null)
			getUserConfigurations();
		int configIndex = getConfigIndexByType(type, _list.get(_vpPosition)
				.get(tap));
		_list.get(_vpPosition).get(tap).remove(configIndex);
	}

	/**
	 * A String newValue sets the string value, an Integer sets the int value, and any other type
	 * returns without changing anything, display text included.
	 */
	public synchronized void changeConfigurationValue(int tap,
			Configurations type, String displayValue, Object newValue) {
		if (_list == null)
			getUserConfigurations();
		int configIndex = getConfigIndexByType(type, _list.get(_vpPosition)
				.get(tap));
		if (newValue instanceof String) {
			String newStringVal = (String) newValue;
			_list.get(_vpPosition).get(tap).get(configIndex)
					.setString(newStringVal);
		} else if (newValue instanceof Integer) {
			int newIntVal = (Integer) newValue;
			_list.get(_vpPosition).get(tap).get(configIndex).setInt(newIntVal);
		} else
			return;

		// if IGNORE - do not change diplay value
		if (!Consts.DISPLAY_VALUE_IGNORE.equals(displayValue))
			_list.get(_vpPosition).get(tap).get(configIndex)
					.setDisplayStringValue(displayValue);

	}

	public void setShouldConfigurationChangeValue(int tap,
			Configurations type, boolean shouldChange) {
		if (_list == null)
			getUserConfigurations();
		int configIndex = getConfigIndexByType(type, _list.get(_vpPosition)
				.get(tap));
		_list.get(_vpPosition).get(tap).get(configIndex)
				.setShouldChange(shouldChange);
	}

	public String getConfigurationDisplayValue(int tap, Configurations type) {
		if (_list == null)
			getUserConfigurations();
		int configIndex = getConfigIndexByType(type, _list.get(_vpPosition)
				.get(tap));
		return _list.get(_vpPosition).get(tap).get(configIndex)
				.getDisplayStringValue();
	}

	/**
	 * Returns 0 both for a match at the first position and for no match, so the callers act on the
	 * first entry when the name is absent.
	 */
	private int getConfigIndexByType(Configurations type,
			ConfigurationsList configurationsList) {
		int index = 0;
		for (Configuration config : configurationsList) {
			if (config.getName().equals(type))
				return index;
			index++;
		}
		return 0;
	}

	/**
	 * Scans the installed applications that have a launch intent and returns the label of the
	 * first one whose lower-cased package name has the given String.hashCode. Returns the empty
	 * string when none matches; distinct package names can share a hash.
	 */
	public String getApplicationNameByHashPackage(int packageHash) {
		PackageManager pm = OrangeApplication._context.getPackageManager();
		List<ApplicationInfo> appList = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo res : appList) {
			if ((pm.getLaunchIntentForPackage(res.packageName) != null)) {
				if (packageHash == res.packageName.toLowerCase().hashCode()) {
					return pm.getApplicationLabel(res).toString();
				}
			}
		}
		return "";
	}

	public void setVpAdapter(VpAdapter _vpAdapter) {
		this._vpAdapter = _vpAdapter;
	}

	public void setActivityForFacebook(ReadTagActivity readTagActivity) {
		_readTagActivity = readTagActivity;
	}

	public ReadTagActivity getActivityForFacebook() {
		return _readTagActivity;
	}

	// *****************************************************
	// this function responsible to present the app version
	// *****************************************************

	public String getCurrentAppVersion() {
		// The version name is returned with a leading space; if the package lookup fails, the
		// result is empty.
		PackageInfo packageInfo;
		String platformId = "";
		try {
			packageInfo = OrangeApplication._context.getPackageManager()
					.getPackageInfo(
							OrangeApplication._context.getPackageName(), 0);

			platformId = " " + packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return platformId;
	}


}
