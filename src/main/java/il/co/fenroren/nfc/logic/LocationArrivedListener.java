/*
 * Callback pair for receiving a latitude and longitude, or a signal that locating failed.
 */
package il.co.fenroren.nfc.logic;

public interface LocationArrivedListener {
	
	public void onLocationArrived(double latitude, double longitude);
	
	public void onLocationError();

}
