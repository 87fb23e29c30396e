/*
 * Configuration subclass for the STRING-typed FREE_TEXT entry, whose size is 0; its data lives
 * only in the inherited fields set by the Configuration constructors, which this class never
 * reads.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;

public class FreeTextConfiguration extends Configuration {
	
	public FreeTextConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public FreeTextConfiguration(Configurations conf) {
		super(conf);
	}
	
	public FreeTextConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// no action is performed for this configuration
	}

}
