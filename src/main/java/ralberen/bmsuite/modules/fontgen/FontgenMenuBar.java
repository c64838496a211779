/*
 * Builds the font generator's menu bar, with a file menu and an editing menu. Every item gets the
 * same theme background, foreground and plain font, an icon from the install path, and an action
 * command string that it sends to the shared fontgenModul.listener. The listener decides which
 * operation runs from that string alone, so the strings here must match the ones it checks for.
 * The save, save-as and properties items and the whole editing menu start disabled. refreshProject
 * is the only code here that turns them on, so it must be called after fontgenModul.actfont
 * changes.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class FontgenMenuBar extends JMenuBar {
	/**
	 * These four are kept as fields, unlike the other items, because refreshProject toggles them
	 * after construction.
	 */
	protected JMenuItem propsitem;
	protected JMenuItem saveitem;
	protected JMenuItem saveasitem;
	protected JMenu fontmenu;
	
	// Constructor
	public FontgenMenuBar() {
		super();
		propsitem = null;
		saveitem = null;
		saveasitem = null;
		JMenu menu = null;
		JMenuItem item = null;
		
		// Colors and fonts are looked up once here and reused for every menu and item; nothing in
		// this bar reads them again later.
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font bf = BMSuite.theme_manager.getFont("menu_bold");
		Font nf = BMSuite.theme_manager.getFont("menu_plain");
		
		setBackground(bc);
		setForeground(fc);
		
		// File Menu
		menu = new JMenu("File");
		// Top-level menus use the bold font and their items use the plain one; zero insets keep
		// the entries tight.
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		menu.setMargin(new Insets(0,0,0,0));
		// New Font
		item = new JMenuItem("Neuen Font Erstellen");
		// Ctrl+N. Like every item in this bar, a click only forwards the command string to the
		// shared listener.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,InputEvent.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("newfont");
		item.addActionListener(fontgenModul.listener);
		// The icon path is built by appending "images" straight after the install path, so that
		// path is expected to end in a separator.
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"project.gif"));
		menu.add(item);
		// Open Font
		item = new JMenuItem("Font \u00d6ffnen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("openfont");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"openproject.gif"));
		menu.add(item);
		// Save Font
		saveitem = new JMenuItem("Font Speichern");
		// Starts disabled and is turned on by refreshProject once fontgenModul.actfont is
		// non-null.
		saveitem.setBackground(bc);
		saveitem.setForeground(fc);
		saveitem.setFont(nf);
		saveitem.setEnabled(false);
		saveitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));
		saveitem.setMargin(new Insets(0,0,0,0));
		saveitem.setActionCommand("savefont");
		saveitem.addActionListener(fontgenModul.listener);
		saveitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"openproject.gif"));
		menu.add(saveitem);
		// Save Font As
		saveasitem = new JMenuItem("Font speichern unter");
		// Bound to Alt+S, which differs from the Ctrl+S of the save item above; it stays disabled
		// until refreshProject finds a font.
		saveasitem.setBackground(bc);
		saveasitem.setForeground(fc);
		saveasitem.setFont(nf);
		saveasitem.setEnabled(false);
		saveasitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.ALT_MASK));
		saveasitem.setMargin(new Insets(0,0,0,0));
		saveasitem.setActionCommand("savefontas");
		saveasitem.addActionListener(fontgenModul.listener);
		saveasitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"openproject.gif"));
		menu.add(saveasitem);
		menu.addSeparator();
		// Font Properties
		propsitem = new JMenuItem("Eigenschaften");
		// Ctrl+E sends fontproperties, the same command the popup's Eigenschaften entry sends, so
		// both reach the listener the same way.
		propsitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK));
		propsitem.setBackground(bc);
		propsitem.setForeground(fc);
		propsitem.setFont(nf);
		propsitem.setEnabled(false);
		propsitem.setMargin(new Insets(0,0,0,0));
		propsitem.setActionCommand("fontproperties");
		propsitem.addActionListener(fontgenModul.listener);
		propsitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"projectproperties.gif"));
		menu.add(propsitem);
		menu.addSeparator();
		// Exit
		item = new JMenuItem("Beenden");
		// Ctrl+Q sends quit; what quitting closes is left to the listener.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,InputEvent.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("quit");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"quit.gif"));
		menu.add(item);
		add(menu);
		
		// Edit Menu
		fontmenu = new JMenu("Font Bearbeiten");
		// The whole editing menu is disabled as one unit, so none of its items can be chosen from
		// the menu until refreshProject enables it.
		fontmenu.setFont(bf);
		fontmenu.setBackground(bc);
		fontmenu.setForeground(fc);
		fontmenu.setEnabled(false);
		fontmenu.setMargin(new Insets(0,0,0,0));
		// Copy
		item = new JMenuItem("Copy");
		// Copy and paste are bound to Alt+C and Alt+V rather than Ctrl; their commands are the
		// same strings the popup uses.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("copy");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"copy.gif"));
		fontmenu.add(item);
		// Paste
		item = new JMenuItem("Paste");
		// Unlike the popup's paste entry, this one is not tied to copywidth; only the enabled
		// state of the whole menu gates it.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("paste");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"paste.gif"));
		fontmenu.add(item);
		fontmenu.addSeparator();
		// Disactive
		item = new JMenuItem("Deaktivieren");
		// Delete with no modifier sends disactive and Shift+Delete sends active; both are only
		// forwarded to the listener.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("disactive");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"delete.gif"));
		fontmenu.add(item);
		// Active
		item = new JMenuItem("Aktivieren");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,InputEvent.SHIFT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("active");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"add.gif"));
		fontmenu.add(item);
		fontmenu.addSeparator();
		// Spalte rechts einfügen
		item = new JMenuItem("Spalte rechts einf\u00fcgen");
		// The column and row commands from here on have no accelerators, so they can be reached
		// only from this menu or the popup. The labels say which side is affected and whether a
		// column is inserted or deleted.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("spre");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"add.gif"));
		fontmenu.add(item);
		// Spalte rechts löschen
		item = new JMenuItem("Spalte rechts l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("sprl");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"delete.gif"));
		fontmenu.add(item);
		// Spalte links einfügen
		item = new JMenuItem("Spalte links einf\u00fcgen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("sple");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"add.gif"));
		fontmenu.add(item);
		// Spalte links löschen
		item = new JMenuItem("Spalte links l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("spll");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"delete.gif"));
		fontmenu.add(item);
		fontmenu.addSeparator();
		// Zeile oben Löschen
		item = new JMenuItem("Zeile oben l\u00f6schen");
		// Rows can only be deleted here; the popup also offers xup and xdown, which this bar does
		// not have.
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zeol");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"delete.gif"));
		fontmenu.add(item);
		// Zeile unten Löschen
		item = new JMenuItem("Zeile unten l\u00f6schen");
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zeul");
		item.addActionListener(fontgenModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"delete.gif"));
		fontmenu.add(item);
		add(fontmenu);
	}
	
	// Methods
	public void refreshProject() {
		// One test, fontgenModul.actfont != null, enables or disables all four stored controls
		// together. With no font, every save, properties and editing entry in this bar is blocked.
		boolean enabled = (fontgenModul.actfont != null);
		fontmenu.setEnabled(enabled);
		propsitem.setEnabled(enabled);
		saveitem.setEnabled(enabled);
		saveasitem.setEnabled(enabled);
	}
}
