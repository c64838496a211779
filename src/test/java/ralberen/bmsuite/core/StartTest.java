/*
 * Start-up tests that launch the program directly on a fresh copy of the install tree, without a
 * shared start. One checks that the help switch prints the command-line switches and exits with
 * status 0. The other starts with a leftover lock file, an extra config line, the debug switch and
 * a confirmation, then checks the debug dialog, the module buttons on the desktop, the parsed
 * start command and the desktop colours.
 */
package ralberen.bmsuite.core;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;

import org.junit.Test;

public class StartTest {

	@Test
	public void helpSwitchPrintsTheSwitchesAndExits() throws Exception {
		prepareInstall();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Stdout is captured so the help text can be checked after the launch.
		System.setOut(new PrintStream(out, true));
		try {
			// The blocked System.exit surfaces as a SecurityException thrown out of launch(); if
			// launch returns normally, the program did not exit.
			launch("-h");
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals(Integer.valueOf(0), exitStatus);
		} finally {
			// Restored in finally so a failure cannot leave System.out redirected for later tests.
			System.setOut(old);
		}
		assertTrue(out.toString().contains("-i=path or --install-path=path"));
	}

	@Test
	public void leftoverLockAsksThenStartsWithDebugDialogAndModuleButtons() throws Exception {
		prepareInstall();
		// A lock file that is already there when the program starts makes it ask for confirmation
		// before going on.
		assertTrue(file("bmsuite.lck").createNewFile());
		// a command to run at start, with an option that holds "="
		java.nio.file.Files.write(file("config/bmsuite.cfg").toPath(), "exec=echo level=2\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		launch("-d");
		// The confirmation comes before the debug dialog and the main window, so it is answered
		// first.
		answer(BMConfirmationDialog.class, "submit");
		window(BMDebugDialog.class);
		waitFor("main window", () -> BMSuite.mainframe != null && BMSuite.mainframe.isShowing());
		waitFor("module buttons", () -> all(BMSuite.mainframe.getDesktopPanel(), AbstractButton.class).size() == 8);
		// Only the first "=" splits key from value, so "exec=echo level=2" gives the command "echo
		// level=2".
		assertEquals("echo level=2", BMSuite.config_manager.execfn);

		Set<String> commands = new HashSet<>();
		for (AbstractButton b : all(BMSuite.mainframe.getDesktopPanel(), AbstractButton.class))
			commands.add(b.getActionCommand());
		for (String id : new String[] {"System", "fontgen", "microVIS", "MicroVIS2", "MicroFM", "MV2Logic"})
			assertTrue(id, commands.contains("startmodul:" + id));
		// The desktop takes its background from the theme, and its foreground colour has to differ
		// so text stays readable.
		assertEquals(BMSuite.theme_manager.getColor("std_desktop"), BMSuite.mainframe.getDesktopPanel().getBackground());
		assertNotEquals(BMSuite.theme_manager.getColor("std_desktop"), BMSuite.theme_manager.getColor("std_desktop_fg"));
	}
}
