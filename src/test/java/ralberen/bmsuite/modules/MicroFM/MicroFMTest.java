/*
 * Drives the MicroFM module end to end through its GUI: the class setup starts the suite and the
 * module, then the tests run in name order and each builds on what the ones before left behind.
 * The project "Logik" comes from a_, its device table from b_, the connection is opened in d_ and
 * closed in f_, and g_ deletes the project, so running a test alone or renaming one changes what
 * the later assertions see. Helpers reach the module's static fields, hand commands to its action
 * listener, feed key events to the terminal line's key listener and answer the modal dialogs. The
 * server's log file shows which lines and frames actually went out.
 */
package ralberen.bmsuite.modules.MicroFM;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMSuite;

/** MicroFM: projects, the code area, the server connection through the stand-in server and the terminal line. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MicroFMTest {

	/**
	 * Log written by the server under microfm/tools; d_ and e_ read it to check the substituted
	 * lines and the frames.
	 */
	static File log;
	/**
	 * Server process started in f_; it stays null until then and is kept so stop() can destroy it.
	 */
	static Process external;

	@BeforeClass
	public static void start() throws Exception {
		startSuite();
		click(BMSuite.mainframe.getDesktopPanel(), "startmodul:MicroFM");
		// Tests touch desktop fields directly, so setup waits until the desktop exists and is
		// showing.
		waitFor("module", () -> MicroFMModul.desktop != null && MicroFMModul.desktop.isShowing());
		log = file("microfm/tools/server.log");
	}

	@AfterClass
	public static void stop() {
		// Null after closeconn, as f_ asserts, so the thread is only ended if a connection is
		// still open.
		if (MicroFMModul.mfmthread != null) MicroFMModul.mfmthread.end();
		if (external != null) external.destroy();
	}

	static MicroFMActionListener listener() {
		return MicroFMModul.listener;
	}

	/**
	 * The code area holds the project's program, which is saved to project.code.
	 */
	static JTextArea code() {
		return MicroFMModul.desktop.overview.textarea;
	}

	/**
	 * The terminal line sends one line at a time to the connected server.
	 */
	static JTextArea line() {
		return MicroFMModul.desktop.workspace.textline;
	}

	/**
	 * Each project is a directory named after it under the project path, holding project.mpr,
	 * project.code and eib.tbl.
	 */
	static File dir(String project) {
		return new File(MicroFMModul.GetProjectPath(), project);
	}

	/**
	 * Used for both new project and save-as; the first two text fields, in component order, are
	 * the name and then the author.
	 */
	static void projectDialog(String name, String author) throws Exception {
		MicroFMProjectDialog d = window(MicroFMProjectDialog.class);
		onEdt(() -> {
			List<JTextField> f = all(d, JTextField.class);
			f.get(0).setText(name);
			f.get(1).setText(author);
			return null;
		});
		answer(MicroFMProjectDialog.class, "submit");
	}

	/** A key on the terminal line, as its key listener gets it. */
	static void key(int code, char ch, int modifiers, boolean typed) {
		// AWT refuses a KEY_TYPED event whose key code is not VK_UNDEFINED, so typed events carry
		// only the character and pressed events carry the key code.
		KeyEvent e = new KeyEvent(line(), typed ? KeyEvent.KEY_TYPED : KeyEvent.KEY_PRESSED, 0, modifiers, typed ? KeyEvent.VK_UNDEFINED : code, ch);
		// Posted with invokeLater rather than waited on, so a modal dialog the listener opens (the
		// eib. completion list) does not block the test thread; callers settle or wait for the
		// window afterwards.
		SwingUtilities.invokeLater(() -> {
			// Only MicroFMKeyListener gets the event, so Swing's own key handling does not also
			// insert the character.
			for (KeyListener l : line().getKeyListeners()) if (l instanceof MicroFMKeyListener) {
				if (typed) l.keyTyped(e); else l.keyPressed(e);
			}
		});
	}

	/** Types a line on the terminal line and presses Enter. */
	static void enter(String text) throws Exception {
		// The caret goes to the end so the listener sees the whole line when Enter arrives.
		onEdt(() -> { line().setText(text); line().setCaretPosition(text.length()); return null; });
		key(KeyEvent.VK_ENTER, '\n', 0, false);
		// Lets the EDT handle the posted Enter before the caller asserts.
		settle();
	}

	static String received() {
		return MicroFMModul.desktop.workspace.receivearea.getText();
	}

	@Test
	public void a_newProjectSaveSaveAsOpen() throws Exception {
		// send does not wait because newprj opens a modal dialog; commands without a dialog use
		// sendAndWait.
		send(listener(), "newprj");
		projectDialog("Logik", "Tester");
		waitFor("project", () -> MicroFMModul.project != null);
		assertTrue(read(new File(dir("Logik"), "project.mpr")).contains("<author>Tester</author>"));
		// The save item is read through field() by name; it becomes enabled once a project is
		// open.
		assertTrue(((javax.swing.JMenuItem) field(MicroFMModul.menubar, "saveitem")).isEnabled());

		onEdt(() -> { code().setText("#define AN 1\nschalte eib.Licht AN\n"); return null; });
		// The code area is saved verbatim, trailing newline included.
		sendAndWait(listener(), "saveprj");
		assertEquals("#define AN 1\nschalte eib.Licht AN\n", read(new File(dir("Logik"), "project.code")));

		// Save-as makes Logik2 the current project, so the test reopens Logik, which every later
		// test uses.
		send(listener(), "saveprjas");
		projectDialog("Logik2", "Meister");
		waitFor("saved as", () -> new File(dir("Logik2"), "project.code").isFile());
		assertEquals("Logik2", MicroFMModul.project.getName());
		assertTrue(read(new File(dir("Logik2"), "project.mpr")).contains("<author>Meister</author>"));

		send(listener(), "openprj");
		chooseItem("Logik");
		waitFor("open", () -> MicroFMModul.project.getName().equals("Logik"));
		assertEquals("Tester", MicroFMModul.project.getAuthor());
		assertEquals("#define AN 1\nschalte eib.Licht AN\n", code().getText());
	}

	@Test
	public void b_eibTableAndPhysicalAddress() throws Exception {
		// Each row is a name, a group address and a 1-based type turned into a 0-based combo
		// index, so "3" selects index 2.
		send(listener(), "eibtable");
		MicroFMEIBDialog table = window(MicroFMEIBDialog.class);
		String[][] devices = {{"Licht", "1/1/1", "1"}, {"Dimmer", "1/1/2", "3"}};
		for (String[] d : devices) {
			click(table, "newdevice");
			MicroFMEIBDeviceDialog dev = window(MicroFMEIBDeviceDialog.class);
			onEdt(() -> {
				List<JTextField> f = all(dev, JTextField.class);
				f.get(0).setText(d[0]);
				f.get(1).setText(d[1]);
				find(dev, JComboBox.class).setSelectedIndex(Integer.parseInt(d[2]) - 1);
				return null;
			});
			answer(MicroFMEIBDeviceDialog.class, "submit");
		}
		answer(MicroFMEIBDialog.class, "submit");
		assertTrue(read(new File(dir("Logik"), "eib.tbl")).contains("<name>Dimmer</name>"));

		send(listener(), "physaddr");
		MicroFMPhysicalDialog ph = window(MicroFMPhysicalDialog.class);
		onEdt(() -> {
			List<JSpinner> s = all(ph, JSpinner.class);
			// The three spinners, in order, set the area, the line and the device number of the
			// physical address.
			s.get(0).setValue(1); s.get(1).setValue(1); s.get(2).setValue(20);
			return null;
		});
		answer(MicroFMPhysicalDialog.class, "submit");
		assertTrue(read(new File(dir("Logik"), "project.mpr")).contains("<phys>1.1.20</phys>"));
		assertEquals(0x1114, MicroFMModul.project.getPhysicalInt());
	}

	@Test
	public void ca_codeAreaPopupInsertsADevice() throws Exception {
		// The caret at 6 sits right after "dimme ", where the popup inserts the device reference.
		onEdt(() -> { code().setText("dimme \n"); code().setCaretPosition(6); return null; });
		// A right-button press with the popup-trigger flag set, handed straight to the code area's
		// mouse listeners.
		java.awt.event.MouseEvent right = new java.awt.event.MouseEvent(code(), java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
		SwingUtilities.invokeLater(() -> { for (java.awt.event.MouseListener l : code().getMouseListeners()) l.mousePressed(right); });
		// the devices in group address order: Licht 1/1/1, Dimmer 1/1/2
		popupItem("eib1");
		// Item eib1 is the second device in address order, Dimmer, so "eib.Dimmer" lands at the
		// caret.
		waitFor("inserted", () -> code().getText().equals("dimme eib.Dimmer\n"));
		// Restores the code a_ saved, so c_ appends to a known text.
		onEdt(() -> { code().setText("#define AN 1\nschalte eib.Licht AN\n"); return null; });
	}

	@Test
	public void c_importAndExportText() throws Exception {
		// The file has a CRLF line end, yet the expected code at 177 has only LF, so import
		// converts line ends.
		File text = new File(INSTALL, "zusatz.txt");
		Files.write(text.toPath(), "warte 5\r\nende\n".getBytes());
		// Import inserts at the caret, so putting it at the end makes the file's lines follow the
		// existing code.
		onEdt(() -> { code().setCaretPosition(code().getText().length()); return null; });
		send(listener(), "import");
		javax.swing.JDialog chooser = window(javax.swing.JDialog.class, w -> !all(w, javax.swing.JFileChooser.class).isEmpty());
		// The import chooser opens in microfm/projects.
		assertEquals(file("microfm/projects").getCanonicalFile(), find(chooser, javax.swing.JFileChooser.class).getCurrentDirectory().getCanonicalFile());
		ralberen.bmsuite.BMTestSupport.choose(text);
		assertEquals("#define AN 1\nschalte eib.Licht AN\nwarte 5\nende\n", code().getText());
		// Importing marks the project as changed.
		assertTrue(MicroFMModul.project.dirty);

		File out = file("microfm/includes/export.inc");
		send(listener(), "export");
		ralberen.bmsuite.BMTestSupport.choose(out);
		// Export writes the code area's text unchanged.
		assertEquals(code().getText(), read(out));
	}

	@Test
	public void d_localServerTerminalLineAndSendCode() throws Exception {
		sendAndWait(listener(), "openconn");
		// Starting the server can take a while, so this wait gets 30000 ms.
		waitFor("connected", () -> received().contains("Connected"), 30000);
		assertTrue(MicroFMModul.menubar.closeconn.isEnabled());
		assertTrue(MicroFMModul.desktop.sendbutt.isEnabled());

		// a line is sent with eib.X replaced by X's object number, the answer shows in the receive area
		enter("schalte eib.Dimmer 1");
		// eib.Dimmer goes out as 1 and, at 228, eib.Licht as 0; the server's reply echoes the
		// substituted line.
		waitFor("answer", () -> received().contains("OK schalte 1 1"));
		// The transmit area shows the line as typed, before substitution.
		assertTrue(MicroFMModul.desktop.workspace.transmitarea.getText().endsWith("schalte eib.Dimmer 1\n"));
		enter("zweite");
		// history: Shift+Up brings back the lines sent, newest first
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK, false);
		// key() only posts the event, so each key is settled before its result is checked.
		settle();
		assertEquals("zweite", line().getText());
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK, false);
		settle();
		assertEquals("schalte eib.Dimmer 1", line().getText());
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK, false);
		settle();
		assertEquals("zweite", line().getText());

		// eib. completion: typing the dot after "eib" offers the devices
		onEdt(() -> { line().setText("dimme eib"); line().setCaretPosition(9); return null; });
		// A typed '.' with the caret at 9, right after "eib", opens the device list; picking
		// Dimmer completes the reference.
		key(KeyEvent.VK_UNDEFINED, '.', 0, true);
		chooseItem("Dimmer");
		assertEquals("dimme eib.Dimmer", line().getText());

		// record: sent lines are appended to the code; overwrite: a ":name ...;" block replaces its twin
		onEdt(() -> { MicroFMModul.desktop.aufzcbox.setSelected(true); code().setText(":regel alt;\n"); return null; });
		// With record on, the sent line is appended after the existing code.
		enter("neue zeile");
		assertEquals(":regel alt;\nneue zeile\n", code().getText());
		onEdt(() -> { MicroFMModul.desktop.aufzcbox.setSelected(false); MicroFMModul.desktop.uebercbox.setSelected(true); return null; });
		// With overwrite on, the ":regel ...;" block takes the old block's place and the appended
		// line stays after it.
		enter(":regel neu;");
		assertEquals(":regel neu;\nneue zeile\n", code().getText());
		onEdt(() -> { MicroFMModul.desktop.uebercbox.setSelected(false); return null; });

		// send code: #define and #include are resolved before the lines go out
		Files.write(file("microfm/includes/teil.inc").toPath(), "#define ZEIT 7\nwarte ZEIT\n".getBytes());
		// The include file is read from microfm/includes; its ZEIT 7 and the code's AN 1 are
		// substituted, so the log gets "warte 7" then "schalte 0 1".
		onEdt(() -> { code().setText("#include teil.inc\n#define AN 1\nschalte eib.Licht AN\n"); return null; });
		click(MicroFMModul.desktop, "send");
		waitFor("sent code", () -> received().contains("OK schalte 0 1"));
		String got = read(log);
		assertTrue(got, got.contains("LINE warte 7\nLINE schalte 0 1\n"));
		// Only resolved lines are sent; no #define line reaches the server.
		assertFalse(got.contains("#define"));
	}

	@Test
	public void e_eibTableTransferSendsFifteenFrames() throws Exception {
		sendAndWait(listener(), "eibtransfer");
		// split with limit -1 keeps empty trailing parts, so the part count minus one equals the
		// number of "FRAME " occurrences.
		waitFor("frames", () -> read(log).split("FRAME ", -1).length - 1 == 15);
		String got = read(log);
		// masks, then the group address table (count, physical address 1.1.20, 1/1/1, 1/1/2) and the associations
		assertTrue(got.contains("FRAME 0 80000000 ffffffffffffffff031114090109020201000201"));
		assertTrue(got.contains("FRAME 1792 80000000 "));
	}

	@Test
	public void f_closeThenExternalConnection() throws Exception {
		sendAndWait(listener(), "closeconn");
		waitFor("closed", () -> MicroFMModul.menubar.openconn.isEnabled());
		// Closing clears the connection thread, which stop() relies on.
		assertNull(MicroFMModul.mfmthread);

		// a server started elsewhere, reached by host and port
		external = new ProcessBuilder(file("microfm/tools/server.bin").getPath(), "127.0.0.1", "58400").start();
		// A fixed one-second pause gives the process time to listen; nothing polls the port.
		Thread.sleep(1000);
		// Clearing the receive area makes the "Connected" awaited at 263 come from this
		// connection, not from d_.
		onEdt(() -> { MicroFMModul.desktop.workspace.receivearea.setText(""); return null; });
		send(listener(), "openextern");
		MicroFMExternDialog d = window(MicroFMExternDialog.class);
		onEdt(() -> {
			List<JTextField> f = all(d, JTextField.class);
			f.get(0).setText("127.0.0.1");
			f.get(1).setText("58400");
			return null;
		});
		answer(MicroFMExternDialog.class, "submit");
		waitFor("connected", () -> received().contains("Connected"));
		enter("extern");
		waitFor("answer", () -> received().contains("OK extern"));
		sendAndWait(listener(), "closeconn");
	}

	@Test
	public void fa_importFromTheEtsDatabaseFilteredAndWhole() throws Exception {
		send(listener(), "eibtable");
		MicroFMEIBDialog table = window(MicroFMEIBDialog.class);
		click(table, "importdevicesfiltered");
		// the first connection fails and starts the engine stand-in; the filter is asked meanwhile
		ralberen.bmsuite.core.BMDeviceFilter f = window(ralberen.bmsuite.core.BMDeviceFilter.class);
		// Waits until the database port accepts connections before the filter is filled in.
		waitPort(2638);
		onEdt(() -> {
			List<JSpinner> s = all(f, JSpinner.class);
			s.get(0).setValue(2); s.get(1).setValue(2);
			// JFormattedTextField extends JTextField, so it is skipped and only the plain text
			// fields get "Stell".
			for (JTextField t : all(f, JTextField.class)) if (!(t instanceof javax.swing.JFormattedTextField)) t.setText("Stell");
			return null;
		});
		answer(ralberen.bmsuite.core.BMDeviceFilter.class, "submit");
		chooseItem("Haus");
		// Submitting the device dialog returns the name it showed and takes that one device.
		assertEquals("Stellwert", answerNamed(MicroFMEIBDeviceDialog.class, "submit"));
		// Three devices now: Licht and Dimmer from b_ plus the one the filter let through.
		waitFor("filtered", () -> MicroFMModul.eibmanager.getDevices().size() == 3);
		// Imported devices are keyed by zero-padded group addresses such as "02/00/002".
		assertEquals(17, ((MicroFMEIBDevice) MicroFMModul.eibmanager.getDevices().get("02/00/002")).getType());

		// the whole project replaces the list: Take all on the first device
		click(table, "importdevices");
		// Confirms replacing the current list before the whole project is read.
		answer(BMConfirmationDialog.class, "submit");
		chooseItem("Haus");
		// "dall" takes the first device and every one after it without asking again.
		assertEquals("Licht_Wohnen", answerNamed(MicroFMEIBDeviceDialog.class, "dall"));
		waitFor("all", () -> MicroFMModul.eibmanager.getDevices().size() == 7);
		// After the replacement, 01/01/001 no longer holds the device named Licht from b_.
		assertFalse(MicroFMModul.eibmanager.getDevices().containsKey("01/01/001") && "Licht".equals(((MicroFMEIBDevice) MicroFMModul.eibmanager.getDevices().get("01/01/001")).getName()));
		answer(MicroFMEIBDialog.class, "submit");
		assertTrue(read(new File(dir("Logik"), "eib.tbl")).contains("<name>Ventil_Winkel</name>"));
	}

	@Test
	public void fb_tableEditDeleteAndDeleteAllAreWrittenAndReadBack() throws Exception {
		send(listener(), "eibtable");
		MicroFMEIBDialog table = window(MicroFMEIBDialog.class);
		javax.swing.JTable rows = find(table, javax.swing.JTable.class);
		// A one-element array lets the lambda count model events.
		int[] changes = {0};
		rows.getModel().addTableModelListener(e -> changes[0]++);
		onEdt(() -> { rows.setRowSelectionInterval(0, 0); return null; });
		click(table, "editdevice");
		MicroFMEIBDeviceDialog dev = window(MicroFMEIBDeviceDialog.class);
		onEdt(() -> { all(dev, JTextField.class).get(0).setText("Hauptlicht"); return null; });
		answer(MicroFMEIBDeviceDialog.class, "submit");
		// a name-only edit is announced to the table
		assertTrue(changes[0] > 0);
		// the address of another device and an unreadable one are refused, the dialog stays open
		onEdt(() -> { rows.setRowSelectionInterval(0, 0); return null; });
		editToRefusedAddress(table, MicroFMEIBDeviceDialog.class, "1/1/2");
		editToRefusedAddress(table, MicroFMEIBDeviceDialog.class, "abc");
		// a new device: "abc" is refused, then a taken address adds no row and leaves that device
		newWithRefusedThenTakenAddress(table, MicroFMEIBDeviceDialog.class, "1/1/1");
		// Neither the refused edits nor the taken address added a row, so the 7 rows from fa_
		// remain.
		assertEquals(7, rows.getRowCount());
		onEdt(() -> { rows.setRowSelectionInterval(1, 1); return null; });
		click(table, "deletedevice");
		waitFor("deleted", () -> rows.getRowCount() == 6);
		answer(MicroFMEIBDialog.class, "submit");
		String tbl = read(new File(dir("Logik"), "eib.tbl"));
		// The table file stores zero-padded addresses, with the group address right after the
		// name.
		assertTrue(tbl.contains("<name>Hauptlicht</name><grp>01/01/001</grp>"));
		assertFalse(tbl.contains("<grp>01/01/002</grp>"));

		// read back with the project
		sendAndWait(listener(), "saveprj");
		// Reopening reads eib.tbl again, so the edited name and the deletion must survive the
		// round trip.
		send(listener(), "openprj");
		chooseItem("Logik");
		waitFor("reopened", () -> MicroFMModul.eibmanager.getDevices().size() == 6);
		assertEquals("Hauptlicht", ((MicroFMEIBDevice) MicroFMModul.eibmanager.getDevices().get("01/01/001")).getName());

		send(listener(), "eibtable");
		MicroFMEIBDialog table2 = window(MicroFMEIBDialog.class);
		click(table2, "deletealldevices");
		waitFor("all deleted", () -> find(table2, javax.swing.JTable.class).getRowCount() == 0);
		answer(MicroFMEIBDialog.class, "submit");
		// With every device removed, the written table has no device element left.
		assertFalse(read(new File(dir("Logik"), "eib.tbl")).contains("<device>"));
	}

	@Test
	public void g_deleteTheOpenProjectClosesIt() throws Exception {
		send(listener(), "deleteproject");
		chooseItem("Logik");
		answer(BMConfirmationDialog.class, "submit");
		waitFor("deleted", () -> !dir("Logik").exists());
		// Deleting the open project clears the project, the device manager, the code area and the
		// menu and checkbox states.
		assertNull(MicroFMModul.project);
		assertNull(MicroFMModul.eibmanager);
		assertEquals("", code().getText());
		assertFalse(((javax.swing.JMenuItem) field(MicroFMModul.menubar, "saveitem")).isEnabled());
		assertFalse(MicroFMModul.desktop.aufzcbox.isEnabled());
	}

	@Test
	public void h_mv2LogicEditsTheCodeOfAMicroVIS2ProjectAndShowsItsTableReadOnly() throws Exception {
		// quit returns to the suite desktop so another module can be started.
		send(listener(), "quit");
		waitFor("desktop", () -> BMSuite.mainframe.getDesktopPanel().isShowing());
		// a MicroVIS2 project with one device
		click(BMSuite.mainframe.getDesktopPanel(), "startmodul:MicroVIS2");
		waitFor("MicroVIS2", () -> ralberen.bmsuite.modules.microVIS.MicroVISModul.desktop != null && ralberen.bmsuite.modules.microVIS.MicroVISModul.desktop.isShowing());
		ralberen.bmsuite.modules.microVIS.MVISTestSupport.newProject("Panel", "Tester", 0);
		ralberen.bmsuite.modules.microVIS.MVISTestSupport.addDevices(new String[][] {{"Rollo", "2/1/1", "1"}});
		// These three values show up at 384 as the shutdown time, contrast and brightness in
		// project.mpr.
		ralberen.bmsuite.modules.microVIS.MVISTestSupport.settings(9, 42, 100);
		sendAndWait(ralberen.bmsuite.modules.microVIS.MicroVISModul.listener, "saveproject");
		send(ralberen.bmsuite.modules.microVIS.MicroVISModul.listener, "quit");
		waitFor("desktop", () -> BMSuite.mainframe.getDesktopPanel().isShowing());

		click(BMSuite.mainframe.getDesktopPanel(), "startmodul:MV2Logic");
		// MV2Logic runs on the same MicroFMModul statics, so the MicroFM helpers work unchanged.
		waitFor("MV2Logic", () -> MicroFMModul.desktop != null && MicroFMModul.desktop.isShowing());
		send(listener(), "openprj");
		chooseItem("Panel");
		waitFor("open", () -> MicroFMModul.project != null && MicroFMModul.project.getName().equals("Panel"));
		// no project.code yet, still record and overwrite can be chosen
		assertFalse(new File(INSTALL, "microvis2/projects/Panel/project.code").exists());
		assertTrue(MicroFMModul.desktop.aufzcbox.isEnabled() && MicroFMModul.desktop.uebercbox.isEnabled());
		onEdt(() -> { code().setText("schalte eib.Rollo 1\n"); return null; });
		sendAndWait(listener(), "saveprj");
		assertEquals("schalte eib.Rollo 1\n", read(new File(INSTALL, "microvis2/projects/Panel/project.code")));
		// the MicroVIS2 settings are kept
		String mpr = read(new File(INSTALL, "microvis2/projects/Panel/project.mpr"));
		// Saving from MV2Logic rewrites project.mpr but keeps the MicroVIS2 settings.
		assertTrue(mpr, mpr.contains("<shutdowntime>9</shutdowntime><contrast>42</contrast><brightness>100</brightness>"));

		send(listener(), "eibtable");
		MicroFMEIBDialog table = window(MicroFMEIBDialog.class);
		javax.swing.JTable rows = find(table, javax.swing.JTable.class);
		assertEquals(1, rows.getRowCount());
		// Here the table is read-only, with adding and delete-all disabled.
		assertFalse(button(table, "newdevice").isEnabled());
		assertFalse(button(table, "deletealldevices").isEnabled());
		answer(MicroFMEIBDialog.class, "submit");
		// After the dialog closes, the table file still holds the MicroVIS2 device.
		assertTrue(read(new File(INSTALL, "microvis2/projects/Panel/eib.tbl")).contains("<name>Rollo</name>"));
	}
}
