/*
 * Builds the right-click menu for the page shown in the workspace: seven items in five groups
 * split by separators, for zoom, clipboard, statistics, preview and page properties. Each item
 * gets the theme colours and plain menu font, a label from the language manager, an action command
 * and the module's shared listener. All behaviour lives in that listener, which tells items apart
 * only by command. Copy and Paste take their enabled state when the menu is built, and
 * MVISPageMouse creates a new menu for each right click.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Kontextmenü bei MicroVIS (Seite)
 */
//-----------------------------------------------------------------------------

public class MVISPagePopup extends JPopupMenu
{
//-----------------------------------------------------------------------------
// Konstruktor und Initialisierung
//-----------------------------------------------------------------------------
public MVISPagePopup()
	{
	super();

	Color bc,fc;
	Font bf,nf;
	JMenuItem item;
	// Colours and the menu font come from the theme manager by key, so the menu follows the active
	// theme.
	bc=BMSuite.theme_manager.getColor("std_background");
	fc=BMSuite.theme_manager.getColor("std_foreground");
	bf=BMSuite.theme_manager.getFont("menu_bold");
	nf=BMSuite.theme_manager.getFont("menu_plain");

	// Farben für komplettes Menü
	setBackground(bc);
	setForeground(fc);

	// Alle Elemente zum Menü hinzufügen

	// Heranzoomen
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","zoomin","Zoom in"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	// A zero margin keeps the items compact.
	item.setMargin(new Insets(0,0,0,0));
	// The listener identifies the item by this command string, not by the label, so the label can
	// be translated freely while the command must stay as it is.
	item.setActionCommand("zoomin");
	item.addActionListener(MicroVISModul.listener);
	// Icons are read from images/modules/microVIS under the install path; ImageIcon does not throw
	// for a missing file, and the item then shows no picture.
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"zoomin.gif"));
	add(item);
	
	// Wegzoomen
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","zoomout","Zoom out"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	item.setActionCommand("zoomout");
	item.addActionListener(MicroVISModul.listener);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"zoomout.gif"));
	add(item);
	
	// Trennlinie
	addSeparator();

	// Kopieren
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","copy","Copy"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	item.setActionCommand("copy");
	item.addActionListener(MicroVISModul.listener);
	// Needs a current page, which MVISPageMouse checks before it shows the menu; Copy is enabled
	// only while a component is selected.
	item.setEnabled(MicroVISModul.desktop.workspace.page_panel.page.selection!=null);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"copy.gif"));
	add(item);

	// einfuegen
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","paste","Paste"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	item.setActionCommand("paste");
	// Paste is enabled only once something has been stored in MicroVISModul.copy_comp.
	item.setEnabled(MicroVISModul.copy_comp!=null);
	item.addActionListener(MicroVISModul.listener);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"paste.gif"));
	add(item);

	// Trennlinie
	addSeparator();
	
	// Statistik
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","statistic","Statistic"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	item.setActionCommand("statistic");
	item.addActionListener(MicroVISModul.listener);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"statistic.gif"));
	add(item);

	// Trennlinie
	addSeparator();

	// Vorschau
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","preview","Preview"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	item.setActionCommand("preview");
	item.addActionListener(MicroVISModul.listener);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"preview.gif"));
	add(item);

	// Trennlinie
	addSeparator();

	// Eigenschaften
	item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","properties","Properties"));
	item.setBackground(bc);
	item.setForeground(fc);
	item.setFont(nf);
	item.setMargin(new Insets(0,0,0,0));
	// The command is pageproperties even though the translation key is properties, and the
	// listener receives the command.
	item.setActionCommand("pageproperties");
	item.addActionListener(MicroVISModul.listener);
	item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"properties.gif"));
	add(item);
	}
//-----------------------------------------------------------------------------
}
