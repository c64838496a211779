package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JDialog;

/**
 * This dialog paints a preview of all pages
 * in a clickwheel styled frame. It is possible
 * to navigate in the page list by using
 * the jogs on the clickwheel...
 * 
 */
public class MVISPreviewDialog extends JDialog {

  // constants describing the jog direction ...
  public static final int MVIS_JOG_LEFT = -1;
  /**
   * Values of direction: -1 steps back, 1 steps forward, 0 means no jog is active.
   */
  public static final int MVIS_JOG_CENTER = 0;
  public static final int MVIS_JOG_RIGHT = 1;

  // images
  private Image bg_image = null;
  private Image left_image = null;
  private Image right_image = null;
 
  // actual jog direction
  protected int direction = MVISPreviewDialog.MVIS_JOG_CENTER;

  // actual page number
  protected int actual = 0;
  
  /**
   * Construct the dialog
   */
  public MVISPreviewDialog() {
    
    // set dialog properties...
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    // Without decorations the clickwheel image forms the frame. MVISPreviewMouse handles moving
    // the dialog and closing it.
    setUndecorated(true);
    // Being modal, showing the dialog blocks the caller until the OK region hides it.
    setModal(true);
    setResizable(false);
    // 200x240 matches the background drawn in paint and the hit regions in MVISPreviewMouse.
    setSize(200,240);
    setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,200,240));
    
    // add mouse events
    MVISPreviewMouse mouse = new MVISPreviewMouse(this);
    // One listener serves both events because the state of a center press must persist into the
    // following drag.
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    
    // load images
    bg_image = BMSuite.loadImage(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("preview.jpg").toString(),this);
    left_image = BMSuite.loadImage(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("jog_left.gif").toString(),this);
    right_image = BMSuite.loadImage(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("jog_right.gif").toString(),this);
  }
  
  /* paint the dialog */
  public void paint(Graphics g) {

    // All exceptions, for example when no project is open, are swallowed so paint never fails.
    try {
      // paint the background image
      g.drawImage(bg_image,0,0,200,240,this);

      // paint the animation if jog left or jog right is pressed
      if(direction != MVISPreviewDialog.MVIS_JOG_CENTER) {
        // While a jog is held, only the jog image is drawn. MVISPreviewMouse repaints just the
        // 50x50 wheel area at 75,165, so the page image drawn earlier stays visible.
        if(direction == MVISPreviewDialog.MVIS_JOG_LEFT) {
          g.drawImage(left_image,78,168,this);
        } 
        else {
          g.drawImage(right_image,78,168,this);
        }
      } 
      else if(actual < 0 || actual >= MicroVISModul.project.pages.size()) {
      
        // on invalid page position ignore it
        return;
      } 
      
      else {
      
        // get actual page object
        MVISPage page = (MVISPage)MicroVISModul.project.pages.get(actual);
          
        // select in pager if not we get the wrong rendering
        if(page.getParent() == null) {
          // A page without a parent is first placed into the workspace panel and selected in the
          // pager; otherwise it renders incorrectly.
          MicroVISModul.desktop.workspace.page_panel.setPage(page);
          MicroVISModul.desktop.pager.page_list.setSelectedIndex(actual);
        }

        // get the selection object an remove it from the page
        MVISComponent sel = page.selection;
        // The selection is cleared so no selection marks show in the preview, then restored after
        // painting.
        page.selection = null;
        if(sel != null) { 
          sel.updateFocus();
        }
        
        // print into a BufferedImage
        BufferedImage pic = new BufferedImage((int)(160.0 * MicroVISModul.desktop.workspace.zoom_factor),(int)(128.0 * MicroVISModul.desktop.workspace.zoom_factor),BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = pic.createGraphics();
        page.paint(g2);
        g.drawImage(pic,19,12,179,140,0,0,(int)(160.0 * MicroVISModul.desktop.workspace.zoom_factor),(int)(128.0 * MicroVISModul.desktop.workspace.zoom_factor),this);

        // restore the selection object
        page.selection = sel;
        if(sel != null) { 
          sel.updateFocus();
        }
      }
    }
    catch(Exception e) {
      // do nothing...
    }
  }

  /* update everything  */
  public void update(java.awt.Graphics g) {
    paint(g);
  }
}
