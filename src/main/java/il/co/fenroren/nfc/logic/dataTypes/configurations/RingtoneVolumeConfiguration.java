/*
 * Configuration subclass for the SMALL_INT-typed RINGTONE_VOLUME entry; the three constructors
 * forward to Configuration, and execute applies the stored value through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class RingtoneVolumeConfiguration extends Configuration {
	
	public RingtoneVolumeConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public RingtoneVolumeConfiguration(Configurations conf) {
		super(conf);
	}
	
	public RingtoneVolumeConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// _value is passed as-is to setRingtoneVolume, with no clamping in this class.
		new ConfigurationUtils().setRingtoneVolume(_value);
	}

}
