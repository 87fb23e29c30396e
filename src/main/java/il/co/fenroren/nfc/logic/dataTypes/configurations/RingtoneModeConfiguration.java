/*
 * Configuration subclass for the TRIPLET-typed RINGTONE_MODE entry; the three constructors forward
 * to Configuration, and execute applies the stored value through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class RingtoneModeConfiguration extends Configuration {

	public RingtoneModeConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public RingtoneModeConfiguration(Configurations conf) {
		super(conf);
	}
	
	public RingtoneModeConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// _value is handed over unchanged, with no check that it is one of three choices.
		new ConfigurationUtils().setRingtoneMode(_value);
	}

}
