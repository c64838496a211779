/*
 * Shows a read-only summary of the loaded font and of the workspace's current character: the name
 * across the top, nine values in a grid, and a single cancel button at the bottom. Every value is
 * read once in the constructor from fontgenModul.actfont, fontgenModul.listener.FontName and the
 * workspace's ch. The dialog therefore does not update while open, and actfont must be non-null
 * when it is built.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class FontgenPropertiesDialog extends BMSmallDialog {
	// Constructor
	public FontgenPropertiesDialog() {
		super();
		
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		// The dialog is made focusable so that the inherited keyadapter added here can receive
		// keys; the cancel button gets the same adapter below.
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		
		// GridLayout fills row by row, so the nine labels below the name form five rows of two.
		BMPanel panel = new BMPanel(new GridLayout(5,2));
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(4, 20, 20, 20));
		
		// Name, über die ganze Breite
		JLabel cap = new JLabel("Name: "+fontgenModul.listener.FontName);
		cap.setFont(bf);
		cap.setForeground(fc);
		cap.setBorder(BorderFactory.createEmptyBorder(16, 20, 0, 20));
		contentpanel.add(cap, BorderLayout.NORTH);
		// Grösse
		cap = new JLabel("Gr\u00f6\u00dfe in Byte: "+fontgenModul.actfont.bytes());
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Höhe
		cap = new JLabel("H\u00f6he: "+fontgenModul.actfont.high);
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Toplines
		cap = new JLabel("Freie Zeilen oben: "+fontgenModul.actfont.toplines());
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Bottomlines
		cap = new JLabel("Freie Zeilen unten: "+fontgenModul.actfont.botlines());
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Akt. Zeichen
		cap = new JLabel("Akt. Zeichen: "+fontgenModul.desktop.getWorkspace().ch);
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Aktiv
		cap = new JLabel("Aktiv: "+(fontgenModul.actfont.isactive(fontgenModul.desktop.getWorkspace().ch)?"Ja":"Nein"));
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Dezimal
		cap = new JLabel("Dezimal: "+((int)fontgenModul.desktop.getWorkspace().ch));
		// The decimal and hex labels show the same character code; for 'A' they read 65 and 0x41.
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Hex
		cap = new JLabel("Hex: "+"0x"+Integer.toHexString(fontgenModul.desktop.getWorkspace().ch));
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		// Breite
		cap = new JLabel("Breite: "+fontgenModul.actfont.width[fontgenModul.desktop.getWorkspace().ch]);
		// width is indexed by the character code, so ch must lie within the bounds of the width
		// array.
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		
		panel.setPreferredSize(new Dimension(100, 20));
		
		contentpanel.add(panel, BorderLayout.CENTER);
		
		// A two-column grid holding only the cancel button, whose action command and listener
		// (this dialog) send the click back into the dialog.
		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default","cancel", "Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		contentpanel.add(bpanel, BorderLayout.SOUTH);
	}
	
	// Actions
	protected void dialogSubmit() {
		// Do Nothing
	}
	
	protected void dialogCancel() {
		// Hides the dialog without disposing of it. Because every value was read at construction,
		// showing this same instance again would display the old data.
		this.hide();
	}
}
