/*
 * Shows its text on a cached image sized to fit that text. refreshComponent measures the text with
 * the bitmap font, rebuilds the image and lays out the page again. paint only scales that image by
 * the workspace zoom. init restores the saved fields and then calls refreshComponent, so the saved
 * width and height are replaced by the measured ones.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.jdom.Element;

public class MVIS2_Pin extends MVISTextComponent
{
  public MVIS2_Pin()
  {
    super();
    // The handles are removed and edit is set, so with edit unchanged refreshComponent rebuilds
    // the image on every call; the default text is 12345.
    for (int i=0; i<8; i++) remove(handles[i]);
    text = "12345";
    edit = true;
  }
  public boolean hasTransparency()
  {
    return false;
  }
  public boolean hasEib()
  {
    return false;
  }
  public void refreshComponent()
  {
    try
    {
      // Size follows the text: a string width of 30 and zoom 1 give w = 60 + 8 = 68, leaving 4
      // pixels on each side because drawing starts at x 4.
      int h = font.getHeight()*(zoom+1);
      int w = font.getStringWidth(text)*(zoom+1);
      w += 8;

      // The new rectangle keeps x and y but discards any width or height loaded by init.
      i_bounds = new Rectangle(i_bounds.x, i_bounds.y, w, h);

      // The image is recreated only when transparency is off or edit is set; otherwise the
      // existing buffer is painted over.
      if (!transparency || edit) doublebuffer = new BufferedImage(i_bounds.width, i_bounds.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = doublebuffer.createGraphics();

      g.setColor(getBackground());
      g.fillRect(0, 0, i_bounds.width, i_bounds.height);
      g.setColor(getForeground());
      int tx = 4;
      for (int i=0; i<text.length(); i++)
      {
        tx += font.printChar(g, text.charAt(i), zoom+1, tx, 0);
      }

      page.doLayout();
    }
    catch (Exception e) {}
  }
  public void paint(Graphics g)
  {
    // The buffer is stretched to the zoomed size; for example, 68 wide at factor 1.5 draws 102
    // pixels.
    g.drawImage(doublebuffer, 0, 0, (int)(i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()), (int)(i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()), this);
    paintBorder(g);
  }
  public Element toElement(String dest)
  {
    try
    {
      // Only geometry, layer, focus, name, colours, font, zoom and text are written; there are no
      // edit, wakeup or eib elements, and any exception yields null.
      Element result = new Element("MVIS2_Pin");

      Element sub = new Element("rect");
      sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
      result.addContent(sub);
      sub = new Element("layer");
      sub.setText(""+layer.intValue());
      result.addContent(sub);
      sub = new Element("focus");
      sub.setText(""+tab);
      result.addContent(sub);

      sub = new Element("name");
      String n = getToolTipText();
      if (n==null) n = "";
      sub.setText(n);
      result.addContent(sub);

      sub = new Element("bgcolor");
      n = BMSuite.getColorString(getBackground());
      sub.setText(n);
      result.addContent(sub);
      sub = new Element("fgcolor");
      n = BMSuite.getColorString(getForeground());
      sub.setText(n);
      result.addContent(sub);

      sub = new Element("font");
      sub.setText(font.getName());
      result.addContent(sub);
      sub = new Element("zoom");
      sub.setText(""+zoom);
      result.addContent(sub);

      sub = new Element("text");
      sub.setText(text);
      result.addContent(sub);

      return result;
    }
    catch (Exception e)
    {
      return null;
    }
  }
  public void init(Element node, MVISPage page, String path)
  {
    try
    {
      this.page = page;
      Element sub = node.getChild("name");
      if (sub!=null) setToolTipText(sub.getText());
      sub = node.getChild("rect");
      String str = "0,0,0,0";
      if (sub!=null) str = sub.getText();
      try {
      	String[] parts = str.split(",");
      	i_bounds.x = Integer.parseInt(parts[0]);
        	i_bounds.y = Integer.parseInt(parts[1]);
        	i_bounds.width = Integer.parseInt(parts[2]);
        	i_bounds.height = Integer.parseInt(parts[3]);
      } catch (Exception ex) { }
      sub = node.getChild("layer");
      if (sub!=null) layer = new Integer(sub.getText());
      sub = node.getChild("focus");
      if (sub!=null) tab = Integer.parseInt(sub.getText());
      sub = node.getChild("bgcolor");
      if (sub!=null) setBackground(Color.decode(sub.getText()));
      sub = node.getChild("fgcolor");
      if (sub!=null) setForeground(Color.decode(sub.getText()));
      sub = node.getChild("font");
      if (sub!=null) font = MicroVISModul.fontmanager.getFont(sub.getText());
      sub = node.getChild("zoom");
      if (sub!=null) zoom = Integer.parseInt(sub.getText());
      sub = node.getChild("text");
      if (sub!=null) text = sub.getText();

      // Called last so the buffer and bounds reflect the loaded font, zoom and text; an exception
      // earlier in the try skips it.
      refreshComponent();
    }
    catch (Exception e) {}
  }

	protected int elmlen = 12;  
	
  	public int getelmlen()
  	{
  		// A fixed length of 12 that does not grow with the name, unlike MVIS2_Func.
  		return adjelmlen(elmlen);
  	}
}
