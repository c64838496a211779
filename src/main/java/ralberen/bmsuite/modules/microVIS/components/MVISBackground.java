/*
 * Represents the fixed page background. It starts at 160 by 128 on layer 0, has no resize handles,
 * and passes its mouse events to the page panel's listener instead of its own. Loading through
 * init also makes it the page's back reference, while toElement saves only the bounds, layer,
 * focus, name and background colour.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;

import org.jdom.Element;

public class MVISBackground extends MVISComponent {
    public MVISBackground() {
        super();
        // The default bounds cover 160 by 128 at the page origin; init replaces them when a rect
        // element is present.
        i_bounds = new Rectangle(0, 0, 160, 128);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        layer=new Integer(0);
        // With all eight handles and the component's own mouse listeners removed, clicks and drags
        // on the background go to the page panel's listener.
        for (int i=0; i<8; i++) remove(handles[i]);
        removeMouseListener(mouse);
        removeMouseMotionListener(mouse);
        addMouseListener(MicroVISModul.desktop.getWorkspace().getPagePanel().mouse);
        addMouseMotionListener(MicroVISModul.desktop.getWorkspace().getPagePanel().mouse);
    }
    
    public void setPage(MVISPage page) {
        // The tooltip, which toElement saves as the name, follows the page's name.
        this.page = page;
        setToolTipText(page.getUName());
    }
    
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVISBackground");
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
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * page.back is assigned last, so a parse failure in layer, focus or bgcolor leaves the page
     * without this background reference.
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
            page.back=this;
        } catch (Exception e) {}
    }
    
    /**
     * Per-class value passed through adjelmlen.
     */
    protected int elmlen = 12;
    public int getelmlen() {return adjelmlen(elmlen); };
}
