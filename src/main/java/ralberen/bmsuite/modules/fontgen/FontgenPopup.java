/*
 * Builds the right-click menu for the font overview with the menu bar's editing commands plus xup
 * and xdown, each sending its command string to fontgenModul.listener. A new popup is built for
 * every click, so the paste entry's enabled state comes from fontgenModul.actfont.copywidth at
 * that moment. fontgenModul.actfont must be non-null while the constructor runs.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FontgenPopup extends JPopupMenu {
	public FontgenPopup() {
		super();
		
		// Colors and the plain font come from the theme manager as in the menu bar, so both menus
		// look alike; the popup sets no icons or accelerators.
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		BMSuite.theme_manager.getFont("menu_bold");
		Font nf = BMSuite.theme_manager.getFont("menu_plain");
		
		setBackground(bc);
		setForeground(fc);
		
		// Copy
		JMenuItem item = new JMenuItem("Copy");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("copy");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Paste
		item = new JMenuItem("Paste");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("paste");
		item.addActionListener(fontgenModul.listener);
		// A copywidth of 0 disables paste and any other value, such as 5, enables it; the check
		// runs only once, when the popup is built.
		item.setEnabled((fontgenModul.actfont.copywidth != 0));
		add(item);
		addSeparator();
		// Disactive
		item = new JMenuItem("Deaktivieren");
		// Deaktivieren and Aktivieren send the same disactive and active commands as the Delete
		// and Shift+Delete items of the menu bar.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("disactive");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Active
		item = new JMenuItem("Aktivieren");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("active");
		item.addActionListener(fontgenModul.listener);
		add(item);
		addSeparator();
		// Spalte rechts einfügen
		item = new JMenuItem("Spalte rechts einf\u00fcgen");
		// These command strings match the menu bar's exactly. Renaming one in only one place would
		// make the two menus send different commands for the same label.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("spre");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Spalte rechts löschen
		item = new JMenuItem("Spalte rechts l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("sprl");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Spalte links einfügen
		item = new JMenuItem("Spalte links einf\u00fcgen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("sple");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Spalte links löschen
		item = new JMenuItem("Spalte links l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("spll");
		item.addActionListener(fontgenModul.listener);
		add(item);
		addSeparator();
		// Zeile oben Löschen
		item = new JMenuItem("Zeile oben l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zeol");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Zeile unten Löschen
		item = new JMenuItem("Zeile unten l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zeul");
		item.addActionListener(fontgenModul.listener);
		add(item);
		addSeparator();
		// Nach oben verschieben
		item = new JMenuItem("Nach Oben");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		// Among the menus built here, xup and xdown appear only in this popup.
		item.setActionCommand("xup");
		item.addActionListener(fontgenModul.listener);
		add(item);
		// Nach unten verschieben
		item = new JMenuItem("Nach Unten");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("xdown");
		item.addActionListener(fontgenModul.listener);
		add(item);
		addSeparator();
		// Properties
		item = new JMenuItem("Eigenschaften");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		// Sends fontproperties, the same command as the properties item in the menu bar.
		item.setActionCommand("fontproperties");
		item.addActionListener(fontgenModul.listener);
		add(item);
	}
}
