/*
 * Modal dialog that lets the user pick an installed font family from a list, a style and a size
 * from two combo boxes, and shows a sample text in the chosen font. The list and both combo boxes
 * report back to the dialog itself, which rebuilds the preview font on each change. OK stores the
 * current font and hides the dialog; Cancel stores null and hides it. After the modal call
 * returns, the caller reads the result with getSelectedFont().
 */
package ralberen.bmsuite.modules.fontgen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modaler Dialog zur Auswahl einer installierten Schrift (Familie, Stil, Groesse).
 * getSelectedFont() liefert null, wenn abgebrochen wurde.
 */
public class FontChooserDialog extends JDialog implements ActionListener, ListSelectionListener
{
	// Jedes Zeichen wird in ein 200x200-Bild gezeichnet und die Datei hat 16-Bit-Zeiger:
	// groessere Schriften passen nicht.
	private static final String[] SIZES={"6","7","8","9","10","11","12","14","16","18","20","22","24","28","32","36","40","48","56","64","72"};
	/**
	 * The index order matters: currentFont() maps index 0 to plain, 1 to bold, 2 to italic and 3
	 * to bold italic.
	 */
	private static final String[] STYLES={"Normal","Fett","Kursiv","Fett kursiv"};

	private JList families;
	private JComboBox style;
	private JComboBox size;
	private JLabel preview;
	/**
	 * Stays null until OK is pressed with a family selected, and is reset to null by Cancel.
	 */
	private Font selected=null;


public FontChooserDialog(Frame owner)
	{
	super(owner, "Schriftart w\u00e4hlen", true);

	families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Preselecting the first family gives currentFont() a name to work with from the start; with
	// an empty font list nothing is selected, and the null checks in updatePreview() and
	// actionPerformed() cover that case.
	families.setSelectedIndex(0);
	families.addListSelectionListener(this);
	style = new JComboBox(STYLES);
	// The combo boxes send their default action command, which matches neither "submit" nor
	// "cancel", so actionPerformed() falls through to updatePreview().
	style.addActionListener(this);
	size = new JComboBox(SIZES);
	// Every entry in SIZES has to be a plain integer, because currentFont() parses the selected
	// one with Integer.parseInt.
	size.setSelectedItem("12");
	size.addActionListener(this);

	JPanel options = new JPanel(new GridLayout(2,2));
	options.add(new JLabel("Stil:"));
	options.add(style);
	options.add(new JLabel("Gr\u00f6\u00dfe:"));
	options.add(size);

	preview = new JLabel("AaBbCc 0123 \u00c4\u00d6\u00dc\u00df", JLabel.CENTER);

	JPanel buttons = new JPanel(new GridLayout(1,2));
	JButton button = new JButton("OK");
	button.setActionCommand("submit");
	button.addActionListener(this);
	buttons.add(button);
	button = new JButton("Abbrechen");
	button.setActionCommand("cancel");
	button.addActionListener(this);
	buttons.add(button);

	JPanel south = new JPanel(new BorderLayout());
	south.add(options, BorderLayout.NORTH);
	south.add(preview, BorderLayout.CENTER);
	south.add(buttons, BorderLayout.SOUTH);

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(new JScrollPane(families), BorderLayout.CENTER);
	getContentPane().add(south, BorderLayout.SOUTH);
	setSize(360, 420);
	setLocationRelativeTo(owner);
	// Draws the sample in the default settings (first family, "Normal", 12) before the dialog is
	// first shown.
	updatePreview();
	}


// Die im Dialog eingestellte Schrift
private Font currentFont()
	{
	int st = Font.PLAIN;
	if (style.getSelectedIndex()==1) st = Font.BOLD;
	if (style.getSelectedIndex()==2) st = Font.ITALIC;
	// Bold and italic combine as a bit mask: Font.BOLD (1) | Font.ITALIC (2) gives 3.
	if (style.getSelectedIndex()==3) st = Font.BOLD|Font.ITALIC;
	return new Font((String) families.getSelectedValue(), st, Integer.parseInt((String) size.getSelectedItem()));
	}


private void updatePreview()
	{
	// Skipped when no family is selected, because currentFont() would then build the font from a
	// null name.
	if (families.getSelectedValue()!=null) preview.setFont(currentFont());
	}


public void valueChanged(ListSelectionEvent e)
	{
	updatePreview();
	}


public void actionPerformed(ActionEvent e)
	{
	String command = e.getActionCommand();
	if (command.equals("submit"))
		{
		// OK does nothing while no family is selected, and the dialog stays open.
		if (families.getSelectedValue()==null) return;
		selected = currentFont();
		// Hiding the modal dialog lets the caller's setVisible(true) return, so the caller can
		// read the result.
		setVisible(false);
		}
	else if (command.equals("cancel"))
		{
		// Clears any font from an earlier OK, so a dialog that is shown again and then cancelled
		// reports null.
		selected = null;
		setVisible(false);
		}
	else updatePreview();
	}


public Font getSelectedFont()
	{
	return selected;
	}

}
