package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Dialog containing an JProgressBar for progresses of long actions
 */
public class BMProgressDialog extends BMSmallDialog {
  
  protected JLabel toptext=null;
  protected JLabel bottomtext=null;
  protected JProgressBar progressbar=null;

  /**
   * creates the dialog
   */
  public BMProgressDialog() {
    // The window close control does nothing, so only the caller's hide call closes the dialog.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    
    // get colors
    Color bc=contentpanel.getBackground();
    Color fc=BMSuite.theme_manager.getColor("std_foreground");

    // get fonts
    Font bf=BMSuite.theme_manager.getFont("normalbold");
    Font nf=BMSuite.theme_manager.getFont("normalplain");

    contentpanel.setLayout(new BorderLayout());

    // create grid for the text and progress
    BMPanel gpanel=new BMPanel(new GridLayout(3,1));
    gpanel.setBackground(bc);
    // Padding of 45 above and below holds the three rows in the middle of the 160-pixel dialog.
    gpanel.setBorder(BorderFactory.createEmptyBorder(45,4,45,4));
    toptext=new JLabel();
    toptext.setBackground(bc);
    toptext.setForeground(fc);
    toptext.setFont(bf);
    toptext.setHorizontalAlignment(SwingConstants.CENTER);
    gpanel.add(toptext);
    
    // The range is 0 to 100, so setProgress takes a percentage, which the bar also prints as text.
    progressbar=new JProgressBar(0,100);
    progressbar.setBackground(bc);
    progressbar.setForeground(fc);
    progressbar.setFont(nf);
    progressbar.setStringPainted(true);
    progressbar.setBorder(BorderFactory.createLoweredBevelBorder());
    gpanel.add(progressbar);
    
    bottomtext=new JLabel();
    bottomtext.setBackground(bc);
    bottomtext.setForeground(fc);
    bottomtext.setFont(nf);
    bottomtext.setHorizontalAlignment(SwingConstants.CENTER);
    gpanel.add(bottomtext);
    
    // add to contentpanel
    contentpanel.add(gpanel,BorderLayout.CENTER);
  }
  
  /**
   * sets the upper text in the dialog
   * @param text String
   */
  public void setTopText(String text) {
    toptext.setText(text);
  }

  /**
   * sets the lower text in the dialog
   * @param text String
   */
  public void setBottomText(String text) {
    bottomtext.setText(text);
  }

  /**
   * sets the state of the progressbar
   * @param progress int
   */
  public synchronized void setProgress(int progress) {
    // Synchronized only on this dialog; the call still runs on the caller's thread.
    progressbar.setValue(progress);
  }
}
