/*
 * Shows the current date as dd.mm.yy, or dd.mm.yyyy when state is 1, as a label built on MVISText.
 * The constructor and refreshComponent read the system clock, and refreshComponent also sizes the
 * bounds around the text and lays out the page again. init loads placement, colours, font, zoom
 * and alignment from an XML element and then calls refreshComponent. toElement writes these values
 * back and stores x as the alignment anchor, which refreshComponent turns back into a left edge.
 * paint draws the background, the text and the border, scaled by the workspace zoom factor.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.sql.Date;

import org.jdom.Element;

public class MVISSystemDate extends MVISText{
    
    /**
     * This field hides MVISText.askcanfocus instead of overriding it, so code inside MVISText
     * still reads its own value of true.
     */
    public boolean askcanfocus = false;
    
    /** constructor
     */
    public MVISSystemDate(){
        Date d = new Date(System.currentTimeMillis()); 
        // getMonth on java.sql.Date is zero based, so March arrives as 2 and shows as 03 after the
        // +1 and the padding.
        String da = ""+d.getDate(), dm = ""+(d.getMonth()+1);
        while (da.length()<2) da = "0"+da;
        while (dm.length()<2) dm = "0"+dm;
        int y = d.getYear();
        // getYear counts from 1900, so 2024 arrives as 124, passes this test and becomes 2024;
        // below, only the last two digits, 24, are kept.
        if (y<=1900) y+=1900;
        String dy = ""+y;
        if (dy.length()>2) dy = dy.substring(dy.length()-2);
        while (dy.length()<2) dy="0"+dy;
        text = da+"."+dm+"."+dy;
    }
    
    public boolean hasTransparency() { return false; }
    
    public boolean hasAlignment() { return true; }
    
    public boolean hasText() { return false; }
    
    @Override
    public void paint(Graphics g) {
        
        g.setColor(getBackground());
        // The background fill covers the bounds times the workspace zoom factor, because i_bounds
        // itself stays in unscaled units.
        g.fillRect(0, 0, (int)((double)i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),
                          (int)((double)i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()));
        
        // tx is the unscaled left offset: 4 for alignment 0, centred for 1, and 4 short of the
        // right edge for 2; with width 68 and text width 60, centring gives 4.
        int tw = font.getStringWidth(text)*(zoom+1);
        int tx = 4;
        if (alignment==1) tx=(i_bounds.width - tw)/2;
        else if (alignment==2) tx=(i_bounds.width - (tw + 4));
        
        tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
        g.setColor(getForeground());
        for (int i=0; i<text.length(); i++){
           tx += font.printChar(g, text.charAt(i), (int)(((double)(zoom+1))*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0);
        }
        
        paintBorder(g);
    }

    @Override
    public void init(Element node, MVISPage page, String path) {
        // A parse failure outside the rect block jumps to the outer catch, so the remaining
        // elements are skipped and refreshComponent is not called.
        try{
           this.page = page;
           // component name
           Element sub = node.getChild("name");
           if (sub!=null) setToolTipText(sub.getText());
           // alignment mode
           sub = node.getChild("align");
           if (sub!=null) alignment = Integer.parseInt(sub.getText());
           // bounds
           sub = node.getChild("rect");
           // A missing rect falls back to all zeros; a malformed part aborts only this inner
           // block, so earlier parts stay assigned and later ones keep their old values.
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
           // get state
           sub = node.getChild("state");
           if (sub!=null) state = Integer.parseInt(sub.getText());
           // background color
           sub = node.getChild("bgcolor");
           if (sub!=null) setBackground(Color.decode(sub.getText()));
           // foregroundcolor
           sub = node.getChild("fgcolor");
           if (sub!=null) setForeground(Color.decode(sub.getText()));
           // get font
           sub = node.getChild("font");
           if (sub!=null) font = MicroVISModul.fontmanager.getFont(sub.getText());
           // get zoom
           sub = node.getChild("zoom");
           if (sub!=null) zoom = Integer.parseInt(sub.getText());
           // setup
           transparency = false;
           // Recomputes the text and the bounds, so page, font and zoom must already be set; if
           // font is null, the text is updated but the bounds stay as read.
           refreshComponent();
        } catch(Exception e){ /* not valid */}
    }

    @Override
    public Element toElement(String dest) {
        // Only placement, state, colours, font, zoom and alignment are written, because the date
        // text is rebuilt from the clock on load; any failure, such as a null layer or font,
        // returns null.
        try{
            Element result = new Element("MVISSystemDate");
            // bounds
            Element sub = new Element("rect");
            int x = i_bounds.x;
            // Saves the anchor instead of the left edge: the centre for alignment 1 and the right
            // edge for 2. With x 100, width 60 and alignment 1 it saves 130, and refreshComponent
            // subtracts half the new width on load.
            if (alignment==1) x+=i_bounds.width/2;
            else if (alignment==2) x+=i_bounds.width;
            sub.setText(""+x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            // layer
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            // tab
            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);
            // state
            sub = new Element("state");
            sub.setText(""+state);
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
            // font
            sub = new Element("font");
            sub.setText(font.getName());
            result.addContent(sub);
            // zoom
            sub = new Element("zoom");
            sub.setText(""+zoom);
            result.addContent(sub);
            // alignment
            sub = new Element("align");
            sub.setText(""+alignment);
            result.addContent(sub);
            return result;
        } catch (Exception e){return null;}
    }
    
    /** refresh component
     */
    public void refreshComponent() {
        try{
            Date d = new Date(System.currentTimeMillis()); 
            String da = ""+d.getDate(), dm = ""+(d.getMonth()+1);
            while (da.length()<2) da = "0"+da;
            while (dm.length()<2) dm = "0"+dm;
            int y = d.getYear();
            if (y<=1900) y+=1900;
            // state 1 shows a four digit year
            int tv = 2;
            // With state 1 the year keeps four digits, so 2024 stays 2024; otherwise it becomes
            // 24.
            if (state==1) tv=4;
            String dy = ""+y;
            if (dy.length()>tv) dy = dy.substring(dy.length()-tv);
            while (dy.length()<tv) dy="0"+dy;
            text = da+"."+dm+"."+dy;

            // The 8 extra pixels give the 4-pixel inset that paint uses on each side; the height
            // is the font height times zoom+1.
            int tw = font.getStringWidth(text)*(zoom+1) + 8;
            int tx = i_bounds.x; int h = font.getHeight()*(zoom+1);
            // i_bounds.x is read as the anchor written by toElement; with anchor 130, tw 60 and
            // alignment 1, the left edge becomes 100.
            if (alignment==1) tx-=tw/2;
            else if (alignment==2) tx-=tw;
            i_bounds = new Rectangle(tx, i_bounds.y, tw, h);
            setOpaque(false);
            doublebuffer = null;
            page.doLayout();
        } catch(Exception e){/* do nothing */}
    }
    
    protected int elmlen = 16;
    /**
     * Passes the fixed length of 16 through adjelmlen; unlike MVISText, nothing is added for the
     * text.
     */
    public int getelmlen(){
       return adjelmlen(elmlen);
    }
}
