/*
 * Draws the picture with the dialog's selection outlined in red and turns mouse presses and drags
 * into a new selection. Mouse coordinates are shifted by the offset that centres the picture in
 * the panel, then written into the dialog's selection and its spinner models. Those spinner writes
 * run the dialog's stateChanged, which may clamp the values against the picture edges.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMImageComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * This class is the overloaded version of image component used by the Resize
 * Dialog of microVIS. It allows drawing a selection box on the image that
 * will be scaled to the output size.
 */

public class MVISResizePanel extends BMImageComponent {

  /**
   * This private class handles the mouse input of this panel
   */
  private static class MVISResizeMouse extends MouseAdapter implements MouseMotionListener {

    private MVISResizePanel panel;
    private final MVISResizePanel outer;

////////////////////////////////////////////////////////////////////////////////
    MVISResizeMouse(MVISResizePanel outer, MVISResizePanel panel){
      // Both arguments are the same panel instance, as passed by the panel constructor.
      this.outer = outer;
      this.panel = null;
      this.panel = panel;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void mousePressed(MouseEvent e) {
      int mx = e.getX();
      int my = e.getY();
      // This is the offset of the picture inside the panel, half the spare space on each axis. A
      // 400-wide panel holding a 300-wide picture gives 50.
      int xm = (panel.getWidth() - outer.dialog.pow)/2;
      int ym = (panel.getHeight() - outer.dialog.poh)/2;
      // Presses outside the picture are ignored.
      if(mx < xm || my < ym || mx >= xm+outer.dialog.pow || my >= ym+outer.dialog.poh) return;
      // A press starts a 4 by 4 selection at the click point in picture coordinates. Each spinner
      // write runs stateChanged, which trims the size when the point lies within 4 pixels of the
      // right or bottom edge.
      panel.dialog.selection = new Rectangle(mx-xm, my-ym, 4, 4);
      panel.dialog.xmodel.setValue(new Integer(panel.dialog.selection.x));
      panel.dialog.ymodel.setValue(new Integer(panel.dialog.selection.y));
      panel.dialog.wmodel.setValue(new Integer(panel.dialog.selection.width));
      panel.dialog.hmodel.setValue(new Integer(panel.dialog.selection.height));

      // The suggested output size is the selection size rounded down to a multiple of 16 and
      // clamped like the dialog defaults. A fresh 4 by 4 selection always yields 16 by 16.
      int tow = (panel.dialog.selection.width / 16) * 16;
      int toh = (panel.dialog.selection.height / 16) * 16;
      if (tow < 16) tow = 16; if (tow > 160) tow = 160;
      if (toh < 16) toh = 16; if (toh > 128) toh = 128;
      if(panel.dialog.fixedsize==null) {
      panel.dialog.owmodel.setValue(new Integer(tow));
      panel.dialog.ohmodel.setValue(new Integer(toh));
      }

      panel.repaint();
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void mouseDragged(MouseEvent e) {
      int mx = e.getX();
      int my = e.getY();
      int xm = (panel.getWidth() - outer.dialog.pow)/2;
      int ym = (panel.getHeight() - outer.dialog.poh)/2;
      Rectangle o = panel.dialog.selection;
      // Only points right of and below the anchor and inside the picture extend the selection, so
      // the pressed point stays the top-left corner. A drag back past the anchor is ignored.
      if(mx < xm+o.x || my < ym+o.y || mx >= xm+outer.dialog.pow || my >= ym+outer.dialog.poh) return;
      // The size is the distance from anchor to pointer. With anchor x 20, offset 50 and pointer x
      // 150, the width is 80, which is also kept as an output width of 80.
      panel.dialog.selection = new Rectangle(o.x, o.y, mx-xm-o.x, my-ym-o.y);
      panel.repaint();
      panel.dialog.xmodel.setValue(new Integer(panel.dialog.selection.x));
      panel.dialog.ymodel.setValue(new Integer(panel.dialog.selection.y));
      panel.dialog.wmodel.setValue(new Integer(panel.dialog.selection.width));
      panel.dialog.hmodel.setValue(new Integer(panel.dialog.selection.height));

      int tow = (panel.dialog.selection.width / 16) * 16;
      int toh = (panel.dialog.selection.height / 16) * 16;
      if (tow < 16) tow = 16; if (tow > 160) tow = 160;
      if (toh < 16) toh = 16; if (toh > 128) toh = 128;
      if(panel.dialog.fixedsize==null) {
      panel.dialog.owmodel.setValue(new Integer(tow));
      panel.dialog.ohmodel.setValue(new Integer(toh));
      }
    }

    ////////////////////////////////////////////////////////////////////////////////
    public void mouseMoved(MouseEvent e) {

    }
  }

  /**
   * This is the dialog whose selection, picture size and spinner models the panel reads and
   * writes. The mouse handler reaches it through the panel.
   */
  private MVISResizeDialog dialog = null;

////////////////////////////////////////////////////////////////////////////////
  public MVISResizePanel(MVISResizeDialog dialog) {

    super();

    this.dialog = dialog;
    // One listener object handles both presses and drags.
    MVISResizeMouse mouse = new MVISResizeMouse(this, this);

    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

////////////////////////////////////////////////////////////////////////////////
  public void paint(Graphics g) {

    try {
      // This uses the same centring offset as the mouse handler, so the red outline lines up with
      // the mouse coordinates.
      int xm = (getWidth() - dialog.pow)/2;
      int ym = (getHeight() - dialog.poh)/2;

      /* override default behaviour */
      g.setColor(getBackground());
      // The rectangle filled is the picture's own size at the centred offset. It is painted before
      // the inherited painting draws the picture.
      g.fillRect(xm, ym, getImage().getWidth(this), getImage().getHeight(this));
      super.paint(g);

      /* draw the selection on top of it */
      if(dialog.selection != null && !dialog.selection.isEmpty()) {
        g.setColor(Color.red);
        g.drawRect(xm+dialog.selection.x, ym+dialog.selection.y, dialog.selection.width, dialog.selection.height);
      }
    }
    catch (Exception e) {}
  }
}

/* EOF */
