package il.co.fenroren.nfc.logic.dataTypes;

import java.io.Serializable;

/**
 * Pairs a state label with its checked flag. The appInfo arguments and the ringtone accessors all
 * read and write the same state field.
 */
public class SettingStateItem implements Serializable {
	private static final long serialVersionUID = 829963730716017375L;
	
	private String state;
	private boolean isChecked;

	public SettingStateItem(String appInfo, boolean checked) {
		this.state = appInfo;
		this.isChecked = checked;

	}

	public String getRingtoneState() {
		return state;
	}

	public void setRingtoneState(String appInfo) {
		this.state = appInfo;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
