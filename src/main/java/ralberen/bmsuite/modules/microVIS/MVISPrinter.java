package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;

/**
 * Printing out an image of all components of a page.
 * The printable object does not take care on additional
 * features of microVIS like variable changing.
 * 
 * For more infos about printing look at the java.awt.print docu
 * 
 */
public class MVISPrinter implements Printable {

  // pages to print
  private ArrayList pages = null;

  // count of printer pages
  private int count = 0;

  // the layout type (1 page, 2 side by side, 2 stacked or 4 on one side)
  private int layout = 0;

  // flags for the output layout
  private boolean flags[] = null;

  /**
   * Constructor, store all parameters
   * for later usage.
   */
  public MVISPrinter(ArrayList pages, int count, int layout, boolean flags[]) {

    // The list and flags are kept as given. flags[0] enables the header and flags[2] the page
    // number, so flags needs at least 3 entries. count is the number of printed sheets, and layout
    // 1 to 4 picks the tile arrangement.
    this.pages = pages;
    this.count = count;
    this.layout = layout;
    this.flags = flags;
  }

  // Printable interface implementation
  public int print(Graphics g, PageFormat format, int index) {

    // Any exception ends the job by reporting no such page.
    try {
      // check if there are more pages to print
      if (index >= count) {
        // The print system calls with increasing index until NO_SUCH_PAGE is returned.
        return Printable.NO_SUCH_PAGE;
      }
  
      // calculate some positions on the printer clip area
      Rectangle crect = g.getClipBounds();
      // After translating, 0,0 is the top-left corner of the clip.
      g.translate(crect.x, crect.y);
      Font nf = BMSuite.theme_manager.getFont("normalplain");
      Font bf = BMSuite.theme_manager.getFont("normalbold");
      g.getFontMetrics(nf);
      FontMetrics bm = g.getFontMetrics(bf);
      g.setColor(Color.black);
      int th = crect.height;
      // drawString positions by baseline, so the first line starts one bold line height down.
      int y = bm.getHeight();
      
      // print the header
      if (flags[0]) {
  
        // the header consists off a projectname, an author and
        // the name of the customer for this project
        String pcap = new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS", "project", "Project")).append(": ").toString();
        String acap = new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS", "author", "Author")).append(": ").toString();
        String ccap = new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS", "customer", "Customer")).append(": ").toString();
  
        // pw is the widest caption, so all three values line up in one column.
        int pw = g.getFontMetrics(bf).stringWidth(pcap);
        pw = g.getFontMetrics(bf).stringWidth(acap) > pw ? g.getFontMetrics(bf).stringWidth(acap) : pw;
        pw = g.getFontMetrics(bf).stringWidth(ccap) > pw ? g.getFontMetrics(bf).stringWidth(ccap) : pw;
  
        // project name
        g.setFont(bf);
        g.drawString(pcap, 0, y);
        g.setFont(nf);
        g.drawString(MicroVISModul.project.name, pw, y);
  
        // author name
        g.setFont(bf);
        y += bm.getHeight();
        g.drawString(acap, 0, y);
        g.setFont(nf);
        g.drawString(MicroVISModul.project.author, pw, y);
  
        // project customer
        g.setFont(bf);
        y += bm.getHeight();
        g.drawString(ccap, 0, y);
        g.setFont(nf);
        g.drawString(MicroVISModul.project.customer, pw, y);
        
        // y position of the next element
        g.setFont(bf);
        y += bm.getHeight();
      }
  
      // print the paging info
      if (flags[2]) {
        String cap = new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS", "page", "Page")).append(" ").append(index + 1).toString();
        int x = (crect.width - bm.stringWidth(cap)) / 2;
        // The page number sits on the bottom baseline; th then shrinks by one line so the tiles
        // stay above it.
        g.drawString(cap, x, th);
        th -= bm.getHeight();
      }
      
      // create all needed coordinates
      int pw = crect.width - 1;
      int ph = th - y;
      int sx = 0;
      int sy = 0;
      if (layout == 2 || layout == 4) {
        // A 20 pixel gap separates the columns: clip width 601 gives pw 600, then (600-20)/2 = 290
        // and sx = 310.
        pw = (pw - 20) / 2;
        sx = pw + 20;
      } 
      if (layout == 3 || layout == 4) {
        ph = (ph - 20) / 2;
        // sy includes y because the tiles start below the header.
        sy = ph + 20 + y;
      }
      // Layout 3 stacks two tiles; in the other layouts the layout value equals the tile count.
      int tileCount = layout;
      if (tileCount == 3) {
        tileCount = 2;
      }
  
      // keep the 5:4 aspect ratio of a page
      int scaledHeight = (int) (0.8 * pw);
      // Height is 0.8 of the width (5:4). If it does not fit, the width follows the height: pw 290
      // gives 232, and with ph 200 the height becomes 200 and pw becomes 250.
      if (scaledHeight > ph) {
        scaledHeight = ph;
        pw = (int) (1.25 * scaledHeight);
      } 
      
      // create a transient buffered image
      BufferedImage img = new BufferedImage(320,256,BufferedImage.TYPE_INT_RGB);
      
      // fix the page sizes, keeping the user's view for later
      double oldZoom = MicroVISModul.desktop.workspace.zoom_factor;
      Dimension oldSize = MicroVISModul.desktop.workspace.page_panel.getPreferredSize();
      MicroVISModul.desktop.workspace.zoom_factor = 2.0;
      MicroVISModul.desktop.workspace.page_panel.setPreferredSize(new Dimension((int) (160.0 * MicroVISModul.desktop.workspace.zoom_factor),(int) (128.0 * MicroVISModul.desktop.workspace.zoom_factor) + 24));
      MicroVISModul.desktop.workspace.page_panel.revalidate();
      MicroVISModul.desktop.workspace.page_panel.repaint();
      MicroVISModul.desktop.workspace.page_panel.doLayout();
      
      // One image is reused for every tile; each page paints over the previous one.
      Graphics2D g2 = img.createGraphics();
 
      // paint page after page
      for (int i = 0; i < tileCount; i++) {
        
        // accept only valid page numbers
        int pos = index * tileCount + i;
        // Page index is sheet times tiles plus tile: layout 4, sheet 1 covers pages 4 to 7.
        // Positions beyond the list are skipped, so the last sheet may be partly empty.
        if (pos < pages.size()) {
          
          // get actual page 
          MVISPage page = (MVISPage) pages.get(pos);
          
          // save the page first if it was edited
          if (page.changed) {
            // Edits are saved before printing.
            page.savePage();
          }
          
          // if this page is not in the workspace panel, we 
          // change the selection in both operations (the 
          // workspace panel and the pager list) to avoid
          // displaying problems...
          int actual = MicroVISModul.project.pages.indexOf(page);
          // A page without a parent is placed into the workspace and selected in the pager so it
          // lays out and renders correctly.
          if (page.getParent() == null) {
            MicroVISModul.desktop.workspace.page_panel.setPage(page);
            MicroVISModul.desktop.pager.page_list.setSelectedIndex(actual);
            // a page never shown gets its size only here
            MicroVISModul.desktop.workspace.page_panel.doLayout();
          }
          
          // do the layout manager on the actual page
          page.doLayout();
          
          // get the selection component and remove the
          // selection to avoid non printable marks
          MVISComponent sel = page.selection;
          // The selection is cleared so its marks are not printed, then restored.
          page.selection = null;
          if (sel != null) {
            sel.updateFocus();
          }
          
          // paint the page
          page.print(g2);

          // restore the selection mark
          page.selection = sel;
          if (sel != null) {
            sel.updateFocus();
          }
          
          // show the image in one of the boxes on the
          // printer page, depending on its position
          if (i == 0) {
            // The page serves as image observer for the scaled draw.
            g.drawImage(img,0,y,pw,y + scaledHeight,0,0,320,256,page);
            g.drawRect(0, y, pw, scaledHeight);
          } 
          
          else if (i == 1) {
            // In layout 3 the second tile goes below the first; in layouts 2 and 4 it goes to the
            // right.
            if (layout == 3) {
              g.drawImage(img,0,sy,pw,sy + scaledHeight,0,0,320,256,page);
              g.drawRect(0, sy, pw, scaledHeight);
            } 
            else {
              g.drawImage(img,sx,y,sx + pw,y + scaledHeight,0,0,320,256,page);
              g.drawRect(sx, y, pw, scaledHeight);
            }
          } 
          
          else if (i == 2) {
            g.drawImage(img,0,sy,pw,sy + scaledHeight,0,0,320,256,page);
            g.drawRect(0, sy, pw, scaledHeight);
          } 
          
          else if (i == 3) {
            g.drawImage(img,sx,sy,sx + pw,sy + scaledHeight,0,0,320,256,page);
            g.drawRect(sx, sy, pw, scaledHeight);
          }
          
        }// end of valid page
      }// end of painting
      MicroVISModul.desktop.workspace.zoom_factor = oldZoom;
      MicroVISModul.desktop.workspace.page_panel.setPreferredSize(oldSize);
      MicroVISModul.desktop.workspace.page_panel.revalidate();
      MicroVISModul.desktop.workspace.page_panel.repaint();
      return Printable.PAGE_EXISTS;
    }

    catch (Exception e) {
      // on all failures abort the printing...
      return Printable.NO_SUCH_PAGE;
    }
  }
}
