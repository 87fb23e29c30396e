/*
 * Configuration subclass for the BINARY AUTO_SYNC entry; the three constructors forward to
 * Configuration, and execute passes the inherited value to ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class AutoSyncConfiguration extends Configuration {

	
	public AutoSyncConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public AutoSyncConfiguration(Configurations conf) {
		super(conf);
	}
	
	public AutoSyncConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// A fresh helper is made on every call, and _value is not checked before it is passed.
		new ConfigurationUtils().setAutoSync(_value);
	}

}
