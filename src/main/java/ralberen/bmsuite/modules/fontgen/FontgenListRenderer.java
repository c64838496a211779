/*
 * Draws each list row as the character whose code equals the row index, and uses the current font
 * to decide whether that character is shown as active or inactive.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FontgenListRenderer extends DefaultListCellRenderer {
	private Font nf;
	
	public FontgenListRenderer() {
		super();
		nf = null;
		nf = BMSuite.theme_manager.getFont("menu_plain");
	}
	
	// Implementation
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The list value is ignored and the row index is cast to a char: row 65 shows "A [65]" on
		// white when active, and only "[65]" on light gray when not.
		char x = (char)index;
		if (fontgenModul.actfont.isactive(x)) {
			setText(x+" ["+index+"]");
			setBackground((isSelected) ? Color.blue : Color.white);
			setForeground((isSelected) ? Color.white : Color.black);
		} else {
			setText("["+index+"]");
			setBackground((isSelected) ? Color.blue : Color.lightGray);
			setForeground((isSelected) ? Color.lightGray : Color.black);
		}
		setFont(nf);
		return this;
	}
}
