package il.co.fenroren.nfc.logic.dataTypes;

/**
 * A browser bookmark: its address and title.
 */
public class UserBookmark {
	private String url;
	private String title;

	public UserBookmark(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
