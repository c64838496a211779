package ralberen.bmsuite.modules.microVIS;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Listener class for the microVIS preview dialog
 * 
 */
public class MVISPreviewMouse extends MouseAdapter implements MouseMotionListener {

  // the preview dialog
  private MVISPreviewDialog dialog = null;
  
  // flag if the center is clicked
  private boolean clicked = false;
  
  /** 
   * Constructor
   */
  public MVISPreviewMouse(MVISPreviewDialog dialog) {
    
    // All regions below use coordinates inside the 200x240 dialog.
    this.dialog = dialog;
  }
  
  // MouseEvent interface implementation
  public void mousePressed(MouseEvent e) {
    
    // fire action events for every region in
    // the dialog
    int mx = e.getX();
    int my = e.getY();
    
    // the ok button
    if(mx >= 173 && my >= 224 && mx <= 188 && my <= 238) {
      dialog.setVisible(false);  
    } 
    // the back jog
    else if(mx >= 50 && my >= 180 && mx <= 70 && my <= 200) {
      // A click on a jog steps one page immediately. At the first or last page, the method returns
      // with the direction already reset and nothing repainted.
      clicked = false;
      int target = dialog.actual - 1;
      dialog.direction = MVISPreviewDialog.MVIS_JOG_CENTER;
      if(target != dialog.actual) {
        if(target < 0 || target >= MicroVISModul.project.pages.size()) {
          return;
        }
        dialog.actual = target;
        MVISPage page = (MVISPage)MicroVISModul.project.pages.get(dialog.actual);
        if(page.getParent() == null) {
          MicroVISModul.desktop.workspace.page_panel.setPage(page);
          MicroVISModul.desktop.pager.page_list.setSelectedIndex(dialog.actual);
        }
        dialog.repaint();
      } 
      else {
        dialog.repaint(75,165,50,50);
      }
    } 
    // forward jog
    else if(mx >= 130 && my >= 180 && mx <= 150 && my <= 200) {
      clicked = false;
      int target = dialog.actual + 1;
      dialog.direction = MVISPreviewDialog.MVIS_JOG_CENTER;
      if(target != dialog.actual) {
        if(target < 0 || target >= MicroVISModul.project.pages.size()) {
          return;
        }
        dialog.actual = target;
        MVISPage page = (MVISPage)MicroVISModul.project.pages.get(dialog.actual);
        if(page.getParent() == null) {
          MicroVISModul.desktop.workspace.page_panel.setPage(page);
          MicroVISModul.desktop.pager.page_list.setSelectedIndex(dialog.actual);
        }
        dialog.repaint();
      } 
      else {
        dialog.repaint(75,165,50,50);
      }
    } 
    // the center button
    else if(mx >= 80 && my >= 170 && mx <= 120 && my <= 210) {
      // A center press arms drag-to-jog; mouseDragged then sets the direction and mouseReleased
      // performs the step.
      clicked = true;
    } 
    // its not the center button
    else {
      clicked = false;
    }
  }

  // MouseEvent interface implementation
  public void mouseReleased(MouseEvent e) {

    // set center button to be unclicked
    clicked = false;

    // find out if we have to paint another page
    // (if the jogs where pressed)
    int target = dialog.actual;
    // On release the jog steps one page, clamped to the page range. With 5 pages and actual 4, a
    // right jog stays on 4 and only the wheel is repainted.
    if(dialog.direction == MVISPreviewDialog.MVIS_JOG_RIGHT && dialog.actual < MicroVISModul.project.pages.size() - 1) {
      target++;
    } 
    // or one page back
    else if(dialog.direction == MVISPreviewDialog.MVIS_JOG_LEFT && dialog.actual > 0) {
      target--;
    } 
    // reset the jog to the center
    dialog.direction = MVISPreviewDialog.MVIS_JOG_CENTER;
    if(target != dialog.actual) {
      dialog.actual = target;
      MVISPage page = (MVISPage)MicroVISModul.project.pages.get(dialog.actual);
      if(page.getParent() == null) {
        MicroVISModul.desktop.workspace.page_panel.setPage(page);
        MicroVISModul.desktop.pager.page_list.setSelectedIndex(dialog.actual);
      }
      dialog.repaint();
    } 
    
    // draw a new center
    else {
      // The 50x50 area at 75,165 covers the jog image drawn at 78,168.
      dialog.repaint(75,165,50,50);
    }
  }

  // MouseMotionEvent interface implementation
  public void mouseDragged(MouseEvent e) {

    // drag mouse on center wheel
    int mx = e.getX();
    int my = e.getY();
    
    // if center was clicked and the drag region should be shown
    if(clicked) {
      // Quadrants around 100,190 decide the direction: upper-left or lower-right means forward,
      // lower-left or upper-right means back.
      boolean left = mx <= 100;
      boolean up = my <= 190;
      boolean direction = true;
      if(left & !up || !left && up) {
        direction = false;
      } 
      if(direction) {
        dialog.direction = MVISPreviewDialog.MVIS_JOG_RIGHT;
      } 
      else {
        dialog.direction = MVISPreviewDialog.MVIS_JOG_LEFT;
      }
      dialog.repaint(75,165,50,50);
    } 
    
    // else drag the complete dialog
    else {
      // The dialog moves so that the pointer sits at its center 100,120. With the pointer at 30,40
      // in a dialog located at 500,300, the new location is 430,220. getLocationOnScreen throws
      // when the dialog is not showing; this is swallowed.
      mx -= 100;
      my -= 120;
      try {
        mx += dialog.getLocationOnScreen().x;
        my += dialog.getLocationOnScreen().y;
        dialog.setLocation(mx,my);
      } 
      catch(Exception ex) {
        // do nothing
      }
    }
  }

  // MouseMotionEvent interface implementation
  public void mouseMoved(MouseEvent e) {
    
    // set the mouse cursor for some regions
    int mx = e.getX();
    int my = e.getY();
    // The default cursor marks the center button, the OK button and the jogs; the move cursor
    // everywhere else signals dragging.
    if((mx >= 80 && my >= 170 && mx <= 120 && my <= 210) || (mx >= 173 && my >= 224 && mx <= 188 && my <= 238)) {
      dialog.setCursor(Cursor.getDefaultCursor());
    } 
    
    else if((mx >= 50 && my >= 180 && mx <= 70 && my <= 200) || (mx >= 130 && my >= 180 && mx <= 150 && my <= 200)) {
      dialog.setCursor(Cursor.getDefaultCursor());
    } 
    
    else {
      dialog.setCursor(new Cursor(Cursor.MOVE_CURSOR));
    }
  }

}
