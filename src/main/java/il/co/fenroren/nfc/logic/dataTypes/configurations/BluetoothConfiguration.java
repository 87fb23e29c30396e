/*
 * Configuration subclass for the BINARY BLUETOOTH entry; the three constructors only forward to
 * Configuration, and execute applies the stored value through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class BluetoothConfiguration extends Configuration {

	
	public BluetoothConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public BluetoothConfiguration(Configurations conf) {
		super(conf);
	}
	
	public BluetoothConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// _value is forwarded unchanged to a newly created ConfigurationUtils on each call.
		new ConfigurationUtils().setBluetooth(_value);
	}

}
