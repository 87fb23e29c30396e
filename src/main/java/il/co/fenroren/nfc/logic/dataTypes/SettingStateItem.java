/*
 * Serializable value object whose label and checked flag are both set by the constructor. Each can
 * be replaced later through its setter, and the getters return the current fields unchanged.
 */
package il.co.fenroren.nfc.logic.dataTypes;

import java.io.Serializable;

/**
 * Pairs a state label with its checked flag.
 */
public class SettingStateItem implements Serializable {
	private static final long serialVersionUID = 829963730716017375L;
	
	private String state;
	private boolean isChecked;

	public SettingStateItem(String state, boolean checked) {
		this.state = state;
		this.isChecked = checked;

	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
