/*
 * Draws a rectangle whose fill switches colour with its state and centres the tooltip name on it,
 * and saves and loads itself as XML. init reads the child elements that toElement writes, then
 * calls refreshComponent. actionPerformed changes the state from the "stateon" and "stateoff"
 * commands and repaints. paint draws straight onto the Graphics with the bitmap font, with no
 * cached image, and scales by the element zoom and the workspace zoom factor.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVIS2_Func extends MVISTextComponent
{
  public MVIS2_Func()
  {
    super();
    // Defaults: paint fills with green while state is not 1 and with red when it is.
    setBorder(BorderFactory.createLineBorder(Color.black));
    setBackground(Color.green);
    setForeground(Color.red);
  }
  public boolean hasText()
  {
    return false;
  }
  public boolean hasEIB()
  {
    return false;
  }
  public boolean hasDoubleText()
  {
    return false;
  }
  public void updateFocus()
  {
    // The eight resize handles are shown only while this exact component is the page's selection,
    // and are hidden otherwise.
    boolean vis = page.getSelection()==this;
    for (int i=0; i<8; i++) handles[i].setVisible(vis);
  }
  public boolean hasSize()
  {
    return true;
  }
  public boolean hasAlignment()
  {
    return true;
  }
  public void refreshComponent()
  {
    try
    {
      // Dropping doublebuffer and turning opacity off leaves paint's direct drawing as the only
      // rendering; any exception, such as a page not yet set, is swallowed.
      setOpaque(false);
      doublebuffer = null;
      page.doLayout();
    }
    catch (Exception e) {}
  }
  public void paint(Graphics g)
  {
    boolean spoff = false;
    boolean spon = false;
    if (state==1) g.setColor(getForeground());
    else g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getForeground());

    String t = text;
    // The label drawn is the tooltip name, with null treated as empty, not the text field.
    t = getToolTipText();
    if (t==null) t = "";
    int tw = font.getStringWidth(t)*(zoom+1);
    // Centring is worked out in unzoomed units and then scaled: with a bounds width of 100, a
    // string width of 20 and zoom 1, tw is 40 and tx is 30 before it is multiplied by the
    // workspace zoom factor cast to int.
    int tx = (i_bounds.width-tw)/2;
    tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
    int ty = (i_bounds.height-font.getHeight()*(zoom+1))/2;
    ty *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
    for (int i=0; i<t.length(); i++)
      tx += font.printChar(g, t.charAt(i), (int)((zoom+1)*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, ty);

    paintBorder(g);
    paintChildren(g);
  }
  public void actionPerformed(ActionEvent e)
  {
    String comm = e.getActionCommand();
    if (comm.equals("stateon"))
    {
      setState(1);
      repaint();
    }
    else if (comm.equals("stateoff"))
    {
      setState(0);
      repaint();
    }
    else super.actionPerformed(e);
  }
  public Element toElement(String dest)
  {
    try
    {
      // The child element names here are what init reads back; the name comes from the tooltip,
      // with null saved as empty, and any exception makes the method return null.
      Element result = new Element("MVIS2_Func");

      Element sub = new Element("rect");
      sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
      result.addContent(sub);
      sub = new Element("layer");
      sub.setText(""+layer.intValue());
      result.addContent(sub);
      sub = new Element("focus");
      sub.setText(""+tab);
      result.addContent(sub);
      sub = new Element("edit");
      if (edit) sub.setText("1")
      ;
      else sub.setText("0");
      result.addContent(sub);

      sub = new Element("wakeup");
      if (wakeup) sub.setText("1")
      ;
      else sub.setText("0");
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

      sub = new Element("supp");
      sub.setText(supp_text);
      result.addContent(sub);

      sub = new Element("eib");
      sub.setText(eib);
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
      	// A short or malformed rect keeps what was parsed so far: "10,20" sets x and y, then
      	// parts[2] throws and width and height keep their previous values.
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
      sub = node.getChild("edit");
      // Unlike the other fields, edit and wakeup are reset to false when their element is missing
      // or not "1".
      if (sub!=null && sub.getText().equals("1")) edit = true
      ;
      else edit = false;
      sub = node.getChild("wakeup");
      if (sub!=null && sub.getText().equals("1")) wakeup = true
      ;
      else wakeup = false;
      sub = node.getChild("bgcolor");
      // An unparsable colour throws, and the outer catch then skips every later field and the
      // final refreshComponent.
      if (sub!=null) setBackground(Color.decode(sub.getText()));
      sub = node.getChild("fgcolor");
      if (sub!=null) setForeground(Color.decode(sub.getText()));
      sub = node.getChild("font");
      if (sub!=null) font = MicroVISModul.fontmanager.getFont(sub.getText());
      sub = node.getChild("zoom");
      if (sub!=null) zoom = Integer.parseInt(sub.getText());
      sub = node.getChild("text");
      if (sub!=null) text = sub.getText();
      sub = node.getChild("supp");
      if (sub!=null) supp_text = sub.getText();
      sub = node.getChild("eib");
      if (sub!=null) eib = sub.getText();

      transparency = false;
      refreshComponent();
    }
    catch (Exception e) {}
  }

	protected int elmlen = 16;  
  
  	public int getelmlen()
  	{
  		String n = getToolTipText();
  		if (n==null) n = "";
  		// The length is 16 plus the name length before adjelmlen; for example, the name "Light"
  		// passes 21.
  		return adjelmlen(elmlen + n.length());
  	}
}
