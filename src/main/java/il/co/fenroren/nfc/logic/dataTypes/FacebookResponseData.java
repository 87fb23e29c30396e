/*
 * Serializable holder for a list of FacebookResponseItem objects, with a plain getter and setter.
 * The list stays null until setData is called.
 */
package il.co.fenroren.nfc.logic.dataTypes;

import java.io.Serializable;
import java.util.ArrayList;

public class FacebookResponseData implements Serializable {
	private static final long serialVersionUID = 595336053725975589L;
	private ArrayList<FacebookResponseItem> data;

	public ArrayList<FacebookResponseItem> getData() {
		return data;
	}

	public void setData(ArrayList<FacebookResponseItem> data) {
		this.data = data;
	}
}
