/*
 * Serves as the module entry point and keeps all runtime state in static fields, through which
 * other classes reach the current project, listener, desktop, menu bar and communication thread.
 * startModul stores the id first and then creates the listener, the menu bar and the desktop in
 * that order, because the menu bar reads both id and listener while it is built. endModul offers
 * to save a dirty project, stops the thread, restores the main frame and clears the statics.
 * closeProject drops the project and locks the project controls again.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMModul;
import ralberen.bmsuite.core.BMSuite;

import java.io.File;

import javax.swing.ImageIcon;

/**
  * Die MicroFM-Hauptklasse.
  */
public class MicroFMModul extends BMModul {
    
    /** Aktuelle Instanz des MicroFM-Moduls.
      */
    public static MicroFMModul instance = null;

    /** Das Desktop des MicroFMs.
      */
    public static MicroFMDesktop desktop = null;

    /** Der ActionListener.
      */
    public static MicroFMActionListener listener = null;

    /** Die spezielle Menueleiste des MicroFM.
      */
    public static MicroFMMenuBar menubar = null;


    /** Das aktuelle geladene Projekt.
      */
    public static MicroFMProject project = null;

    /** Kommunikationsthread.
      */
    public static MicroFMCommunicationThread mfmthread = null;

    // EIB manager
    public static MicroFMEIBManager eibmanager = null;
    
    /** ID des MicroFM-Moduls.
      */
    public static String id = "";


    public String getID () {
        return "MicroFM";
    }

    public String getIDs () {
        return "MicroFM MV2Logic";
    }

    public String getShortName () {
        return "MicroFM Programming Interface";
    }

    public String getAuthor () {
        return "Example Systems GmbH/Mustermann";
    }

    public int getBuild () {
        return 1;
    }

    /**
     * Picks the projects folder from the stored id: "MicroFM" uses microfm/projects below the
     * install path, and any other id, including the empty one before start, uses
     * microvis2/projects.
     */
    public static String GetProjectPath () {
	if (id.equals ("MicroFM")) {
	    return BMSuite.config_manager.getInstallPath()+"microfm"+File.separator+"projects";
	}
	return BMSuite.config_manager.getInstallPath()+"microvis2"+File.separator+"projects";
    }

    public void initModul (String idx) {
	ImageIcon icon;
	// The id passed in chooses the icon and becomes the button's key, so deinitModul must receive
	// the same id to remove the button.
	if (idx.equals ("MicroFM")) {
	   icon = new ImageIcon (BMSuite.config_manager.getInstallPath()
		+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"desktop.gif");
	} else {
	   icon = new ImageIcon (BMSuite.config_manager.getInstallPath()
		+"images"+File.separator+"modules"+File.separator+"microvis2"+File.separator+"desktop.gif");
	}
	BMSuite.language_manager.addChapter ("microfm", BMSuite.config_manager.getLanguage());
	BMSuite.mainframe.getDesktopPanel().createModulButton (idx, idx, icon, idx);
    }

    public void deinitModul (String id) {
	BMSuite.mainframe.getDesktopPanel().removeModulButton (id);
    }


    public void startModul (String idx) {
	// ID merken
	id = idx;
	// Instanziere Listener
	instance = this;
	listener = new MicroFMActionListener ();
	menubar = new MicroFMMenuBar ();
	desktop = new MicroFMDesktop ();
	// Hauptframe anpassen
	BMSuite.mainframe.replaceDesktop (desktop);
	BMSuite.mainframe.replaceMenu (menubar);
	// Desktop Double Buffered
	BMSuite.mainframe.getDesktopPanel().setDoubleBuffered (true);
	// Focus goes to the workspace text line so typing can start there without a click.
	desktop.workspace.textline.requestFocus ();
    }

    public void endModul (String id) {
        // Projekt schliessen
        if (project != null && project.dirty) {
	    // unsaved changes
	    BMConfirmationDialog conf = new BMConfirmationDialog (
	        BMSuite.language_manager.getTranslation ("microVIS", "save", "\u00c4nderungen speichern")+" ?",
		BMSuite.language_manager.getTranslation ("microVIS", "save", "Save"),
		BMSuite.language_manager.getTranslation ("microVIS", "dontsave", "Don't save")
	    );
	    conf.setVisible (true);
	    // The project is saved only if the dialog was not cancelled; the module shuts down in
	    // every case, since nothing here returns early.
	    if (!conf.wasCanceled ()) {
	        project.saveProject ();
	    }
        }

        if (mfmthread != null) {
	    mfmthread.end ();
	}

        // Menueleiste wieder restaurieren
	menubar = null;
	BMSuite.mainframe.restoreMenu ();
	BMSuite.mainframe.restoreDesktop ();
        // Modul killen
        BMSuite.modul_manager.endModul (id);
        // Instanz entfernen
        instance = null;
	// Desktop entsorgen
	desktop = null;
	listener = null;
	mfmthread = null;
	project = null;
	MicroFMModul.id = "";
    }
    
    
    /** Schliesst das projekt.
      */
    public static void closeProject () {
	// Projekt und EIB-Manager verwerfen, Codebereich leeren
	project = null;
	eibmanager = null;
	// Uses desktop here and menubar below, so this may only be called while the module is running.
	desktop.overview.textarea.setText ("");
	// Was ein Projekt braucht, wieder sperren
	desktop.aufzcbox.setEnabled (false);
	desktop.uebercbox.setEnabled (false);
	desktop.sendbutt.setEnabled (false);
	menubar.refreshProject ();
	desktop.overview.refreshProject ();
	BMSuite.mainframe.getStatusPanel().showMessage ("", 0);
    }


    /** Aktualisiert die Projekt-spezifischen Elemente.
      */
    public static void refreshProject () {
    }

}
