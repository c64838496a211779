/*
 * Collects a host name and port number from the user. The constructor puts a label column (west)
 * and a text-field column (center) in the top area, and a row of submit and cancel buttons below
 * it; both buttons report their action commands to this dialog. dialogSubmit checks the input,
 * copies it into the public hostname and portnum fields, clears canceled and hides the dialog, so
 * callers should check wasCanceled before reading those fields.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MicroFMExternDialog extends BMNormalDialog {

	private JTextField hostfield = null;
	private JTextField portfield = null;
	
	/**
	 * Callers read these after the dialog closes; they keep these initial values unless a submit
	 * passes its checks.
	 */
	public String hostname = "127.0.0.1";
	public int portnum = 58316;

	/**
	 * Starts true, so a dialog closed without a successful submit reports as canceled.
	 */
	private boolean canceled = true;

	/**
	 * Constructor
	 */
	public MicroFMExternDialog() {
		Color background = BMSuite.theme_manager.getColor("std_background");
		Color foreground = BMSuite.theme_manager.getColor("std_foreground");
		Font normalFont = BMSuite.theme_manager.getFont("normalplain");
		Font boldFont = BMSuite.theme_manager.getFont("normalbold");
		
		// The same keyadapter is added to the dialog, both fields and both buttons, so key
		// handling follows focus to any of them.
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		BMPanel panel = new BMPanel(new BorderLayout(0, 20));
		panel.setBackground(background);
		panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		
		// ------------------------------------------------
		// Host and port
		BMPanel lpanel = new BMPanel(new GridLayout(2, 1, 4, 30));
		lpanel.setBackground(background);
		
		JLabel cap = new JLabel("Host: ");
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		lpanel.add(cap);
		
		cap = new JLabel("Port: ");
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		lpanel.add(cap);
		panel.add(lpanel, BorderLayout.WEST);
		
		lpanel = new BMPanel(new GridLayout(2, 1, 4, 20));
		lpanel.setBackground(background);

		hostfield = new JTextField("");
		hostfield.setBackground(background);
		hostfield.setForeground(foreground);
		hostfield.setFont(normalFont);
		hostfield.setBorder(BorderFactory.createLoweredBevelBorder());
		hostfield.addKeyListener(keyadapter);
		hostfield.setText("127.0.0.1");
		lpanel.add(hostfield);
		
		portfield = new JTextField("");
		portfield.setBackground(background);
		portfield.setForeground(foreground);
		portfield.setFont(normalFont);
		portfield.setBorder(BorderFactory.createLoweredBevelBorder());
		portfield.addKeyListener(keyadapter);
		// The field starts at 27015, not portnum's 58316; portnum only takes the field's value on
		// a successful submit.
		portfield.setText("27015");
		lpanel.add(portfield);
		panel.add(lpanel, BorderLayout.CENTER);
		
		contentpanel.add(panel, BorderLayout.NORTH);
		
		// ------------------------------------------------
		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(background);
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
		button.setActionCommand("submit");
		button.setBackground(background);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(boldFont);
		button.setForeground(foreground);
		button.addActionListener(this);
		button.setMargin(new Insets(0, 0, 0, 0));
		bpanel.add(button);
		
		button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(background);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(boldFont);
		button.setForeground(foreground);
		button.addActionListener(this);
		button.setMargin(new Insets(0, 0, 0, 0));
		bpanel.add(button);
		
		contentpanel.add(bpanel, BorderLayout.SOUTH);
		
	}

	
	
	protected void dialogSubmit() {
		// An empty host or a port of 0 returns without hiding, leaving the dialog open and
		// canceled unchanged; non-numeric port text makes parseInt throw a NumberFormatException
		// before any field is changed.
		if (hostfield.getText().length() == 0) return;
		if (Integer.parseInt(portfield.getText()) == 0) return;
		hostname = hostfield.getText();
		portnum = Integer.parseInt(portfield.getText());
		canceled = false;
		hide();
	}

	protected void dialogCancel() {
		// Set again so that a cancel after an earlier submit on the same dialog is reported as
		// canceled.
		canceled = true;
		hide();
	}

	
	
	public boolean wasCanceled() {
		return canceled;
	}
	
}
