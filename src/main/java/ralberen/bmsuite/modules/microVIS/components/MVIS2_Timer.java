/*
 * Represents a timer element on a page. It draws an hour:minute value beside a small square,
 * optionally followed by the seven letters of "MDMDFSS" marked by bits of timer_mask, and it saves
 * and restores its settings as a JDOM element. init reads the stored fields and then calls
 * refreshComponent, which sizes the element and renders it into an off-screen image. paint only
 * scales that cached image by the workspace zoom factor. The "stateon" and "stateoff" commands set
 * state, which decides whether the letter row is part of the width and drawing.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVIS2_Timer extends MVISTextComponent {
    /**
     * Bits 0 to 6 each mark one letter of "MDMDFSS", and bit 7 (0x80) fills the square; the
     * default 255 sets all eight.
     */
    public int timer_mask = 255;
    public int timer_hour = 0; public int timer_minute = 0;
    public int timer_val = 0;
    /**
     * hasEIB reports true only while type is 0.
     */
    public int type=0;
    public String parent;
    
    public MVIS2_Timer() {
        super();
        setBorder(BorderFactory.createLineBorder(Color.black));
        setBackground(Color.green);
        setForeground(Color.red);
        // edit starts true here, but init sets it false unless the stored "edit" element is
        // exactly "1".
        edit=true;
    }
    
    public boolean hasText() {
        return false;
    }
    
    public boolean hasEIB() {
        return type==0;
    }
    
    public boolean hasDoubleText() {
        return false;
    }
    
    public void updateFocus() {
        // Resize handles are visible only while this element is the page's selection.
        boolean vis = page.getSelection() == this?true:false;
        for (int i=0; i<8; i++) handles[i].setVisible(vis);
    }
    
    public boolean hasSize() {
        return true;
    }
    
    public boolean hasAlignment() {
        return false;
    }
    
    /**
     * paint never re-renders, so a change to the time, mask, font or zoom shows only after this
     * runs.
     */
    public void refreshComponent() {
        // The font height is scaled by zoom+1, so zoom 0 is one-to-one and zoom 1 doubles it;
        // every character width below uses the same factor.
        int h = font.getHeight()*(zoom+1);
        // Builds a zero-padded hh:mm string: hour 7 and minute 5 give "5" → "05" → ":05" → "7:05"
        // → "07:05".
        String str = ""+timer_minute;
        if (str.length()<2) str="0"+str;
        str = ":"+str;
        str = ""+timer_hour+str;
        if (str.length()<5) str="0"+str;
        // Width is the time text plus h for the square on the left; a nonzero state also adds the
        // letter row and 8 pixels of spacing instead of 4.
        int w;
        if (getState()!=0) {
            w = font.getStringWidth(str)*(zoom+1)+font.getStringWidth("MDMDFSS")*(zoom+1)+2*4+h;
        } else {
            w = font.getStringWidth(str)*(zoom+1)+4+h;
        }
        i_bounds = new Rectangle(i_bounds.x, i_bounds.y, w, h);
        // A new image is allocated on every refresh at the unzoomed size; paint stretches it
        // later.
        doublebuffer = new BufferedImage(i_bounds.width, i_bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D)doublebuffer.createGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, i_bounds.width, i_bounds.height);
        g.setColor(getForeground());
        // The outline starts 2 pixels in and the fill 2 pixels further in, so with h = 16 the
        // outline covers 2..13 and the fill covers 4..11.
        g.drawRect(2, 2, h-5, h-5);
        if ((timer_mask&0x80)!=0) g.fillRect(4, 4, h-8, h-8);
        g.setColor(getForeground());
        int tx = h;
        // Text starts at x = h, right of the square; printChar returns each character's advance,
        // which moves tx along.
        for (int i=0; i<str.length(); i++) tx+= font.printChar(g, str.charAt(i), zoom+1, tx, 0);
        tx += 2*2;
        if (getState()!=0) {
            String txt = "MDMDFSS";
            for (int i=0; i<txt.length(); i++) {
                int len = font.printChar(g, txt.charAt(i), zoom+1, tx, 0);
                // Bit i of timer_mask marks letter i with lines at the top and bottom edges, so
                // mask 0x03 marks only the first two letters.
                if (((timer_mask>>i)&1)!=0) {
                    g.drawLine(tx, 0, tx+len, 0);
                    g.drawLine(tx, h-1, tx+len, h-1);
                }
                tx+=len;
            }
        }
        // Lays the page out again so the new i_bounds size takes effect.
        page.doLayout();
    }
    
    public void paint(Graphics g) {
        // With a zoom factor of 2, a 40×16 image fills 80×32.
        g.drawImage(doublebuffer, 0, 0, (int)(i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()), (int)(i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()), this);
        paintBorder(g);
    }

    public void actionPerformed(ActionEvent e) {
        String comm = e.getActionCommand();
        if (comm.equals("stateon")) { setState(1); repaint(); }
        else if (comm.equals("stateoff")) { setState(0); repaint(); }
        else super.actionPerformed(e);
    }
    
    /**
     * Booleans are written as "1" or "0" and a missing tooltip as an empty name; any exception
     * returns null instead of a partial element.
     */
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVIS2_Timer");
            Element sub = new Element("rect");
            sub.setText(i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);
            sub = new Element("edit");
            if(edit) sub.setText("1");
            else sub.setText("0");
            result.addContent(sub);
            sub = new Element("wakeup");
            if(wakeup) sub.setText("1");
            else sub.setText("0");
            result.addContent(sub);
            sub = new Element("state");
            sub.setText(""+state);
            result.addContent(sub);
            sub = new Element("name");
            String n = getToolTipText();
            if (n==null) n="";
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
            sub = new Element("timermask");
            sub.setText(""+timer_mask);
            result.addContent(sub);
            sub = new Element("timerhour");
            sub.setText(""+timer_hour);
            result.addContent(sub);
            sub = new Element("timerminute");
            sub.setText(""+timer_minute);
            result.addContent(sub);
            sub = new Element("val");
            sub.setText(""+timer_val);
            result.addContent(sub);
            sub = new Element("type");
            sub.setText(""+type);
            result.addContent(sub);
            sub = new Element("parent");
            sub.setText(parent);
            result.addContent(sub);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Each absent child keeps the current value, except edit and wakeup, which become false.
     */
    public void init(Element node, MVISPage page, String path) {
        try {
            this.page = page;
            Element sub = node.getChild("name");
            if (sub!=null) setToolTipText(sub.getText());
            sub = node.getChild("rect");
            // A missing rect zeroes the bounds; a malformed one is caught by the inner try,
            // keeping the parts parsed before the failure.
            String str = "0,0,0,0";
            if (sub!=null) str = sub.getText();
            try {
            String[] parts = str.split(",");
            i_bounds.x = Integer.parseInt(parts[0]);
            i_bounds.y = Integer.parseInt(parts[1]);
            i_bounds.width = Integer.parseInt(parts[2]);
            i_bounds.height = Integer.parseInt(parts[3]);
            } catch (Exception e) {}
            sub = node.getChild("layer");
            // A bad value here or in any later numeric or colour field ends the outer try,
            // silently skipping the remaining fields and refreshComponent.
            if (sub!=null) layer = new Integer(sub.getText());
            sub = node.getChild("focus");
            if (sub!=null) tab = Integer.parseInt(sub.getText());
            sub = node.getChild("edit");
            if ((sub!=null)&&(sub.getText().equals("1"))) edit=true;
            else edit=false;
            sub = node.getChild("wakeup");
            if ((sub!=null)&&(sub.getText().equals("1"))) wakeup=true;
            else wakeup=false;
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
            sub = node.getChild("supp");
            if (sub!=null) supp_text = sub.getText();
            sub = node.getChild("eib");
            if (sub!=null) eib = sub.getText();
            sub = node.getChild("timermask");
            if (sub!=null) timer_mask = Integer.parseInt(sub.getText());
            sub = node.getChild("timerhour");
            if (sub!=null) timer_hour = Integer.parseInt(sub.getText());
            sub = node.getChild("timerminute");
            if (sub!=null) timer_minute = Integer.parseInt(sub.getText());
            sub = node.getChild("val");
            if (sub!=null) timer_val = Integer.parseInt(sub.getText());
            sub = node.getChild("state");
            if (sub!=null) state = Integer.parseInt(sub.getText());
            sub = node.getChild("parent");
            if (sub!=null) parent = sub.getText();
            sub = node.getChild("type");
            if (sub!=null) type = Integer.parseInt(sub.getText());
            transparency=false;
            refreshComponent();
        } catch (Exception e) {}
    }
    
    /**
     * Per-class value passed through adjelmlen.
     */
    protected int elmlen = 24;
    public int getelmlen() {return adjelmlen(elmlen); };
}
