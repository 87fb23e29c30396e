/*
 * Drives the tag-read screen through a check-in against an HTTP server that the test runs itself.
 * graphServer starts that server before each test with two endpoints: /search answers with
 * whatever placesAnswer holds when the request arrives, and /me/checkins records each posted body.
 * Each test sets placesAnswer first. readCheckInTagAt then delivers a tag whose first tap turns on
 * the check-in action and feeds the screen a GPS fix. The test then waits on the places dialog,
 * the recorded posts and the screen's finishing state. stopServer shuts the server down and clears
 * the property after each test.
 */
package il.co.fenroren.nfc.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.NdefMessage;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.logic.NFCManager;
import il.co.fenroren.nfc.logic.dataTypes.Configuration;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;
import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.NdefRecordsTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacebookCheckInTest extends AppTestCase {

	private HttpServer graph;
	private String placesAnswer;
	/**
	 * The server's handler thread writes to this list while the test thread reads it, hence a
	 * copy-on-write list; each entry is one URL-decoded request body.
	 */
	private final List<String> checkIns = new CopyOnWriteArrayList<String>();

	/** A Graph server of the test's own on 127.0.0.1. */
	@Before
	public void graphServer() throws Exception {
		becomeCustomer();
		// Port 0 lets the system pick a free port; the real port is read back from getAddress when
		// the property is built.
		graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// placesAnswer is read at request time, not here, so a test must set it before the tag is
		// read.
		graph.createContext("/search", exchange -> answer(exchange, placesAnswer));
		graph.createContext("/me/checkins", exchange -> {
			checkIns.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			answer(exchange, "{\"id\":\"555\"}");
		});
		graph.start();
		// Points the facebook.graph.url property at this server; stopServer clears it so it does
		// not carry into later tests.
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
	}

	private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The exact byte length gives a fixed-length response; closing the body stream below ends
		// the exchange.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@After
	public void stopServer() {
		graph.stop(0);
		System.clearProperty("facebook.graph.url");
	}

	/** Reads a tag whose first tap is the check-in, then the phone gets a GPS fix. */
	private ReadTagActivity readCheckInTagAt(double latitude, double longitude) {
		ConfigurationsList tap = new ConfigurationsList(NdefRecordsTypes.FIRST_TAP);
		for (Configuration config : tap)
			if (config.getName() == Configurations.FACEBOOK_CHECKIN)
				config.setShouldChange(true).setInt(1);
		NdefMessage message = NFCManager.getInstance().createMessage(tap);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ReadTagActivity activity = start(ReadTagActivity.class, new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message}));
		// The screen must still be open here, before any fix is fed to it.
		assertFalse(activity.isFinishing());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(locations).simulateLocation(fix);
		return activity;
	}

	@Test
	public void aFixLeadsToNearbyPlacesAndTheChosenOneIsCheckedIn() throws Exception {
		placesAnswer = "{\"data\":[{\"id\":\"101\",\"name\":\"Cafe\"},{\"id\":\"102\",\"name\":\"Park\"}]}";
		ReadTagActivity activity = readCheckInTagAt(32.08, 34.78);
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		Dialog places = latestDialog();
		ListView list = (ListView) places.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(List.of("Cafe"), texts(list.getAdapter().getView(0, null, list)));
		// Position 1 is the second place, so the post must carry place=102 along with the fix's
		// latitude.
		list.performItemClick(null, 1, 1);
		waitFor(() -> !checkIns.isEmpty() && activity.isFinishing());
		assertTrue(checkIns.get(0).contains("place=102"));
		assertTrue(checkIns.get(0).contains("\"latitude\":\"32.08\""));
		waitFor(() -> activity.getString(R.string.facebook_ok).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGraphErrorClosesTheReadScreen() throws Exception {
		placesAnswer = "{\"error\":{\"message\":\"Invalid token\"}}";
		ReadTagActivity activity = readCheckInTagAt(32.08, 34.78);
		// With an error answer instead of place data, the screen closes without a dialog and
		// nothing may reach /me/checkins.
		waitFor(activity::isFinishing);
		assertTrue(checkIns.isEmpty());
	}
}
