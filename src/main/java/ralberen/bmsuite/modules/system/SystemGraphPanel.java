/*
 * Paints a heap gauge as a fixed 60x250 bar that starts green. The bar height is split in
 * proportion free/total. The lower, used share is overdrawn yellow, or red once free memory falls
 * below a fifth of the total. Total bytes are printed above the bar and used bytes below it, both
 * centred in a 96-pixel width.
 */
package ralberen.bmsuite.modules.system;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;


public class SystemGraphPanel extends BMPanel {

  public SystemGraphPanel() {
    // The height of 0 leaves the height to the parent layout.
    setPreferredSize(new Dimension(100,0));
  }

  public void paint(Graphics g) {
    try {
      Graphics2D g2 = (Graphics2D)g;
      g2.setColor(BMSuite.theme_manager.getColor("std_background"));
      g2.fillRect(0, 0,getWidth(), getHeight());

      g2.setColor(Color.green);
      g2.fill3DRect(20, 20, 60, 250, true);

      long total = Runtime.getRuntime().totalMemory();
      long free = Runtime.getRuntime().freeMemory();

      // hs is the free share in pixels. Example: total 100 MB and free 40 MB give hs=100, so the
      // yellow part starts at y=120 with height 151.
      double hs = (250.0 / total);
      hs *= free;
      // When everything is free, hs is 250 and no used segment is drawn.
      if (hs < 250) {
        if (hs < 50) g.setColor(Color.red);
        else g.setColor(Color.yellow);
        g.fill3DRect(20, (int)(20.0+hs), 60, (int)(251.0-hs), true);
      }

      g2.setFont(BMSuite.theme_manager.getFont("normalplain"));
      g2.setColor(BMSuite.theme_manager.getColor("std_foreground"));
      int tw = getFontMetrics(BMSuite.theme_manager.getFont("normalplain")).stringWidth(""+total);
      int tx = (96 - tw) / 2;
      g2.drawString(""+total, tx, 18);

      tw = getFontMetrics(BMSuite.theme_manager.getFont("normalplain")).stringWidth(""+(total-free));
      tx = (96 - tw) / 2;
      g2.setColor(Color.black);
      g2.drawString(""+(total-free), tx, 265);
    } catch (Exception e) {
    }
  }
}
