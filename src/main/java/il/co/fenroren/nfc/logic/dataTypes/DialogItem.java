package il.co.fenroren.nfc.logic.dataTypes;

/**
 * A row of a single-choice dialog: its text and whether it is the chosen one.
 */
public class DialogItem {
	private String text;
	private boolean checked;

	public DialogItem(String text, boolean checked) {
		this.text = text;
		this.checked = checked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
