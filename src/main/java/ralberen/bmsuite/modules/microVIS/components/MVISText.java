/*
 * Displays a text string loaded from XML, which can be editable and can be transparent.
 * refreshComponent derives the size from font, zoom and text and, unless the text is transparent
 * and not editable, prerenders it into doublebuffer. paint then scales that image by the workspace
 * zoom factor, or draws the glyphs directly when there is no buffer. init reads each field and
 * then calls refreshComponent, which needs page and font to be set; toElement writes the same
 * fields back.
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

public class MVISText extends MVISTextComponent{

    public boolean askcanfocus = true;

    /**
     * Written and read as the jumppage element; stays -1 when that element is absent.
     */
    public int jumppage = -1;
    
    public MVISText(){
        // Removes the eight entries of handles, since the size is always recomputed from the text
        // in refreshComponent.
        for (int i=0; i<8; i++)
          remove(handles[i]);
    }
    
    /**
     * askcanfocus is true in this class, so this reduces to !edit: transparency is offered only
     * for text that cannot be edited.
     */
    public boolean hasTransparency() { return !askcanfocus || !edit; }
    
    public void refreshComponent(){
        // Any exception, such as a null font or page, is swallowed here, and whatever was assigned
        // before it stays as it is.
        try{
            int h = font.getHeight()*(zoom+1);
            int w = font.getStringWidth(text)*(zoom+1);
            // Opaque or editable text gets 8 extra pixels, a 4-pixel inset on each side; with a
            // glyph width of 30 and zoom 1, w is 60, or 68 with the inset.
            if (!transparency || edit) w+=8;
            i_bounds = new Rectangle(i_bounds.x, i_bounds.y, w, h);
            // Transparent read-only text keeps no buffer, so paint draws only the glyphs over
            // whatever lies beneath.
            if (transparency && !edit){
                setOpaque(false);
                doublebuffer = null;
            } else {
                // The image is built at unscaled size with glyph scale zoom+1, and paint stretches
                // it by the workspace zoom factor.
                doublebuffer = new BufferedImage(i_bounds.width, i_bounds.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = doublebuffer.createGraphics();
                g.setColor(getBackground());
                g.fillRect(0, 0, i_bounds.width, i_bounds.height);
                g.setColor(getForeground());
                int tx = 4;
                for (int i=0; i<text.length(); i++){
                   tx += font.printChar(g, text.charAt(i), zoom+1, tx, 0);
                }
                g.dispose();
            }
            page.doLayout();
        }catch(Exception e){/* do nothing */}
    }

    @Override
    public void paint(Graphics g) {
        if (doublebuffer!=null) g.drawImage(doublebuffer, 0, 0, (int)((double)i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),
                          (int)((double)i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()), this);
        else {
            // The unbuffered path starts at 0 with no background and no inset, which fits a width
            // without the 8 extra pixels.
            int tx = 0;
            g.setColor(getForeground());
            for (int i=0; i<text.length(); i++){
                // printChar returns the advance of the drawn glyph, so each character starts where
                // the previous one ended.
                tx += font.printChar(g, text.charAt(i), (int)(((double)(zoom+1))*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0);
            }
        }
        
        paintBorder(g);
    }
    
    /** to element
     */
    @Override
    public Element toElement(String dest) {
        // Writes every field that init reads, including text, trans, canfocus and jumppage; any
        // failure, such as a null layer or font, returns null.
        try{
            Element result = new Element("MVISText");
            // bounds
            Element sub = new Element("rect");
            sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            // layer
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            // tab
            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);
            // name
            sub = new Element("name");
            String n = getToolTipText();
            if (n==null) n="";
            sub.setText(n);
            result.addContent(sub);
            // backgroundcolor
            sub = new Element("bgcolor");
            n = BMSuite.getColorString(getBackground());
            sub.setText(n);
            result.addContent(sub);
            // foregroundcolor
            sub = new Element("fgcolor");
            n = BMSuite.getColorString(getForeground());
            sub.setText(n);
            result.addContent(sub);
            // transparent
            sub = new Element("trans");
            if (transparency) sub.setText("1");
            else sub.setText("0");
            result.addContent(sub);
            // font
            sub = new Element("font");
            sub.setText(font.getName());
            result.addContent(sub);
            // zoom
            sub = new Element("zoom");
            sub.setText(""+zoom);
            result.addContent(sub);
            // text
            sub = new Element("text");
            sub.setText(text);
            result.addContent(sub);
            // editable
            sub = new Element("canfocus");
            if (edit) sub.setText("1");
            else sub.setText("0");
            result.addContent(sub);
            // jumppage
            sub = new Element("jumppage");
            sub.setText(""+jumppage);
            result.addContent(sub);
            return result;
        }catch(Exception e){return null;}
    }
    
    /** initialize
     */
    @Override
    public void init(Element node, MVISPage page, String path){
        // A parse failure outside the rect block jumps to the outer catch, which skips the
        // remaining fields and refreshComponent.
        try{
           this.page = page;
           // component name
           Element sub = node.getChild("name");
           if (sub!=null) setToolTipText(sub.getText());
           // bounds
           sub = node.getChild("rect");
           // A missing rect means all zeros; a malformed part stops only this inner block, so the
           // parts parsed before it are kept.
           String str = "0,0,0,0";
           if (sub!=null) str = sub.getText();
           try {
              String[] parts = str.split(",");
              i_bounds.x=Integer.parseInt(parts[0]);
              i_bounds.y=Integer.parseInt(parts[1]);
              i_bounds.width=Integer.parseInt(parts[2]);
              i_bounds.height=Integer.parseInt(parts[3]);
           } catch (Exception e){}
           // get layer
           sub = node.getChild("layer");
           if (sub!=null) layer = new Integer(sub.getText());
           // get focus tabindex
           sub = node.getChild("focus");
           if (sub!=null) tab = Integer.parseInt(sub.getText());
           // background color
           sub = node.getChild("bgcolor");
           if (sub!=null) setBackground(Color.decode(sub.getText()));
           // foregroundcolor
           sub = node.getChild("fgcolor");
           if (sub!=null) setForeground(Color.decode(sub.getText()));
           // transparent
           sub = node.getChild("trans");
           // Transparency is on only for a trimmed 1; a missing element or any other value turns
           // it off, and so does reloading such an element.
           if ((sub!=null) && (sub.getTextTrim().equals("1"))) transparency=true;
           else transparency=false;
           // get font
           sub = node.getChild("font");
           if (sub!=null) font = MicroVISModul.fontmanager.getFont(sub.getText());
           // get zoom
           sub = node.getChild("zoom");
           if (sub!=null) zoom = Integer.parseInt(sub.getText());
           // get text
           sub = node.getChild("text");
           if (sub!=null) text = sub.getText();
           // get edit
           sub = node.getChild("canfocus");
           if ((sub!=null) && (sub.getTextTrim().equals("1"))) edit=true;
           else edit=false;
           // jumppage
           sub = node.getChild("jumppage");
           if (sub!=null) jumppage = Integer.parseInt(sub.getText());
           // setup
           refreshComponent();
        } catch(Exception e){ /* not valid */}
    }
    
    protected int elmlen = 16;
    public int getelmlen(){
       // Adds the text length to the base of 16 before adjelmlen, so "Hello" gives 21; null text
       // adds nothing.
       int ret = elmlen;
       if (text!=null) ret+=text.length();
       return adjelmlen(ret);
    }
    
}
