/*
 * Drives the MicroVIS2 editor through its dialogs and popups. It places one component of each type
 * in TYPES on a page, then checks the saved XML, reopening, mouse edits, the statistic dialog,
 * state previews, tab order, user tools, page settings and the compile output. The tests run in
 * name order and share the module state that start() builds. Later tests find the components
 * placed by a_ through their tooltip names "N_<type>", and the number of saved pictures rises and
 * falls from test to test. The helpers read the page on the event thread, and mouse and press
 * deliver events straight to the listeners at coordinates scaled by the workspace zoom.
 */
package ralberen.bmsuite.modules.microVIS;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;
import static ralberen.bmsuite.modules.microVIS.MVISTestSupport.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISComponentDialog;

/** Every component type of MicroVIS2: placed, edited, saved and read back, and the edits on a page. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MVISComponentsTest {

	/**
	 * The JPEG written by start(); every picture chooser in these tests is answered with this
	 * file.
	 */
	static File picture;

	/**
	 * Each row pairs a component class's simple name with the group address chosen in its device
	 * dialog, in the padded form getEIB reports: 1/1/4 from start() shows as 01/01/004. An empty
	 * address means no device is chosen for that type.
	 */
	static final String[][] TYPES = {
		{"MVISButton", "01/01/001"}, {"MVISDimm", "01/01/002"}, {"MVISProgram", ""}, {"MVISText", ""}, {"MVISSetDate", "01/01/006"},
		{"MVISSetTime", "01/01/005"}, {"MVISStandby", ""}, {"MVISSystemDate", ""}, {"MVISSystemTime", ""}, {"MVISVText", "01/01/008"},
		{"MVIS2_Temp", "01/01/004"}, {"MVIS2_Humid", "01/01/004"}, {"MVISTextList", "01/01/008"}, {"MVISPictureList", "01/01/008"},
		{"MVIS2_ComplexButton", ""}, {"MVISFixPicture", ""}, {"MVIS2_Scene", ""}, {"MVIS2_Timer", "01/01/007"}, {"MVIS2_Func", ""},
		{"MVIS2_Pin", ""}, {"MVISRTR", "01/01/003"}, {"MVISHBar", "01/01/007"}, {"MVISVBar", "01/01/007"}, {"MVISRectangle", ""},
		{"MVISBackground", ""}, {"MVISBrightness", ""}, {"MVISContrast", ""}};

	/**
	 * Opens the module, creates the project Anzeige with its devices and a test picture, and
	 * points the module's picture path at that picture's folder.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startModule("MicroVIS2");
		newProject("Anzeige", "Tester", 0);
		// Every later test places and looks up components on the page selected here, the project's
		// second page.
		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(1); return null; });
		// Each row is a device name, a group address and a type number; the addresses are the ones
		// TYPES refers to.
		addDevices(new String[][] {
			{"Licht", "1/1/1", "1"}, {"Dimmer", "1/1/2", "3"}, {"Regler", "1/1/3", "5"}, {"Temperatur", "1/1/4", "9"},
			{"Uhrzeit", "1/1/5", "10"}, {"Datum", "1/1/6", "11"}, {"Prozent", "1/1/7", "17"}, {"Wert", "1/1/8", "6"}});
		// a picture to choose, in the folder the picture chooser opens
		File dir = new File(INSTALL, "bilder");
		dir.mkdirs();
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Each pixel's colour is computed from its x and y and masked to 24 bits, so the image has
		// no flat areas. The later check that the quality-10 picture file is more than twice the
		// size of the quality-1 file relies on this varied content.
		for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, (x * 2651 + y * 7919) * 40503 & 0xffffff);
		g.dispose();
		picture = new File(dir, "bild.jpg");
		ImageIO.write(img, "jpg", picture);
		// The path ends in a separator, so a file name can be appended to it directly.
		MicroVISModul.pic_path = dir.getPath() + File.separator;
	}

	/**
	 * Reads the page's children on the event thread and casts each one to MVISComponent, so any
	 * other kind of child on the page would throw a ClassCastException here.
	 */
	static List<MVISComponent> components() throws Exception {
		return onEdt(() -> {
			List<MVISComponent> r = new ArrayList<>();
			for (int i = 0; i < page().getComponentCount(); i++) r.add((MVISComponent) page().getComponent(i));
			return r;
		});
	}

	/**
	 * Returns the first component whose tooltip equals the name typed in its dialog. A missing
	 * name fails the test, so the return after fail is never reached.
	 */
	static MVISComponent named(String name) throws Exception {
		for (MVISComponent c : components()) if (name.equals(c.getToolTipText())) return c;
		fail("no component " + name);
		return null;
	}

	/** Each component as the page file holds it, by name. */
	static HashMap<String, String> saved() throws Exception {
		// toElement is given the project folder path with a trailing separator.
		String dest = projectDir(MicroVISModul.project.getName()).getPath() + File.separator;
		HashMap<String, String> r = new HashMap<>();
		// an empty element is the same whether it was written empty or read back empty
		for (MVISComponent c : components()) r.put(c.getToolTipText(), new XMLOutputter().outputString(c.toElement(dest)).replaceAll("<(\\w+) />", "<$1></$1>"));
		return r;
	}

	/**
	 * Lists the pic*.jpg files in the project folder; listFiles returns null when the folder does
	 * not exist.
	 */
	static File[] pictures() {
		return projectDir("Anzeige").listFiles((d, n) -> n.startsWith("pic") && n.endsWith(".jpg"));
	}

	/**
	 * Selects the row, fires the chooselistpic action later on the event thread, and answers the
	 * chooser it opens with the given width, height and quality. invokeLater lets this thread go
	 * on to answer that chooser.
	 */
	static void listPicture(MVISComponentDialog d, int row, int w, int h, int q) throws Exception {
		JTable table = field(d, "listtable");
		onEdt(() -> { table.setRowSelectionInterval(row, row); return null; });
		SwingUtilities.invokeLater(() -> d.actionPerformed(new java.awt.event.ActionEvent(d, 0, "chooselistpic")));
		choosePicture(picture, w, h, q);
	}

	@Test
	public void a_placeEveryTypeWithItsProperties() throws Exception {
		int n = 0;
		for (String[] t : TYPES) {
			// Eight components per row, 16 apart across and 24 down. The ninth type (n = 8) lands
			// at (0, 24) and MVISFixPicture (n = 15) at (112, 24).
			int x = (n % 8) * 16, y = (n / 8) * 24;
			place(t[0], x, y, d -> {
				onEdt(() -> {
					((JTextField) field(d, "namefield")).setText("N_" + t[0]);
					JTextField text = field(d, "textfield");
					// Only some dialogs have a text field, and text is null for the others. The
					// text is "T" plus the length of the type name, so MVISText gets "T8", which
					// is checked below.
					if (text != null) text.setText("T" + t[0].length());
					return null;
				});
				// Types with an empty address get no device.
				if (t[1].length() > 0) device(d, t[1]);
				// Both single-picture types choose the generated picture at 48 by 32: FixPicture
				// at quality 10 and Scene at quality 1. The two resulting files are compared after
				// saving.
				if (t[0].equals("MVISFixPicture") || t[0].equals("MVIS2_Scene")) {
					click(d, "picture");
					choosePicture(picture, 48, 32, t[0].equals("MVISFixPicture") ? 10 : 1);
				}
				// The two list types each take the picture for their first row at 32 by 32 and
				// quality 5, so their pictures are equal.
				if (t[0].equals("MVISPictureList") || t[0].equals("MVIS2_ComplexButton")) listPicture(d, 0, 32, 32, 5);
			});
			n++;
		}
		List<MVISComponent> all = components();
		// The page already held one component before the loop, hence TYPES.length + 1.
		assertEquals(TYPES.length + 1, all.size());
		for (String[] t : TYPES) {
			MVISComponent c = named("N_" + t[0]);
			assertEquals(t[0], c.getClass().getSimpleName());
			// For types with no device the expected address is the empty string.
			assertEquals(t[1], c.getEIB());
		}
		assertEquals("T8", named("N_MVISText").getText());
		// Only the size is compared, so the location of the component does not matter.
		assertEquals(new java.awt.Rectangle(48, 32), new java.awt.Rectangle(named("N_MVISFixPicture").getIBounds().getSize()));

		// the pictures are written at the chosen quality when the page is saved
		sendAndWait(listener(), "saveproject");
		File[] pics = pictures();
		// One file each for FixPicture, Scene, PictureList and ComplexButton.
		assertEquals(4, pics.length);
		File fix = new File(projectDir("Anzeige"), ((ralberen.bmsuite.modules.microVIS.components.MVISFixPicture) named("N_MVISFixPicture")).getSName());
		File scene = new File(projectDir("Anzeige"), ((ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene) named("N_MVIS2_Scene")).getSName());
		assertEquals(48, ImageIO.read(fix).getWidth());
		// The same image saved at quality 10 and at quality 1: the first file must be more than
		// twice the size of the second.
		assertTrue(fix.length() > 2 * scene.length());
	}

	/**
	 * Adds four device rows to the scene, deletes the second, edits two values and checks the
	 * scene's entries map, which is keyed by device name.
	 */
	@Test
	public void ab_sceneDeleteRemovesTheDatapointOfTheSelectedRow() throws Exception {
		MVISComponent scene = named("N_MVIS2_Scene");
		press(scene, java.awt.event.MouseEvent.BUTTON3);
		popupItem("properties");
		MVISComponentDialog d = window(MVISComponentDialog.class);
		// added out of name order, the rows are Wert, Licht, Prozent; Licht is deleted
		for (String name : new String[] {"Wert", "Licht", "Prozent", "Temperatur"}) {
			click(d, "newlist");
			chooseItem(name);
		}
		JTable table = field(d, "listtable");
		onEdt(() -> { table.setRowSelectionInterval(1, 1); return null; });
		sendAndWait(d, "deletelist");
		// the signed byte's minimum and a value in hundredths are kept as typed
		onEdt(() -> { table.getModel().setValueAt("-128", 0, 1); table.getModel().setValueAt("0.29", 2, 1); return null; });
		answer(MVISComponentDialog.class, "submit");
		java.util.HashMap entries = ((ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene) scene).entries;
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Wert", "Prozent", "Temperatur")), entries.keySet());
		assertEquals("-128", entries.get("Wert"));
		// After the delete the rows are Wert, Prozent and Temperatur, so the 0.29 typed into row 2
		// belongs to Temperatur and is stored as 29.
		assertEquals("29", entries.get("Temperatur"));
		// Saved so that the reopen in the next test reads these entries.
		sendAndWait(listener(), "saveproject");
	}

	/**
	 * Serialises every component by name, reopens the project and compares the XML again, so a
	 * property that toElement writes but loading does not restore shows up as a difference.
	 */
	@Test
	public void b_savedPageOpensAgainWithTheSameComponents() throws Exception {
		HashMap<String, String> before = saved();
		MVISProject old = MicroVISModul.project;
		send(listener(), "openproject");
		chooseItem("Anzeige");
		// Comparing with the old project object makes the wait last until the reopen has replaced
		// it.
		waitFor("reopened", () -> MicroVISModul.project != old && page() != null);
		// Selecting index 1 again makes saved() read the same page as before the reopen.
		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(1); return null; });
		HashMap<String, String> after = saved();
		assertEquals(before.keySet(), after.keySet());
		for (String name : before.keySet()) assertEquals(before.get(name), after.get(name));
	}

	static double zoom() {
		return MicroVISModul.desktop.workspace.zoom_factor;
	}

	/** A mouse event on a component at unzoomed offset (x, y) inside it. */
	static java.awt.event.MouseEvent mouse(java.awt.Component c, int id, int x, int y, int modifiers, int button) {
		// Offsets are multiplied by the zoom and truncated to int: at zoom 2, (1, 1) becomes (2,
		// 2); at zoom 1.5, (3, 3) becomes (4, 4). The click count is 1 and the event is not a
		// popup trigger.
		return new java.awt.event.MouseEvent(c, id, 0, modifiers, (int) (x * zoom()), (int) (y * zoom()), 1, false, button);
	}

	/**
	 * Queues a press at (1, 1) to every mouse listener of the component and returns at once.
	 * Callers then wait for the effect with waitFor or answer the popup the press opens.
	 */
	static void press(MVISComponent c, int button) {
		java.awt.event.MouseEvent e = mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 1, 1, 0, button);
		SwingUtilities.invokeLater(() -> { for (java.awt.event.MouseListener l : c.getMouseListeners()) l.mousePressed(e); });
	}

	/**
	 * Moves and widens the rectangle, swaps the layers of two components, then copies, pastes and
	 * deletes the picture component, tracking the picture files on disk.
	 */
	@Test
	public void c_selectMoveResizeLayerCopyPasteDelete() throws Exception {
		MVISComponent rect = named("N_MVISRectangle");
		press(rect, java.awt.event.MouseEvent.BUTTON1);
		waitFor("selected", () -> page().getSelection() == rect);
		// r keeps the bounds from before the drag for the expected values below.
		java.awt.Rectangle r = new java.awt.Rectangle(rect.getIBounds());
		// drag: the component is centred on the pointer
		onEdt(() -> { rect.getMouseMotionListeners()[0].mouseDragged(mouse(rect, java.awt.event.MouseEvent.MOUSE_DRAGGED, r.width / 2 - 20, r.height / 2 - 10, java.awt.event.InputEvent.BUTTON1_MASK, 0)); return null; });
		// With a 40 by 20 rectangle at (100, 50), the pointer lands at offset (0, 0), and centring
		// on it gives (80, 40): 20 left and 10 up, the size unchanged.
		assertEquals(new java.awt.Rectangle(r.x - 20, r.y - 10, r.width, r.height), rect.getIBounds());
		// the east handle widens it
		java.awt.Component east = rect.getComponent(4);
		onEdt(() -> { east.getMouseMotionListeners()[0].mouseDragged(mouse(east, java.awt.event.MouseEvent.MOUSE_DRAGGED, 6, 0, java.awt.event.InputEvent.BUTTON1_MASK, 0)); return null; });
		assertEquals(new java.awt.Rectangle(r.x - 20, r.y - 10, r.width + 6, r.height), rect.getIBounds());
		assertTrue(page().wasChanged());

		MVISComponent pic = named("N_MVISFixPicture");
		// Before the popup the picture is on layer 100 and the rectangle on 101; layerup swaps the
		// two.
		assertEquals(100, pic.getLayer().intValue());
		assertEquals(101, rect.getLayer().intValue());
		press(pic, java.awt.event.MouseEvent.BUTTON3);
		popupItem("layerup");
		waitFor("layer up", () -> pic.getLayer().intValue() == 101);
		assertEquals(100, rect.getLayer().intValue());
		// The page's own layer lookup agrees with the component's layer value.
		assertEquals(101, page().getLayer(pic));
		press(pic, java.awt.event.MouseEvent.BUTTON3);
		popupItem("layerdown");
		waitFor("layer down", () -> pic.getLayer().intValue() == 100);

		// copy and paste: a new picture component with a picture file of its own
		press(pic, java.awt.event.MouseEvent.BUTTON1);
		waitFor("selected", () -> page().getSelection() == pic);
		sendAndWait(listener(), "copy");
		int count = components().size();
		sendAndWait(listener(), "paste");
		assertEquals(count + 1, components().size());
		MVISComponent copy = components().stream().filter(c -> c != pic && "N_MVISFixPicture".equals(c.getToolTipText())).findFirst().get();
		// The paste is offset by half the original's width: the picture at x 112 with width 48
		// gives a copy at x 136.
		assertEquals(pic.getIBounds().x + pic.getIBounds().width / 2, copy.getIBounds().x);
		assertEquals(103, copy.getLayer().intValue());
		sendAndWait(listener(), "saveproject");
		// The four pictures from a_ plus the copy's own file.
		assertEquals(5, pictures().length);
		File copied = new File(projectDir("Anzeige"), ((ralberen.bmsuite.modules.microVIS.components.MVISFixPicture) copy).getSName());
		assertTrue(copied.isFile());

		// delete removes it and its picture
		press(copy, java.awt.event.MouseEvent.BUTTON1);
		waitFor("selected", () -> page().getSelection() == copy);
		sendAndWait(listener(), "delete");
		assertEquals(count, components().size());
		// Deleting the component also removes its picture file from the project folder.
		assertFalse(copied.exists());
	}

	/**
	 * Sends the statistic command and returns the dialog it opens.
	 */
	static ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog statistic() throws Exception {
		send(listener(), "statistic");
		return window(ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog.class);
	}

	/**
	 * Returns the first row whose column 1 holds the name, or -1 when none does, in which case the
	 * later selection call throws.
	 */
	static int row(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) if (name.equals(table.getValueAt(i, 1))) return i;
		return -1;
	}

	/**
	 * Renames, opens properties for and deletes components through the statistic table, and checks
	 * the saved page file after each change.
	 */
	@Test
	public void d_statisticRenamesDeletesAndOpensProperties() throws Exception {
		sendAndWait(listener(), "saveproject");
		assertFalse(page().wasChanged());
		ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog s = statistic();
		JTable table = find(s, JTable.class);
		// The table has one row per component on the page.
		assertEquals(components().size(), table.getRowCount());
		int r = row(table, "N_MVISContrast");
		assertEquals("CONT", table.getValueAt(r, 2));
		// rename in the name column: kept when the project is saved
		onEdt(() -> { table.setValueAt("Kontrast", r, 1); return null; });
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog.class, "cancel");
		sendAndWait(listener(), "saveproject");
		assertTrue(read(new File(projectDir("Anzeige"), "000001.mpf")).contains("<name>Kontrast</name>"));

		// properties of a row
		ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog s2 = statistic();
		JTable table2 = find(s2, JTable.class);
		int k = row(table2, "Kontrast");
		onEdt(() -> { table2.setRowSelectionInterval(k, k); return null; });
		// invokeLater, because this thread must then answer the properties dialog that the action
		// opens.
		SwingUtilities.invokeLater(() -> s2.actionPerformed(new java.awt.event.ActionEvent(s2, 0, "properties")));
		MVISComponentDialog props = window(MVISComponentDialog.class);
		assertEquals("Kontrast", ((JTextField) field(props, "namefield")).getText());
		answer(MVISComponentDialog.class, "cancel");
		// delete a row
		int count = components().size();
		int d = row(table2, "N_MVISBrightness");
		onEdt(() -> { table2.setRowSelectionInterval(d, d); return null; });
		sendAndWait(s2, "delete");
		assertEquals(count - 1, components().size());
		// The component leaves the page and its row leaves the still-open table.
		assertEquals(count - 1, table2.getRowCount());
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog.class, "cancel");
		sendAndWait(listener(), "saveproject");
		assertFalse(read(new File(projectDir("Anzeige"), "000001.mpf")).contains("N_MVISBrightness"));
	}

	/**
	 * Previews states through popup items: on/off for the button, maximum/minimum for the value
	 * text, and an entry index for the text list.
	 */
	@Test
	public void e_popupPreviewsStates() throws Exception {
		MVISComponent button = named("N_MVISButton");
		press(button, java.awt.event.MouseEvent.BUTTON3);
		popupItem("stateon");
		waitFor("on", () -> button.getState() == 1);
		press(button, java.awt.event.MouseEvent.BUTTON3);
		popupItem("stateoff");
		waitFor("off", () -> button.getState() == 0);

		MVISComponent vtext = named("N_MVISVText");
		press(vtext, java.awt.event.MouseEvent.BUTTON3);
		popupItem("maximum");
		waitFor("maximum", () -> vtext.getState() == 1);
		// as wide as the language file's text for the largest signed byte (EIS 6)
		ralberen.bmsuite.modules.microVIS.components.MVISVText v = (ralberen.bmsuite.modules.microVIS.components.MVISVText) vtext;
		// getZoom() + 1 is the scale factor: at zoom 0 the width is the string width plus 8.
		assertEquals(v.getIFont().getStringWidth("127" + v.getText()) * (v.getZoom() + 1) + 8, v.getIBounds().width);
		press(vtext, java.awt.event.MouseEvent.BUTTON3);
		popupItem("minimum");
		waitFor("minimum", () -> vtext.getState() == 0);

		// a second list entry, then the popup shows entry 1
		MVISComponent list = named("N_MVISTextList");
		press(list, java.awt.event.MouseEvent.BUTTON3);
		popupItem("properties");
		MVISComponentDialog d = window(MVISComponentDialog.class);
		click(d, "newlist");
		// The wait is on the list size, since the entry is added by the dialog on the event
		// thread.
		waitFor("entry", () -> ((ralberen.bmsuite.modules.microVIS.components.MVISTextList) list).list_data.size() == 2);
		answer(MVISComponentDialog.class, "submit");
		press(list, java.awt.event.MouseEvent.BUTTON3);
		// list:1 shows entry index 1, the second entry, which was just added.
		popupItem("list:1");
		waitFor("entry 1", () -> list.getState() == 1);
	}

	/**
	 * While the tab dialog is showing, each click on a component that can take focus gives it the
	 * next tab number, counting from 1.
	 */
	@Test
	public void ea_tabOrderNumbersTheComponentsClicked() throws Exception {
		sendAndWait(listener(), "updatetab");
		assertTrue(MicroVISModul.tabupdatedialog.isShowing());
		MVISComponent pin = named("N_MVIS2_Pin"), program = named("N_MVISProgram"), fix = named("N_MVISFixPicture");
		press(pin, java.awt.event.MouseEvent.BUTTON1);
		waitFor("first", () -> pin.getTab() == 1);
		press(program, java.awt.event.MouseEvent.BUTTON1);
		waitFor("second", () -> program.getTab() == 2);
		// a picture (layer 100) takes no focus
		int before = fix.getTab();
		press(fix, java.awt.event.MouseEvent.BUTTON1);
		// The click causes no change to wait for, so the event queue is drained before the tab
		// number is compared.
		settle();
		assertEquals(before, fix.getTab());
		// The dialog is hidden so that later clicks select components again.
		onEdt(() -> { MicroVISModul.tabupdatedialog.setVisible(false); return null; });
	}

	/**
	 * Turns the button into a user tool with an icon, places it from the tools, and deletes the
	 * tool through its popup.
	 */
	@Test
	public void f_userToolIsMadePlacedAndDeleted() throws Exception {
		MVISComponent button = named("N_MVISButton");
		File bad = new File(picture.getParentFile(), "bad.jpg");
		// bad.jpg holds plain text under a picture name.
		java.nio.file.Files.write(bad.toPath(), "kein Bild".getBytes());
		press(button, java.awt.event.MouseEvent.BUTTON3);
		popupItem("makeusertool");
		ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog t = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog.class);
		onEdt(() -> { find(t, JTextField.class).setText("Schalter"); return null; });
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog.class, "submit");
		// a file that is no picture is refused, the chooser stays open
		java.awt.Window chooser = offerImage(bad);
		settle();
		assertTrue(chooser.isShowing());
		pickImage(picture);
		// The tool folder is named after the text typed in the template dialog.
		File tool = new File(INSTALL, "microvis2/usertools/Schalter");
		waitFor("user tool", () -> new File(tool, "template.mpr").isFile());
		assertTrue(new File(tool, "icon.img").isFile());
		assertTrue(read(new File(tool, "template.mpr")).startsWith("<MVISButton>"));

		// placed from the user tab
		MVISComponent placed = place("template:Schalter", 100, 100, null);
		// place returns null for a template, so the placed copy is found by name as the one that
		// is not the original.
		assertNull(placed);
		MVISComponent copy = components().stream().filter(c -> c != button && "N_MVISButton".equals(c.getToolTipText())).findFirst().get();
		assertEquals(new java.awt.Point(100, 100), copy.getIBounds().getLocation());
		assertEquals(button.getText(), copy.getText());
		assertEquals(button.getEIB(), copy.getEIB());

		// deleted from the user tool's popup
		javax.swing.JToggleButton userTool = all(MicroVISModul.desktop.tools, javax.swing.JToggleButton.class).stream().filter(b -> b.getActionCommand().equals("template:Schalter")).findFirst().get();
		// A right-button press at (5, 5) that is marked as a popup trigger.
		java.awt.event.MouseEvent right = new java.awt.event.MouseEvent(userTool, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3);
		SwingUtilities.invokeLater(() -> { for (java.awt.event.MouseListener l : userTool.getMouseListeners()) l.mousePressed(right); });
		popupItem("deletetool");
		answer(ralberen.bmsuite.core.BMConfirmationDialog.class, "submit");
		waitFor("tool deleted", () -> !tool.exists());
		for (javax.swing.JToggleButton b : all(MicroVISModul.desktop.tools, javax.swing.JToggleButton.class))
			assertNotEquals("template:Schalter", b.getActionCommand());
	}

	/**
	 * Unlike microVIS, MicroVIS2 keeps its projects under microvis2/projects, enables the hide box
	 * in the page dialog, and measures the compile size against 126K.
	 */
	@Test
	public void g_microVIS2KeepsItsOwnProjectsHidesPagesAndAllowsMore() throws Exception {
		assertEquals(new File(INSTALL, "microvis2/projects/Anzeige").getCanonicalFile(), projectDir("Anzeige").getCanonicalFile());
		// The page's toString gives its file name in the project folder.
		String file = page().toString();
		send(listener(), "pageproperties");
		ralberen.bmsuite.modules.microVIS.dialogs.MVISPageDialog d = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISPageDialog.class);
		assertTrue(d.getPagePanel().hidebox.isEnabled());
		onEdt(() -> { d.getPagePanel().hidebox.setSelected(true); return null; });
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVISPageDialog.class, "submit");
		sendAndWait(listener(), "saveproject");
		assertTrue(read(new File(projectDir("Anzeige"), file)).contains("<hide>1</hide>"));

		send(listener(), "checksize");
		ralberen.bmsuite.core.BMAlertDialog size = window(ralberen.bmsuite.core.BMAlertDialog.class);
		assertTrue(find(size, javax.swing.JTextArea.class).getText().contains(" of 126K = "));
		answer(ralberen.bmsuite.core.BMAlertDialog.class, "submit");
	}

	/**
	 * Compiling with no device attached writes the compiler input and output under
	 * microvis1/compile and then reports that no device was found.
	 */
	@Test
	public void h_compileWritesTheCompilerInputAndOutputThenFindsNoDevice() throws Exception {
		send(listener(), "compile");
		ralberen.bmsuite.core.BMAlertDialog none = window(ralberen.bmsuite.core.BMAlertDialog.class);
		assertEquals("No Device found", find(none, javax.swing.JTextArea.class).getText());
		answer(ralberen.bmsuite.core.BMAlertDialog.class, "submit");
		// A second alert follows the first; both are dismissed before the files are read.
		answer(ralberen.bmsuite.core.BMAlertDialog.class, "submit");

		File compile = new File(INSTALL, "microvis1/compile");
		String cmp = read(new File(compile, "cmp.txt"));
		assertTrue(cmp, cmp.startsWith("#MicroVIS2\nFONT $$#Font1_09b ../fonts/Font1_09b.font\n"));
		assertTrue(cmp.contains("FONT $$#rtr ../fonts/private/rtr.font\n"));
		// the two pages, the pictures copied beside the input, the settings and the group addresses
		assertTrue(cmp.contains("PAGE $$#P0\n") && cmp.contains("PAGE $$#P1\n"));
		// equal pictures are sent once: the picture list's and the complex button's are the same
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("PICT \\$\\$#(pic\\d+) (pic\\d+\\.jpg)\n").matcher(cmp);
		int pics = 0;
		for (; m.find(); pics++) assertTrue(new File(compile, m.group(2)).isFile());
		// At this point four pictures are saved (the copy from c_ was deleted), and the two equal
		// list pictures share one PICT line, so three lines are expected.
		assertEquals(pictures().length - 1, pics);
		assertTrue(cmp.contains("STSETTING 5\nCSETTING 60\nBSETTING 100\nPHYS FFFF\n"));
		// 1/1/1 is 0x0901 (main*2048 + middle*256 + sub)
		assertTrue(cmp.contains("ADR 0901\n"));
		assertTrue(cmp.matches("(?s).*OBJ 0 1 1 .*"));
		assertTrue(cmp.endsWith("\nEND\n\n"));
		// the stand-in of the page compiler wrote its output from it
		assertTrue(new File(compile, "cmp.bin").length() > cmp.length());
	}

	/**
	 * Smart compile expands the include, normalises the define, lets a define's field rewrite the
	 * text, and writes the result beside project.code.
	 */
	@Test
	public void i_smartCompileReadsCodeWithIncludesAndDefinesThenCompiles() throws Exception {
		// The include file is written to microfm/includes, where the #include line is resolved.
		java.nio.file.Files.write(new File(INSTALL, "microfm/includes/licht.inc").toPath(), "#define ZEIT 10\nwarte ZEIT\n".getBytes());
		java.nio.file.Files.write(new File(projectDir("Anzeige"), "project.code").toPath(), "#include licht.inc\n#define  LAMPE eib.Licht\nschalte LAMPE\n".getBytes());
		send(listener(), "smartcompile");
		ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_SmartCompileDialog d = window(ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_SmartCompileDialog.class);
		// a define typed with two spaces still names its device, whose box rewrites the line
		assertEquals("#define ZEIT 10\nwarte ZEIT\n#define LAMPE eib.Licht\nschalte LAMPE\n", d.textarea.getText());
		// Enter in a define's field rewrites that define
		onEdt(() -> {
			// The field named "0" is the value field of the first define, ZEIT.
			JTextField zeit = all(d, JTextField.class).stream().filter(f -> "0".equals(f.getName())).findFirst().get();
			zeit.setText("1");
			zeit.postActionEvent();
			return null;
		});
		assertEquals("#define ZEIT 1\nwarte ZEIT\n#define LAMPE eib.Licht\nschalte LAMPE\n", d.textarea.getText());
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_SmartCompileDialog.class, "submit");
		File written = new File(projectDir("Anzeige"), "project.code.compile");
		// Submitting writes exactly the text shown in the dialog to project.code.compile.
		assertEquals(d.textarea.getText(), read(written));
		answer(ralberen.bmsuite.core.BMAlertDialog.class, "submit");
		answer(ralberen.bmsuite.core.BMAlertDialog.class, "submit");
		// Two alerts are dismissed, after which the compiler output exists.
		assertTrue(new File(INSTALL, "microvis1/compile/cmp.bin").isFile());
	}
}
