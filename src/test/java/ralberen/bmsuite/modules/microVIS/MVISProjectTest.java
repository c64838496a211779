/*
 * Walks the microVIS module through a project's life. It creates a project with a start-page
 * colour; adds, moves, renames and deletes pages; exports and uses a page template; and covers
 * zoom, preview, tab order, physical address, settings and size check. It then prints, saves,
 * saves as, reopens with and without saving, exports and imports a zip, deletes a project, and
 * quits. The tests run in name order and each builds on the last: Haus made in a_ is copied to
 * Haus2 in f_, both are reopened in g_, and Garage from h_ is deleted in j_.
 */
package ralberen.bmsuite.modules.microVIS;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;
import static ralberen.bmsuite.modules.microVIS.MVISTestSupport.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISImportDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISPageDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISPhysicalDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISProjectDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog;

/** Projects, pages and page templates of microVIS (id microVIS: projects in microvis1/projects). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MVISProjectTest {

	/**
	 * Only starts the module; no project exists until a_ creates Haus.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startModule("microVIS");
	}

	/**
	 * Reads the project file of the named project as text.
	 */
	static String mpr(String project) throws Exception {
		return read(new File(projectDir(project), "project.mpr"));
	}

	/**
	 * Page names in the order of the open project's page list.
	 */
	static ArrayList<String> pageNames() {
		ArrayList<String> r = new ArrayList<>();
		for (Object p : MicroVISModul.project.pages) r.add(((MVISPage) p).getUName());
		return r;
	}

	/** Answers the colour chooser that the colour button opens with OK or cancel. */
	static void chooseColor(Color c, String command) throws Exception {
		// The chooser is found as any dialog that holds a JColorChooser. Waiting until it is
		// hidden keeps the next call from finding the same dialog.
		JDialog d = window(JDialog.class, w -> !all(w, JColorChooser.class).isEmpty());
		onEdt(() -> { find(d, JColorChooser.class).setColor(c); return null; });
		click(d, command);
		waitHidden(d);
	}

	@Test
	public void a_newProjectWithStartPageColourOpensItsSystemAndStartPage() throws Exception {
		send(listener(), "newproject");
		MVISProjectDialog d = window(MVISProjectDialog.class);
		onEdt(() -> {
			java.util.List<JTextField> f = all(d, JTextField.class);
			f.get(0).setText("Haus");
			f.get(1).setText("Tester");
			f.get(2).setText("Kunde");
			return null;
		});
		// The button's background shows the colour chosen so far: OK sets it to yellow, and cancel
		// leaves it yellow.
		javax.swing.AbstractButton color = button(d, "color");
		click(d, "color");
		chooseColor(Color.yellow, "OK");
		assertEquals(Color.yellow, color.getBackground());
		click(d, "color");
		chooseColor(Color.red, "cancel");
		assertEquals(Color.yellow, color.getBackground());
		answer(MVISProjectDialog.class, "submit");
		waitFor("project", () -> MicroVISModul.project != null && page() != null);

		File dir = projectDir("Haus");
		assertEquals(new File(BMSuite.config_manager.getInstallPath(), "microvis1/projects/Haus").getCanonicalFile(), dir.getCanonicalFile());
		assertTrue(mpr("Haus").contains("<author>Tester</author>"));
		// Page files are numbered from 000000 by position, and each is listed under a page_NNN
		// tag.
		assertTrue(mpr("Haus").contains("<page_000>000000.mpf</page_000><page_001>000001.mpf</page_001>"));
		assertEquals(java.util.Arrays.asList("System", "Start page"), pageNames());
		// the system page comes from template 000001.mtm
		assertTrue(read(new File(dir, "000000.mpf")).contains("<MVISBackground>"));
		// #FFFF00 is the yellow chosen for the start page, written as hex RGB.
		assertTrue(read(new File(dir, "000001.mpf")).contains("<bgcolor>#FFFF00</bgcolor>"));
		// A copy of the project file is kept under microvis1/work/<name>.
		assertTrue(new File(BMSuite.config_manager.getInstallPath(), "microvis1/work/Haus/project.mpr").isFile());
		assertTrue(MicroVISModul.menubar.saveitem.isEnabled());
	}

	/**
	 * Adds a page, moves it with pageup and pagedown, renames and recolours it, then deletes it
	 * along with its file and its entry in the project file.
	 */
	@Test
	public void b_pagesNewMovePropertiesSwitchAndDelete() throws Exception {
		send(listener(), "newpage");
		MVISPageDialog d = window(MVISPageDialog.class);
		onEdt(() -> { d.getPagePanel().namefield.setText("Wohnen"); return null; });
		answer(MVISPageDialog.class, "submit");
		assertEquals(java.util.Arrays.asList("System", "Start page", "Wohnen"), pageNames());
		// The new page gets the next free file number, 000002.
		assertTrue(new File(projectDir("Haus"), "000002.mpf").isFile());

		// switch pages with the pager
		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(2); return null; });
		assertEquals("Wohnen", page().getUName());
		sendAndWait(listener(), "pageup");
		assertEquals(java.util.Arrays.asList("System", "Wohnen", "Start page"), pageNames());
		// The selection follows the moved page up to index 1.
		assertEquals(1, MicroVISModul.desktop.pager.page_list.getSelectedIndex());
		sendAndWait(listener(), "pagedown");
		assertEquals(java.util.Arrays.asList("System", "Start page", "Wohnen"), pageNames());
		sendAndWait(listener(), "pagedown");
		// The second pagedown finds the page already last, so order and selection stay as they
		// are.
		assertEquals(2, MicroVISModul.desktop.pager.page_list.getSelectedIndex());
		assertEquals("Wohnen", page().getUName());

		send(listener(), "pageproperties");
		MVISPageDialog p = window(MVISPageDialog.class);
		// The hide box is disabled for the microVIS module.
		assertFalse(p.getPagePanel().hidebox.isEnabled());
		onEdt(() -> { p.getPagePanel().namefield.setText("Schlafen"); return null; });
		click(p, "color");
		chooseColor(Color.blue, "OK");
		answer(MVISPageDialog.class, "submit");
		assertEquals(java.util.Arrays.asList("System", "Start page", "Schlafen"), pageNames());
		assertEquals(Color.blue, ((MVISPage) MicroVISModul.project.pages.get(2)).getBackcolor());
		assertTrue(read(new File(projectDir("Haus"), "000002.mpf")).contains("<name>Schlafen</name>"));

		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(2); return null; });
		send(listener(), "deletepage");
		answer(BMConfirmationDialog.class, "submit");
		assertEquals(java.util.Arrays.asList("System", "Start page"), pageNames());
		assertFalse(new File(projectDir("Haus"), "000002.mpf").exists());
		assertFalse(mpr("Haus").contains("000002.mpf"));
	}

	/**
	 * Exports the yellow start page as template Gelb, makes a page from it, and deletes the
	 * template again.
	 */
	@Test
	public void c_pageTemplatesExportNewPageAndDelete() throws Exception {
		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(1); return null; });
		send(listener(), "exporttemplate");
		MVISTemplateDialog t = window(MVISTemplateDialog.class);
		onEdt(() -> { find(t, JTextField.class).setText("Gelb"); return null; });
		answer(MVISTemplateDialog.class, "submit");
		File templates = new File(BMSuite.config_manager.getInstallPath(), "microvis1/templates");
		String cfg = read(new File(templates, "templates.cfg"));
		// The exported template takes the next number after 000001.mtm.
		assertTrue(cfg, cfg.contains("<name>Gelb</name><filename>000002.mtm</filename>"));
		assertTrue(new File(templates, "000002.mtm").isFile());

		send(listener(), "newpage");
		MVISPageDialog d = window(MVISPageDialog.class);
		onEdt(() -> {
			d.getPagePanel().namefield.setText("Kopie");
			d.getPagePanel().templatebox.setSelectedIndex(2);
			return null;
		});
		assertEquals("Gelb", d.getPagePanel().templatebox.getSelectedItem().toString());
		answer(MVISPageDialog.class, "submit");
		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(2); return null; });
		assertEquals("Kopie", page().getUName());
		assertEquals(Color.yellow, page().getBackcolor());

		send(listener(), "deletetemplate");
		chooseItem("Gelb");
		assertFalse(new File(templates, "000002.mtm").exists());
		assertFalse(read(new File(templates, "templates.cfg")).contains("Gelb"));
		// The template 000001.mtm stays listed after Gelb is removed.
		assertTrue(read(new File(templates, "templates.cfg")).contains("000001.mtm"));
	}

	@Test
	public void d_zoomPreviewTabOrderPhysicalAddressSettingsAndCheckSize() throws Exception {
		double z = MicroVISModul.desktop.workspace.zoom_factor;
		sendAndWait(listener(), "zoomin");
		assertEquals(z + 1, MicroVISModul.desktop.workspace.zoom_factor, 0);
		// The preferred page width is 160 times the zoom: from a zoom of 1, zoomin gives 320.
		assertEquals((int) (160 * (z + 1)), MicroVISModul.desktop.workspace.page_panel.getPreferredSize().width);
		sendAndWait(listener(), "zoomout");
		assertEquals(z, MicroVISModul.desktop.workspace.zoom_factor, 0);

		onEdt(() -> { MicroVISModul.desktop.pager.page_list.setSelectedIndex(0); return null; });
		send(listener(), "preview");
		MVISPreviewDialog pv = window(MVISPreviewDialog.class);
		MVISPreviewMouse m = (MVISPreviewMouse) pv.getMouseListeners()[0];
		onEdt(() -> { m.mousePressed(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, 140, 190, 1, false)); return null; });
		// pv.actual is the index of the page shown; a press at (140, 190) from page 0 shows page
		// 1.
		assertEquals(1, pv.actual);
		onEdt(() -> { m.mousePressed(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, 140, 190, 1, false)); return null; });
		onEdt(() -> { m.mousePressed(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 190, 1, false)); return null; });
		// After another press at (140, 190) and one at (60, 190), page 1 is shown again.
		assertEquals(1, pv.actual);
		onEdt(() -> { m.mousePressed(new MouseEvent(pv, MouseEvent.MOUSE_PRESSED, 0, 0, 180, 230, 1, false)); return null; });
		waitHidden(pv);

		sendAndWait(listener(), "updatetab");
		assertTrue(MicroVISModul.tabupdatedialog.isShowing());
		// No component has a tab number yet, so the next one to be given is 1.
		assertEquals(1, MicroVISModul.tabupdatedialog.getnexttabq());
		onEdt(() -> { MicroVISModul.tabupdatedialog.setVisible(false); return null; });

		send(listener(), "physaddr");
		MVISPhysicalDialog ph = window(MVISPhysicalDialog.class);
		onEdt(() -> {
			java.util.List<JSpinner> s = all(ph, JSpinner.class);
			s.get(0).setValue(1); s.get(1).setValue(2); s.get(2).setValue(33);
			return null;
		});
		answer(MVISPhysicalDialog.class, "submit");
		// The three spinners become the dotted physical address 1.2.33.
		assertTrue(mpr("Haus").contains("<phys>1.2.33</phys>"));

		settings(9, 40, 70);
		String mpr = mpr("Haus");
		// The three settings values are written as shutdown time, contrast and brightness, in that
		// order.
		assertTrue(mpr, mpr.contains("<shutdowntime>9</shutdowntime><contrast>40</contrast><brightness>70</brightness>"));

		send(listener(), "checksize");
		BMAlertDialog size = window(BMAlertDialog.class);
		// microVIS measures the compile size against 31K.
		assertTrue(all(size, javax.swing.JTextArea.class).get(0).getText().matches("Compilesize: \\d+K of 31K = \\d+%"));
		answer(BMAlertDialog.class, "submit");
	}

	@Test
	public void e_printDrawsChosenPagesWithHeaderAndPageNumbers() throws Exception {
		ArrayList<Object> pages = new ArrayList<>(MicroVISModul.project.pages);
		// With three pages and two to a sheet there are two sheets, so sheet index 1 exists and
		// index 2 does not.
		MVISPrinter printer = new MVISPrinter(pages, 2, 2, new boolean[] {true, false, true});
		BufferedImage sheet = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 800);
		// The clip covers the whole image, so the printer draws into all of it.
		g.setClip(0, 0, 600, 800);
		int r = onEdt(() -> printer.print(g, new PageFormat(), 1));
		assertEquals(Printable.PAGE_EXISTS, r);
		assertEquals(Printable.NO_SUCH_PAGE, (int) onEdt(() -> printer.print(sheet.createGraphics(), new PageFormat(), 2)));
		// sheet 2 holds page 3 (yellow, from the template) on the left, the right half stays empty
		int yellow = 0, right = 0;
		for (int y = 0; y < 800; y += 4)
			for (int x = 0; x < 600; x += 4) {
				// Every fourth pixel is sampled, and yellow pixels right of x 310 are counted on
				// their own to show that the right half is empty.
				if (sheet.getRGB(x, y) == Color.yellow.getRGB()) { yellow++; if (x > 310) right++; }
			}
		assertTrue(yellow > 1000);
		assertEquals(0, right);
		// header on top, page number at the bottom
		assertTrue(dark(sheet, 0, 0, 600, 60));
		assertTrue(dark(sheet, 250, 770, 100, 30));
	}

	/**
	 * Only the low byte, blue, is compared: white (blue 255) never counts, while black does.
	 */
	static boolean dark(BufferedImage img, int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++) if ((img.getRGB(x, y) & 0xff) < 80) return true;
		return false;
	}

	/**
	 * Edits the author, saves, saves as Haus2, refuses a broken project file, and reopens Haus2
	 * with its pages and settings.
	 */
	@Test
	public void f_saveSaveAsPropertiesOpen() throws Exception {
		send(listener(), "projectproperties");
		MVISProjectDialog d = window(MVISProjectDialog.class);
		onEdt(() -> { all(d, JTextField.class).get(1).setText("Meister"); return null; });
		answer(MVISProjectDialog.class, "submit");
		assertTrue(mpr("Haus").contains("<author>Meister</author>"));

		sendAndWait(listener(), "saveproject");
		// Saving clears the dirty flag and refreshes the copy in the work folder.
		assertFalse(MicroVISModul.project.isdirty());
		assertTrue(read(new File(BMSuite.config_manager.getInstallPath(), "microvis1/work/Haus/project.mpr")).contains("Meister"));

		send(listener(), "saveprojectas");
		MVISImportDialog as = window(MVISImportDialog.class);
		onEdt(() -> { find(as, JTextField.class).setText("Haus2"); return null; });
		answer(MVISImportDialog.class, "submit");
		// Save as copies every page file, including Kopie's 000002.mpf.
		assertTrue(new File(projectDir("Haus2"), "000002.mpf").isFile());

		// a project file with a setting that is no number opens nothing and stays as it is
		String bad = "<project><name>Kaputt</name><brightness>hell</brightness><pages><page_000>000000.mpf</page_000></pages></project>";
		projectDir("Kaputt").mkdirs();
		java.nio.file.Files.write(new File(projectDir("Kaputt"), "project.mpr").toPath(), bad.getBytes());
		send(listener(), "openproject");
		chooseItem("Kaputt");
		answer(BMAlertDialog.class, "submit");
		// The failed open leaves no project open.
		assertNull(MicroVISModul.project);
		assertEquals(bad, mpr("Kaputt"));

		send(listener(), "openproject");
		chooseItem("Haus2");
		waitFor("Haus2 open", () -> MicroVISModul.project.name.equals("Haus2"));
		assertEquals(java.util.Arrays.asList("System", "Start page", "Kopie"), pageNames());
		assertEquals("Meister", MicroVISModul.project.getAuthor());
		assertEquals("1.2.33", MicroVISModul.project.getPhysicalAddress());

		// a page not shown since the project opened prints as it is
		MVISPage kopie = (MVISPage) MicroVISModul.project.pages.get(2);
		// Kopie is not the page on display, so printing must draw it from the loaded data.
		assertNotSame(kopie, page());
		BufferedImage sheet = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setClip(0, 0, 600, 800);
		// A single page on a single sheet, with all three flags false.
		onEdt(() -> new MVISPrinter(new ArrayList<Object>(java.util.List.of(kopie)), 1, 1, new boolean[3]).print(g, new PageFormat(), 0));
		int yellow = 0;
		for (int y = 0; y < 800; y += 4) for (int x = 0; x < 600; x += 4) if (sheet.getRGB(x, y) == Color.yellow.getRGB()) yellow++;
		assertTrue(yellow > 1000);
	}

	@Test
	public void g_closeWithDontSaveRestoresAndWithSaveKeeps() throws Exception {
		// a change to the project, then "Don't save": the copy in microvis1/work comes back
		MicroVISModul.project.setAuthor("Fremd");
		send(listener(), "openproject");
		chooseItem("Haus");
		// Cancel on the save question discards the change to Haus2.
		answer(BMConfirmationDialog.class, "cancel");
		waitFor("Haus open", () -> MicroVISModul.project.name.equals("Haus"));
		assertTrue(mpr("Haus2").contains("<author>Meister</author>"));
		// After the discard, Haus2's project file keeps the author Meister and its work folder is
		// gone.
		assertFalse(new File(BMSuite.config_manager.getInstallPath(), "microvis1/work/Haus2").exists());

		MicroVISModul.project.setAuthor("Neu");
		send(listener(), "openproject");
		chooseItem("Haus2");
		// Submit saves Haus, with author Neu, before Haus2 opens.
		answer(BMConfirmationDialog.class, "submit");
		waitFor("Haus2 open", () -> MicroVISModul.project.name.equals("Haus2"));
		assertTrue(mpr("Haus").contains("<author>Neu</author>"));
	}

	@Test
	public void h_newProjectWhileAnUnchangedOneIsOpenLeavesItsPages() throws Exception {
		// Haus2 is saved and unchanged before Garage is created, so its page file must come
		// through unchanged.
		sendAndWait(listener(), "saveproject");
		assertFalse(MicroVISModul.project.isdirty());
		String before = read(new File(projectDir("Haus2"), "000001.mpf"));
		newProject("Garage", "Tester", 1);
		assertEquals(before, read(new File(projectDir("Haus2"), "000001.mpf")));
		assertEquals(java.util.Arrays.asList("System", "Start page"), pageNames());
		assertTrue(read(new File(projectDir("Garage"), "000001.mpf")).contains("<MVISBackground>"));
	}

	@Test
	public void i_exportAndImportUnderANewName() throws Exception {
		File zip = new File(INSTALL, "haus.zip");
		send(listener(), "exportproject");
		choose(zip);
		answer(BMAlertDialog.class, "submit");
		assertTrue(zip.length() > 0);

		// imported as zip tools write it, with an entry for the folder first
		File dirzip = new File(INSTALL, "haus-dir.zip");
		try (ZipFile in = new ZipFile(zip); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dirzip))) {
			// The project folder is the first entry's name up to its first slash. An entry for it,
			// ending in a slash, is written before the copied entries.
			out.putNextEntry(new ZipEntry(in.entries().nextElement().getName().split("/")[0] + "/"));
			for (ZipEntry e : java.util.Collections.list(in.entries())) { out.putNextEntry(new ZipEntry(e.getName())); in.getInputStream(e).transferTo(out); }
		}
		send(listener(), "importproject");
		choose(dirzip);
		MVISImportDialog d = window(MVISImportDialog.class);
		onEdt(() -> { find(d, JTextField.class).setText("Import"); return null; });
		answer(MVISImportDialog.class, "submit");
		// The wait ends only when the project file exists and carries the new name Import.
		waitFor("imported", () -> new File(projectDir("Import"), "project.mpr").isFile() && mpr("Import").contains("<name>Import</name>"));
		assertTrue(new File(projectDir("Import"), "000001.mpf").isFile());
	}

	@Test
	public void j_deleteTheOpenSavedProjectClosesIt() throws Exception {
		sendAndWait(listener(), "saveproject");
		send(listener(), "deleteproject");
		// Garage, created in h_, is the project deleted here.
		chooseItem("Garage");
		answer(BMConfirmationDialog.class, "submit");
		waitFor("deleted", () -> !projectDir("Garage").exists());
		assertNull(MicroVISModul.project);
		assertNull(page());
		assertFalse(MicroVISModul.menubar.saveitem.isEnabled());
	}

	@Test
	public void k_quitReturnsToTheDesktop() throws Exception {
		send(listener(), "quit");
		// Quitting shows the suite's desktop panel again and clears the module instance.
		waitFor("desktop", () -> BMSuite.mainframe.getDesktopPanel().isShowing());
		assertNull(MicroVISModul.instance);
	}
}
