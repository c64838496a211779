/*
 * Edits five settings of the shared BMSuite.config_manager (language, ETS database, database
 * engine, exec command and port) in a modal big dialog with one info tab. Each text field is
 * filled from the manager's current public field when the dialog is built. Submit, by button or by
 * Enter, copies every field back, clears canceled and hides. Cancel, by button or by Escape, only
 * hides, so the manager keeps its old values and canceled stays true. Once a modal show returns,
 * the caller can check wasCanceled to see which path was taken.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Einen Konfigurationsdialog fuer die erweiterte Konfiguration realisieren.
 *
 */
public class BMConfigDialog extends BMBigDialog implements ChangeListener {

    /**
     * wurde der Dialog abgebrochen? Ansonsten akzeptiert.
     */
    protected boolean canceled = true;

    /**
     * Die Konfigurations-Variablen fuer diesen Dialog lokal zwischenspeichern.
     */
    protected String lang = "";
    protected String eibdb = "";
    protected String eibeng = "";
    protected String execstr = "";
    protected String portstr = "";

    /**
     * Die entsprechenden Eingabefelder.
     */
    protected JTextField lang_field, db_field, eng_field, exec_field, port_field;

    /**
     * Einen Konfigurations-Dialog anlegen.
     */
    public BMConfigDialog() {
	// The superclass creates contentpanel and keyadapter and sets the window modal, undecorated
	// and 700x400; everything below uses both fields, so this call must come first.
	super();

	// Das passende Interface erstellen.
	Color bc = BMSuite.theme_manager.getColor("std_background");
	Color fc = BMSuite.theme_manager.getColor("std_foreground");
	Font nf = BMSuite.theme_manager.getFont("normalplain");
	Font bf = BMSuite.theme_manager.getFont("normalbold");

	// Einen Tastaturlistener anbringen.
	this.addKeyListener(keyadapter);
	// Lets the dialog itself take focus so its key listener still gets Enter and Escape when no
	// field or button holds the focus.
	this.setFocusable(true);

	// Inhaltsflaeche generieren.
	contentpanel.setLayout(new BorderLayout());

	// Der Tabber.
	JTabbedPane tabber = new JTabbedPane(JTabbedPane.TOP);
	tabber.setFont(bf);

	// Die Infoseite (immer vorhanden und entsprechend sprachlich thematisiert).
	BMPanel page = new BMPanel(new BorderLayout(0, 40));
	page.setBackground(bc);
	page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

	// Beschreibender Text.
	JTextArea text = new JTextArea(BMSuite.language_manager.getTranslation("default", "confighelp", "Configuration"));
	text.setBackground(bc);
	text.setDisabledTextColor(fc);
	text.setEnabled(false);
	text.setFont(nf);
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	page.add(text, BorderLayout.NORTH);

	// Panel zur Platzierung der Editorkomponenten.
	BMPanel panel = new BMPanel(new BorderLayout());
	panel.setBackground(bc);
	BMPanel spanel = new BMPanel(new BorderLayout());
	spanel.setBackground(bc);
	// Five rows, one per label; the field column below uses the same grid, so the label and field
	// at the same position line up. A new setting needs a label and a field at matching positions,
	// and both row counts raised.
	BMPanel cpanel = new BMPanel(new GridLayout(5, 1, 4, 20));
	cpanel.setBackground(bc);

	// Caption anlegen.
	JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("default", "lang", "Language") + ": ");
	cap.setFont(bf);
	cap.setForeground(fc);
	cpanel.add(cap);
	cap = new JLabel(BMSuite.language_manager.getTranslation("default", "eibdb", "Database") + ": ");
	cap.setFont(bf);
	cap.setForeground(fc);
	cpanel.add(cap);
	cap = new JLabel(BMSuite.language_manager.getTranslation("default", "eibeng", "Engine") + ": ");
	cap.setFont(bf);
	cap.setForeground(fc);
	cpanel.add(cap);
	cap = new JLabel(BMSuite.language_manager.getTranslation("default", "exec", "Execute") + ": ");
	cap.setFont(bf);
	cap.setForeground(fc);
	cpanel.add(cap);
	cap = new JLabel(BMSuite.language_manager.getTranslation("default", "Port", "Port") + ": ");
	cap.setFont(bf);
	cap.setForeground(fc);
	cpanel.add(cap);
	spanel.add(cpanel, BorderLayout.WEST);

	// Konfigurationsfelder.
	cpanel = new BMPanel(new GridLayout(5, 1, 4, 20));
	cpanel.setBackground(bc);
	// Each field starts from the manager's current value, so it shows what loadConfiguration or an
	// earlier submit left there; the port field shows 2638 when no etsport line was read.
	lang_field = new JTextField(BMSuite.config_manager.language);
	lang_field.setBackground(bc);
	lang_field.setBorder(BorderFactory.createLoweredBevelBorder());
	lang_field.setDisabledTextColor(fc);
	lang_field.setForeground(fc);
	lang_field.setFont(nf);
	// Every field gets the dialog's key adapter, so pressing Enter while typing submits all five
	// fields at once and Escape cancels.
	lang_field.addKeyListener(keyadapter);
	cpanel.add(lang_field);
	db_field = new JTextField(BMSuite.config_manager.ets_db);
	db_field.setBackground(bc);
	db_field.setForeground(fc);
	db_field.setBorder(BorderFactory.createLoweredBevelBorder());
	db_field.setFont(nf);
	db_field.addKeyListener(keyadapter);
	cpanel.add(db_field);
	eng_field = new JTextField(BMSuite.config_manager.ets_dbeng);
	eng_field.setBackground(bc);
	eng_field.setBorder(BorderFactory.createLoweredBevelBorder());
	eng_field.setForeground(fc);
	eng_field.setFont(nf);
	eng_field.addKeyListener(keyadapter);
	cpanel.add(eng_field);
	exec_field = new JTextField(BMSuite.config_manager.execfn);
	exec_field.setBackground(bc);
	exec_field.setBorder(BorderFactory.createLoweredBevelBorder());
	exec_field.setForeground(fc);
	exec_field.setFont(nf);
	exec_field.addKeyListener(keyadapter);
	cpanel.add(exec_field);
	port_field = new JTextField(BMSuite.config_manager.ets_port);
	port_field.setBackground(bc);
	port_field.setBorder(BorderFactory.createLoweredBevelBorder());
	port_field.setForeground(fc);
	port_field.setFont(nf);
	port_field.addKeyListener(keyadapter);
	cpanel.add(port_field);
	spanel.add(cpanel, BorderLayout.CENTER);
	// Placing the label and field grids at NORTH keeps the rows at their preferred height instead
	// of stretching them over the rest of the page.
	panel.add(spanel, BorderLayout.NORTH);

	page.add(panel, BorderLayout.CENTER);

	// Die Info-Seite anbringen.
	tabber.add(BMSuite.language_manager.getTranslation("microVIS", "informations", "Informations"), page);
	// Index 0 is the info page, the only tab added, so a tab inserted ahead of it would move these
	// colours to another page.
	tabber.setBackgroundAt(0, bc);
	tabber.setForegroundAt(0, fc);

	// Den Bereich fuer Buttons erstellen.
	BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
	bpanel.setBackground(bc);

	// Den Absende-Button erzeugen.
	JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
	// BMBigDialog.actionPerformed routes the submit command to dialogSubmit; the cancel command
	// below is routed to dialogCancel.
	button.setActionCommand("submit");
	button.setBackground(bc);
	button.setBorderPainted(false);
	button.setFocusPainted(false);
	button.addKeyListener(keyadapter);
	button.setFont(bf);
	button.setForeground(fc);
	button.addActionListener(this);
	button.setMargin(new Insets(0, 0, 0, 0));
	bpanel.add(button);

	// Den Abbrechen-Button erzeugen.
	button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
	button.setActionCommand("cancel");
	button.setBackground(bc);
	button.setBorderPainted(false);
	button.setFocusPainted(false);
	button.addKeyListener(keyadapter);
	button.setFont(bf);
	button.setForeground(fc);
	button.addActionListener(this);
	button.setMargin(new Insets(0, 0, 0, 0));
	bpanel.add(button);

	// Das Button-Panel abarbeiten.
	contentpanel.add(bpanel, BorderLayout.SOUTH);

	// Nur Infoseite, da muss nix speziell adjustiert werden.
	contentpanel.add(tabber, BorderLayout.CENTER);
    }

    /**
     * Aktionen, die beim Bestaetigen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogSubmit() {

	// Die Werte uebernehmen.
	canceled = false;
	// Texts are copied unchecked, empty strings included. Nothing is written to disk here;
	// saveConfiguration later writes these same fields to bmsuite.cfg. A changed execfn starts no
	// process, since only loadConfiguration runs the exec entry.
	BMSuite.config_manager.language = lang_field.getText();
	BMSuite.config_manager.ets_db = db_field.getText();
	BMSuite.config_manager.ets_dbeng = eng_field.getText();
	BMSuite.config_manager.execfn = exec_field.getText();
	BMSuite.config_manager.ets_port = port_field.getText();

	// Und den Dialog verlassen.
	hide();
    }

    /**
     * Aktionen, die beim Abbrechen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogCancel() {

	// Field edits are dropped and canceled keeps its value, so a dialog that was never submitted
	// still reports true.
	hide();
    }

    /**
     * Wurde der Dialog kontrolliert abgebrochen?
     *
     * @return Wurde der Dialog abgebrochen?
     */
    public boolean wasCanceled() {

	// Because the dialog is modal, showing it blocks until hide is called; this is false only
	// after dialogSubmit has run.
	return canceled;
    }

    /**
     * Das Aendern des Indexes abfangen.
     *
     * @param e Das abzufangende Ereignis.
     */
    public void stateChanged(ChangeEvent e) {
    }
}
