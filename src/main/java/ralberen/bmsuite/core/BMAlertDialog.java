package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 *
 * Eine einfache Meldungsanzeige mittels eines relativ kleinen Alert-Fensters.
 *
 */
public class BMAlertDialog extends BMSmallDialog {

    /**
     * Ein neues Objekt anlegen.
     *
     * @param text Der Text, der angezeigt werden soll.
     */
    public BMAlertDialog(String text) {
	// The text area is disabled so it cannot be edited or take focus. The disabled text color
	// keeps the text in the theme foreground instead of greyed out.
	super();

	// Variablen und Designmaterialien zwischenspeichern.
	Color bc = contentpanel.getBackground();
	Color fc = BMSuite.theme_manager.getColor("std_foreground");
	Font bf = BMSuite.theme_manager.getFont("normalbold");
	Font nf = BMSuite.theme_manager.getFont("normalplain");

	// Einen Tastaturlistener anbringen.
	this.addKeyListener(keyadapter);

	// Inhaltsflaeche generieren.
	contentpanel.setLayout(new BorderLayout());

	// Mittleres Panel zur Hoehenanpassung anlegen.
	BMPanel cpanel = new BMPanel(new BorderLayout());
	cpanel.setBackground(bc);
	cpanel.setBorder(BorderFactory.createEmptyBorder(10, 4, 10, 4));

	// Die Textbox anlegen und sinnvoll ausrichten.
	JTextArea tarea = new JTextArea(text);
	tarea.setBackground(bc);
	tarea.setDisabledTextColor(fc);
	tarea.setEnabled(false);
	tarea.setFont(nf);
	tarea.setLineWrap(true);
	tarea.setWrapStyleWord(true);
	cpanel.add(tarea, BorderLayout.CENTER);

	// Das mittlere Panel anbringen.
	contentpanel.add(cpanel, BorderLayout.CENTER);

	// Den Bereich fuer den Schliessen-Button erstellen.
	BMPanel bpanel = new BMPanel(new BorderLayout());
	bpanel.setBackground(bc);

	// Den Schliessen-Button erzeugen.
	JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "close", "Close"));
	button.setActionCommand("submit");
	button.setBackground(bc);
	button.setBorderPainted(false);
	button.setFocusPainted(false);
	// Keys go to the focused component, so the button needs the key listener too when it holds
	// focus.
	button.addKeyListener(keyadapter);
	button.setFont(bf);
	button.setForeground(fc);
	button.addActionListener(this);
	button.setMargin(new Insets(0, 0, 0, 0));
	bpanel.add(button, BorderLayout.CENTER);

	// Den Button-Bereich markieren.
	contentpanel.add(bpanel, BorderLayout.SOUTH);
    }

    /**
     * Aktionen, die beim Schliessen des Fensters ausgefuehrt werden sollen.
     */
    protected void dialogSubmit() {

	// Closing and cancelling do the same thing: the dialog is only hidden, not disposed, and has
	// no result to report.
	hide();
    }

    /**
     * Aktionen, die beim Abbrechen des Dialogs ausgeführt werden sollen.
     */
    protected void dialogCancel() {

	hide();
    }
}
