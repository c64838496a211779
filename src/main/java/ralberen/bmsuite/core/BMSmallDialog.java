/*
 * Provides the modal, undecorated 400 by 160 base dialog used by the password and progress
 * dialogs, with an image strip on the left and an empty content panel in the center that
 * subclasses lay out. Three constructors repeat the same setup and differ only in owner, position
 * and image, so a layout change must be made in all three. Enter and Escape key releases, and the
 * "submit" and "cancel" action commands, all route to the empty dialogSubmit and dialogCancel
 * hooks.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

/**
 * Dialog default with a small size
 */
public class BMSmallDialog extends JDialog implements ActionListener {

  /**
   * Static, so it reaches its dialog through owner; the hooks are called through dynamic dispatch
   * and so run a subclass's overrides.
   */
  protected static class BMDialogKeyAdapter extends KeyAdapter {
    
    private final BMSmallDialog owner;
    
    protected BMDialogKeyAdapter(BMSmallDialog dialog) {
      owner=dialog;
    }
    
    public void keyReleased(KeyEvent e) {
      int c=e.getKeyCode();
      // Only Enter and Escape are handled; every other key is ignored.
      if (c==KeyEvent.VK_ENTER) owner.dialogSubmit();
      else if(c==KeyEvent.VK_ESCAPE) owner.dialogCancel();
    }
    
  }
  
  protected BMPanel contentpanel=null;
  /**
   * Protected so subclasses can attach it to focusable children, since key events reach only the
   * focused component.
   */
  protected BMDialogKeyAdapter keyadapter=null;

  /**
   * creates the dialog, loads a picture for it and adds all thechniks to center
   */
  public BMSmallDialog() {
    keyadapter=new BMDialogKeyAdapter(this);
    setSize(400,160);
    setModal(true);
    setUndecorated(true);
    // These dimensions must match setSize above for the centering to come out right.
    setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,400,160));
    getContentPane().setLayout(new BorderLayout());
    setBackground(BMSuite.theme_manager.getColor("std_background"));
    getContentPane().setBackground(BMSuite.theme_manager.getColor("std_background"));
    addKeyListener(keyadapter);
    
    // This constructor alone uses dialogmin.gif with a 76 by 156 strip; the other two use
    // dialog.gif at 80 by 160.
    BMImageComponent pic=new BMImageComponent(BMSuite.loadImage(BMSuite.config_manager.install_path+"images"+File.separator+"dialogmin.gif",this));
    pic.setPreferredSize(new Dimension(76,156));
    pic.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(pic,BorderLayout.WEST);
    
    // Created with BMPanel's default constructor, so it keeps JPanel's flow layout until a
    // subclass sets another.
    contentpanel=new BMPanel();
    contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
    contentpanel.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(contentpanel,BorderLayout.CENTER);
  }

  /**
   * creates the dialog, loads a picture for it and adds all thechniks to center at given position
   * @param position Point
   */
  public BMSmallDialog(Point position) {
    keyadapter=new BMDialogKeyAdapter(this);
    setSize(400,160);
    setModal(true);
    setUndecorated(true);
    // The point is the dialog's top-left corner, not its center.
    setLocation(position);
    getContentPane().setLayout(new BorderLayout());
    setBackground(BMSuite.theme_manager.getColor("std_background"));
    getContentPane().setBackground(BMSuite.theme_manager.getColor("std_background"));
    addKeyListener(keyadapter);
    
    BMImageComponent pic=new BMImageComponent(BMSuite.loadImage(BMSuite.config_manager.install_path+"images"+File.separator+"dialog.gif",this));
    pic.setPreferredSize(new Dimension(80,160));
    pic.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(pic,BorderLayout.WEST);
    
    contentpanel=new BMPanel();
    contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
    contentpanel.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(contentpanel,BorderLayout.CENTER);
  }
  
  /**
   * creates the dialog with the given parent, loads a picture for it and adds all thechniks to center
   * @param parent JDialog
   */
  public BMSmallDialog(JDialog parent) {
    // The parent becomes the owner, but the position below is still centered on the main frame,
    // not on the parent.
    super(parent);
    keyadapter=new BMDialogKeyAdapter(this);
    setSize(400,160);
    setModal(true);
    setUndecorated(true);
    setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,400,160));
    getContentPane().setLayout(new BorderLayout());
    setBackground(BMSuite.theme_manager.getColor("std_background"));
    getContentPane().setBackground(BMSuite.theme_manager.getColor("std_background"));
    addKeyListener(keyadapter);
    
    BMImageComponent pic=new BMImageComponent(BMSuite.loadImage(BMSuite.config_manager.install_path+"images"+File.separator+"dialog.gif",this));
    pic.setPreferredSize(new Dimension(80,160));
    pic.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(pic,BorderLayout.WEST);
    
    contentpanel=new BMPanel();
    contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
    contentpanel.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(contentpanel,BorderLayout.CENTER);
  }

  /**
   * action performed method to submit or cancel the dialog
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    String command=e.getActionCommand();
    // Commands other than these two are ignored.
    if (command.equals("submit")) dialogSubmit();
    else if (command.equals("cancel")) dialogCancel();
  }

  /**
   * Empty here, so a plain BMSmallDialog does nothing on submit or cancel and stays open;
   * subclasses override these to act and close.
   */
  protected void dialogSubmit() {
    
  }

  protected void dialogCancel() {
    
  }

}
