/*
 * Configuration subclass for the FACEBOOK_CHECKIN entry; the three constructors forward to
 * Configuration, and execute triggers a check-in through ConfigurationUtils.
 */
package il.co.fenroren.nfc.logic.dataTypes.configurations;

import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.utils.ConfigurationUtils;

public class FacebookCheckInConfiguration extends Configuration {

	
	public FacebookCheckInConfiguration(boolean isModify, int value,
			String text, Configurations conf) {
		super(isModify, value, text, conf);
	}
	
	public FacebookCheckInConfiguration(Configurations conf) {
		super(conf);
	}
	
	public FacebookCheckInConfiguration() {
		super();
	}

	@Override
	public void execute() {
		// Unlike its sibling classes, this call reads neither _value nor _text; the check-in
		// method takes no argument.
		new ConfigurationUtils().handleFacebookCheckin();
	}

}
