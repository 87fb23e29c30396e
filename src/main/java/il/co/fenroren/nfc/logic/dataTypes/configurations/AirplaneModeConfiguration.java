/*
 * Configuration subclass that WIFI-style BINARY entry AIRPLANE_MODE maps to; the three
 * constructors only forward to Configuration, and execute applies the stored value through
 * ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class AirplaneModeConfiguration extends Configuration {
	
	public AirplaneModeConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public AirplaneModeConfiguration(Configurations conf) {
		super(conf);
	}
	
	public AirplaneModeConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// A new ConfigurationUtils is built on each call, so nothing is kept between runs.
		new ConfigurationUtils().setAirplaneMode(_value);
	}
}
