/*
 * Builds the ConfigurationsList presets the app offers for a tag, and stamps each list with the
 * tap it belongs to. A single lazily created instance is shared through getInstance.
 * createPredifenedConfiguration picks a preset by one of the ORANGE_ codes and fills it with
 * Configuration entries, some with setShouldChange(true) and others false.
 * createCustomConfiguration returns a list holding only the tap. Alarm entries take their int from
 * getAlarmTimeFromString, and launch-app entries store the hash of a lower-cased package name
 * along with the name AppManager returns for that same hash.
 */
package il.co.fenroren.nfc.logic;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;
import il.co.fenroren.nfc.utils.Consts;

public class DeviceConfigurationsManager {
	
	/**
	 * Values stored in RINGTONE_MODE entries; the presets use RINGTONE_MODE_VIBRATE and
	 * RINGTONE_MODE_ON, each paired with a matching display string.
	 */
	public static final int RINGTONE_MODE_SILENT = 0;
	public static final int RINGTONE_MODE_VIBRATE =1;
	public static final int RINGTONE_MODE_ON = 2;
	
	
	/**
	 * Preset codes for createPredifenedConfiguration; they are switch cases, so each must stay
	 * distinct, and any other code yields a list with no entries.
	 */
	public static final int ORANGE_ONE = 1;
	public static final int ORANGE_TWO = 2;
	public static final int ORANGE_TWO_SECOND_TAP = 3;
	public static final int ORANGE_ONE_SECOND_TAP = 4;
	public static final int ORANGE_EMPTY_TAG = 5;
	
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static DeviceConfigurationsManager _instance;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private DeviceConfigurationsManager() {
	}
	
	public static DeviceConfigurationsManager getInstance(){
		if(_instance == null){
			_instance = new DeviceConfigurationsManager();
		}
		return _instance; 
	}
	
	/**
	 * The tap is set before the switch, so even the default case returns a list that carries it.
	 * Each addConfiguration result replaces configList, so later entries go to whatever list that
	 * call returned. Within a case, entries are added in statement order.
	 */
	public ConfigurationsList createPredifenedConfiguration(int config, NdefRecordsTypes tap) {
		ConfigurationsList configList = new ConfigurationsList();
		configList.setTap(tap);
		switch (config) {
			// Empty-tag preset: text, this app's own package, check-in 1, volume 80, vibrate mode
			// and a URL; only the text and launch entries have shouldChange set to true.
			case ORANGE_EMPTY_TAG: //empty tag
				//text
				configList = configList
						.addConfiguration(new Configuration(Configurations.FREE_TEXT).setShouldChange(true)
								.setString(OrangeApplication._context.getString(R.string.empty_tag))
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.empty_tag)));
				//start app
				configList = configList
						.addConfiguration(new Configuration(Configurations.LAUNCH_APP).setShouldChange(true)
								.setInt(OrangeApplication._context.getPackageName().toLowerCase().hashCode())
								.setDisplayStringValue(AppManager.getInstace().getApplicationNameByHashPackage(
										OrangeApplication._context.getPackageName().toLowerCase().hashCode())));
				//facebook checkin
				configList = configList
						.addConfiguration(new Configuration(Configurations.FACEBOOK_CHECKIN).setShouldChange(false).setInt(1));
				//ringtone volume
				configList = configList
						.addConfiguration(new Configuration(Configurations.RINGTONE_VOLUME).setShouldChange(false).setInt(80));
				//ringtone mode
				configList = configList
						.addConfiguration(new Configuration(Configurations.RINGTONE_MODE).setShouldChange(false).setInt(RINGTONE_MODE_VIBRATE));
				//open url
				configList = configList.addConfiguration(new Configuration(
						Configurations.OPEN_URL).setShouldChange(false).setString("http://www.telecom.example").setDisplayStringValue("http://www.telecom.example"));
				break;
			// Wifi 0, bluetooth 0, auto sync 0, the default alarm time, vibrate mode and
			// good-night text have shouldChange true; airplane mode 1 and a launch of the
			// Consts.ORANGE_GPS_PACKAGE_NAME package have it false.
			case ORANGE_ONE:
				//wifi
				configList = configList.addConfiguration(
						new Configuration(Configurations.WIFI).setShouldChange(true).setInt(0));
				//bluetooth
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH).setShouldChange(true).setInt(0));
				// autosync
				configList = configList.addConfiguration(new Configuration(
						Configurations.AUTO_SYNC).setShouldChange(true).setInt(0));
				// alarm
				configList = configList
						.addConfiguration(new Configuration(Configurations.ALARM_CLOCK).setShouldChange(true)
								.setInt(getAlarmTimeFromString(Consts.DEFAULT_ALARM_TIME)));
				// ringtone
				configList = configList
						.addConfiguration(new Configuration(Configurations.RINGTONE_MODE).setShouldChange(true).setInt(RINGTONE_MODE_VIBRATE)
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.ringtone_state_vibrate)));
				// text
				configList = configList
						.addConfiguration(new Configuration(Configurations.FREE_TEXT).setShouldChange(true)
								.setString(OrangeApplication._context.getString(R.string.good_night))
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.good_night)));
				// airplane mode
				configList = configList.addConfiguration(new Configuration(
						Configurations.AIRPLANE_MODE).setShouldChange(false).setInt(1));
				//start app
				configList = configList.addConfiguration(new Configuration(
						Configurations.LAUNCH_APP).setShouldChange(false).setInt(Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode()).setDisplayStringValue(AppManager.getInstace().getApplicationNameByHashPackage(Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode())));
				break;
			// Wifi 0, bluetooth 1, a launch of the Consts.ORANGE_GPS_PACKAGE_NAME package and
			// drive-safe text have shouldChange true; volume 70, discoverability 1 and check-in 1
			// have it false.
			case ORANGE_TWO:
				//wifi
				configList = configList
						.addConfiguration(new Configuration(Configurations.WIFI).setShouldChange(true).setInt(0));
				//bluetooth
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH).setShouldChange(true).setInt(1));
				//launch application
				configList = configList.addConfiguration(new Configuration(
						Configurations.LAUNCH_APP).setShouldChange(true)
								.setInt(Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode())
								.setDisplayStringValue(
										AppManager.getInstace().getApplicationNameByHashPackage(
												Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode())));
				// text
				configList = configList
						.addConfiguration(new Configuration(Configurations.FREE_TEXT).setShouldChange(true)
								.setString(OrangeApplication._context.getString(R.string.drive_safe))
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.drive_safe)));
				//ringtone volume
				configList = configList
						.addConfiguration(new Configuration(Configurations.RINGTONE_VOLUME).setShouldChange(false).setInt(70));
				//bluetooth discoverability
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH_DISCOVERABILITY).setShouldChange(false).setInt(1));
				//facebook
				configList = configList.addConfiguration(new Configuration(
						Configurations.FACEBOOK_CHECKIN).setShouldChange(false).setInt(1));
				break;
			// Second-tap preset in which all four entries have shouldChange false: wifi 1,
			// bluetooth 0, discoverability 0 and check-in 1.
			case ORANGE_TWO_SECOND_TAP:
				configList = configList
						.addConfiguration(new Configuration(Configurations.WIFI).setShouldChange(false).setInt(1));
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH).setShouldChange(false).setInt(0));
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH_DISCOVERABILITY).setShouldChange(false).setInt(0));
				configList = configList.addConfiguration(new Configuration(
						Configurations.FACEBOOK_CHECKIN).setShouldChange(false).setInt(1));
				break;

			// Second-tap preset: auto sync 1, ring mode on and good-morning text have shouldChange
			// true; the launch entry, wifi 1, bluetooth 1 and airplane mode 0 have it false.
			case ORANGE_ONE_SECOND_TAP:
				configList = configList
						.addConfiguration(new Configuration(Configurations.AUTO_SYNC).setShouldChange(true).setInt(1));
				configList = configList
						.addConfiguration(new Configuration(Configurations.RINGTONE_MODE).setShouldChange(true).setInt(RINGTONE_MODE_ON)
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.ringtone_state_normal)));
				configList = configList
						.addConfiguration(new Configuration(Configurations.FREE_TEXT).setShouldChange(true)
								.setString(OrangeApplication._context.getString(R.string.good_morning))
								.setDisplayStringValue(OrangeApplication._context.getString(R.string.good_morning)));
				configList = configList.addConfiguration(new Configuration(
						Configurations.LAUNCH_APP).setShouldChange(false)
								.setInt(Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode())
								.setDisplayStringValue(
										AppManager.getInstace().getApplicationNameByHashPackage(
												Consts.ORANGE_GPS_PACKAGE_NAME.toLowerCase().hashCode())));
				configList = configList
						.addConfiguration(new Configuration(Configurations.WIFI).setShouldChange(false).setInt(1));
				configList = configList.addConfiguration(new Configuration(
						Configurations.BLUETOOTH).setShouldChange(false).setInt(1));
				configList = configList.addConfiguration(new Configuration(
						Configurations.AIRPLANE_MODE).setShouldChange(false).setInt(0));
				break;

			// Unknown codes fall through and return a list with no entries that still carries the
			// tap.
			default:
				break;
		}
		
		return configList;
	}
	
	/**
	 * Uses the constructor that takes the tap instead of setTap, and returns a list with no
	 * entries for the user to fill.
	 */
	public ConfigurationsList createCustomConfiguration(NdefRecordsTypes tap) {
		ConfigurationsList configList = new ConfigurationsList(tap);
		return configList;	
	}
	
	
	// packs "HH:MM" as (minutes << 5) ^ hours
	private int getAlarmTimeFromString(String timetext){
    	// Splits at the first colon; without a colon, indexOf returns -1 and substring(0, -1)
    	// throws StringIndexOutOfBoundsException.
    	int dotIndex = timetext.indexOf(":");
    	String hour = timetext.substring(0,dotIndex);
    	String minute = timetext.substring(dotIndex+1,timetext.length());

    	// parseInt throws NumberFormatException on non-digit parts, and surrounding spaces are not
    	// trimmed.
    	int minutes = Integer.parseInt(minute);
    	int hours = Integer.parseInt(hour);
    	// Shift binds tighter than XOR, so this is (minutes << 5) ^ hours; with hours below 32 the
    	// low five bits hold the hour exactly, e.g. "07:30" gives 30 << 5 = 960, then 960 ^ 7 =
    	// 967.
    	return minutes << 5 ^ hours;
	}

}
