/*
 * Catalogue of the device settings the app can apply: each constant pairs a value kind from
 * ConfigurationsType, a size number, the Configuration subclass that carries and executes it, and
 * three localized strings (on-explanation, off-explanation, title). The strings are fetched
 * through OrangeApplication._context when the enum class is first initialized, so that context
 * must already be set before any code touches Configurations. Because they are read only once, the
 * texts stay fixed for the life of the process even if the locale later changes. The subclasses
 * take a Configurations value in their constructors, linking the two directions.
 */
package il.co.fenroren.nfc.logic.enums;

import il.co.fenroren.nfc.OrangeApplication;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.dataTypes.configurations.AirplaneModeConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.AlarmClockConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.AutoSyncConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.BluetoothConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.BluetoothDiscoConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.FacebookCheckInConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.FreeTextConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.LaunchAppConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.RingtoneModeConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.RingtoneVolumeConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.UrlConfiguration;
import il.co.fenroren.nfc.logic.dataTypes.configurations.WifiConfiguration;

public enum Configurations {
		/**
		 * Size follows type in every row: BINARY 1, TRIPLET 2, SMALL_INT 6, TIME 11, INTEGER 32,
		 * STRING 0; a new entry that keeps this pairing matches the existing rows.
		 */
		WIFI(ConfigurationsType.BINARY, 1, WifiConfiguration.class, OrangeApplication._context.getString(R.string.explanation_wifi_on), OrangeApplication._context.getString(R.string.explanation_wifi_off),OrangeApplication._context.getString(R.string.wifi)), 
		BLUETOOTH(ConfigurationsType.BINARY, 1, BluetoothConfiguration.class, OrangeApplication._context.getString(R.string.explanation_bt_on), OrangeApplication._context.getString(R.string.explanation_bt_off), OrangeApplication._context.getString(R.string.bt)), 
		BLUETOOTH_DISCOVERABILITY(ConfigurationsType.BINARY, 1, BluetoothDiscoConfiguration.class, OrangeApplication._context.getString(R.string.explanation_bt_d_on), OrangeApplication._context.getString(R.string.explanation_bt_d_off), OrangeApplication._context.getString(R.string.bt_d)), 
		AUTO_SYNC(ConfigurationsType.BINARY, 1, AutoSyncConfiguration.class, OrangeApplication._context.getString(R.string.explanation_sync_on), OrangeApplication._context.getString(R.string.explanation_sync_off), OrangeApplication._context.getString(R.string.sync)), 
		AIRPLANE_MODE(ConfigurationsType.BINARY, 1, AirplaneModeConfiguration.class, OrangeApplication._context.getString(R.string.explanation_airplane_on), OrangeApplication._context.getString(R.string.explanation_airplane_off),OrangeApplication._context.getString(R.string.airplane)), 
		RINGTONE_MODE(ConfigurationsType.TRIPLET, 2, RingtoneModeConfiguration.class, OrangeApplication._context.getString(R.string.explanation_rindtone_mode_on), OrangeApplication._context.getString(R.string.explanation_rindtone_mode_off), OrangeApplication._context.getString(R.string.ringtone_mode)), 
		RINGTONE_VOLUME(ConfigurationsType.SMALL_INT, 6, RingtoneVolumeConfiguration.class, OrangeApplication._context.getString(R.string.explanation_ringtone_volume_on), OrangeApplication._context.getString(R.string.explanation_ringtone_volume_off), OrangeApplication._context.getString(R.string.ringtone_volume)), 
		ALARM_CLOCK(ConfigurationsType.TIME, 11, AlarmClockConfiguration.class, OrangeApplication._context.getString(R.string.explanation_alarm_on), OrangeApplication._context.getString(R.string.explanation_alarm_off), OrangeApplication._context.getString(R.string.alarm)), 
		FACEBOOK_CHECKIN(ConfigurationsType.BINARY, 1, FacebookCheckInConfiguration.class,  OrangeApplication._context.getString(R.string.explanation_facebook_on), OrangeApplication._context.getString(R.string.explanation_facebook_off), OrangeApplication._context.getString(R.string.facebook)), 
		LAUNCH_APP(ConfigurationsType.INTEGER, 32, LaunchAppConfiguration.class, OrangeApplication._context.getString(R.string.explanation_application_on), OrangeApplication._context.getString(R.string.explanation_application_off),  OrangeApplication._context.getString(R.string.application)), 
		/**
		 * FREE_TEXT and OPEN_URL are the only STRING entries, and both map to classes whose
		 * execute performs no action.
		 */
		FREE_TEXT(ConfigurationsType.STRING, 0, FreeTextConfiguration.class, OrangeApplication._context.getString(R.string.explanation_text_on), OrangeApplication._context.getString(R.string.explanation_text_off), OrangeApplication._context.getString(R.string.text)), 
		OPEN_URL(ConfigurationsType.STRING, 0, UrlConfiguration.class, OrangeApplication._context.getString(R.string.explanation_url_on), OrangeApplication._context.getString(R.string.explanation_url_off), OrangeApplication._context.getString(R.string.url));
		
		private final ConfigurationsType _type;
		private final int _size;
		private final String _explanationOn;
		private final String _explanationOff;
		/**
		 * Unlike the other fields this one is not final, though only the constructor assigns it.
		 */
		private Class<?> _configClass;
		private final String _name;
		
		/**
		 * Argument order is type, size, class, on-text, off-text, title; the texts arrive as
		 * already resolved strings, not resource ids.
		 */
		Configurations(ConfigurationsType type, int size, Class<?> config, String expOn, String expOff, String name){
			this._type = type;
			this._size = size;
			this._explanationOn = expOn;
			this._explanationOff = expOff;
			this._configClass = config;
			this._name = name;
		}
		
		public ConfigurationsType getType(){return _type;}
		public int getSize(){return _size;}
		public String getExplanationTextOn(){
			return _explanationOn;
		}
		
		public String getExplanationTextOff(){
			return _explanationOff;
		}
		
		/**
		 * Returns the localized title from the last constructor argument, unlike the built-in
		 * name(), which gives the identifier such as WIFI.
		 */
		public String getTitle(){
			return _name;
		}
		
		/**
		 * Returns the Class object only; every mapped class declares a public no-argument
		 * constructor, one taking a Configurations, and a four-argument one.
		 */
		public Class<?> getConfigurationClass(){
			return _configClass;
		}
}
