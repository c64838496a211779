/*
 * Lays out a receive area above a transmit area in a vertical split, each scrollable, with a
 * one-line input area below that a MicroFMKeyListener watches. The three areas are public fields,
 * reachable from outside the panel.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Dieses GUI Object enthält Empfangsfenster und Sendefenster für Daten.
 */
public class MicroFMWorkspace
	 extends BMPanel {

	/** Empfangsfenster */
	public JTextArea receivearea = null;
	/** Sendefenster */
	public JTextArea transmitarea = null;
	/** Unteres Eingabefenster */
	public JTextArea textline = null;


	public MicroFMWorkspace() {
		super(new BorderLayout());
		Color bc = BMSuite.theme_manager.getColor("std_background");
		BMSuite.theme_manager.getColor("std_foreground");
		Font nf= BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");

		this.setBackground(Color.black);

		// Empfangsfenster
		receivearea = new JTextArea();
			// Read-only but still focusable, so its text can be selected though not typed into;
			// the same holds for the transmit area.
			receivearea.setEditable(false);
			receivearea.setFocusable(true);
			receivearea.setFont(bf);
			receivearea.setBackground(bc);
			receivearea.setRows(10);

		// Sendefenster
		transmitarea = new JTextArea();
			transmitarea.setEditable(false);
			transmitarea.setFocusable(true);
			transmitarea.setBackground(bc);
			transmitarea.setFont(nf);

		// ScrollPane für Sende- und Empfangsfenster
		JScrollPane scroller = new JScrollPane(transmitarea);
		// Wraps the receive area; this pane goes first into the split below, so it takes the top
		// half.
		JScrollPane scroller2 = new JScrollPane(receivearea);

		// Splitpane für Scrollpanes
		JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scroller2, scroller);
			splitter.setDividerSize(3);
			add(splitter, BorderLayout.CENTER);

		// Untere Zeile
		textline = new JTextArea("", 1, 40);
			add(textline, BorderLayout.SOUTH);
			textline.addKeyListener(new MicroFMKeyListener());
	}
}
