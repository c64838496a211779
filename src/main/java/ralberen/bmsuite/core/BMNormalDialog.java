/*
 * Provides a modal, undecorated 500 by 350 dialog centered on the main frame, with a bevelled
 * image strip on the left and an empty content panel in the center for subclasses to fill. Enter
 * and Escape key releases, and the "submit" and "cancel" action commands, all route to two empty
 * hooks, dialogSubmit and dialogCancel, which subclasses override.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

/**
 * Base-Class for normal dialogs in the program, extends JDialog
 */
public class BMNormalDialog extends JDialog implements ActionListener {

  /**
   * Static, so it holds its dialog explicitly in owner; the hooks are called through dynamic
   * dispatch, so a subclass's overrides are the ones that run.
   */
  protected static class BMDialogKeyAdapter extends KeyAdapter {
    
    private final BMNormalDialog owner;
    
    protected BMDialogKeyAdapter(BMNormalDialog dialog) {
      owner=dialog;
    }
    
    public void keyReleased(KeyEvent e) {
      int c=e.getKeyCode();
      if (c==KeyEvent.VK_ENTER) owner.dialogSubmit();
      else if(c==KeyEvent.VK_ESCAPE) owner.dialogCancel();
    }
    
  }
  
  protected BMPanel contentpanel=null;
  protected BMDialogKeyAdapter keyadapter=null;

  /**
   * Initializer
   */
  public BMNormalDialog() {
    keyadapter=new BMDialogKeyAdapter(this);
    setSize(500,350);
    setModal(true);
    setUndecorated(true);
    // The width and height passed here must match setSize above, or the dialog is centered off by
    // the difference.
    setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,500,350));
    getContentPane().setLayout(new BorderLayout());
    setBackground(BMSuite.theme_manager.getColor("std_background"));
    getContentPane().setBackground(BMSuite.theme_manager.getColor("std_background"));
    addKeyListener(keyadapter);
    
    BMImageComponent pic=new BMImageComponent(BMSuite.loadImage(BMSuite.config_manager.install_path+"images"+File.separator+"dialogmed.gif",this));
    // In BorderLayout.WEST only the preferred width is used; the height stretches to fill the
    // dialog.
    pic.setPreferredSize(new Dimension(96,346));
    pic.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(pic,BorderLayout.WEST);
    
    contentpanel=new BMPanel();
    contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
    contentpanel.setBorder(BorderFactory.createRaisedBevelBorder());
    getContentPane().add(contentpanel,BorderLayout.CENTER);
  }

  /**
   * Action-Event
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    String command=e.getActionCommand();
    if (command.equals("submit")) dialogSubmit();
    else if (command.equals("cancel")) dialogCancel();
  }

  protected void dialogSubmit() {
    
  }

  protected void dialogCancel() {
    
  }

}
