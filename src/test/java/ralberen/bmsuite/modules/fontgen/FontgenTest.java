/*
 * Drives the font editor module through its GUI in name order, sharing the one font created in a_,
 * which later tests edit, save and reopen. glyph() renders a character from the font's bit array
 * as text, one row per pixel row with width[ch] bits each, and column() and dropColumn() cut that
 * text so inserted or deleted columns can be compared with the earlier glyph. h_ reads the saved
 * file back with both FontgenFont and MVISFont, and i_ quits the module.
 */
package ralberen.bmsuite.modules.fontgen;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISFont;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FontgenTest {

	/**
	 * The module's action listener, kept after setup; FontName on it names the open font.
	 */
	static FontgenActionListener listener;

	@BeforeClass
	public static void start() throws Exception {
		startSuite();
		send(BMSuite.mainframe, "startmodul:fontgen");
		waitFor("font editor", () -> fontgenModul.desktop != null && fontgenModul.desktop.isShowing());
		listener = fontgenModul.listener;
	}

	static FontgenFont font() {
		return fontgenModul.actfont;
	}

	/** Picks a character in the overview list. */
	static void pick(int ch) throws Exception {
		// The assert confirms the workspace followed the list selection while still on the EDT.
		onEdt(() -> { fontgenModul.desktop.getOverview().page_list.setSelectedIndex(ch); return null; });
		assertEquals(ch, fontgenModul.desktop.getWorkspace().ch);
	}

	/** The glyph as rows of '#' and '.'. */
	static String glyph(int ch) {
		StringBuilder b = new StringBuilder();
		for (int y = 0; y < font().high; y++) {
			// Bit index is x + y * width, so with width 8, row 2, column 3 is bit 19.
			for (int x = 0; x < font().width[ch]; x++) b.append(font().getbit((char) ch, x + y * font().width[ch]) ? '#' : '.');
			b.append('\n');
		}
		return b.toString();
	}

	static String column(String glyph, int col) {
		StringBuilder b = new StringBuilder();
		// A negative column counts from the right end, so -1 is the last character of each row.
		for (String row : glyph.split("\n")) b.append(col < 0 ? row.charAt(row.length() + col) : row.charAt(col));
		return b.toString();
	}

	static String dropColumn(String glyph, boolean left) {
		StringBuilder b = new StringBuilder();
		// Removes the first or the last character of each row and keeps the newlines.
		for (String row : glyph.split("\n")) b.append(left ? row.substring(1) : row.substring(0, row.length() - 1)).append('\n');
		return b.toString();
	}

	@Test
	public void a_newFontFromAnInstalledFont() throws Exception {
		send(listener, "newfont");
		answer(BMConfirmationDialog.class, "submit");
		FontChooserDialog chooser = window(FontChooserDialog.class);
		onEdt(() -> {
			find(chooser, JList.class).setSelectedValue("DejaVu Sans", true);
			// The second combo box holds the point size.
			all(chooser, JComboBox.class).get(1).setSelectedItem("16");
			return null;
		});
		answer(FontChooserDialog.class, "submit");
		waitFor("font", () -> font() != null);
		assertEquals("DejaVu Sans", listener.FontName);
		assertTrue(font().isactive('A'));
		assertFalse(font().isactive((char) 200));
		assertTrue(fontgenModul.menubar.saveitem.isEnabled());
		// The list has 255 entries, characters 0 to 254, the range h_ compares.
		assertEquals(255, fontgenModul.desktop.getOverview().page_model.getSize());
		pick('A');
		assertTrue(glyph('A').contains("#"));
	}

	@Test
	public void b_togglePixelsOnlyOfActiveCharacters() throws Exception {
		pick('A');
		// Bit 0 is the top-left pixel, shown by button "field0".
		boolean before = font().getbit('A', 0);
		JButton pixel = (JButton) button(fontgenModul.desktop.getWorkspace(), "field0");
		onEdt(() -> { pixel.doClick(); return null; });
		assertEquals(!before, font().getbit('A', 0));
		// A set pixel shows black, a cleared one white.
		assertEquals(before ? java.awt.Color.white : java.awt.Color.black, pixel.getBackground());
		onEdt(() -> { pixel.doClick(); return null; });
		assertEquals(before, font().getbit('A', 0));

		pick(200);
		String inactive = glyph(200);
		// A click on a pixel of the inactive character 200 must leave its glyph unchanged.
		click(fontgenModul.desktop.getWorkspace(), "field0");
		sendAndWait(listener, "copy");
		assertEquals(inactive, glyph(200));
	}

	@Test
	public void c_copyPasteActivateAndDeactivate() throws Exception {
		pick('A');
		String a = glyph('A');
		sendAndWait(listener, "copy");
		pick(200);
		// Pasting onto an inactive character also makes it active.
		sendAndWait(listener, "paste");
		assertTrue(font().isactive((char) 200));
		assertEquals(a, glyph(200));
		sendAndWait(listener, "disactive");
		assertFalse(font().isactive((char) 200));
		sendAndWait(listener, "active");
		assertTrue(font().isactive((char) 200));
	}

	@Test
	public void d_insertAndDeleteColumns() throws Exception {
		pick('M');
		String m = glyph('M');
		int w = font().width['M'];
		// Inserting a left column adds one to the width and leaves the new first column empty.
		sendAndWait(listener, "sple");
		assertEquals(w + 1, font().width['M']);
		assertEquals(".".repeat(font().high), column(glyph('M'), 0));
		assertEquals(m, dropColumn(glyph('M'), true));
		sendAndWait(listener, "spll");
		assertEquals(m, glyph('M'));
		sendAndWait(listener, "spre");
		assertEquals(".".repeat(font().high), column(glyph('M'), -1));
		assertEquals(m, dropColumn(glyph('M'), false));
		sendAndWait(listener, "sprl");
		assertEquals(m, glyph('M'));
		// deleting the left column drops the glyph's first column
		sendAndWait(listener, "spll");
		assertEquals(dropColumn(m, true), glyph('M'));
		// The workspace has one button per pixel, so after the left column is deleted it holds (w
		// - 1) * high buttons.
		assertEquals(w, fontgenModul.desktop.getWorkspace().innerpanel.getComponentCount() / font().high + 1);
	}

	@Test
	public void e_shiftAGlyphUpAndDown() throws Exception {
		pick('B');
		String b = glyph('B');
		int w = font().width['B'];
		sendAndWait(listener, "xdown");
		// Shifting down adds an empty row on top and drops the last row, which is w characters
		// plus its newline.
		assertEquals(".".repeat(w) + "\n" + b.substring(0, b.length() - w - 1), glyph('B'));
		sendAndWait(listener, "xup");
		assertEquals(b, glyph('B'));
	}

	@Test
	public void f_deleteTopAndBottomRowOfAllCharacters() throws Exception {
		// a character as wide as the widest, its last row unlike the one above
		int wide = 0;
		while (!font().isactive((char) wide) || font().width[wide] != font().maxw) wide++;
		pick(wide);
		// Index of the first pixel in the last row of a glyph that is maxw wide.
		int last = (font().high - 1) * font().maxw;
		// Toggles that pixel when it matches the one above, so the last row differs from the row
		// above it.
		if (font().getbit((char) wide, last) == font().getbit((char) wide, last - font().maxw)) onEdt(() -> { button(fontgenModul.desktop.getWorkspace(), "field" + last).doClick(); return null; });
		String g = glyph(wide);
		pick('C');
		String c = glyph('C');
		int h = font().high;
		send(listener, "zeol");
		// Cancelling the confirmation keeps the height.
		answer(BMConfirmationDialog.class, "cancel");
		assertEquals(h, font().high);
		send(listener, "zeol");
		answer(BMConfirmationDialog.class, "submit");
		assertEquals(h - 1, font().high);
		// Deleting the top row applies to every character, so both C and the widest glyph lose
		// their first row.
		assertEquals(c.substring(c.indexOf('\n') + 1), glyph('C'));
		assertEquals(g.substring(g.indexOf('\n') + 1), glyph(wide));
		send(listener, "zeul");
		answer(BMConfirmationDialog.class, "submit");
		assertEquals(h - 2, font().high);
		// lastIndexOf from length - 2 finds the newline that ends the second-to-last row, so this
		// cuts off both the first and the last row of C.
		assertEquals(c.substring(c.indexOf('\n') + 1, c.lastIndexOf('\n', c.length() - 2) + 1), glyph('C'));
	}

	@Test
	public void g_propertiesDialog() throws Exception {
		pick('A');
		send(listener, "fontproperties");
		FontgenPropertiesDialog d = window(FontgenPropertiesDialog.class);
		boolean width = false;
		// The dialog shows the width as a label of the form "Breite: " plus the number.
		for (javax.swing.JLabel l : all(d, javax.swing.JLabel.class)) width |= l.getText().equals("Breite: " + font().width['A']);
		assertTrue(width);
		answer(FontgenPropertiesDialog.class, "cancel");
	}

	@Test
	public void h_saveAsSaveAndOpenGiveTheSameFontThatMicroVISReads() throws Exception {
		send(listener, "savefontas");
		JDialog d = window(JDialog.class, w -> !all(w, JFileChooser.class).isEmpty());
		JFileChooser ch = find(d, JFileChooser.class);
		assertEquals(file("microvis1/fonts").getCanonicalFile(), ch.getCurrentDirectory().getCanonicalFile());
		// The chosen name has no extension, and the file is written as Test16.font.
		choose(new File(ch.getCurrentDirectory(), "Test16"));
		File saved = file("microvis1/fonts/Test16.font");
		// Waits until the file reaches the font's byte size, then checks that saving cleared the
		// changed flag.
		waitFor("saved", () -> saved.length() == font().bytes());
		assertFalse(font().changed);

		FontgenFont back = new FontgenFont(new RandomAccessFile(saved, "r"));
		assertEquals(font().high, back.high);
		for (int c = 0; c < 255; c++) {
			assertEquals(font().isactive((char) c), back.isactive((char) c));
			if (font().isactive((char) c)) {
				assertEquals(font().width[c], back.width[c]);
				for (int i = 0; i < font().width[c] * font().high; i++) assertEquals(font().getbit((char) c, i), back.getbit((char) c, i));
			}
		}
		// MVISFont reads the same file, with the name taken without the extension and a string's
		// width the sum of its characters' widths.
		MVISFont vis = new MVISFont(saved);
		assertFalse(vis.hasError());
		assertEquals("Test16", vis.getName());
		assertEquals(font().high, vis.getHeight());
		assertEquals(font().width['A'] + font().width['M'], vis.getStringWidth("AM"));

		// save goes to the same file
		pick('A');
		// Widening A and saving without a dialog must rewrite the same file.
		sendAndWait(listener, "spre");
		sendAndWait(listener, "savefont");
		assertEquals(font().width['A'], new FontgenFont(new RandomAccessFile(saved, "r")).width['A']);

		send(listener, "openfont");
		choose(saved);
		// After opening, FontName holds the file name with its extension.
		waitFor("opened", () -> !font().changed && listener.FontName.equals("Test16.font"));
		assertEquals(back.high, font().high);

		// a truncated font file is refused and the open font stays
		FontgenFont open = font();
		File cut = file("microvis1/fonts/Kaputt.font");
		// Only the first 600 bytes are kept; opening this file brings up an alert and the open
		// font object stays the same.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(saved.toPath()), 600));
		send(listener, "openfont");
		choose(cut);
		answer(BMAlertDialog.class, "submit");
		assertSame(open, font());
		assertEquals("Test16.font", listener.FontName);
	}

	@Test
	public void i_quitAsksWhenChanged() throws Exception {
		pick('A');
		// Toggling one pixel sets the changed flag, which makes quit ask first.
		click(fontgenModul.desktop.getWorkspace(), "field1");
		waitFor("changed", () -> font().changed);
		send(listener, "quit");
		answer(BMConfirmationDialog.class, "cancel");
		assertTrue(fontgenModul.desktop.isShowing());
		send(listener, "quit");
		answer(BMConfirmationDialog.class, "submit");
		waitFor("desktop restored", () -> BMSuite.mainframe.getDesktopPanel().isShowing());
		// Quitting clears the module's instance.
		assertNull(fontgenModul.instance);
	}
}
