/*
 * Configuration subclass for the STRING-typed OPEN_URL entry, whose size is 0; it keeps only the
 * inherited fields from the Configuration constructors and never reads them.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;

public class UrlConfiguration extends Configuration {
	
	public UrlConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public UrlConfiguration(Configurations conf) {
		super(conf);
	}
	
	public UrlConfiguration() {
		super();
	}
	
	@Override
	public void execute() {
		// no action is performed for this configuration
	}

}
