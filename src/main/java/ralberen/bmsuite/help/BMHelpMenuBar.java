/*
 * Builds the help window's menu bar with File, Edit and Bookmarks menus, styled from the theme
 * manager and labelled through the language manager, which is given an English fallback for each
 * label. Each fixed item sends its own action command to the help frame, which is registered as
 * the listener, so the frame decides what happens. The Bookmarks menu keeps its add item, remove
 * item and a separator at indexes 0 to 2, and bookmark entries are appended after them. The
 * methods that add, remove and list bookmarks all rely on that offset of three.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class BMHelpMenuBar extends JMenuBar {

	
	// menu bar entries
	private JMenu bookmenu = null;

	// global references
	private BMHelpFrame helpframe = null;

	/**
	 * Reads the install path, theme and translations through static fields of BMSuite, so those
	 * managers must be set up before the menu bar is built.
	 */
	public BMHelpMenuBar(BMHelpFrame help_frame) {

		JMenu menu;
		JMenuItem item;
		
		/*** globals ***/
		
		// set reference
		helpframe = help_frame;
		
		// get path to install dir
		String path = BMSuite.config_manager.getInstallPath();

		// get standard background, foreground and font settings
		Color bg = BMSuite.theme_manager.getColor("std_background");
		Color fg = BMSuite.theme_manager.getColor("std_foreground");
		Font bfont = BMSuite.theme_manager.getFont("normalbold");
		Font font = BMSuite.theme_manager.getFont("normalplain");
		
		// appearance of menu bar
		setBackground(bg);
		
		/*** file menu ***/

		menu = new JMenu(BMSuite.language_manager.getTranslation("default", "file", "File"));
		menu.setBackground(bg);
        menu.setFont(bfont);
        // Zero insets are set on every menu and item so that all entries share the same compact
        // spacing.
        menu.setMargin(new Insets(0, 0, 0, 0));
        menu.setForeground(fg);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "open", "Open"));
        item.setBackground(bg);
        item.setFont(font);
        // The accelerator fires the item's action even while the menu is closed; here that is
        // Ctrl+O.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        // The frame receives this string as the event's action command, so it must match what the
        // frame checks for.
        item.setActionCommand("open");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        // The install path is joined directly to "images", so it must already end with a file
        // separator for the icon to be found.
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "open.gif"));
		menu.add(item);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "print", "Print"));
        item.setBackground(bg);
        item.setFont(font);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("print");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "print.gif"));
		menu.add(item);
		
		menu.addSeparator();
		
        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "close", "Close"));
        item.setBackground(bg);
        item.setFont(font);
        // The Close item is bound to Ctrl+Q.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("close");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "quit.gif"));
		menu.add(item);

		// The local menu variable is reused for the Edit menu below, so this menu must be added to
		// the bar before it is reassigned.
		add(menu);

		/*** edit menu ***/

		menu = new JMenu(BMSuite.language_manager.getTranslation("default", "edit", "Edit"));
		menu.setBackground(bg);
        menu.setFont(bfont);
        menu.setMargin(new Insets(0, 0, 0, 0));
        menu.setForeground(fg);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "copy", "Copy"));
        item.setBackground(bg);
        item.setFont(font);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("copy");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "copy.gif"));
		menu.add(item);

		menu.addSeparator();
		
        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "search", "Search"));
        item.setBackground(bg);
        item.setFont(font);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("search");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "search.gif"));
		menu.add(item);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "searchon", "Search on"));
        item.setBackground(bg);
        item.setFont(font);
        // A modifier mask of 0 means F3 alone triggers Search on, with no Ctrl or Alt.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("searchon");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "searchon.gif"));
		menu.add(item);

		menu.addSeparator();
		
        item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "selectall", "Select all"));
        item.setBackground(bg);
        item.setFont(font);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("selectall");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "selectall.gif"));
		menu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "selectnone", "Select none"));
		item.setBackground(bg);
        item.setFont(font);
        // Alt+A pairs with Ctrl+A above, so the same letter selects all or clears the selection.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.ALT_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("selectnone");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "selectnone.gif"));
		menu.add(item);

		add(menu);

		/*** bookmark menu ***/
		
		bookmenu = new JMenu(BMSuite.language_manager.getTranslation("default", "bookmarks", "Bookmarks"));
		bookmenu.setBackground(bg);
        bookmenu.setFont(bfont);
        bookmenu.setMargin(new Insets(0, 0, 0, 0));
        bookmenu.setForeground(fg);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "addbookmark", "Add Bookmark"));
        item.setBackground(bg);
        item.setFont(font);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("bookmarkadd");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "bookmarkadd.gif"));
		bookmenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "rembookmark", "Remove Bookmark"));
        item.setBackground(bg);
        item.setFont(font);
        // Alt+B removes a bookmark, mirroring Ctrl+B for adding one.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.ALT_MASK));
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("bookmarkrem");
        item.addActionListener(helpframe);
        item.setForeground(fg);
        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "bookmarkrem.gif"));
		bookmenu.add(item);

		// The separator occupies index 2, so the first bookmark entry always lands at index 3.
		bookmenu.addSeparator();
		
		add(bookmenu);
		
	}
	
	/**
	 * Appends one entry at the end of the Bookmarks menu, keeping entries in the order they were
	 * added. The add call comes last, so an exception at any earlier step leaves the menu
	 * unchanged.
	 */
	public void createBookmarkGUI(String bmname, String uri) {
		try {
			// get path to install dir
			String path = BMSuite.config_manager.getInstallPath();

			// get standard background, foreground and font settings
			Color bg = BMSuite.theme_manager.getColor("std_background");
			Color fg = BMSuite.theme_manager.getColor("std_foreground");
			Font font = BMSuite.theme_manager.getFont("normalplain");
		
			JMenuItem item = new JMenuItem(bmname);
	        item.setBackground(bg);
	        item.setFont(font);
	        item.setMargin(new Insets(0, 0, 0, 0));
	        // The URI travels inside the action command after the nine-character prefix; for
	        // example, the URI "help/index.html" gives "bookmark:help/index.html".
	        item.setActionCommand("bookmark:" + uri);
	        item.setIcon(new ImageIcon(path + "images" + File.separator + "menu" + File.separator + "empty.gif"));
	        item.addActionListener(helpframe);
	        item.setForeground(fg);
	        bookmenu.add(item);			
		}
		catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * The argument is the zero-based position among bookmark entries only, so 0 removes the menu
	 * item at index 3. An index out of range makes remove throw, and the catch swallows it, so
	 * nothing is removed.
	 */
	public void removeBookmarkGUI(int which) {
		try {
			// bookmark entries start after the add/remove items and the separator
			bookmenu.remove(3 + which);
		}
		catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * Returns the display names of the bookmark entries, not their URIs, in menu order. The list
	 * position of a name is the number to pass to removeBookmarkGUI to delete that entry.
	 */
	public ArrayList collectBookmarks() {
		ArrayList result = new ArrayList();
		JMenuItem item;
		
		try {
			// Starts at 3 to skip the fixed items and the separator. With no bookmarks the count
			// is 3, the loop never runs, and an empty list is returned.
			for (int i=3; i<bookmenu.getItemCount(); i++) {
				item = bookmenu.getItem(i);
				// getItem returns null for components that are not menu items, such as separators;
				// these are skipped, and so are items without text.
				if (item != null && item.getText() != null) result.add(item.getText());
			}
		}
		catch (Exception e) {
			// ignore
		}
		
		// If an exception stops the loop, the names gathered before it are still returned.
		return result;
	}
	
}
