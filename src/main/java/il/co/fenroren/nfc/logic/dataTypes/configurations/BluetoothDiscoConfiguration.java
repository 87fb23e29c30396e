/*
 * Configuration subclass for the BINARY BLUETOOTH_DISCOVERABILITY entry; the three constructors
 * forward to Configuration, and execute applies the inherited value through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class BluetoothDiscoConfiguration extends Configuration {

	public BluetoothDiscoConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public BluetoothDiscoConfiguration(Configurations conf) {
		super(conf);
	}
	
	public BluetoothDiscoConfiguration() {
		super();
	}
	
	@Override
	public void execute() {
		// A new helper per call; _value is passed untouched to setBluetoothDisco.
		new ConfigurationUtils().setBluetoothDisco(_value);
	}
}
