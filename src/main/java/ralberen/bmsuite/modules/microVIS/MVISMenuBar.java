/*
 * Builds the Swing menu bar for the microVIS module. It has File, Edit, View, Page, Project and
 * Help menus, and each item gets a translated label, the theme's colours and fonts, an icon from
 * the install path and usually a keyboard accelerator. Every item outside Help sends its action
 * command string to the shared MicroVISModul.listener, which decides what the command does; the
 * two Help items send theirs to BMSuite.mainframe. The items and menus that need an open project
 * start disabled and are kept in fields, so refreshProject can switch them together when
 * MicroVISModul.project changes. The constructor reads BMSuite's theme, language and config
 * managers and MicroVISModul's statics, so those must exist before the bar is created.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;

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
 * Menu bar whose look and behaviour are fixed in the constructor; only refreshProject changes it
 * later.
 */
public class MVISMenuBar extends JMenuBar
{

	/**
	 * These fields hold only the items and menus whose enabled state depends on an open project,
	 * so refreshProject can reach them. Items that are always available are kept in locals and not
	 * stored.
	 */
	protected JMenuItem propsitem = null;
	protected JMenuItem exportitem = null;
	protected JMenu zoommenu = null;
	protected JMenu editmenu = null;
	protected JMenu projectmenu = null;
	protected JMenu pagemenu = null;
	protected JMenuItem saveitem = null;
	protected JMenuItem saveasitem = null;

	/**
	 * Constructor
	 */
	public MVISMenuBar()
	{
		// Reused for each menu and item in turn; once a component is added to its parent,
		// reassigning the local does not affect it.
		JMenu menu;
		JMenuItem item;

		// Colours and fonts are read once here and applied to every menu and item below, so the
		// bar keeps the theme values from the time it was built.
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font bf = BMSuite.theme_manager.getFont("menu_bold");
		Font nf = BMSuite.theme_manager.getFont("menu_plain");

		this.setBackground(bc);
		this.setForeground(fc);

		// File menu
		menu = new JMenu(BMSuite.language_manager.getTranslation("default", "file", "File"));
		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		// Zero margins on every menu and item remove the look-and-feel's default padding and keep
		// the bar compact.
		menu.setMargin(new Insets(0,0,0,0));

		// The first getTranslation argument picks the section ("default" for shared labels,
		// "microVIS" for module labels), the second is the key, and the third is the label to
		// show.
		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "newproject", "New Project"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Uses the AWT Event.CTRL_MASK modifier, as every accelerator here does;
		// KeyStroke.getKeyStroke(int, int) accepts it.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		// The action command is the string the listener tells items apart by. It does not always
		// match the translation key (for example "importproject" against "projectimport"), so
		// renaming a command needs a matching change in the listener.
		item.setActionCommand("newproject");
		item.addActionListener(MicroVISModul.listener);
		// The icon path is the install path joined directly with
		// images/modules/microVIS/<name>.gif with no separator added, so the install path must
		// already end in a separator.
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "project.gif"));
		menu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "openproject", "Open Project"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("openproject");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "openproject.gif"));
		menu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "deleteproject", "Delete Project"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Ctrl+D deletes a project, while Alt+D in the Page menu deletes a template; only the
		// modifier tells them apart.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("deleteproject");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "deleteproject.gif"));
		menu.add(item);

		saveitem = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "saveproject", "Save Project"));
		saveitem.setBackground(bc);
		saveitem.setForeground(fc);
		saveitem.setFont(nf);
		// Save starts disabled because there is nothing to save until a project is open;
		// refreshProject enables it.
		saveitem.setEnabled(false);
		saveitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		saveitem.setMargin(new Insets(0,0,0,0));
		saveitem.setActionCommand("saveproject");
		saveitem.addActionListener(MicroVISModul.listener);
		// Save and Save as use openproject.gif as their icon.
		saveitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "openproject.gif"));
		menu.add(saveitem);

		saveasitem = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "saveprojectas", "Save Project as"));
		saveasitem.setBackground(bc);
		saveasitem.setForeground(fc);
		saveasitem.setFont(nf);
		saveasitem.setEnabled(false);
		// Alt+S is used so Save as does not clash with Ctrl+S on Save.
		saveasitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.ALT_MASK));
		saveasitem.setMargin(new Insets(0,0,0,0));
		saveasitem.setActionCommand("saveprojectas");
		saveasitem.addActionListener(MicroVISModul.listener);
		saveasitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "openproject.gif"));
		menu.add(saveasitem);

		menu.addSeparator();

		// Project properties has no accelerator, so it can be reached only through the menu, and
		// only once refreshProject has enabled it.
		propsitem = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "projectproperties",	"Project properties"));
		propsitem.setBackground(bc);
		propsitem.setForeground(fc);
		propsitem.setFont(nf);
		propsitem.setEnabled(false);
		propsitem.setMargin(new Insets(0,0,0,0));
		propsitem.setActionCommand("projectproperties");
		propsitem.addActionListener(MicroVISModul.listener);
		propsitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "projectproperties.gif"));
		menu.add(propsitem);
		
		menu.addSeparator();

		// Import stays enabled without a project, like New, Open, Delete and Quit; refreshProject
		// never touches these items.
		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "projectimport", "Import Project"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("importproject");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "importproject.gif"));
		menu.add(item);

		exportitem = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "projectexport",	"Export Project"));
		exportitem.setBackground(bc);
		exportitem.setForeground(fc);
		exportitem.setFont(nf);
		// The Ctrl+E accelerator only takes effect after refreshProject enables the item, because
		// Swing does not fire accelerators for disabled menu items.
		exportitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
		exportitem.setMargin(new Insets(0,0,0,0));
		exportitem.setActionCommand("exportproject");
		exportitem.addActionListener(MicroVISModul.listener);
		exportitem.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "exportproject.gif"));
		exportitem.setEnabled(false);
		menu.add(exportitem);
		
		menu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "quit", "Quit"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("quit");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "quit.gif"));
		menu.add(item);

		// The order of the add calls sets the left-to-right order of the menus on the bar.
		add(menu);

		// Edit menu
		editmenu = new JMenu(BMSuite.language_manager.getTranslation("microVIS", "edit", "Edit"));
		editmenu.setFont(bf);
		editmenu.setBackground(bc);
		editmenu.setForeground(fc);
		// The Edit menu is disabled as a whole rather than item by item, so refreshProject needs
		// only the menu reference. The Copy, Paste and Delete items below are never disabled on
		// their own.
		editmenu.setEnabled(false);
		editmenu.setMargin(new Insets(0,0,0,0));

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "copy", "Copy"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("copy");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "copy.gif"));
		editmenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "paste", "Paste"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("paste");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "paste.gif"));
		editmenu.add(item);
		
		editmenu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "delete", "Delete"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// The modifier mask is 0, so the plain Delete key triggers this command whenever the Edit
		// menu is enabled.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("delete");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "delete.gif"));
		editmenu.add(item);

		add(editmenu);

		// View menu
		zoommenu = new JMenu(BMSuite.language_manager.getTranslation("microVIS", "view", "View"));
		zoommenu.setFont(bf);
		zoommenu.setBackground(bc);
		zoommenu.setForeground(fc);
		zoommenu.setEnabled(false);
		zoommenu.setMargin(new Insets(0,0,0,0));

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "zoomin",	"Zoom in"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Ctrl with VK_PLUS zooms in and Ctrl with VK_MINUS zooms out.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zoomin");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "zoomin.gif"));
		zoommenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "zoomout", "Zoom out"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("zoomout");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "zoomout.gif"));
		zoommenu.add(item);

		add(zoommenu);
		
		// Page menu
		pagemenu = new JMenu(BMSuite.language_manager.getTranslation("microVIS", "page", "Page"));
		pagemenu.setFont(bf);
		pagemenu.setBackground(bc);
		pagemenu.setForeground(fc);
		pagemenu.setEnabled(false);
		pagemenu.setMargin(new Insets(0,0,0,0));

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "exporttemplate",	"Export template"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("exporttemplate");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "template.gif"));
		pagemenu.add(item);

		pagemenu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "deletetemplate", "Delete template"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("deletetemplate");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "deletetemplate.gif"));
		pagemenu.add(item);

		pagemenu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "updatetab", "Reihenfolge \u00e4ndern"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("updatetab");
		item.addActionListener(MicroVISModul.listener);
		pagemenu.add(item);

		add(pagemenu);
		
		// Project menu
		projectmenu = new JMenu(BMSuite.language_manager.getTranslation("microVIS", "project", "Project"));
		projectmenu.setFont(bf);
		projectmenu.setBackground(bc);
		projectmenu.setForeground(fc);
		projectmenu.setEnabled(false);
		projectmenu.setMargin(new Insets(0,0,0,0));

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "preview",	"Preview"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Alt+Space runs Preview and Ctrl+Space runs Compile; only the modifier differs.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("preview");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "preview.gif"));
		projectmenu.add(item);

		// The translation key is "compilesize" but the command sent is "checksize". This item has
		// no accelerator.
		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "compilesize", "Checksize"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("checksize");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "size.gif"));
		projectmenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "compile",	"Compile"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("compile");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "compile.gif"));
		projectmenu.add(item);

		// Smart Compile is added only when the module id is something other than "microVIS", so
		// the Project menu has one extra item in those cases. The id must be non-null here, or
		// equals throws a NullPointerException while the bar is being built.
		if (!MicroVISModul.id.equals("microVIS"))
		{
			item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "smartcompile", "Smart Compile"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setMargin(new Insets(0,0,0,0));
			item.setActionCommand("smartcompile");
			item.addActionListener(MicroVISModul.listener);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator +
				"modules" + File.separator + "microVIS" + File.separator + "smartcompile.gif"));
			projectmenu.add(item);
		}

		projectmenu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "eibtable",	"EIB table"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Alt+E opens the EIB table, while Ctrl+E exports the project.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("eibtable");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "eibtable.gif"));
		projectmenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "physaddr", "Physical address"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		// Alt+P opens the physical address item, while Ctrl+P prints.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.ALT_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("physaddr");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "physaddr.gif"));
		projectmenu.add(item);

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "mvisettings", "MicroVIS settings"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		// The command "mvsettings" differs from the translation key "mvisettings"; the listener
		// matches on the command string.
		item.setActionCommand("mvsettings");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "bmconfig.gif"));
		projectmenu.add(item);

		projectmenu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "print", "Print"));
		item.setBackground(bc);
		item.setForeground(fc);
		item.setFont(nf);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("print");
		item.addActionListener(MicroVISModul.listener);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"modules" + File.separator + "microVIS" + File.separator + "print.gif"));
		projectmenu.add(item);

		add(projectmenu);

		// Help menu
		menu = new JMenu(BMSuite.language_manager.getTranslation("default", "help", "Help"));

		menu.setFont(bf);
		menu.setBackground(bc);
		menu.setForeground(fc);
		menu.setMargin(new Insets(0,0,0,0));

		item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "helpindex", "Help index"));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("helpindex");
		// Help items report to the main application frame rather than the module listener, so
		// their commands are handled outside microVIS.
		item.addActionListener(BMSuite.mainframe);
		item.setForeground(fc);
		// Help icons come straight from the images folder, not from the module's subfolder.
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"help.gif"));
		// F1 opens the help index and Ctrl+F1 opens About.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		menu.add(item);

		menu.addSeparator();

		item = new JMenuItem(BMSuite.language_manager.getTranslation("default", "helpabout", "About..."));
		item.setBackground(bc);
		item.setFont(nf);
		item.setMargin(new Insets(0,0,0,0));
		item.setActionCommand("about");
		item.addActionListener(BMSuite.mainframe);
		item.setForeground(fc);
		item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +	File.separator +
			"info.gif"));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, Event.CTRL_MASK));
		menu.add(item);

		add(menu);
	}

	/**
	 * Enabled/Disable some menu items
	 */
	public void refreshProject()
	{
		// Nothing in this class watches MicroVISModul.project, so this method must be called each
		// time a project is opened or closed for the menus to follow. A non-null project enables
		// everything below and null disables it.
		boolean enabled = MicroVISModul.project != null;

		// Whole menus (Edit, View, Page, Project) are toggled at menu level, while the File menu
		// stays enabled and only its project-dependent items are toggled one by one.
		editmenu.setEnabled(enabled);
		exportitem.setEnabled(enabled);
		propsitem.setEnabled(enabled);
		zoommenu.setEnabled(enabled);
		projectmenu.setEnabled(enabled);
		pagemenu.setEnabled(enabled);
		saveitem.setEnabled(enabled);
		saveasitem.setEnabled(enabled);
	}

}
