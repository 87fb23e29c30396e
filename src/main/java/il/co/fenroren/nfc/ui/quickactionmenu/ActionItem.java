package il.co.fenroren.nfc.ui.quickactionmenu;

/**
 * One entry of a QuickAction popup.
 */
public class ActionItem {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
