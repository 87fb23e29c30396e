/*
 * Maps each ConfigurationsType to the Activity class used to edit a setting of that type, e.g.
 * TIME to SetAlarmActivity and TRIPLET to RingtoneStateActivity. Any other type gives null, and a
 * null type makes the switch throw NullPointerException.
 */
package il.co.fenroren.nfc.logic;

import il.co.fenroren.nfc.logic.enums.ConfigurationsType;
import il.co.fenroren.nfc.ui.activities.settingsActivities.BinarySettingActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.LaunchApplicationActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.RingtoneStateActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.RingtoneVolumeActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.SetAlarmActivity;
import il.co.fenroren.nfc.ui.activities.settingsActivities.TextSettingActivity;

public class SettingsActivitiesFactory {
	
	public static Class<?> createActivity(ConfigurationsType type){
		Class<?> activity = null;
		
		switch (type) {
		case BINARY:
			activity = BinarySettingActivity.class;
			break;
			
		case INTEGER:
			activity = LaunchApplicationActivity.class;
			break;
			
		case SMALL_INT:
			activity = RingtoneVolumeActivity.class;
			break;
			
		case STRING:
			activity = TextSettingActivity.class;
			break;
		
		case TIME:
			activity = SetAlarmActivity.class;
			break;
			
		case TRIPLET:
			activity = RingtoneStateActivity.class;
			break;

		// Callers must handle a null result for any type not listed above.
		default:
			break;
		}
		
		return activity;
		
	}

}
