/*
 * Shows a form for one group-address device: name, address, type, and send and receive flags, plus
 * init and communication flags when the module id is MV2Logic. On submit it writes the form back.
 * Given a device, it prefills the fields and edits that device in place; given null, it builds a
 * new one and appends it through the list model. Buttons route through actionPerformed to
 * dialogSubmit or dialogCancel, which set canceled, exit and all for the caller to read after the
 * dialog hides.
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
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MicroFMEIBDeviceDialog extends BMNormalDialog {
	
	/**
	 * Null until a submit creates one when the dialog was opened for a new entry.
	 */
	private MicroFMEIBDevice device = null;
	private JTextField namefield = null;
	private JTextField grpfield = null;
	private JComboBox typebox = null;
	/**
	 * exit and all are set only by the Cancel and take-all buttons that exist when no model is
	 * given; callers read them through isexit and isall.
	 */
	private boolean exit = false;
	private boolean all = false;
	private JCheckBox initbox = null;
	private JCheckBox sendenbox = null;
	private JCheckBox receiveenbox = null;
	private JCheckBox commenbox = null;
	/**
	 * Starts true, so any close other than a successful submit reports canceled.
	 */
	private boolean canceled = true;
	/**
	 * May be null; it decides which buttons the dialog shows and whether submit stores the change
	 * through it.
	 */
	private MicroFMEIBListModel model = null;
	
	public MicroFMEIBDeviceDialog(MicroFMEIBDevice device,MicroFMEIBListModel model) {
		super();
		this.device = device;
		this.model = model;
		// Colors and fonts come from the shared theme manager and are applied to each component by
		// hand.
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");		
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");		
		addKeyListener(keyadapter);
		setFocusable(true);
		contentpanel.setLayout(new BorderLayout());
		
		//first panel 
		BMPanel panel = new BMPanel(new BorderLayout(0,20));
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		//caption panel
		BMPanel lpanel = new BMPanel(new GridLayout(7,1,4,30));
		lpanel.setBackground(bc);
		//caption labels
		JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "name", "Name")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "grpaddress", "Group adress")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "eistype", "EIS Type")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microfm", "send", "Senden"));
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		cap = new JLabel(BMSuite.language_manager.getTranslation("microfm", "receive", "Empfangen"));
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		if(MicroFMModul.id.equals("MV2Logic")) {
			cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "init", "Init")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "commen", "Kommunication")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
		}
		panel.add(lpanel,BorderLayout.WEST);
		lpanel = new BMPanel(new GridLayout(7,1,4,20));
		lpanel.setBackground(bc);
		//edit fields
		this.namefield = new JTextField("");
		this.namefield.setBackground(bc);
		this.namefield.setForeground(fc);
		this.namefield.setFont(nf);
		this.namefield.setBorder(BorderFactory.createLoweredBevelBorder());
		this.namefield.addKeyListener(keyadapter);
		if(device!=null)
			this.namefield.setText(device.getName());
		lpanel.add(this.namefield);
		this.grpfield = new JTextField("");
		this.grpfield.setBackground(bc);
		this.grpfield.setForeground(fc);
		this.grpfield.setFont(nf);
		this.grpfield.setBorder(BorderFactory.createLoweredBevelBorder());
		this.grpfield.addKeyListener(keyadapter);
		if(device!=null)
			this.grpfield.setText(device.getGroupAdress());
		lpanel.add(this.grpfield);
		//combo box for eis types
		this.typebox = new JComboBox();
		this.typebox.setBackground(bc);
		this.typebox.setForeground(fc);
		this.typebox.setFont(nf);
		// Offers types 1 to 18, so the item index is type minus 1: type 1 selects index 0. A type
		// outside 1 to 18 gives an index the box lacks, which JComboBox rejects with an exception.
		for(int i=1;i<19;i++)
			this.typebox.addItem(BMSuite.language_manager.getTranslation("microVIS", "eistype_"+i, "EIS "+i));
		if(device!=null)
			this.typebox.setSelectedIndex(device.getType()-1);
		lpanel.add(this.typebox);	
		//checkbox for send
		sendenbox = new JCheckBox();
		sendenbox.setBackground(bc);
		sendenbox.setForeground(fc);
		sendenbox.setFont(bf);
		if(device!=null)
			sendenbox.setSelected(device.issenden());
		lpanel.add(sendenbox);
		//checkbox for receive
		receiveenbox = new JCheckBox();
		receiveenbox.setBackground(bc);
		receiveenbox.setForeground(fc);
		receiveenbox.setFont(bf);
		if(device!=null)
			receiveenbox.setSelected(device.isrecven());
		lpanel.add(receiveenbox);				
		// initbox and commenbox are created only here, so they stay null for other modules and
		// dialogSubmit reads them only under the same id check.
		if(MicroFMModul.id.equals("MV2Logic")) {
			//checkbox for initialize or polling
			this.initbox = new JCheckBox();
			this.initbox.setBackground(bc);
			this.initbox.setForeground(fc);
			this.initbox.setFont(bf);
			// actionPerformed has no branch for "pollch" or "commch", so clicking these boxes only
			// toggles them.
			this.initbox.setActionCommand("pollch");
			this.initbox.addActionListener(this);
			this.initbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "inittt", ""));
			if(device!=null)
				if(device.isInit())
					this.initbox.setSelected(true);
			lpanel.add(this.initbox);
			//checkbox for communication
			commenbox = new JCheckBox();
			commenbox.setBackground(bc);
			commenbox.setForeground(fc);
			commenbox.setFont(bf);
			commenbox.setActionCommand("commch");
			commenbox.addActionListener(this);
			commenbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "commtt", ""));
			if(device!=null)
				commenbox.setSelected(device.iscommen());
			lpanel.add(commenbox);				
		}
		panel.add(lpanel,BorderLayout.CENTER);
		this.contentpanel.add(panel,BorderLayout.NORTH);

		//button panel
		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);			
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
		button.setActionCommand("submit");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		
		// With a model, the row is Submit and Cancel. Without one, it holds Submit, Ignore (plain
		// cancel), take-all (submit with all set) and Cancel (cancel with exit set).
		if(model!=null) {
			button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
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
		}
		else {
			button = new JButton(BMSuite.language_manager.getTranslation("default", "jumpover", "Ignore"));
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
		
			button = new JButton(BMSuite.language_manager.getTranslation("default", "takeall", "Alle Übernehmen"));
			button.setActionCommand("dall");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setFont(bf);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));		
			bpanel.add(button);
			button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
			button.setActionCommand("dexit");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setFont(bf);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));		
			bpanel.add(button);
		}		
		contentpanel.add(bpanel,BorderLayout.SOUTH);
	}
	
	protected void dialogSubmit() {
		// An empty name or address keeps the dialog open with nothing changed.
		if(namefield.getText().length()==0 || grpfield.getText().length()==0)
			return;

		// Any exception returns before canceled is cleared, so the dialog stays open and
		// wasCanceled stays true. An unreadable address throws first, before a device is made or changed.
		try {
			new MicroFMEIBDevice().setGroupAdress(grpfield.getText());
			boolean append = true;
			String ogrp = "";
			// A new device leaves ogrp empty and append true, so below it is appended rather than
			// replaced.
			if(device==null)
				device = new MicroFMEIBDevice();
			else {
				append = false;
				ogrp = this.device.getGroupAdress();
				// The manager refuses an address that another device has: the device is put back
				// unchanged and the dialog stays open.
				device.setGroupAdress(grpfield.getText());
				if(model!=null && !model.setDevice(device,ogrp)) { device.setGroupAdress(ogrp); return; }
			}
			device.setName(namefield.getText());
			// Needed for the new-device path, which has not set the address yet; for an existing
			// device it repeats the value already accepted.
			device.setGroupAdress(grpfield.getText());
			device.setType(typebox.getSelectedIndex()+1);
			device.setsenden(sendenbox.isSelected());
			device.setrecven(receiveenbox.isSelected());
			if(MicroFMModul.id.equals("MV2Logic")) {
				device.setcommen(commenbox.isSelected());
				device.setInit(initbox.isSelected());
			}		
			// For an existing device, the model's setDevice is called a second time, now with the
			// name, type and flags applied, and its result is not checked.
			if(append)
				this.model.appendDevice(device);
			else
				if(model!=null)
					this.model.setDevice(device,ogrp);
		}
		catch(Exception e) {return;}
		// Reached only when no step above returned or threw.
		canceled = false;
		hide();
		
	}
	
	protected void dialogCancel() {
		canceled = true;
		hide();
	}
	
	public boolean wasCanceled() {
		return canceled;
	}
	public boolean isexit(){return exit;}
	public boolean isall(){return all;}
	
	/**
	 * dexit sets exit before cancelling and dall sets all before submitting, so those flags stay
	 * set even when the submit then fails and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(command.equals("submit"))
			dialogSubmit();
		else if(command.equals("cancel"))
			dialogCancel();
		else if(command.equals("dexit")){
			exit = true;
			dialogCancel();
		}
		else if(command.equals("dall")){
			all = true;
			dialogSubmit();
		}			
	}	
}
