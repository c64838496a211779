package ralberen.bmsuite.core;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Doublebuffering Panel <br/>
 * doesnt allow to redraw the background when updating
 */
public class BMPanel extends JPanel {

  /**
   * creates a default panel with a flow-layout
   */
  public BMPanel() {
  }

  /**
   * creates the panel with given settings (layout)
   * @param layout LayoutManager
   */
  public BMPanel(LayoutManager layout) {
    super(layout);
  }

  /**
   * prevents updating the background
   * @param g Graphics
   */
  public void update(Graphics g) {
    // Paints directly, without clearing the background first as the default update does.
    paint(g);
  }

}
