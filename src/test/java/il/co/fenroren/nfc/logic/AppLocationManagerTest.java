/*
 * Checks how AppLocationManager answers a request through a LocationArrivedListener, using
 * Robolectric's location shadow. The cases are: last known locations with no fresh fix, both
 * providers off, and providers on with nothing known. The listener stores the latitude or sets an
 * error flag, then counts down a one-shot latch so a test can wait for an answer that arrives from
 * another thread. AppTestCase clears the singleton before each test, so a kept location does not
 * carry over between tests.
 */
package il.co.fenroren.nfc.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import il.co.fenroren.nfc.AppTestCase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppLocationManagerTest extends AppTestCase {

	/**
	 * The latch counts down from one, so it only signals the first answer. The second request in
	 * the first test is checked without waiting.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);
	private double latitude;
	private boolean error;

	private final LocationArrivedListener listener = new LocationArrivedListener() {
		public void onLocationArrived(double lat, double lon) {
			latitude = lat;
			answered.countDown();
		}

		public void onLocationError() {
			error = true;
			answered.countDown();
		}
	};

	private LocationManager phoneWithBothProviders() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return locations;
	}

	private static Location fix(String provider, double latitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setTime(time);
		return location;
	}

	@Test
	public void withoutAFixTheNewestLastKnownLocationIsUsedAndKept() throws Exception {
		LocationManager locations = phoneWithBothProviders();
		// GPS has the later time, 2000 against 1000, so its latitude 31.0 must be chosen over the
		// network's 32.0.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.0, 2000));
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 32.0, 1000));
		AppLocationManager.getInstance().getCurrentLocation(listener);
		assertTrue(answered.await(15, TimeUnit.SECONDS));
		assertEquals(31.0, latitude, 0);

		latitude = 0;
		// The second request is expected to answer at once with the kept location, since latitude
		// is read right after the call without awaiting.
		AppLocationManager.getInstance().getCurrentLocation(listener);
		assertEquals(31.0, latitude, 0);
	}

	@Test
	public void withBothProvidersOffAnErrorIsReportedAtOnceAndTheNextRequestStarts() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AppLocationManager.getInstance().getCurrentLocation(listener);
		assertTrue(error);

		phoneWithBothProviders();
		AppLocationManager.getInstance().getCurrentLocation(listener);
		// With the providers back on, a request registers update listeners. The manager's timer is
		// then cancelled so it cannot fire after the test.
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		AppLocationManager.getInstance()._timer.cancel();
	}

	@Test
	public void withoutAnyLocationAnErrorIsReported() throws Exception {
		phoneWithBothProviders();
		AppLocationManager.getInstance().getCurrentLocation(listener);
		// No last known fix is set here, so the error arrives only after the manager's wait. The
		// fifteen-second await bounds that wait.
		assertTrue(answered.await(15, TimeUnit.SECONDS));
		assertTrue(error);
	}
}
