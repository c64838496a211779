package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

/**
 *
 * Mit dieser Klasse werden grosse Dialoge definiert.
 *
 */
public class BMBigDialog extends JDialog implements ActionListener {

    /**
     * Tastaturbehandlung fuer den Dialog: Enter bestaetigt, Escape bricht ab.
     */
    protected static class BMDialogKeyAdapter extends KeyAdapter {

	/**
	 * Der Dialog, den wir bearbeiten sollen.
	 */
	private final BMBigDialog dialog;

	/**
	 * Objekt anlegen.
	 *
	 * @param dialog Der Dialog, der tastaturbehandelt werden soll.
	 */
	protected BMDialogKeyAdapter(BMBigDialog dialog) {
	    super();

	    this.dialog = dialog;
	}

	/**
	 * Taste wird gelesen. Dann wird bestaetigt oder abgebrochen.
	 */
	public void keyReleased(KeyEvent e) {
	    // Only Enter and Escape act, on key release. Every other key is ignored.
	    int c = e.getKeyCode();

	    // Bestätigen bzw. abbrechen.
	    if (c == KeyEvent.VK_ENTER) {
		dialog.dialogSubmit();
	    } else if (c == KeyEvent.VK_ESCAPE) {
		dialog.dialogCancel();
	    }
	}
    }

    /**
     * Das Inhalt-Panel des Dialogs.
     */
    protected BMPanel contentpanel = null;

    /**
     * Die Tastaturlistener-Klasse.
     */
    protected BMDialogKeyAdapter keyadapter = null;

    /**
     * Ein grosses Dialog-Objekt erzeugen.
     */
    public BMBigDialog() {
	super();

	// KeyAdapter erzeugen.
	keyadapter = new BMDialogKeyAdapter(this);

	// Allgemeine Einstellungen vornehmen.
	setSize(700, 400);
	// Modal: showing it blocks the caller until it is hidden. Undecorated: there is no title bar
	// or close box. Only the submit and cancel hooks can hide it, and here they are empty, so a
	// subclass must override them.
	setModal(true);
	setUndecorated(true);

	// Und genau in der Mitte anpflanzen.
	setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe, 700, 400));

	// Inhaltsflaeche anlegen.
	getContentPane().setLayout(new BorderLayout());
	setBackground(BMSuite.theme_manager.getColor("std_background"));
	getContentPane().setBackground(BMSuite.theme_manager.getColor("std_background"));

	// Einen Tastatur-Listener anbringen.
	addKeyListener(keyadapter);

	// Das linke Bild-Panel anlegen.
	BMImageComponent pic = new BMImageComponent(BMSuite.loadImage(
	  BMSuite.config_manager.install_path + "images" + File.separator + "dialogmax.gif", this));
	// The picture takes the west strip and the content panel gets the rest, 700 - 146 = 554 pixels
	// of the width.
	pic.setPreferredSize(new Dimension(146, 396));
	pic.setBorder(BorderFactory.createRaisedBevelBorder());
	getContentPane().add(pic, BorderLayout.WEST);

	// Das Inhaltspanel anbringen.
	contentpanel = new BMPanel();
	contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
	contentpanel.setBorder(BorderFactory.createRaisedBevelBorder());
	getContentPane().add(contentpanel, BorderLayout.CENTER);
    }

    /**
     * Die Button-Aktionen des Dialogs auswerten.
     *
     * @param e Das Event, welches es zu unterscheiden gilt.
     */
    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();

	// Die Schnittstellen-Aufrufe ausführen.
	if (command.equals("submit")) {
	    // Buttons reach the hooks only with exactly "submit" or "cancel" as command. Any other
	    // command is ignored.
	    dialogSubmit();
	} else if (command.equals("cancel")) {
	    dialogCancel();
	}
    }

    /**
     * Aktionen, die beim Bestaetigen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogSubmit() {
    }

    /**
     * Aktionen, die beim Abbrechen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogCancel() {
    }
}
