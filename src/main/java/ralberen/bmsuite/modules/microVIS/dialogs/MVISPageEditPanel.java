/*
 * Form panel with four labelled rows for a page: name, background colour, source template and a
 * hide flag. Labels and editors sit in two four-row grids side by side with equal row gaps, so
 * each label lines up with its editor. Its fields are public, so dialogs fill and read them
 * directly. The colour button opens a modal chooser, and the template list is filled once at
 * construction.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISTemplate;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MVISPageEditPanel extends BMPanel implements ActionListener {
	public JTextField namefield = null;
	public JButton colorbutton = null;
	public JComboBox templatebox = null;
	public JCheckBox hidebox = null;
	
	public MVISPageEditPanel() {
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		
		setLayout(new BorderLayout());
		setBackground(bc);
		setBorder(BorderFactory.createEmptyBorder(60,20,60,20));
		
		BMPanel tpanel = new BMPanel(new BorderLayout());
		tpanel.setBackground(bc);
		// Both columns use four rows with 20-pixel vertical gaps. Adding a row to one column needs
		// the same change in the other, or the labels drift away from their editors.
		BMPanel cpanel = new BMPanel(new GridLayout(4,1,4,20));
		cpanel.setBackground(bc);
		JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","name","Name")+": ");
		cap.setFont(bf);
		cap.setForeground(fc);
		cpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","backcolor","Background color")+": ");
		cap.setFont(bf);
		cap.setForeground(fc);
		cpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","fromtemplate","From template")+": ");
		cap.setFont(bf);
		cap.setForeground(fc);
		cpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","hidepage","Hide Page")+": ");
		cap.setFont(bf);
		cap.setForeground(fc);
		cpanel.add(cap);
		tpanel.add(cpanel,BorderLayout.WEST);
		
		cpanel = new BMPanel(new GridLayout(4,1,4,20));
		cpanel.setBackground(bc);
		// Default name for a new page.
		namefield = new JTextField("Unnamed");
		namefield.setBackground(bc);
		namefield.setForeground(fc);
		namefield.setFont(nf);
		namefield.setBorder(BorderFactory.createLoweredBevelBorder());
		cpanel.add(namefield);
		colorbutton = new JButton();
		colorbutton.setPreferredSize(new Dimension(30,20));
		// The button's background doubles as the stored colour value, white by default.
		colorbutton.setBackground(Color.white);
		colorbutton.setBorder(BorderFactory.createRaisedBevelBorder());
		colorbutton.setActionCommand("color");
		colorbutton.addActionListener(this);
		cpanel.add(colorbutton);
		templatebox = new JComboBox();
		templatebox.setBackground(bc);
		templatebox.setEditable(false);
		templatebox.setFont(nf);
		templatebox.setForeground(fc);
		cpanel.add(templatebox);
		hidebox = new JCheckBox();
		hidebox.setBackground(bc);
		// The checkbox is greyed out when MicroVISModul.id equals "microVIS", so the flag can be
		// changed only under other module ids.
		hidebox.setEnabled( !MicroVISModul.id.equals("microVIS") );
		hidebox.addActionListener(this);
		cpanel.add(hidebox);
		tpanel.add(cpanel,BorderLayout.CENTER);
		add(tpanel,BorderLayout.NORTH);
	
		fillInTemplates();
	}
	
	/**
	 * Handles only the "color" command. The hide checkbox also reports here, but its command is
	 * its empty label text, so toggling it does nothing in this method.
	 */
	public void actionPerformed(ActionEvent e) {
		if( e.getActionCommand().equals("color") ) {
			// The shared chooser is seeded with the button's current color. The modal dialog
			// blocks until closed, and the color is then read back from the chooser, but only
			// when OK was pressed.
			MicroVISModul.cchooser.setColor( colorbutton.getBackground() );
			// A one-element array lets the OK listener, an inner class, record the press. The
			// cancel listener does nothing, so ok stays false after Cancel or after closing the
			// window.
			final boolean[] ok = new boolean[1];
			JDialog dialog = JColorChooser.createDialog(this,BMSuite.language_manager.getTranslation("microVIS","choosecolor","Choose color"), true, MicroVISModul.cchooser, new ActionListener() {
				public void actionPerformed(ActionEvent e) { ok[0] = true; }
			}, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			dialog.setVisible(true);
			Color c = MicroVISModul.cchooser.getColor();
			if( ok[0] && c != null ) {
				colorbutton.setBackground(c);
			}
		}
	}
	
	/**
	 * Puts a translated "No template" string at index 0, then each template from the manager
	 * sorted by key. The box therefore holds a String followed by MVISTemplate objects, and
	 * readers must treat index 0 apart. Keys are cast to String, so a non-String key throws. Like
	 * any other error, that stops the filling silently and keeps the items added so far.
	 */
	private void fillInTemplates() {
		try {
			templatebox.addItem( BMSuite.language_manager.getTranslation("microVIS","notemplate","No template") );
			HashMap map = MicroVISModul.templatemanager.getTemplates();
			Object[] keys = map.keySet().toArray();
			Arrays.sort(keys);
			for( int ti = 0; ti < keys.length; ti++ ) {
				String key = (String)keys[ti];
				MVISTemplate tmp = (MVISTemplate)map.get(key);
				templatebox.addItem(tmp);
				tmp = null;
			}
			map = null;
			keys = null;
		} catch(Exception e) {
		}
	}
}
