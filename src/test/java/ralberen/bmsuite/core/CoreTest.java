/*
 * End-to-end tests of the suite's core. They start the real program once for the whole class and
 * drive it through action commands, buttons and dialogs: the module manager installs and removes a
 * package compiled during the test, the about dialog is painted off screen, the System module is
 * opened and closed, and the settings are changed before the program quits. Because the tests
 * share one running program and the last one ends it, they run in name order. The effects are
 * checked on the copied install tree, in the installed class files and in the config files.
 */
package ralberen.bmsuite.core;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.help.BMAboutDialog;
import ralberen.bmsuite.modules.system.SystemDialog;

/**
 * Name order is needed because each test leaves the program in the state the next one expects, and
 * d_ quits the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoreTest {

	@BeforeClass
	public static void start() throws Exception {
		startSuite();
	}

	/**
	 * Module buttons on the desktop carry the action command "startmodul:" followed by the module
	 * id, so this tells whether a module is currently loaded.
	 */
	private static boolean hasButton(String command) {
		for (AbstractButton b : all(BMSuite.mainframe.getDesktopPanel(), AbstractButton.class))
			if (command.equals(b.getActionCommand())) return true;
		return false;
	}

	/** A module package (.zp) listing these classes, with one module class compiled here, not on the class path. */
	private static File modulePackage(String classes) throws Exception {
		// Builds the package in a new temp directory: the module source is compiled against the
		// test class path, then the zip gets an INFORMATIONS entry with a head, description,
		// dependencies and classes section, plus the one compiled class stored under its package
		// path.
		File dir = Files.createTempDirectory("zp").toFile();
		File src = new File(dir, "DemoModul.java");
		Files.write(src.toPath(), ("package demo;\n"
			+ "public class DemoModul extends ralberen.bmsuite.core.BMModul {\n"
			+ " public String getID() { return \"Demo\"; }\n"
			+ " public String getIDs() { return \"Demo\"; }\n"
			+ " public void initModul(String id) { ralberen.bmsuite.core.BMSuite.mainframe.getDesktopPanel().createModulButton(\"Demo\", \"Demo\", null, \"Demo\"); }\n"
			+ " public void deinitModul(String id) { ralberen.bmsuite.core.BMSuite.mainframe.getDesktopPanel().removeModulButton(\"Demo\"); }\n"
			+ "}\n").getBytes());
		// The system compiler returns 0 on success, so a compile error fails the test here rather
		// than later during install.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
		File zp = new File(dir, "demo.zp");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zp))) {
			z.putNextEntry(new ZipEntry("INFORMATIONS"));
			z.write(("[head]\nid=Demo\nname=Demo Modul\nversion=1.02\nauthor=Tester\nlanguages=de\nrelease=2026\nclass=demo.DemoModul\n"
				+ "[description]\nA module for the test.\n[dependencies]\nSystem\n[classes]\n" + classes).getBytes());
			z.putNextEntry(new ZipEntry("classes/demo/DemoModul.class"));
			z.write(Files.readAllBytes(new File(dir, "demo/DemoModul.class").toPath()));
		}
		return zp;
	}

	/** The module manager's Uninstall tab: the id, Uninstall, confirmed, then the success alert. */
	private static void uninstall(BMModuleDialog dialog, String id) throws Exception {
		// Picks the module id in the Uninstall tab's combo box; a confirmation dialog and then a
		// success alert follow, in that order.
		onEdt(() -> { find(dialog, JComboBox.class).setSelectedItem(id); return null; });
		click(dialog, "uninstall");
		answer(BMConfirmationDialog.class, "submit");
		answer(BMAlertDialog.class, "submit");
	}

	@Test
	public void a_moduleManagerShowsInstallsAndUninstalls() throws Exception {
		File zp = modulePackage("demo.DemoModul\n");
		send(BMSuite.mainframe, "modulesmanager");
		BMModuleDialog dialog = window(BMModuleDialog.class);
		// The install tree starts with six rows in the module table; a successful install of the
		// demo package raises this to seven.
		assertEquals(6, find(dialog, JTable.class).getRowCount());

		onEdt(() -> { find(dialog, JTextField.class).setText(zp.getPath()); return null; });
		click(dialog, "viewinfos");
		BMModulInfoDialog info = window(BMModulInfoDialog.class);
		boolean described = false;
		// The description may sit in any of the info dialog's text areas, so every one of them is
		// checked.
		for (JTextArea t : all(info, JTextArea.class)) described |= t.getText().contains("A module for the test.");
		assertTrue(described);
		answer(BMModulInfoDialog.class, "close");

		// Installs from the package path still in the text field; the success alert has to be
		// dismissed before the checks.
		click(dialog, "install");
		answer(BMAlertDialog.class, "submit");
		assertTrue(hasButton("startmodul:Demo"));
		assertTrue(file("classes/demo/DemoModul.class").isFile());
		assertTrue(read(file("config/modules.cfg")).contains("demo.DemoModul"));
		assertEquals(7, find(dialog, JTable.class).getRowCount());

		// an update that lacks a listed class is refused, and the installed module stays
		File broken = modulePackage("demo.DemoModul\ndemo.Fehlt\n");
		// This package lists demo.Fehlt but contains no such class, so the install is refused and
		// the files and config of the first install must stay in place.
		onEdt(() -> { find(dialog, JTextField.class).setText(broken.getPath()); return null; });
		click(dialog, "install");
		answer(BMAlertDialog.class, "submit");
		assertTrue(hasButton("startmodul:Demo"));
		assertTrue(file("classes/demo/DemoModul.class").isFile());
		assertTrue(read(file("config/modules.cfg")).contains("demo.DemoModul"));

		uninstall(dialog, "Demo");
		assertFalse(hasButton("startmodul:Demo"));
		assertFalse(file("classes/demo/DemoModul.class").exists());
		assertFalse(read(file("config/modules.cfg")).contains("demo.DemoModul"));

		// a module of the suite goes the same way
		uninstall(dialog, "fontgen");
		assertFalse(hasButton("startmodul:fontgen"));
		assertFalse(read(file("config/modules.cfg")).contains("fontgenModul"));

		// a module with two ids is gone under both, also after the next start
		uninstall(dialog, "microVIS");
		assertFalse(hasButton("startmodul:MicroVIS2"));
		assertFalse(read(file("config/modules.cfg")).contains("MicroVISModul"));
		// A new manager reads the config again, as at the next start: neither id of the removed
		// module may come back, while MV2Logic stays.
		BMModulManager next = new BMModulManager();
		assertFalse(next.modules.containsKey("microVIS") || next.modules.containsKey("MicroVIS2"));
		assertTrue(next.modules.containsKey("MV2Logic"));
		answer(BMModuleDialog.class, "submit");
	}

	@Test
	public void b_aboutDialogOpensAndCloses() throws Exception {
		send(BMSuite.mainframe, "about");
		BMAboutDialog about = window(BMAboutDialog.class);
		// the content pane draws the texts (white) left of and beside the values
		BufferedImage img = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> { about.getContentPane().paint(img.createGraphics()); return null; });
		int white = 0;
		// Counts pure white pixels in rows 150 to 329 across the full width; more than 200 means
		// the texts were drawn.
		for (int y = 150; y < 330; y++) for (int x = 0; x < 320; x++) if (img.getRGB(x, y) == 0xFFFFFFFF) white++;
		assertTrue(white > 200);
		// Whatever the about dialog's first button sends is used, so the test does not depend on
		// its command name.
		click(about, find(about, AbstractButton.class).getActionCommand());
		waitHidden(about);
	}

	@Test
	public void c_systemModuleShowsMemoryAndCleansUp() throws Exception {
		click(BMSuite.mainframe.getDesktopPanel(), "startmodul:System");
		SystemDialog dialog = window(SystemDialog.class);
		click(dialog, "gc");
		answer(SystemDialog.class, "submit");
		// The module has ended only once the manager no longer has an active module.
		waitFor("module ended", () -> BMSuite.modul_manager.active_modul == null);
	}

	@Test
	public void d_settingsAndDatabaseReachTheConfigurationAtQuit() throws Exception {
		send(BMSuite.mainframe, "sysprops");
		BMConfigDialog config = window(BMConfigDialog.class);
		// The fields are filled directly on the event thread; OK should carry the values into the
		// configuration that is written at quit.
		onEdt(() -> { config.port_field.setText("2700"); config.eng_field.setText("/opt/engine"); return null; });
		answer(BMConfigDialog.class, "submit");

		// The file has to exist so the file chooser can approve it as the new database.
		File db = new File(INSTALL, "other.db");
		assertTrue(db.createNewFile());
		send(BMSuite.mainframe, "changedatabase");
		choose(db);

		// Fixed bounds give known values to compare: size 700,500 and position 40,30 in
		// bmsuite.cfg.
		onEdt(() -> { BMSuite.mainframe.setBounds(40, 30, 700, 500); return null; });
		send(BMSuite.mainframe, "quit");
		// Quitting calls System.exit, which the security manager set up by prepareInstall()
		// blocks; it records the status, and 0 means a normal quit.
		waitFor("exit", () -> exitStatus != null);
		assertEquals(Integer.valueOf(0), exitStatus);
		String cfg = read(file("config/bmsuite.cfg"));
		assertTrue(cfg, cfg.contains("etsport=2700\n"));
		assertTrue(cfg, cfg.contains("etsdbeng=/opt/engine\n"));
		assertTrue(cfg, cfg.contains("etsdb=" + db.getAbsolutePath() + "\n"));
		assertTrue(cfg, cfg.contains("size=700,500\n"));
		assertTrue(cfg, cfg.contains("position=40,30\n"));
		// A normal quit has to remove the lock file, otherwise the next start would treat it as
		// left over.
		assertFalse(file("bmsuite.lck").exists());
	}
}
