package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 *
 * Die BMChooseDialog zeigt im Prinzip einen Dialog mit Auswahlbox an.
 *
 */
public class BMChooseDialog extends BMSmallDialog {

    /**
     * Gibt an, ob ein Eintrag gewaehlt und bestaetigt wurde.
     */
    protected boolean accepted = false;

    /**
     * Die Auswahlbox.
     */
    protected JComboBox choosebox = null;

    /**
     * Einen neuen Dialog zum Auswaehlen eines Eintrags erstellen.
     *
     * @param caption Der Titel des Dialogs.
     * @param items Die Eintraege, aus dennen gewaehlt werden soll.
     */
    public BMChooseDialog(String caption, ArrayList items) {
	super();

	int ti1;

	// Passendes Design erstellen.
	Color bc = BMSuite.theme_manager.getColor("std_background");
	Color fc = BMSuite.theme_manager.getColor("std_foreground");
	Font nf = BMSuite.theme_manager.getFont("normalplain");
	Font bf = BMSuite.theme_manager.getFont("normalbold");

	// Einen Tastaturlistener anbringen.
	this.addKeyListener(keyadapter);
	// Focusable so the dialog itself can receive key events for the key listener.
	this.setFocusable(true);

	// Inhaltsflaeche generieren.
	contentpanel.setLayout(new BorderLayout());

	// Inneres Panel zur Hoehenanpassung anlegen.
	BMPanel cpanel = new BMPanel(new GridLayout(2, 1));
	cpanel.setBackground(bc);
	cpanel.setBorder(BorderFactory.createEmptyBorder(35, 6, 35, 6));

	// Die Titelzeile anlegen.
	JLabel cap = new JLabel(BMSuite.language_manager.getTranslation(
	  "fmaster", caption, caption) + ":");
	cap.setFont(bf);
	cap.setBackground(bc);
	cap.setForeground(fc);
	cpanel.add(cap);

	// Und die Auswahlbox hinzufuegen.
	choosebox = new JComboBox();
	choosebox.setBackground(bc);
	choosebox.setForeground(fc);
	choosebox.setFont(nf);
	choosebox.setEditable(false);
	// A width of 0 adds nothing. The grid stretches the box to its cell, so only the height 24
	// counts toward the panel's preferred size.
	choosebox.setPreferredSize(new Dimension(0, 24));
	choosebox.setBorder(BorderFactory.createLoweredBevelBorder());

	// Eintraege hinzufuegen.
	for (ti1 = 0; ti1 < items.size(); ti1++) {
	    choosebox.addItem(items.get(ti1));
	}
	cpanel.add(choosebox);

	// Das innere Panel anbringen.
	contentpanel.add(cpanel, BorderLayout.CENTER);

	// Den Bereich fuer Buttons erstellen.
	BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
	bpanel.setBackground(bc);

	// Den Absende-Button erzeugen.
	JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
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
    }

    /**
     * Hat der Anwender das Eintrag gepickt?
     *
     * @return Wurde der Dialog akzeptiert?
     */
    public boolean isAccepted() {

	// False after cancel. True only after a submit with a selection.
	return accepted;
    }

    /**
     * Aktionen, die beim Bestaetigen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogSubmit() {

	// With nothing selected, submit does nothing and the dialog stays open.
	if (choosebox.getSelectedIndex() >= 0) {
	    accepted = true;
	    hide();
	}
    }

    /**
     * Aktionen, die beim Abbrechen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogCancel() {
	hide();
    }

    /**
     * Liefert den ausgewaehlten Eintrag aus der Auswahlbox zurueck.
     *
     * @return Liefert den Eintrag bzw. @b null, wenn nichts gewaehlt wurde.
     */
    public String getSelectedItem() {

	try {

	    // Nix gewaehlt?
	    if (choosebox.getSelectedIndex() < 0) {
		return null;
	    }
	    // A non-String item makes the cast throw, and the catch then returns null as for no
	    // selection.
	    String name = (String) choosebox.getSelectedItem();

	    return name;
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Liefert den Index des ausgewählten Eintrags zurück oder bei nicht vorhandenem Eintrag -1.
     *
     * @return Der Index des ausgewählten Eintrags.
     */
    public int getSelectedIndex() {
	try {
	    return choosebox.getSelectedIndex();
	} catch (Exception e) {
	    return -1;
	}
    }
}
