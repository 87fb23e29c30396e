/*
 * Configuration subclass for the BINARY WIFI entry; the three constructors forward to
 * Configuration, and execute applies the inherited value through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class WifiConfiguration extends Configuration {

	
	public WifiConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public WifiConfiguration(Configurations conf) {
		super(conf);
	}
	
	public WifiConfiguration() {
		super();
	}


	
	@Override
	public void execute() {
		// A new ConfigurationUtils is created per call and receives _value unchanged.
		new ConfigurationUtils().setWifi(_value);
	}
}
