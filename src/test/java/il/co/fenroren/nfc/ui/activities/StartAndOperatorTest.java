/*
 * Covers the app's start-up: the splash flip leading to the tiles screen, the dialog shown when
 * the phone is not a customer, and the one shown when NFC is off. Time on the splash screen is
 * advanced by hand on the main looper. Each dialog's positive button is clicked to check where it
 * leads.
 */
package il.co.fenroren.nfc.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.widget.TextView;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.R;
import il.co.fenroren.nfc.ui.animations.Flip3dAnimation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartAndOperatorTest extends AppTestCase {

	@Test
	public void splashFlipsThenShowsTheTilesWithTheirPlaces() throws Exception {
		becomeCustomer();
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// The first half of the flip hands over to SwapViews, which starts the second half.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(splash.findViewById(R.id.image).getAnimation() instanceof Flip3dAnimation);
		// One more second lets the flip finish; the splash then starts the tiles screen and
		// finishes itself.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = nextStarted(splash);
		assertEquals(TilesActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TilesActivity tiles = start(next);
		// With becomeCustomer and no edits, the first two tiles show these place names and the
		// third shows Free.
		assertEquals("Bedroom", ((TextView) tiles.findViewById(R.id.one_subtitle_text)).getText().toString());
		assertEquals("Car", ((TextView) tiles.findViewById(R.id.two_subtitle_text)).getText().toString());
		assertEquals("Free", ((TextView) tiles.findViewById(R.id.orange_subtitle_text)).getText().toString());
		assertTrue(texts(tiles.findViewById(R.id.help_tile)).contains("Help"));

		// Once laid out, the name stands after the arrows and within its tile.
		TextView bedroom = (TextView) tiles.findViewById(R.id.one_subtitle_text);
		// The left padding is set only once the tiles are laid out, so the test waits for it
		// before measuring.
		waitFor(() -> bedroom.getPaddingLeft() > 0);
		int[] tile = new int[2], name = new int[2];
		tiles.findViewById(R.id.one_tile).getLocationOnScreen(tile);
		bedroom.getLocationOnScreen(name);
		// The text's right edge on screen is its x position plus its left padding plus its drawn
		// width, and it must not pass the tile's right edge.
		int nameEnd = name[0] + bedroom.getPaddingLeft() + (int) bedroom.getPaint().measureText("Bedroom");
		assertTrue(nameEnd <= tile[0] + tiles.findViewById(R.id.one_tile).getWidth());
	}

	@Test
	public void aPhoneThatIsNoCustomerGetsTheNotOrangeDialogAndOkClosesTheApp() {
		// becomeCustomer is not called here, so the not-customer dialog is expected on start.
		TilesActivity tiles = start(TilesActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tiles.getString(R.string.not_orange), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(tiles.isFinishing());
	}

	@Test
	public void nfcOffAsksToTurnItOnThenOpensWirelessSettings() {
		becomeCustomer();
		// NFC is switched off before the screen starts so that the start-up check sees it.
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
		TilesActivity tiles = start(TilesActivity.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tiles.getString(R.string.nfc_disabled), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(tiles).getAction());
	}
}
