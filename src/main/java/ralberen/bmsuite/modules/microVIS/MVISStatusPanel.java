/*
 * Builds a black status bar with three white labels in a BorderLayout: pointer coordinates on the
 * right, a translated "Page 0 of 0" counter on the left and the current page name in bold in the
 * centre. The labels are public fields, so other classes set their text directly.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Klasse fuer die Statusleiste des MicroVis-Modules.
 * 
 */
public class MVISStatusPanel extends BMPanel {

    public JLabel coords_label = null;
    public JLabel nr_label = null;
    public JLabel name_label = null;

    /**
     * Automatische Generierung der Statusleiste
     */
    public MVISStatusPanel() {
	// The 4-pixel horizontal gap separates the three regions.
	super(new BorderLayout(4, 0));

	// Schriftarten
	Font nf = BMSuite.theme_manager.getFont("normalplain");
	Font bf = BMSuite.theme_manager.getFont("normalbold");

	setBackground(Color.black);
	setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));

	// Koordinatenwerte bei Maus / Test-Stift
	coords_label = new JLabel("0/0");
	coords_label.setForeground(Color.white);
	coords_label.setFont(nf);
	coords_label.setHorizontalAlignment(SwingConstants.RIGHT);
	// The side labels have fixed 70-pixel widths, so the centre label gets all remaining width.
	coords_label.setPreferredSize(new Dimension(70, 20));
	add(coords_label, BorderLayout.EAST);

	// Seiten-Nr.
	nr_label = new JLabel(BMSuite.language_manager.getTranslation(
		"microVIS", "page", "Page") + " 0 "
		+ BMSuite.language_manager.getTranslation("microVIS", "of", "of") + " 0");
	nr_label.setForeground(Color.white);
	nr_label.setFont(nf);
	nr_label.setPreferredSize(new Dimension(70, 20));
	add(nr_label, BorderLayout.WEST);

	// Seiten-Name
	name_label = new JLabel("Keine Seite geoeffnet");
	name_label.setForeground(Color.white);
	name_label.setHorizontalAlignment(SwingConstants.CENTER);
	name_label.setFont(bf);
	add(name_label, BorderLayout.CENTER);
    }
}
