package il.co.fenroren.nfc.logic.dataTypes;

import java.io.Serializable;

/**
 * One place of the Graph search's "data" list, as Gson fills it.
 */
public class FacebookResponseItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
