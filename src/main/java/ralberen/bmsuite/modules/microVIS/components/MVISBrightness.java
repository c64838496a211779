/*
 * Represents a two-colour bar on a page: the left half is painted in the foreground colour and the
 * right half in the background colour, with the resize handles drawn on top. It saves and restores
 * only the bounds, layer, focus, name and the two colours. Unlike the timer, it keeps no cached
 * image and paints directly from getWidth and getHeight.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVISBrightness extends MVISComponent {
    public MVISBrightness() {
        super();
        // Keeps the current position and sets a default size of 60 by 16.
        i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 60, 16);
        setBackground(Color.gray);
        setForeground(Color.green);
        // The border width is the workspace zoom factor truncated to an int, so 1.5 gives 1 and
        // any factor below 1 gives 0.
        setBorder(BorderFactory.createLineBorder(Color.black, (int)MicroVISModul.desktop.getWorkspace().getZoomFactor()));
    }
    
    public void updateFocus() {
        // Handles show only while this element is the page's selection.
        boolean vis = page.getSelection() == this?true:false;
        for (int i=0; i<8; i++) handles[i].setVisible(vis);
    }
    
    public boolean hasForecolor() {
        // Reports that a foreground colour is configurable; paint uses it for the left half.
        return true;
    }
    
    public void paint(Graphics g) {
        g.setColor(getForeground());
        // Integer division splits the width: 60 gives a left half from 0 and a right half from 30,
        // each 30 wide.
        g.fillRect(0, 0, (int)(getWidth()/2), (int)(getHeight()));
        g.setColor(getBackground());
        g.fillRect((int)(getWidth()/2), 0, (int)(getWidth()/2), (int)(getHeight()));
        // The children, including the handles, are painted over both halves.
        paintChildren(g);
    }
    
    /**
     * Any exception returns null rather than a partial element.
     */
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVISBrightness");
            Element sub = new Element("rect");
            sub.setText(i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            sub = new Element("focus");
            sub.setText(""+tab);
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
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Fields are restored in order; a failing numeric or colour value stops loading there, so the
     * later fields keep their defaults.
     */
    public void init(Element node, MVISPage page, String path) {
        try {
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
            } catch (Exception e) {}
            sub = node.getChild("layer");
            if (sub!=null) layer = new Integer(sub.getText());
            sub = node.getChild("focus");
            if (sub!=null) tab = Integer.parseInt(sub.getText());
            sub = node.getChild("bgcolor");
            if (sub!=null) setBackground(Color.decode(sub.getText()));
            sub = node.getChild("fgcolor");
            if (sub!=null) setForeground(Color.decode(sub.getText()));
        } catch (Exception e) {}
    }
    
    /**
     * Per-class value passed through adjelmlen.
     */
    protected int elmlen = 14;
    public int getelmlen() {return adjelmlen(elmlen); };
}
