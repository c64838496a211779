/*
 * Shows a read-only help text and a combo box with a single entry for the two-step compiler, plus
 * Submit and Cancel buttons registered with this dialog as action listener. The flag canceled
 * starts true and only dialogSubmit clears it. A caller therefore shows the dialog, asks
 * wasCanceled, and only then calls getCompiler. getCompiler does not read the combo box and always
 * builds an MVIS2StepCompiler tied to the progress dialog it is given.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMProgressDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.compiler.MVIS2StepCompiler;
import ralberen.bmsuite.modules.microVIS.compiler.MVISCompiler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

public class MVISCompileDialog extends BMNormalDialog
{

   /**
    * Starts true so that hiding the dialog any way other than Submit reads as a cancel;
    * dialogCancel leaves it untouched.
    */
   private boolean           canceled  = true;

   /**
    * Holds one entry only, and no method here reads its selection.
    */
   private JComboBox         choosebox = null;

   public MVISCompileDialog()
   {
      super();
      Color bc = BMSuite.theme_manager.getColor("std_background");
      Color fc = BMSuite.theme_manager.getColor("std_foreground");
      Font nf = BMSuite.theme_manager.getFont("normalplain");
      Font bf = BMSuite.theme_manager.getFont("normalbold");
      addKeyListener(keyadapter);
      setFocusable(true);
      contentpanel.setLayout(new BorderLayout());
      BMPanel panel = new BMPanel(new BorderLayout(0, 20));
      panel.setBackground(bc);
      panel.setBorder(BorderFactory.createEmptyBorder(50, 20, 20, 20));
      JTextArea text = new JTextArea(BMSuite.language_manager.getTranslation("microVIS", "compilehelp", "No help available."));
      text.setBackground(bc);
      // The area is disabled below so it cannot be edited; setting the disabled text colour to the
      // normal foreground keeps it from looking greyed out.
      text.setDisabledTextColor(fc);
      text.setFont(nf);
      text.setEnabled(false);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      panel.add(text, BorderLayout.NORTH);
      BMPanel spanel = new BMPanel(new BorderLayout());
      spanel.setBackground(bc);
      choosebox = new JComboBox();
      choosebox.setBackground(bc);
      choosebox.setForeground(fc);
      choosebox.setEditable(false);
      choosebox.setFont(nf);
      choosebox.addKeyListener(keyadapter);
      choosebox.addItem(BMSuite.language_manager.getTranslation("microVIS", "compiler2step", "2 Step Compiler"));
      spanel.add(choosebox, BorderLayout.NORTH);
      panel.add(spanel, BorderLayout.CENTER);
      contentpanel.add(panel, BorderLayout.CENTER);
      // Setup Buttons
      BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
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
      contentpanel.add(bpanel, BorderLayout.SOUTH);
   }

   protected void dialogSubmit()
   {
      canceled = false;
      // The flag is cleared first, so wasCanceled already reports false by the time the dialog is
      // hidden.
      hide();
   }

   protected void dialogCancel()
   {
      hide();
   }

   public boolean wasCanceled()
   {
      return canceled;
   }

   public MVISCompiler getCompiler(BMProgressDialog progress)
   {
      // The null start value is always replaced, so this returns a compiler or throws from its
      // constructor, never null.
      MVISCompiler result = null;
      result = new MVIS2StepCompiler(progress);
      return result;
   }

}
