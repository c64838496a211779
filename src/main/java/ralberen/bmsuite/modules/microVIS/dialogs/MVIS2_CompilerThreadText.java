package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog that shows a scrollable text area. The field is public so the caller fills it.
 */
public class MVIS2_CompilerThreadText extends BMNormalDialog
{
   public JTextArea textarea = null; 
    
   public MVIS2_CompilerThreadText()
   {
      // Outer panel with a 20 px empty margin on every side. The scroller sits in its centre.
      BMPanel panel = new BMPanel(new BorderLayout(0, 10));
      textarea      = new JTextArea();

      Color bc = BMSuite.theme_manager.getColor("std_background");
      BMSuite.theme_manager.getColor("std_foreground");
      BMSuite.theme_manager.getFont("normalplain");
      BMSuite.theme_manager.getFont("normalbold");

      panel.setBackground(bc);
      panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    
      addKeyListener(keyadapter);
      setFocusable(true);
      requestFocus(true);

      // The content panel uses BorderLayout, so the panel added without a constraint fills the
      // centre.
      contentpanel.setLayout(new BorderLayout());  
      JScrollPane scroller = new JScrollPane(textarea);
      panel.add(scroller, BorderLayout.CENTER);

      contentpanel.add(panel);
   }
}
