/*
 * Checks persistence. AppManager supplies predefined configurations on a first run with no saved
 * file, and its edits survive dropping the singleton. FilesManager saves, loads, overwrites and
 * deletes objects by name.
 */
package il.co.fenroren.nfc.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import il.co.fenroren.nfc.AppTestCase;
import il.co.fenroren.nfc.logic.dataTypes.ConfigurationsList;

import org.junit.Test;

import java.util.ArrayList;

public class KeepConfigurationTest extends AppTestCase {

	@Test
	public void theFirstRunStartsPredefinedAndEditsSurviveARestart() throws Exception {
		ArrayList<ArrayList<ConfigurationsList>> first = AppManager.getInstace().getUserConfigurations();
		// A first run yields three groups. The first group's first list is titled one, and that
		// list's first action is set to change.
		assertEquals(3, first.size());
		assertEquals("one", first.get(0).get(0).getTitle());
		assertEquals("Bedroom", first.get(0).get(1).getTitle());
		assertTrue(first.get(0).get(0).get(0).shouldChange());

		first.get(0).get(1).setTitle("Garage");
		first.get(0).get(0).get(0).setShouldChange(false);
		AppManager.getInstace().saveUserConfigurations();
		// The save completes on another thread, so the test polls until the file loads before
		// simulating a restart. Clearing the instance then forces a reload from disk.
		waitFor(() -> new FilesManager().load(AppManager.CONFIG_FILENAME) != null);

		setStatic(AppManager.class, "_instance", null);
		ArrayList<ArrayList<ConfigurationsList>> restarted = AppManager.getInstace().getUserConfigurations();
		assertEquals("Garage", restarted.get(0).get(1).getTitle());
		assertFalse(restarted.get(0).get(0).get(0).shouldChange());
	}

	@Test
	public void aFileLoadedThenSavedAgainLoadsTheNewObjectAndADeletedOneIsGone() {
		FilesManager files = new FilesManager();
		files.save("places", "Bedroom");
		assertEquals("Bedroom", files.load("places"));
		files.save("places", "Garage");
		assertEquals("Garage", files.load("places"));

		// After the delete, neither this manager nor a new one sees the file, so existence is read
		// from storage rather than kept in one instance.
		assertTrue(files.delete("places"));
		assertNull(files.load("places"));
		assertFalse(files.isFileExists("places"));
		assertFalse(new FilesManager().isFileExists("places"));
	}
}
