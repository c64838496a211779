/*
 * Builds the main frame's menus File, Modules, Help and Properties. Every menu and item shares one
 * set of theme colors and fonts, and each label comes from the language manager's "default"
 * chapter, with an English fallback. Each item is wired to the main frame as its ActionListener
 * through an action command string, and BMMainFrame.actionPerformed dispatches on these strings.
 * The theme, language and config managers must already exist in BMSuite before this constructor
 * runs.
 */
package ralberen.bmsuite.core;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Main frame menu bar of BMSuite
 * Extends JMenuBar
 */

public class BMMenuBar extends JMenuBar
{
	/**
	 * Constructor, creates the main menu
	 *
	 * @param mainframe A pointer to the BMMainFrame object which initializes this instance.
	 */
	public BMMenuBar(BMMainFrame mainframe)
	{
		// The theme is read once here, and every menu and item below reuses these four values.
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font bf=BMSuite.theme_manager.getFont("menu_bold");
		Font nf=BMSuite.theme_manager.getFont("menu_plain");

		setBackground(bc);
		setForeground(fc);

		// "File"-Menu
		JMenu menu=new JMenu(BMSuite.language_manager.getTranslation("default", "file", "File"));
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		// Zero insets keep the entries compact; each menu and item repeats this call.
		menu.setMargin(new Insets(0,0,0,0));

		// "Quit" Menuentry
		JMenuItem item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "quit", "Quit"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Ctrl+Q fires the same "quit" command as a click. The main frame turns it into a
		// window-closing event, which ends the active module, saves the configuration and deletes
		// the lock file.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		// The command string must match a literal tested in BMMainFrame.actionPerformed; a string
		// with no match does nothing there.
		item.setActionCommand("quit");
		item.addActionListener(mainframe);
		 
		// The icon is read from the images folder under the install path, the same folder the main
		// frame loads its window icon from.
		item.setIcon(new ImageIcon(BMSuite.config_manager.install_path+"images"+File.separator+"quit.gif"));

		menu.add(item);
		add(menu);

		// "Modules" menu
		menu=new JMenu(BMSuite.language_manager.getTranslation("default", "modules", "Modules"));
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		menu.setMargin(new Insets(0,0,0,0));

		// "Modules" menu / ModulesManager
		item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "modulesmanager", "Module Manager"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("modulesmanager");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK));

		item.addActionListener(mainframe);

		item.setIcon(new ImageIcon(BMSuite.config_manager.install_path+"images"+File.separator+"modulesmanager.gif"));

		menu.add(item);
		add(menu);

		// "Help" menu
		menu=new JMenu(BMSuite.language_manager.getTranslation("default", "help", "Help"));
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		menu.setMargin(new Insets(0,0,0,0));

		// "Help" menu / Index
		item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "helpindex", "Help index"));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("helpindex");
		item.addActionListener(mainframe);
		item.setForeground(fc);

		item.setIcon(new ImageIcon(BMSuite.config_manager.install_path+"images"+File.separator+"help.gif"));

		// F1 with no modifier opens the help index, while Ctrl+F1 below opens About, so the two
		// share one key and differ only by the modifier mask.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		menu.add(item);

		menu.addSeparator();

		// "Help" menu / About
		item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "helpabout", "About..."));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("about");
		item.addActionListener(mainframe);
		item.setForeground(fc);
		
		item.setIcon(new ImageIcon(BMSuite.config_manager.install_path+"images"+File.separator+"info.gif"));
		
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, Event.CTRL_MASK));

		menu.add(item);

		add(menu);

		// "Properties"-Menu
		menu=new JMenu(BMSuite.language_manager.getTranslation("default", "properties", "Properties"));
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		menu.setMargin(new Insets(0,0,0,0));

		// "Properties" menu / Properties
		item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "properties", "Properties"));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		// Dispatch uses the command "sysprops", not the label key, so changing a translation does
		// not change which action runs.
		item.setActionCommand("sysprops");
		item.addActionListener(mainframe);
		item.setForeground(fc);
		
		menu.add(item);
		
		// "Properties" menu / Change Database
		item=new JMenuItem(BMSuite.language_manager.getTranslation("default", "changedatabase", "Change Database"));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("changedatabase");
		item.addActionListener(mainframe);
		item.setForeground(fc);
		
		menu.add(item);
		// Menus appear left to right in the order they are added: File, Modules, Help, Properties.
		add(menu);

	}
}
