/*
 * Tests of the help window on one help frame that is opened in the class setup and reused by every
 * test. Before opening it, the setup rewrites the bookmark file. The tests move through the
 * contents tree, the index and the history, open a file and follow a link, search within a page
 * and across files, add and remove bookmarks, and check printing as page-sized tiles. Most tests
 * first return to the start page with home(). The zz_ prefix with name order makes closing the
 * window the last test.
 */
package ralberen.bmsuite.help;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.core.BMSuite;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpTest {

	/**
	 * Set once in start() and shared by every test method.
	 */
	static BMHelpFrame help;
	static JEditorPane view;

	@BeforeClass
	public static void start() throws Exception {
		startSuite();
		// a line that is no bookmark, and one whose URI holds '='
		Files.write(file("help/de/index/bookmarks.hlb").toPath(), "Notiz ohne Ziel\nSuche=pages/microvis.html?x=1\n".getBytes());
		send(BMSuite.mainframe, "helpindex");
		help = window(BMHelpFrame.class);
		view = find(help, JEditorPane.class);
		// The window opens on index.html; the tests below compare page addresses by their endings.
		waitFor("start page", () -> page().endsWith("/index.html"));
	}

	static String page() {
		// Gives an empty string while no page is loaded, so the endsWith checks simply wait
		// instead of failing on null.
		return view.getPage() == null ? "" : view.getPage().toString();
	}

	static void home() throws Exception {
		sendAndWait(help, "start");
		// Waiting for the text, not only the address, makes sure the start page content has loaded
		// before a test reads or searches it.
		waitFor("start page text", () -> text().contains("BMSuite Hilfe"));
	}

	static String text() throws Exception {
		return onEdt(() -> view.getDocument().getText(0, view.getDocument().getLength()));
	}

	@Test
	public void contentsIndexAndHistoryMoveThroughThePages() throws Exception {
		home();
		JTree tree = find(help, JTree.class);
		TreeModel m = tree.getModel();
		// The contents tree has four top-level nodes; the fourth is the "Module" group, with three
		// pages below it.
		assertEquals(4, m.getChildCount(m.getRoot()));
		Object group = m.getChild(m.getRoot(), 3);
		assertEquals("Module", group.toString());
		assertEquals(3, m.getChildCount(group));
		// a click on a group opens nothing, on a page opens it
		onEdt(() -> { tree.setSelectionPath(new TreePath(new Object[] {m.getRoot(), group})); return null; });
		assertTrue(page().endsWith("/index.html"));
		onEdt(() -> { tree.setSelectionPath(new TreePath(new Object[] {m.getRoot(), group, m.getChild(group, 0)})); return null; });
		waitFor("fontgen page", () -> page().endsWith("pages/fontgen.html"));

		// the index jumps while typing and opens on Enter
		JTextField indexedit = (JTextField) find(help, JList.class).getParent().getParent().getParent().getComponent(0);
		JList<?> list = find(help, JList.class);
		onEdt(() -> { indexedit.setText("Mod"); return null; });
		// With "Mod" typed, releasing D moves the list selection to "Modul-Manager" without
		// opening the page, so fontgen.html is still shown.
		key(indexedit, KeyEvent.VK_D);
		assertEquals("Modul-Manager", list.getSelectedValue().toString());
		assertTrue(page().endsWith("pages/fontgen.html"));
		key(indexedit, KeyEvent.VK_ENTER);
		waitFor("modules page", () -> page().endsWith("pages/modules.html"));
		// a click on an entry opens it
		onEdt(() -> { list.setSelectedIndex(0); return null; });
		waitFor("core page", () -> page().endsWith("pages/core.html"));

		// History so far: fontgen, modules, core; back twice reaches fontgen, and forward returns
		// to modules.
		sendAndWait(help, "back");
		waitFor("pages/modules.html", () -> page().endsWith("pages/modules.html"));
		sendAndWait(help, "back");
		waitFor("pages/fontgen.html", () -> page().endsWith("pages/fontgen.html"));
		sendAndWait(help, "forward");
		waitFor("pages/modules.html", () -> page().endsWith("pages/modules.html"));
		// a typed prefix of the entry already selected does not swallow the next pick
		onEdt(() -> { indexedit.setText("Be"); return null; });
		// Typing "Be" and E moves the selection; picking index 4 must then still open its page.
		key(indexedit, KeyEvent.VK_E);
		onEdt(() -> { list.setSelectedIndex(4); return null; });
		waitFor("fontgen page", () -> page().endsWith("pages/fontgen.html"));
		home();
	}

	static void key(JTextField f, int code) throws Exception {
		onEdt(() -> {
			// The release event goes straight to the field's key listeners on the event thread,
			// which is the event the index reacts to, without going through the system event
			// queue.
			KeyEvent e = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : f.getKeyListeners()) l.keyReleased(e);
			return null;
		});
	}

	@Test
	public void openFileAndFollowLinks() throws Exception {
		File f = new File(INSTALL, "extra.html");
		// The relative link resolves against the folder of extra.html, the install root, to the
		// help page help/de/pages/microfm.html.
		Files.write(f.toPath(), "<html><body><a href=\"help/de/pages/microfm.html\">weiter</a></body></html>".getBytes());
		send(help, "open");
		BMOpenDialog open = window(BMOpenDialog.class);
		onEdt(() -> { find(open, JTextField.class).setText(f.getPath()); return null; });
		answer(BMOpenDialog.class, "submit");
		waitFor("opened file", () -> page().endsWith("extra.html"));
		onEdt(() -> {
			javax.swing.text.html.HTMLDocument doc = (javax.swing.text.html.HTMLDocument) view.getDocument();
			// The anchor is found at the character offset of the link text, and its href is
			// resolved against the document base.
			javax.swing.text.Element a = doc.getCharacterElement(text().indexOf("weiter"));
			java.net.URL url = new java.net.URL(doc.getBase(), (String) ((javax.swing.text.AttributeSet) a.getAttributes().getAttribute(javax.swing.text.html.HTML.Tag.A)).getAttribute(javax.swing.text.html.HTML.Attribute.HREF));
			// An ACTIVATED hyperlink event is what a click on the link fires, so the frame's
			// hyperlink listener should load the page.
			view.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, url));
			return null;
		});
		waitFor("linked page", () -> page().endsWith("pages/microfm.html"));
	}

	@Test
	public void findSelectsTheWordAndFindNextMovesOn() throws Exception {
		home();
		send(help, "search");
		BMSearchDialog d = window(BMSearchDialog.class);
		// Search for "modul" with the dialog's check box cleared; the selection found is compared
		// in lower case.
		onEdt(() -> { find(d, JTextField.class).setText("modul"); find(d, JCheckBox.class).setSelected(false); return null; });
		answer(BMSearchDialog.class, "submit");
		waitFor("selection", () -> view.getSelectedText() != null);
		assertEquals("modul", view.getSelectedText().toLowerCase());
		int first = view.getSelectionStart();
		// Find next has to select another "modul" further on than the first match.
		sendAndWait(help, "searchon");
		assertEquals("modul", view.getSelectedText().toLowerCase());
		assertTrue(view.getSelectionStart() > first);

		sendAndWait(help, "selectall");
		// Both sides are trimmed, so whitespace at the ends does not count in the comparison.
		assertEquals(text().trim(), view.getSelectedText().trim());
		sendAndWait(help, "copy");
		assertTrue(((String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor)).contains("BMSuite Hilfe"));
		sendAndWait(help, "selectnone");
		assertNull(view.getSelectedText());
	}

	@Test
	public void bookmarksAreAddedUsedAndRemoved() throws Exception {
		home();
		// The command "bookmark:" followed by a help-relative URI opens that page.
		sendAndWait(help, "bookmark:pages/microvis.html");
		waitFor("page", () -> page().endsWith("pages/microvis.html"));
		send(help, "bookmarkadd");
		BMBookmarkAddDialog add = window(BMBookmarkAddDialog.class);
		onEdt(() -> { add.namefield.setText("Vis=Seiten"); return null; });
		answer(BMBookmarkAddDialog.class, "submit");
		File hlb = file("help/de/index/bookmarks.hlb");
		String before = "Notiz ohne Ziel\nSuche=pages/microvis.html?x=1\n";
		// The file stores the name with "!#!" in place of "=", so the name never contains the "="
		// that splits name from URI, while the menu shows the name as typed.
		assertEquals(before + "Vis!#!Seiten=pages/microvis.html\n", read(hlb));
		JMenuItem item = null, search = null;
		// The "Suche" entry, whose URI holds "=", has to appear as a menu item too.
		for (JMenuItem i : all(help.getJMenuBar(), JMenuItem.class)) if ("Vis=Seiten".equals(i.getText())) item = i; else if ("Suche".equals(i.getText())) search = i;
		assertNotNull(item);
		assertNotNull(search);

		home();
		JMenuItem use = item;
		onEdt(() -> { use.doClick(); return null; });
		waitFor("bookmarked page", () -> page().endsWith("pages/microvis.html"));

		send(help, "bookmarkrem");
		BMBookmarkRemDialog rem = window(BMBookmarkRemDialog.class);
		// Index 1 is the bookmark just added: once it is removed, the file holds exactly the two
		// lines written in start().
		onEdt(() -> { rem.choosebox.setSelectedIndex(1); return null; });
		answer(BMBookmarkRemDialog.class, "submit");
		assertEquals(before, read(hlb));
		for (JMenuItem i : all(help.getJMenuBar(), JMenuItem.class)) assertNotEquals("Vis=Seiten", i.getText());
	}

	@Test
	public void fileSearchListsMatchesAndShowsOne() throws Exception {
		BMHelpMenuPanel panel = find(help, BMHelpMenuPanel.class);
		onEdt(() -> {
			java.util.List<JTextField> fields = all(panel, JTextField.class);
			// The second text field of the menu panel takes the search word; the folder field
			// points at the installed help folder.
			fields.get(1).setText("Terminalzeile");
			panel.diredit.setText(file("help").getPath());
			return null;
		});
		send(help, "startsearch");
		BMSearchResultDialog d = window(BMSearchResultDialog.class);
		JList<?> results = find(d, JList.class);
		// The Show button is enabled only once the search has finished, so the result count is
		// checked after that.
		waitFor("search finished", () -> button(d, "close") != null && button(d, "show").isEnabled());
		assertEquals(1, results.getModel().getSize());
		assertTrue(results.getModel().getElementAt(0).toString().endsWith("microfm.html"));
		onEdt(() -> { results.setSelectedIndex(0); return null; });
		click(d, "show");
		waitFor("found page", () -> page().endsWith("pages/microfm.html"));
		click(d, "close");
		waitHidden(d);
	}

	@Test
	public void printDrawsThePageAsPageSizedTiles() throws Exception {
		home();
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		// three columns and three rows of pages, none of them filled to the edge
		int w = view.getWidth() * 2 / 5 + 1, h = view.getHeight() * 2 / 5 + 1;
		paper.setSize(w, h);
		paper.setImageableArea(0, 0, w, h);
		pf.setPaper(paper);
		BufferedImage all = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> { Graphics2D g = all.createGraphics(); view.print(g); return null; });
		int pages = 0;
		while (true) {
			BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int p = pages;
			// print() returns NO_SUCH_PAGE once the index passes the last tile, which ends the
			// loop.
			int r = onEdt(() -> help.print(page.createGraphics(), pf, p));
			if (r == Printable.NO_SUCH_PAGE) break;
			// each tile is the part of the page at its place in a row-by-row grid
			int x = (pages % 3) * w, y = (pages / 3) * h;
			// Every seventh pixel is compared, and only where the tile lies inside the view, since
			// tiles in the last column and row reach past its edge.
			for (int yy = 0; yy < h && y + yy < all.getHeight(); yy += 7)
				for (int xx = 0; xx < w && x + xx < all.getWidth(); xx += 7)
					assertEquals("page " + pages, all.getRGB(x + xx, y + yy), page.getRGB(xx, yy));
			pages++;
		}
		assertEquals(9, pages);
	}

	@Test
	public void zz_closeDisposesTheWindow() throws Exception {
		// Close has to dispose the frame, not only hide it, so it is no longer displayable.
		sendAndWait(help, "close");
		assertFalse(help.isDisplayable());
	}
}
