/*
 * Edits one EIB device or creates a new one, with a column of captions beside a column of inputs
 * filled from the given device when it is not null. Submit checks the name and group address and
 * copies every input into the device. It then appends a new device to the table model, or passes
 * an existing one to the model's setDevice with its old group address. Without a model the buttons
 * become Submit, Ignore, take-all and Cancel, and the flags read through isexit and isall let a
 * caller stepping through several devices stop or accept the rest. actionPerformed routes every
 * button and keeps the four checkboxes consistent.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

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

public class MVISEIBDeviceDialog extends BMNormalDialog
{

   /**
    * Null means a new device is made on submit; after a successful submit it refers to the device
    * that was written.
    */
   private MVISEIBDevice  device   = null;
   private JTextField     namefield     = null;
   private JTextField     grpfield      = null;
   private JTextField     hgrpfield      = null;
   private JComboBox      typebox       = null;
   /**
    * Set only by the dexit command, which is the Cancel button shown when there is no model.
    */
   private boolean        exit          = false;
   /**
    * Set by the dall command before it submits; it stays true even when that submit rejects the
    * input and the dialog stays open.
    */
   private boolean        all           = false;
   private JCheckBox      initbox       = null;
   /**
    * Created only for MicroVIS2, so it stays null otherwise, and dialogSubmit then stores append
    * as false.
    */
   private JCheckBox      appendbox     = null;
   /**
    * True until a submit succeeds; dialogCancel sets it back to true.
    */
   private boolean        canceled = true;
   private JCheckBox      sendenbox = null;
   private JCheckBox      receiveenbox = null;
   private JCheckBox      commenbox = null;
   /**
    * Null selects the Ignore / take-all / Cancel button set and means a changed device is only
    * updated in place, without notifying any table.
    */
   private MVISEIBListModel model = null;
   

   public MVISEIBDeviceDialog(MVISEIBDevice device,MVISEIBListModel model)
   {
      super();
      this.device=device;
      this.model=model;
      Color bc=BMSuite.theme_manager.getColor("std_background");
      Color fc=BMSuite.theme_manager.getColor("std_foreground");
      Font nf=BMSuite.theme_manager.getFont("normalplain");
      Font bf=BMSuite.theme_manager.getFont("normalbold");
      addKeyListener(keyadapter);
      setFocusable(true);
      contentpanel.setLayout(new java.awt.BorderLayout());
      BMPanel panel=new BMPanel(new java.awt.BorderLayout(0,20));
      panel.setBackground(bc);
      panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
      // Both grids have nine rows so each caption lines up with its input; outside MicroVIS2 only
      // eight cells are filled and the last row stays empty.
      BMPanel lpanel = new BMPanel(new java.awt.GridLayout(9, 1, 4, 5));
      lpanel.setBackground(bc);
      JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "name", "Name") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "grpaddress", "Group adress") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "eistype", "EIS Type") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "init", "Init") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "send", "Senden") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "recv", "Empfangen") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "commen", "Kommunication") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "hgrpaddress", "Listening GA") + ": ");
      cap.setForeground(fc);
      cap.setFont(bf);
      lpanel.add(cap);
      // This caption and appendbox are added under the same check, keeping the two columns the
      // same length.
      if(MicroVISModul.id.equals("MicroVIS2"))
      {
         cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "appendtotable", "Append to Table") + ": ");
         cap.setForeground(fc);
         cap.setFont(bf);
         lpanel.add(cap);
      }
      panel.add(lpanel,java.awt.BorderLayout.WEST);
      lpanel = new BMPanel(new java.awt.GridLayout(9, 1, 4, 5));
      lpanel.setBackground(bc);
      namefield=new JTextField("");
      namefield.setBackground(bc);
      namefield.setForeground(fc);
      namefield.setFont(nf);
      namefield.setBorder(BorderFactory.createLoweredBevelBorder());
      namefield.addKeyListener(keyadapter);
      if(device!=null)
        namefield.setText(device.getName());
      lpanel.add(namefield);
      grpfield=new JTextField("");
      grpfield.setBackground(bc);
      grpfield.setForeground(fc);
      grpfield.setFont(nf);
      grpfield.setBorder(BorderFactory.createLoweredBevelBorder());
      grpfield.addKeyListener(keyadapter);
      if(device!=null)
        grpfield.setText(device.getGroupAdress());
      lpanel.add(grpfield);
      typebox=new JComboBox();
      typebox.setBackground(bc);
      typebox.setForeground(fc);
      typebox.setFont(nf);
      // Adds 18 entries for EIS types 1 to 18, so index = type - 1: a device of type 5 selects
      // index 4, and dialogSubmit adds 1 back.
      for(int typeNr=1;typeNr<19;typeNr++)
         typebox.addItem(BMSuite.language_manager.getTranslation("microVIS", "eistype_"+typeNr, "EIS "+typeNr));
      if(device!=null)
         typebox.setSelectedIndex(device.getType()-1);
      lpanel.add(typebox);
      initbox=new JCheckBox();
      initbox.setBackground(bc);
      initbox.setForeground(fc);
      initbox.setFont(bf);
      // Each checkbox gets its own action command so actionPerformed can apply the dependency
      // rules when it is clicked.
      initbox.setActionCommand("pollch");
      initbox.addActionListener(this);
      initbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "inittt", ""));
      if(device!=null && device.isInit())
        initbox.setSelected(true);
      lpanel.add(initbox);
      sendenbox=new JCheckBox();
      sendenbox.setBackground(bc);
      sendenbox.setForeground(fc);
      sendenbox.setFont(bf);
      sendenbox.setActionCommand("sndch");
      sendenbox.addActionListener(this);
      sendenbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "sendtt", ""));
      if(device!=null)
         sendenbox.setSelected(device.issenden());
      lpanel.add(sendenbox);
      receiveenbox=new JCheckBox();
      receiveenbox.setBackground(bc);
      receiveenbox.setForeground(fc);
      receiveenbox.setFont(bf);
      receiveenbox.setActionCommand("recch");
      receiveenbox.addActionListener(this);
      receiveenbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "recvtt", ""));
      if(device!=null)
         receiveenbox.setSelected(device.isrecven());
      lpanel.add(receiveenbox);
      commenbox=new JCheckBox();
      commenbox.setBackground(bc);
      commenbox.setForeground(fc);
      commenbox.setFont(bf);
      commenbox.setActionCommand("commch");
      commenbox.addActionListener(this);
      commenbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "commtt", ""));
      if(device!=null)
        commenbox.setSelected(device.iscommen());
      lpanel.add(commenbox);
      hgrpfield=new JTextField("");
      hgrpfield.setBackground(bc);
      hgrpfield.setForeground(fc);
      hgrpfield.setFont(nf);
      hgrpfield.setBorder(BorderFactory.createLoweredBevelBorder());
      hgrpfield.addKeyListener(keyadapter);
      if(device!=null)
        hgrpfield.setText(device.getHGroupAdress());
      lpanel.add(hgrpfield);
      if(MicroVISModul.id.equals("MicroVIS2"))
      {
         appendbox=new JCheckBox();
         appendbox.setBackground(bc);
         appendbox.setForeground(fc);
         appendbox.setFont(bf);
         appendbox.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "appendtt", ""));
         if(device!=null && device.isAppend())
           appendbox.setSelected(true);
         lpanel.add(appendbox);
      }
      panel.add(lpanel,java.awt.BorderLayout.CENTER);
      contentpanel.add(panel,java.awt.BorderLayout.NORTH);
      // Setup Buttons
      BMPanel bpanel = new BMPanel(new java.awt.GridLayout(1, 2));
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
      button.setMargin(new Insets(0, 0, 0, 0));
      bpanel.add(button);
      // With a model the dialog edits a single device and offers Cancel. Without one it adds
      // Ignore (command cancel, leaves exit false), take-all (dall) and Cancel (dexit, sets exit).
      if (model != null)
      {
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
      }
      else
      {
         button = new JButton(BMSuite.language_manager.getTranslation("default", "jumpover", "Ignore"));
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
         button = new JButton(BMSuite.language_manager.getTranslation("default", "takeall", "Alle \u00dcbernehmen"));
         button.setActionCommand("dall");
         button.setBackground(bc);
         button.setBorderPainted(false);
         button.setFocusPainted(false);
         button.addKeyListener(keyadapter);
         button.setFont(bf);
         button.setForeground(fc);
         button.addActionListener(this);
         button.setMargin(new Insets(0, 0, 0, 0));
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
         button.setMargin(new Insets(0, 0, 0, 0));
         bpanel.add(button);
      }
      contentpanel.add(bpanel,java.awt.BorderLayout.SOUTH);
   }

   protected void dialogSubmit()
   {
      // An empty name or group address returns at once: the dialog stays open and canceled is not
      // changed.
      if(namefield.getText().length()==0 || grpfield.getText().length()==0)
         return;
      try
      {
         // An address that normalize cannot read throws here, before any device is made or changed.
         new MVISEIBDevice().setGroupAdress(grpfield.getText());
         // append marks a new device; ogrp stays empty for it and holds the previous address of an
         // existing device.
         boolean append = true;
         String ogrp = "";
         if(device == null)
         {
            device=new MVISEIBDevice();
         }
         else 
         {
          append = false;
          ogrp = device.getGroupAdress();
          // The manager refuses an address that another device has: the device is put back
          // unchanged and the dialog stays open.
          device.setGroupAdress(grpfield.getText());
          if (model != null && !model.setDevice(device,ogrp)) { device.setGroupAdress(ogrp); return; }
         }
         device.setName(namefield.getText());
         // Needed for a new device; for an existing one it repeats the value already set above.
         device.setGroupAdress(grpfield.getText());
         device.setHGroupAdress(hgrpfield.getText());
         // Combo box index 0 stands for type 1, matching the constructor.
         device.setType(typebox.getSelectedIndex()+1);
         device.setInit(initbox.isSelected());
         device.setsenden(sendenbox.isSelected());
         device.setrecven(receiveenbox.isSelected());
         device.setcommen(commenbox.isSelected());
         // appendbox exists only for MicroVIS2; elsewhere the append flag is always cleared.
         if(appendbox!=null)
           device.setAppend(appendbox.isSelected());
         else
           device.setAppend(false);
         // A new device is appended to the model. An existing one is passed to setDevice again
         // with its old address now that every field is written, and that call's result is not
         // checked.
         if (append)
           model.appendDevice(device);
         else if (model != null)
           model.setDevice(device,ogrp);
      }
      catch(Exception e)
      {
         // Any exception, including one from the address check at the top, returns with the dialog
         // open and canceled unchanged.
         return;
      }
      // Reached only when every step above succeeded.
      canceled = false;
      this.hide();
   }
   protected void dialogCancel()
   {
      // Also reached through Ignore and through dexit, so after either of them wasCanceled is
      // true.
      canceled = true;
      this.hide();
   }
   public boolean wasCanceled()
   {
      return canceled;
   }
   /**
    * True after Cancel in the no-model button set; Ignore leaves it false, so the caller can tell
    * skipping one device from stopping altogether.
    */
   public boolean isexit()
   {
      return exit;
   }
   /**
    * True once take-all was pressed; it does not tell whether the submit that followed succeeded.
    */
   public boolean isall()
   {
      return all;
   }
   
   // keeps the init / send / receive / communication checkboxes consistent
   public void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();
      if(command.equals("submit"))
         dialogSubmit();
      else if(command.equals("cancel"))
         dialogCancel();
      else if(command.equals("pollch"))
      {
         // Rules kept: init needs receive, receive and send each need communication, and clearing
         // communication clears the other three. Example: ticking init also ticks receive and
         // communication; unticking communication afterwards clears init, receive and send again.
         if(initbox.isSelected())
         {
            receiveenbox.setSelected(true);
            commenbox.setSelected(true);
         }
      }
      else if(command.equals("recch"))
      {
         // Unticking receive also unticks init, since init needs receive; ticking it ticks
         // communication.
         if(!receiveenbox.isSelected())
            initbox.setSelected(false);
         else
           commenbox.setSelected(true);
      }
      else if(command.equals("sndch"))
      {
         // Unticking send changes no other box.
         if(sendenbox.isSelected())
            commenbox.setSelected(true);
      }
      else if(command.equals("commch"))
      {
         // Without communication no other flag may stay set.
         if(!commenbox.isSelected())
         {
            initbox.setSelected(false);
            receiveenbox.setSelected(false);
            sendenbox.setSelected(false);
         }
      }
      else if(command.equals("dexit"))
      {
         // exit is set before cancelling, so both exit and canceled are already true once the
         // dialog is hidden.
         exit=true;
         dialogCancel();
      }
      else if(command.equals("dall"))
      {
         // Take-all first saves this device exactly like Submit; the caller reads isall
         // afterwards.
         all=true;
         dialogSubmit();
      }
   }

}
