/*
 * Configuration subclass for the TIME-typed ALARM_CLOCK entry; the three constructors forward
 * unchanged to Configuration, and execute hands the stored value to ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class AlarmClockConfiguration extends Configuration {
	public AlarmClockConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public AlarmClockConfiguration(Configurations conf) {
		super(conf);
	}
	
	public AlarmClockConfiguration() {
		super();
	}
	
	@Override
	public void execute() {
		// The inherited _value goes to setAlarmClock as-is, with no range check in this class.
		new ConfigurationUtils().setAlarmClock(_value);
	}
}
