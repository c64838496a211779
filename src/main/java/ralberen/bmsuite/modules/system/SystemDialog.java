/*
 * Shows runtime and platform facts and a memory gauge. The West panel holds eight bold captions
 * and the Center panel holds eight right-aligned values. Both use GridLayout(8,1), so caption and
 * value line up by position. The East panel holds the memory graph with a clean-up button, and the
 * South panel holds the close button. actionPerformed handles "gc" itself and passes every other
 * command to the superclass.
 */
package ralberen.bmsuite.modules.system;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SystemDialog extends BMNormalDialog implements ActionListener {
  protected SystemGraphPanel sgpanel = null;

  public SystemDialog() {
    // The content panel background is reused on every sub-panel and button so they blend in.
    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor("std_foreground");
    Font bf = BMSuite.theme_manager.getFont("normalbold");
    Font nf = BMSuite.theme_manager.getFont("normalplain");
    JLabel cap;
    String val;
    contentpanel.setLayout(new BorderLayout());
    // Eight rows; the value panel below must add its labels in the same order and count.
    BMPanel cpanel = new BMPanel(new GridLayout(8,1));
    cpanel.setBackground(bc);
    cpanel.setBorder(BorderFactory.createEmptyBorder(2,4,2,2));

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","processors","Processors")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","os.arch","Architecture")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","os.name","OS Name")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","os.version","OS Version")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","java.vendor","Java Vendor")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","java.version","Java Version")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","cpu.endian","Endian")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);

    cap = new JLabel(BMSuite.language_manager.getTranslation("system","mods.installed","Modules")+":");
    cap.setForeground(fc);
    cap.setFont(bf);
    cpanel.add(cap);
    contentpanel.add(cpanel,"West");

    cpanel = new BMPanel(new GridLayout(8,1));
    cpanel.setBackground(bc);
    cpanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,6));

    // The count the JVM reports at construction; the dialog does not refresh it.
    val = ""+Runtime.getRuntime().availableProcessors();
    cap = new JLabel(val);
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    cap = new JLabel(System.getProperty("os.arch"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    cap = new JLabel(System.getProperty("os.name"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    cap = new JLabel(System.getProperty("os.version"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    cap = new JLabel(System.getProperty("java.vendor"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    cap = new JLabel(System.getProperty("java.version"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    // System.getProperty returns null when the JVM does not define this property, and the label
    // then shows no text.
    cap = new JLabel(System.getProperty("sun.cpu.endian"));
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);

    // The count at the time the dialog is built.
    val = "" + BMSuite.modul_manager.getModulesCount();
    cap = new JLabel(val);
    cap.setForeground(fc);
    cap.setFont(nf);
    cap.setHorizontalAlignment(SwingConstants.RIGHT);
    cpanel.add(cap);
    contentpanel.add(cpanel,"Center");

    BMPanel lpanel = new BMPanel(new BorderLayout());
    lpanel.setBackground(bc);
    lpanel.setBorder(BorderFactory.createLoweredBevelBorder());

    // Kept in a field so the "gc" action can repaint it.
    sgpanel = new SystemGraphPanel();
    lpanel.add(sgpanel,"Center");

    JButton button = new JButton(BMSuite.language_manager.getTranslation("system","gc","Clean up"));
    button.setActionCommand("gc");
    button.setBackground(bc);
    button.setBorderPainted(true);
    button.setFocusPainted(false);
    // keyadapter is inherited, so key handling on the buttons matches the rest of the dialog.
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0,0,0,0));
    lpanel.add(button,"South");
    contentpanel.add(lpanel,"East");

    BMPanel bpanel = new BMPanel(new BorderLayout());
    bpanel.setBackground(bc);
    bpanel.setBorder(BorderFactory.createEmptyBorder(2,4,2,4));
    button = new JButton(BMSuite.language_manager.getTranslation("default","close","Close"));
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
    contentpanel.add(bpanel,"South");
  }

  /**
   * Submit and cancel both only hide the dialog.
   */
  protected void dialogSubmit() {
    hide();
  }

  protected void dialogCancel() {
    hide();
  }

  public void actionPerformed(ActionEvent e) {
    // Finalization runs before System.gc so objects freed by finalizers can be reclaimed too. The
    // repaint makes the graph reread the memory figures.
    if (e.getActionCommand().equals("gc")) {
      Runtime.getRuntime().runFinalization();
      System.gc();
      sgpanel.repaint();
    }
    else super.actionPerformed(e);
  }
}
