package il.co.fenroren.nfc.logic.dataTypes;

/**
 * A row of a single-choice dialog: a label with its checked flag, named as the dialog reads it.
 */
public class DialogItem extends SettingStateItem {
	private static final long serialVersionUID = 1L;

	public DialogItem(String text, boolean checked) {
		super(text, checked);
	}

	public String getText() {
		return getState();
	}

	public void setText(String text) {
		setState(text);
	}
}
