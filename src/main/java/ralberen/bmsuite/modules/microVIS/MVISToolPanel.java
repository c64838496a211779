/*
 * Builds a tabbed palette of 40-pixel toggle buttons that all share one ButtonGroup, so at most
 * one tool is selected at a time; getSelectedTool reports the selected button's action command.
 * Built-in tools come from mtools.cfg or m2tools.cfg, chosen by the module id, with one tab per
 * top-level element. User tools come from the entries of the matching usertools folder that
 * BMExtensionFilter passes, each with an icon.img inside, and fill a last tab. updatetools
 * rebuilds only that user tab.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

/**
 * Werkzeug-Panel fuer das MicroVIS-Modul.
 *
 */
public class MVISToolPanel extends BMPanel {

    // Attribute
    protected JTabbedPane tabber = null;
    /**
     * One group spans every tab, so selecting a button in any tab deselects the button in every
     * other tab.
     */
    protected ButtonGroup group = null;
    /**
     * The first built-in tool whose action is empty. It stays null if no tool has an empty action,
     * and unselectTool then does nothing.
     */
    protected JToggleButton handbutton = null;
    /**
     * Tab holding the user tools; it stays null when the usertools folder yields no entries.
     */
    protected BMPanel usertoolpage = null;
    /**
     * Kontextmenue der Usertools: die rechte Maustaste waehlt das Werkzeug und zeigt MVISToolPopup.
     */
    protected MouseAdapter usertoolmouse = new MouseAdapter() {
	// Only the right button is handled. The tool is selected before the popup appears, so the
	// current selection names the tool the menu was opened on.
	public void mousePressed(MouseEvent e) {
	    if (e.getButton() != MouseEvent.BUTTON3)
		return;
	    ((JToggleButton) e.getSource()).setSelected(true);
	    new MVISToolPopup().show(e.getComponent(), e.getX(), e.getY());
	}
    };

    /**
     * MicroVIS-Werkzeug-Panel initialisieren
     */
    public MVISToolPanel() {
	super(new BorderLayout());
	this.group = new ButtonGroup();
	Color bc = BMSuite.theme_manager.getColor("std_background");
	Color fc = BMSuite.theme_manager.getColor("std_foreground");
	setBackground(bc);

	this.tabber = new JTabbedPane(SwingConstants.TOP);
	this.tabber.setBackground(bc);
	this.tabber.setForeground(fc);
	add(this.tabber, BorderLayout.CENTER);

	initTools();
    }

    /**
     * Werkzeuge aus Definitionsdatei auslesen
     */
    public void initTools() {
	try {
	    Color bc = BMSuite.theme_manager.getColor("std_background");
	    Color fc = BMSuite.theme_manager.getColor("std_foreground");

	    DOMBuilder builder = new DOMBuilder();
	    Document doc;
	    // Any id other than microVIS uses m2tools.cfg here and the microvis2 user folder below.
	    if (MicroVISModul.id.equals("microVIS"))
		doc = builder.build(new File(BMSuite.config_manager
			.getInstallPath()
			+ "config" + File.separator + "mtools.cfg"));
	    else
		doc = builder.build(new File(BMSuite.config_manager
			.getInstallPath()
			+ "config" + File.separator + "m2tools.cfg"));
	    Element root = doc.getRootElement();
	    List subs = null;
	    Element cnode = null;
	    Element tnode = null;
	    Element snode = null;
	    List chaps = root.getChildren();
	    for (int i = 0; i < chaps.size(); i++) {
		cnode = (Element) chaps.get(i);
		BMPanel page = new BMPanel(new BorderLayout());
		page.setBackground(bc);
		BMPanel npanel = new BMPanel(new BorderLayout());
		npanel.setBackground(bc);
		// Zero rows and five columns: a chapter with 12 tools fills three rows of 5, 5 and 2.
		BMPanel gpanel = new BMPanel(new GridLayout(0, 5, 4, 4));
		gpanel.setBackground(bc);
		subs = cnode.getChildren();
		for (int j = 0; j < subs.size(); j++) {
		    JToggleButton button = null;
		    tnode = (Element) subs.get(j);
		    // A missing tooltip, icon or action child throws inside this block, so that tool is
		    // left out of the grid and the loop goes on with the next one.
		    try {
			snode = tnode.getChild("tooltip");
			button = new JToggleButton();
			button.setSize(new Dimension(40, 40));
			button.setPreferredSize(new Dimension(40, 40));
			button.setMinimumSize(new Dimension(40, 40));
			button.setMaximumSize(new Dimension(40, 40));
			button.setBackground(bc);
			// The tooltip text is both the translation key and its fallback.
			button
				.setToolTipText(BMSuite.language_manager
					.getTranslation("microVIS", snode
						.getText(), snode.getText()));
			snode = tnode.getChild("icon");
			button.setIcon(new ImageIcon(BMSuite.config_manager
				.getInstallPath()
				+ "images"
				+ File.separator
				+ "modules"
				+ File.separator
				+ "microVIS"
				+ File.separator
				+ "tools"
				+ File.separator + snode.getText()));
			this.group.add(button);
			snode = tnode.getChild("action");
			String action = snode.getTextTrim();
			// Only the first empty action qualifies; later empty-action tools are ordinary
			// buttons.
			if (action.length() == 0 && this.handbutton == null) {
			    this.handbutton = button;
			    this.handbutton.setSelected(true);
			}
			button.setActionCommand(action);
			gpanel.add(button);
		    } catch (Exception ex) {
			System.out.println(" [MICRO]: Fehler in Werkzeug-Definition");
		    }
		}
		// Placed NORTH so the grid keeps its preferred height instead of stretching over the
		// scroll pane.
		npanel.add(gpanel, BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(npanel);
		page.add(scroller, BorderLayout.CENTER);
		// The chapter element's name is the translation key, with "unnamed" passed as the fallback
		// text.
		this.tabber.add(BMSuite.language_manager.getTranslation(
			"microVIS", cnode.getName(), "unnamed"), page);
		// i equals the new tab's index only while the tabbed pane was empty before this loop, as
		// it is when the constructor calls this method.
		this.tabber.setBackgroundAt(i, bc);
		this.tabber.setForegroundAt(i, fc);
	    }
	    String path = "";
	    if (MicroVISModul.id.equals("microVIS"))
		path = BMSuite.config_manager.getInstallPath() + "microvis1"
			+ File.separator + "usertools";
	    else
		path = BMSuite.config_manager.getInstallPath() + "microvis2"
			+ File.separator + "usertools";
	    File dir = new File(path);
	    BMExtensionFilter filter = new BMExtensionFilter("", true);
	    // listFiles returns null if the folder is missing or unreadable; the loop then throws, the
	    // outer catch prints the message, and the built-in tabs stay in place.
	    File[] toolFiles = dir.listFiles(filter);
	    ArrayList toolNames = new ArrayList();
	    for (int i = 0; i < toolFiles.length; i++) {
		toolNames.add(toolFiles[i].getName());
	    }
	    // With no user tools, no user tab is added and usertoolpage stays null.
	    if (toolNames.size() < 1)
		return;
	    this.usertoolpage = new BMPanel(new BorderLayout());
	    this.usertoolpage.setBackground(bc);
	    BMPanel npanel = new BMPanel(new BorderLayout());
	    npanel.setBackground(bc);
	    BMPanel gpanel = new BMPanel(new GridLayout(0, 5, 4, 4));
	    gpanel.setBackground(bc);
	    for (int j = 0; j < toolNames.size(); j++) {
		JToggleButton button = null;
		button = new JToggleButton();
		button.setSize(new Dimension(40, 40));
		button.setPreferredSize(new Dimension(40, 40));
		button.setMinimumSize(new Dimension(40, 40));
		button.setMaximumSize(new Dimension(40, 40));
		button.setBackground(bc);
		button.setToolTipText((String) toolNames.get(j));
		button.setIcon(new ImageIcon(path + File.separator
			+ (String) toolNames.get(j) + File.separator
			+ "icon.img"));
		this.group.add(button);
		// For example, an entry named Lamp gives the command "template:Lamp".
		String action = "template:" + (String) toolNames.get(j);
		button.setActionCommand(action);
		// Only user tool buttons get the right-click menu.
		button.addMouseListener(this.usertoolmouse);
		gpanel.add(button);
	    }
	    npanel.add(gpanel, BorderLayout.NORTH);
	    JScrollPane scroller = new JScrollPane(npanel);
	    this.usertoolpage.add(scroller, BorderLayout.CENTER);
	    this.tabber
		    .add(
			    BMSuite.language_manager.getTranslation(
				    "microVIS", "usertools", "Usertools"),
			    this.usertoolpage);
	} catch (Exception e) {
	    System.out.println(" [MICRO]: Fehler in Werkzeug-Definition");
	}
    }

    /**
     * Selektiertes Werkzeug liefern
     */
    public String getSelectedTool() {
	// With no button selected, getSelection returns null, so the call throws, the trace is printed
	// and an empty string is returned.
	try {
	    ButtonModel mod = this.group.getSelection();
	    return mod.getActionCommand();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return "";
    }

    /**
     * Sourcecode-Feld nicht mehr selektieren
     */
    public void unselectTool() {
	// Selecting the hand button through the group clears whichever tool was selected.
	if (this.handbutton != null)
	    this.handbutton.setSelected(true);
    }

    /**
     * Werkzeuge neu einlesen
     */
    public void updatetools() {
	// The hand button is reselected before the old user tab is dropped.
	this.unselectTool();
	Color bc = BMSuite.theme_manager.getColor("std_background");
	BMSuite.theme_manager.getColor("std_foreground");
	this.tabber.remove(this.usertoolpage);
	String path = "";
	if (MicroVISModul.id.equals("microVIS"))
	    path = BMSuite.config_manager.getInstallPath() + "microvis1"
		    + File.separator + "usertools";
	else
	    path = BMSuite.config_manager.getInstallPath() + "microvis2"
		    + File.separator + "usertools";
	File dir = new File(path);
	BMExtensionFilter filter = new BMExtensionFilter("", true);
	// There is no catch here: a missing usertools folder makes listFiles return null, and the loop
	// throws to the caller.
	File[] toolFiles = dir.listFiles(filter);
	ArrayList toolNames = new ArrayList();
	for (int i = 0; i < toolFiles.length; i++) {
	    toolNames.add(toolFiles[i].getName());
	}
	// When no user tools remain, the tab stays removed but usertoolpage still refers to the old
	// panel.
	if (toolNames.size() < 1)
	    return;
	this.usertoolpage = new BMPanel(new BorderLayout());
	this.usertoolpage.setBackground(bc);
	BMPanel npanel = new BMPanel(new BorderLayout());
	npanel.setBackground(bc);
	BMPanel gpanel = new BMPanel(new GridLayout(0, 5, 4, 4));
	gpanel.setBackground(bc);
	for (int j = 0; j < toolNames.size(); j++) {
	    JToggleButton button = null;
	    button = new JToggleButton();
	    button.setSize(new Dimension(40, 40));
	    button.setPreferredSize(new Dimension(40, 40));
	    button.setMinimumSize(new Dimension(40, 40));
	    button.setMaximumSize(new Dimension(40, 40));
	    button.setBackground(bc);
	    button.setToolTipText((String) toolNames.get(j));
	    button.setIcon(new ImageIcon(path + File.separator
		    + (String) toolNames.get(j) + File.separator + "icon.img"));
	    this.group.add(button);
	    String action = "template:" + (String) toolNames.get(j);
	    button.setActionCommand(action);
	    button.addMouseListener(this.usertoolmouse);
	    gpanel.add(button);
	}
	npanel.add(gpanel, BorderLayout.NORTH);
	JScrollPane scroller = new JScrollPane(npanel);
	this.usertoolpage.add(scroller, BorderLayout.CENTER);
	this.tabber.add(BMSuite.language_manager.getTranslation("microVIS",
		"usertools", "Usertools"), this.usertoolpage);
	// The rebuilt tab is brought to the front.
	this.tabber.setSelectedComponent(this.usertoolpage);
    }
}
