/*
 * Configuration subclass for the INTEGER-typed LAUNCH_APP entry; the three constructors forward to
 * Configuration, and execute passes the stored value to ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class LaunchAppConfiguration extends Configuration {
	
	public LaunchAppConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public LaunchAppConfiguration(Configurations conf) {
		super(conf);
	}
	
	public LaunchAppConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// Only _value reaches launchApp; the text given to the four-argument constructor is not
		// consulted here.
		new ConfigurationUtils().launchApp(_value);
	}

}
