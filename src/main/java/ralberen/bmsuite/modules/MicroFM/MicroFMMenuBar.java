/*
 * Builds the module's menu bar with four menus (file, connection, EIB and help). Every item shares
 * the theme's background, foreground and menu fonts, and each carries an action command string
 * instead of its own handler. Items in the first three menus report to the shared
 * MicroFMModul.listener and the two help items report to BMSuite.mainframe, so a new item needs a
 * distinct command the receiving listener knows. Construction reads MicroFMModul.listener and
 * MicroFMModul.id, so both must be set beforehand. The items that depend on a project are kept in
 * fields and are switched by refreshProject, which the constructor also calls once at its end.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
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
  * Das Hauptmenueleiste des MicroFM - Moduls.
  */
public class MicroFMMenuBar extends JMenuBar {
    
    /** 'Open connection' item.
      */
    public JMenuItem openconn;
    
    /** 'Close connection' item.
      */
    public JMenuItem closeconn;

    /** 'Open external Connection' item.
      */
    public JMenuItem openextern;

    /** EIB Menue.
      */
    public JMenu eibmenu;

    // 'Save project' item
    private JMenuItem saveitem;

    // 'Save project as' item
    private JMenuItem saveasitem;

    // 'Import project' item
    private JMenuItem importitem;

    // 'Export project' item
    private JMenuItem exportitem;

    /**
     * MicroFMModul.listener must already exist, since every file, connection and EIB item
     * registers it here, and MicroFMModul.id must be non-null because it is compared with equals.
     */
    public MicroFMMenuBar() {
	JMenuItem item;
	// Colors and fonts are fetched once and reused for every menu and item, so the whole bar
	// follows the current theme.
	Color clr_bk = BMSuite.theme_manager.getColor ("std_background");
	Color clr_fg = BMSuite.theme_manager.getColor ("std_foreground");
	Font font_bold  = BMSuite.theme_manager.getFont ("menu_bold");
	Font font_plain = BMSuite.theme_manager.getFont ("menu_plain");
	setBackground (clr_bk);
	setForeground (clr_fg);
	// File menu
	JMenu menu = new JMenu (BMSuite.language_manager.getTranslation ("default", "file", "File"));
	menu.setFont (font_bold);
	menu.setBackground (clr_bk);
	menu.setForeground (clr_fg);
	// Zero insets keep menus and items packed tightly inside the bar.
	menu.setMargin (new Insets (0,0,0,0));
	//  New project  -----------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "newproject", "New Project"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	// As an accelerator, Ctrl+N triggers the item even while the file menu is closed.
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_N, KeyEvent.CTRL_MASK));
	item.setMargin (new Insets (0,0,0,0));
	// The command string is what the shared listener receives in the action event, so each item
	// needs its own distinct value.
	item.setActionCommand ("newprj");
	item.addActionListener (MicroFMModul.listener);
	// Enabled only when the module was started under the id "MicroFM"; under any other id, such as
	// the second one in getIDs, creating a project stays blocked.
	item.setEnabled (MicroFMModul.id.equals("MicroFM"));
	// The icon path is the install path with images, modules, microfm and project.gif appended
	// using the platform separator. For example, an install path of /opt/bm/ gives
	// /opt/bm/images/modules/microfm/project.gif, so the install path must end with a separator.
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"project.gif"));
	menu.add (item);
	//---------------------------------------------------------------------
	//  Open project  -------------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "openproject", "Open Project"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_O, KeyEvent.CTRL_MASK));
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("openprj");
	item.addActionListener (MicroFMModul.listener);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"openproject.gif"));
	menu.add (item);
	//---------------------------------------------------------------------
	//  Save project  -------------------------------------------------------
	saveitem = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "saveproject", "Save Project"));
	// Stored in a field rather than the shared local variable so that refreshProject can enable or
	// disable it later.
	saveitem.setBackground (clr_bk);
	saveitem.setForeground (clr_fg);
	saveitem.setFont (font_plain);
	saveitem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S, KeyEvent.CTRL_MASK));
	saveitem.setMargin (new Insets (0,0,0,0));
	saveitem.setActionCommand ("saveprj");
	saveitem.addActionListener (MicroFMModul.listener);
	saveitem.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"openproject.gif"));
	menu.add (saveitem);
	//---------------------------------------------------------------------
	//  Save project as  --------------------------------------------------
	saveasitem = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "saveprojectas", "Save Project as"));
	saveasitem.setBackground (clr_bk);
	saveasitem.setForeground (clr_fg);
	saveasitem.setFont (font_plain);
	// Save as uses Alt+S so it does not clash with the Ctrl+S of the plain save item.
	saveasitem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S, KeyEvent.ALT_MASK));
	saveasitem.setMargin (new Insets (0,0,0,0));
	saveasitem.setActionCommand ("saveprjas");
	saveasitem.addActionListener (MicroFMModul.listener);
	saveasitem.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"openproject.gif"));
	menu.add (saveasitem);
	//---------------------------------------------------------------------
	//  Delete project  ----------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "deleteproject", "Delete Project"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_D, KeyEvent.CTRL_MASK));
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("deleteproject");
	item.addActionListener (MicroFMModul.listener);
	// Deleting a project, like creating one, is limited to the "MicroFM" id.
	item.setEnabled (MicroFMModul.id.equals ("MicroFM"));
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"deleteproject.gif"));
	menu.add (item);
	//---------------------------------------------------------------------
	//  MicroFM - Import project(text)  ---------------------------------------------------
	importitem = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "textimport", "Text Importieren"));
	// Import and export have no accelerator and are reachable only through the menu; like save,
	// they are fields that refreshProject switches.
	importitem.setBackground (clr_bk);
	importitem.setForeground (clr_fg);
	importitem.setFont (font_plain);
	importitem.setMargin (new Insets (0,0,0,0));
	importitem.setActionCommand ("import");
	importitem.addActionListener (MicroFMModul.listener);
	importitem.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"importproject.gif"));
	menu.add (importitem);
	//---------------------------------------------------------------------
	//  MicroFM - Export project (text)------------------------------------------------
	exportitem = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "textexport", "Text Exportieren"));
	exportitem.setBackground (clr_bk);
	exportitem.setForeground (clr_fg);
	exportitem.setFont (font_plain);
	exportitem.setMargin (new Insets (0,0,0,0));
	exportitem.setActionCommand ("export");
	exportitem.addActionListener (MicroFMModul.listener);
	exportitem.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"exportproject.gif"));
	menu.add (exportitem);
	//---------------------------------------------------------------------
	//  Quit --------------------------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "quit", "Quit"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	// Ctrl+Q only sends "quit" to the module listener like any other item; this bar does not end
	// the module itself.
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("quit");
	item.addActionListener (MicroFMModul.listener);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"quit.gif"));
	menu.add (item);
	//---------------------------------------------------------------------
	// End of file-menu
	add (menu);
	// Connection menu
	menu = new JMenu (BMSuite.language_manager.getTranslation ("microfm", "connection", "Verbindung"));
	menu.setFont (font_bold);
	menu.setBackground (clr_bk);
	menu.setForeground (clr_fg);
	menu.setMargin (new Insets (0,0,0,0));
	// Open Connection ---------------------------------------------------
	openconn = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "openconn", "Verbindung \u00d6ffnen"));
	// The connection items are public fields, so their enabled state can be changed from outside
	// this class.
	openconn.setBackground (clr_bk);
	openconn.setForeground (clr_fg);
	openconn.setFont (font_plain);
	openconn.setMargin (new Insets (0,0,0,0));
	openconn.setActionCommand ("openconn");
	openconn.addActionListener (MicroFMModul.listener);
	openconn.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"connect.gif"));
	// The bar starts with both open items enabled and the close item disabled; nothing in this
	// class changes these three afterwards.
	openconn.setEnabled (true);
	//---------------------------------------------------------------------
	// Open extern Connection ---------------------------------------------------
	openextern = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "extconn", "Externe Verbindung"));
	openextern.setBackground (clr_bk);
	openextern.setForeground (clr_fg);
	openextern.setFont (font_plain);
	openextern.setMargin (new Insets (0,0,0,0));
	openextern.setActionCommand ("openextern");
	openextern.addActionListener (MicroFMModul.listener);
	openextern.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"connect.gif"));
	openextern.setEnabled (true);
	//---------------------------------------------------------------------
	// Close Connection --------------------------------------------------
	closeconn = new JMenuItem (BMSuite.language_manager.getTranslation ("microfm", "closeconn", "Verbindung Schlie\u00dfen"));
	closeconn.setBackground (clr_bk);
	closeconn.setForeground (clr_fg);
	closeconn.setFont (font_plain);
	closeconn.setMargin (new Insets (0,0,0,0));
	closeconn.setActionCommand ("closeconn");
	closeconn.addActionListener (MicroFMModul.listener);
	closeconn.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"disconnect.gif"));
	closeconn.setEnabled (false);
	//----------------------------------------------------------------------
	menu.add (openconn);
	menu.add (openextern);
	menu.add (closeconn);
	// End of connection menu
	add (menu);

	// EIB-Menue
	eibmenu = new JMenu ("EIB");
	// The EIB menu title is a fixed string that is not translated; refreshProject disables the
	// whole menu while no project is loaded.
	eibmenu.setFont (font_bold);
	eibmenu.setBackground (clr_bk);
	eibmenu.setForeground (clr_fg);
	eibmenu.setMargin (new Insets (0,0,0,0));
	// EIB table --------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "eibtable", "EIB table"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("eibtable");
	item.addActionListener (MicroFMModul.listener);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"eibtable.gif"));
	eibmenu.add (item);
	//------------------------------------------------------------------
	// Compile  --------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "compile", "Compile"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	item.setMargin (new Insets (0,0,0,0));
	// The command "eibtransfer" differs from the "compile" label key, so the listener has to match
	// on this string, not on the label.
	item.setActionCommand ("eibtransfer");
	item.addActionListener (MicroFMModul.listener);
	// Like new and delete, compiling is enabled only for the "MicroFM" id. Without a project, the
	// disabled EIB menu also makes this item unreachable.
	item.setEnabled (MicroFMModul.id.equals ("MicroFM"));
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"upload.gif"));
	eibmenu.add (item);
	//------------------------------------------------------------------
	// Physical address --------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("microVIS", "physaddr", "Physical address"));
	item.setBackground (clr_bk);
	item.setForeground (clr_fg);
	item.setFont (font_plain);
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("physaddr");
	item.addActionListener (MicroFMModul.listener);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"physaddr.gif"));
	eibmenu.add (item);
	//------------------------------------------------------------------

	// End of EIB Menue
	add (eibmenu);


	// Help menu
	menu = new JMenu (BMSuite.language_manager.getTranslation ("default", "help", "Help"));
	menu.setFont (font_bold);
	menu.setBackground (clr_bk);
	menu.setForeground (clr_fg);
	menu.setMargin (new Insets (0,0,0,0));
	//  Contents -------------------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("default", "helpindex", "Help index"));
	item.setBackground (clr_bk);
	item.setFont (font_plain);
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("helpindex");
	// The help items report to the main frame instead of the module listener, so "helpindex" and
	// "about" are handled outside this module.
	item.addActionListener (BMSuite.mainframe);
	item.setForeground (clr_fg);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"help.gif"));
	// F1 with no modifier opens the help index; the about item below uses Ctrl+F1.
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0));
	menu.add (item);
	//------------------------------------------------------------------
	menu.addSeparator ();
	//  About ------------------------------------------------------------------
	item = new JMenuItem (BMSuite.language_manager.getTranslation ("default", "helpabout", "About..."));
	item.setBackground (clr_bk);
	item.setFont (font_plain);
	item.setMargin (new Insets (0,0,0,0));
	item.setActionCommand ("about");
	item.addActionListener (BMSuite.mainframe);
	item.setForeground (clr_fg);
	item.setIcon (new ImageIcon (BMSuite.config_manager.getInstallPath()
	    +"images"+File.separator+"info.gif"));
	item.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F1, KeyEvent.CTRL_MASK));
	menu.add (item);
	//---------------------------------------------------------------------
	// End of help menu
	add (menu);
	// Called last because it touches eibmenu, saveitem, saveasitem, importitem and exportitem,
	// which must all exist. If no project is loaded yet, these start out disabled.
	refreshProject ();
    }


    /** Aktualisiert die Enabled-Eigenschaft der Projekt-Menueeintraege.
     */
    public void refreshProject () {
        // Every project item follows whether MicroFMModul.project is set, so this must be called
        // again after a project is loaded or closed, as closeProject does.
        boolean enabled = MicroFMModul.project != null;
	eibmenu.setEnabled (enabled);
        saveitem.setEnabled (enabled);
	// Save as also requires the "MicroFM" id, so under any other id it stays disabled even with a
	// project loaded.
	saveasitem.setEnabled (enabled && MicroFMModul.id.equals ("MicroFM"));
	importitem.setEnabled (enabled);
	exportitem.setEnabled (enabled);
    }

}
