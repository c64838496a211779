package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Statuspanel which contains the Statusbar at the bottom of the mainwindow
 */
public class BMStatusPanel extends BMPanel implements ActionListener {

  protected JLabel iconlabel=null;
  protected JLabel messagelabel=null;
  
  protected Timer timer=null;

  /**
   * Constructor
   */
  public BMStatusPanel() {
    super(new BorderLayout(6,0));
    setBackground(BMSuite.theme_manager.getColor("std_background"));
    setBorder(BorderFactory.createRaisedBevelBorder());
    // A width of 0 lets the border layout choose the width, while the height stays fixed at 24.
    setPreferredSize(new Dimension(0,24)); 
    iconlabel=new JLabel("");
    iconlabel.setPreferredSize(new Dimension(20,20));
    add(iconlabel,BorderLayout.WEST);
    messagelabel=new JLabel("");
    messagelabel.setForeground(BMSuite.theme_manager.getColor("std_foreground"));
    messagelabel.setFont(BMSuite.theme_manager.getFont("status"));
    add(messagelabel,BorderLayout.CENTER);

    JLabel label=new JLabel("(c) 2005 by Example Corp ");
    label.setForeground(BMSuite.theme_manager.getColor("std_foreground"));
    label.setFont(BMSuite.theme_manager.getFont("copyright"));
    add(label,BorderLayout.EAST);
  }

  /**
   * shows an message in the statusbar
   * @param message String
   * @param timeout int (timeout in sec if>0)
   */
  public void showMessage(String message,int timeout) {
    // Stopping the old timer keeps an earlier timeout from clearing this newer message.
    if (timer!=null) timer.stop();
    timer=null;
    messagelabel.setText(message);
    if (timeout>0) {
      // The timeout is in seconds, for example 5 becomes 5000 ms, and fires once; with 0 or less
      // the message stays until the next call.
      timer=new Timer(timeout*1000,this);
      timer.setRepeats(false);
      timer.start();
    }
  }
  
  /**
   * deletes the message (after timer)
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Only the timer calls this, so the timer is not null here.
    messagelabel.setText("");
    timer.stop();
    timer=null;
  }


}
