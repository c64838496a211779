/*
 * Implements a two-state button that fills itself with its foreground colour when state is 1 and
 * with its background colour otherwise. It draws either the main text or the supplementary text,
 * centred, with the bitmap font, and adds a small sound icon when the text starts with "#0" or
 * "#1". The "stateon" and "stateoff" action commands switch the state; every other command goes to
 * the base class. toElement writes the same child elements that init reads back. getelmlen counts
 * each distinct string once by using the map shared by all components.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVISButton extends MVISTextComponent
{

  /**
   * Written and read as "1"/"0" under "notoggle"; painting here does not use it.
   */
  public boolean notoggle = false;
  /**
   * When true, the text colour is the opposite of the fill: state 0 draws foreground-coloured text
   * on the background fill, and state 1 draws background-coloured text on the foreground fill.
   */
  public boolean colormodel2 = false;

  /**
   * The green background shows in state 0 and the red foreground fills the button in state 1; the
   * black line border stays because updateFocus below never replaces it.
   */
  public MVISButton() {
    setBorder(BorderFactory.createLineBorder(Color.black));
    setBackground(Color.green);
    setForeground(Color.red);
  }

  @Override
  public boolean hasText() {
    return false;
  }

  @Override
  public boolean hasEIB() {
    return true;
  }

  @Override
  public boolean hasDoubleText() {
      return true;
  }


  /**
   * Unlike the base version, only the eight resize handles are shown or hidden, so the
   * constructor's line border stays when the button is not selected.
   */
  @Override
  public void updateFocus()
  {
    boolean vis = page.getSelection() == this;

    for (int i = 0; i < 8; i++)
    {
      handles[i].setVisible(vis);
    }
  }

  @Override
  public boolean hasSize() {
    return true;
  }

  @Override
  public void refreshComponent() {
    try
    {
      // Dropping the double buffer and laying out the page again makes the next paint start fresh;
      // any exception, such as a null page, is ignored.
      setOpaque(false);
      doublebuffer = null;
      page.doLayout();
    }
    catch (Exception e)
    {
    }
  }

  public void paint(Graphics g) {
    boolean spoff = false;
    boolean spon = false;

    if (state == 1)
      g.setColor(getForeground());
    else
      g.setColor(getBackground());

    g.fillRect(0,0,this.getWidth(),this.getHeight());

    // Without colormodel2 the text is always black.
    if (!colormodel2)
      g.setColor(Color.black);
    else
      if (state == 0)
        g.setColor(getForeground());
      else
        g.setColor(getBackground());

    // State 1 shows supp_text and any other state shows text; null becomes empty so the prefix
    // checks cannot throw.
    String t = text;
    if(state == 1)
      t = supp_text;
    if (t == null)
      t = "";
    
    if (t.startsWith("#0"))
    {
      t = t.substring(2);
      spoff = true;
    }
    // The checks run in sequence, so "#0#1x" sets both flags and leaves "x"; spon then takes
    // precedence when the icon is chosen.
    if (t.startsWith("#1"))
    {
      t = t.substring(2);
      spon = true;
    }


    // Text and icon are drawn only when a font is set; fill and border are drawn regardless.
    if (font != null)
    {
      // Centring example: a string 30 pixels wide at zoom 1 gives tw 60, and in a 100-wide box tx
      // is 20; the workspace zoom factor is cast to int before it multiplies, so 1.5 acts as 1.
      int tw = font.getStringWidth(t) * (zoom + 1);
      int tx = (i_bounds.width - tw) / 2;
      tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
      int ty = (i_bounds.height - (font.getHeight() * (zoom + 1))) / 2;
      ty *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();

      for (int i = 0; i < t.length(); i++)
      {
        // printChar returns the advance of the character it drew, which moves tx to the next
        // glyph; the glyph scale is (zoom+1) times the zoom factor, truncated after multiplying.
        tx += font.printChar(g,t.charAt(i),(int)((zoom + 1) * MicroVISModul.desktop.getWorkspace().getZoomFactor()),tx,ty);
      }
      Image picture = null;

      // The icon is loaded from the install path's images folder on every paint and drawn 15x15 at
      // the top-left corner.
      if (spon)
        picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "soundon.gif",this);
      else if (spoff) 
        picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "soundoff.gif",this);

      if (picture != null)
        g.drawImage(picture,0,0,15,15,this);
    }
    // Border and child handles are painted last so they lie on top of the fill and text.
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
    else
      super.actionPerformed(e);
  }

  /**
   * The element is named after the class so that fromElement can create it by reflection; dest is
   * not used here. Any exception, for example from a null font at getName, makes the result null.
   */
  public Element toElement(String dest) {
    try
    {
      Element result = new Element("MVISButton");
      Element sub = new Element("rect");
      sub.setText(i_bounds.x + "," + i_bounds.y + "," + i_bounds.width + "," + i_bounds.height);
      result.addContent(sub);
      sub = new Element("layer");
      sub.setText("" + layer.intValue());
      result.addContent(sub);
      sub = new Element("focus");
      sub.setText("" + tab);
      result.addContent(sub);
      sub = new Element("edit");
      if (edit)
        sub.setText("1");
      else
        sub.setText("0");
      result.addContent(sub);
      sub = new Element("wakeup");
      if (wakeup)
        sub.setText("1");
      else
        sub.setText("0");
      result.addContent(sub);
      sub = new Element("name");
      String n = getToolTipText();
      if (n == null)
        n = "";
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
      sub.setText("" + zoom);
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
      sub = new Element("notoggle");
      if (notoggle)
        sub.setText("1");
      else
        sub.setText("0");
      result.addContent(sub);
      sub = new Element("colormode");
      if (colormodel2)
        sub.setText("1");
      else
        sub.setText("0");
      result.addContent(sub);
      return result;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * path is not used. A missing child keeps the field's current value, except edit, wakeup,
   * notoggle and colormodel2, which become false. One outer try means the first failure silently
   * skips all remaining steps, including refreshComponent.
   */
  public void init(Element node, MVISPage page, String path) {
    try
    {
      this.page = page;

      Element sub = node.getChild("name");

      if (sub != null)
        setToolTipText(sub.getText());

      sub = node.getChild("rect");
      // A missing rect gives zero bounds; a malformed one stops at the first bad number and keeps
      // the values parsed before it.
      String str = "0,0,0,0";
      if (sub != null)
        str = sub.getText();
      try
      {
        String[] parts = str.split(",");
        i_bounds.x = Integer.parseInt(parts[0]);
        i_bounds.y = Integer.parseInt(parts[1]);
        i_bounds.width = Integer.parseInt(parts[2]);
        i_bounds.height = Integer.parseInt(parts[3]);
      }
      catch (Exception ex) {
      }

      sub = node.getChild("layer");
      if (sub != null)
        layer = new Integer(sub.getText());

      sub = node.getChild("focus");
      if (sub != null)
        tab = Integer.parseInt(sub.getText());

      sub = node.getChild("edit");
      if (sub != null && sub.getText().equals("1"))
        edit = true;
      else
        edit = false;

      sub = node.getChild("wakeup");
      if (sub != null && sub.getText().equals("1"))
        wakeup = true;
      else
        wakeup = false;


      sub = node.getChild("bgcolor");
      if (sub != null)
      {
        // Color.decode takes forms like "#00FF00" or "0x00FF00"; a bad value throws and ends init.
        setBackground(Color.decode(sub.getText()));
      }
      sub = node.getChild("fgcolor");
      if (sub != null)
      {
        setForeground(Color.decode(sub.getText()));
      }
      sub = node.getChild("font");
      if (sub != null)
      {
        font = MicroVISModul.fontmanager.getFont(sub.getText());
      }
      sub = node.getChild("zoom");
      if (sub != null)
        zoom = Integer.parseInt(sub.getText());

      sub = node.getChild("text");
      if (sub != null)
        text = sub.getText();
      sub = node.getChild("supp");
      if (sub != null)
        supp_text = sub.getText();
      sub = node.getChild("eib");
      if (sub != null)
        eib = sub.getText();
      
      sub = node.getChild("notoggle");
      if (sub != null && sub.getText().equals("1"))
        notoggle = true;
      else
        notoggle = false;

      sub = node.getChild("colormode");
      if (sub != null && sub.getText().equals("1"))
        colormodel2 = true;
      else
        colormodel2 = false;

      // Transparency is always switched off for buttons, whatever the element holds.
      transparency = false;

      refreshComponent();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Hides the base class field of the same name, whose value stays 0; the override below reads
   * this one.
   */
  protected int elmlen = 16;

  /**
   * Adds length+1 for text and for supp_text only if that string is not yet in the shared map, and
   * registers it. Example: text "ON" and supp "OFF" on first use give 16+3+4=23; a second button
   * with the same strings gives 16.
   */
  public int getelmlen()
  {
    int ret = elmlen;
    if (text != null && !evstrings.containsKey(text))
    {
      evstrings.put(text,null);
      ret += text.length() + 1;
    }
    if (supp_text != null && !evstrings.containsKey(supp_text))
    {
      evstrings.put(supp_text,null);
      ret += supp_text.length() + 1;
    }
    return ret;
    
  }

}
