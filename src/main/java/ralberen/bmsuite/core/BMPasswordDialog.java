/*
 * Asks for a password in a small modal dialog, with a label and a password field in a two-row grid
 * above a Submit and Cancel button pair. Submit or Enter closes the dialog only when the field is
 * non-empty and then clears canceled. Cancel or Escape closes it and leaves canceled as it was.
 * Callers read wasCanceled and getPassword after the modal show returns.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Dialog to enter a password
 */
public class BMPasswordDialog extends BMSmallDialog {

  /**
   * Starts true and is only cleared by a successful submit, so any other way the dialog closes
   * reports a cancel.
   */
  protected boolean canceled=true;
  protected JPasswordField passfield=null;

  /**
   * Constructor
   */
  public BMPasswordDialog() {
    Color bc=BMSuite.theme_manager.getColor("std_background");
    Color fc=BMSuite.theme_manager.getColor("std_foreground");
    Font nf=BMSuite.theme_manager.getFont("normalplain");
    Font bf=BMSuite.theme_manager.getFont("normalbold");

    addKeyListener(keyadapter);
    // Lets the dialog window itself take focus so it can receive the key events its adapter
    // handles.
    setFocusable(true);
    
    // Panel where all is displayed
    contentpanel.setLayout(new BorderLayout());

    // Grit for all input fields
    BMPanel cpanel=new BMPanel(new GridLayout(2,1));
    cpanel.setBackground(bc);
    cpanel.setBorder(BorderFactory.createEmptyBorder(35,6,35,6));
    
    JLabel cap=new JLabel(BMSuite.language_manager.getTranslation("default","enterpassword","Please enter the password")+":");
    cap.setFont(bf);
    cap.setBackground(bc);
    cap.setForeground(fc);
    cpanel.add(cap);
    
    passfield=new JPasswordField();
    passfield.setBackground(bc);
    passfield.setForeground(fc);
    passfield.setFont(nf);
    passfield.setBorder(BorderFactory.createLoweredBevelBorder());
    cpanel.add(passfield);
    
    // add all to the contentpanel
    contentpanel.add(cpanel,BorderLayout.CENTER);
    
    // Panel for the Buttons
    BMPanel bpanel=new BMPanel(new GridLayout(1,2));
    bpanel.setBackground(bc);

    JButton button=new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
    // These commands must equal the strings checked in the inherited actionPerformed, or clicks do
    // nothing.
    button.setActionCommand("submit");
    button.setBackground(bc);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    // Key events go to the focused component, so each button also carries the adapter to keep
    // Enter and Escape working while it has focus.
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0,0,0,0));
    bpanel.add(button);

    button=new JButton(BMSuite.language_manager.getTranslation("default","cancel","Cancel"));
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

    // add bottonspanel to the contentpanel
    contentpanel.add(bpanel,BorderLayout.SOUTH);
  }

  /**
   * returns if the dialog was canceled
   * @return boolean
   */
  public boolean wasCanceled() {
    return canceled;
  }
  
  /**
   * returns the password which was typed in
   * @return String
   */
  public String getPassword() {
    return new String(passfield.getPassword());
  }

  /**
   * submits the dialog
   */
  protected void dialogSubmit() { 
    String pass=new String(passfield.getPassword());
    // An empty password keeps the dialog open and canceled unchanged, so the user must type
    // something or cancel.
    if (pass.length()==0) return;
    canceled=false;
    hide();
  }

  /**
   * cancels the dialog
   */
  protected void dialogCancel() {
    hide();
  }
    
}
