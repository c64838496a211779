/*
 * A page component drawn as a rectangle split down the middle, the left half in its foreground
 * color and the right half in its background color. It saves its bounds, layer, tab position,
 * tooltip name and both colors to an XML element and reads them back in init. When selected it
 * shows its eight resize handles, and its element length comes from adjelmlen applied to a base of
 * 14.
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


public class MVISContrast extends MVISComponent
{
    /**
     * The inherited origin is kept and the size set to 60 by 16; the border width is the zoom
     * factor truncated to an int, so zoom 1.5 gives a 1 pixel border.
     */
    public MVISContrast()
    {
        i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 60, 16);

        setBackground(Color.gray);
        setForeground(Color.blue);
        setBorder(BorderFactory.createLineBorder(Color.black, (int)(MicroVISModul.desktop.getWorkspace().getZoomFactor())));
    }

    public void updateFocus()
    {
        // The eight handles are visible only while this component is the page's selection.
        boolean vis = page.getSelection() == this;

        for (int i = 0; i < 8; i++)
            handles[i].setVisible(vis);
    }

    public boolean hasForecolor() { return true; }

    public int getelmlen() { return adjelmlen(elmlen) ; }
    protected int elmlen = 14;

    public void paint(Graphics g)
    {
        g.setColor(getForeground());
        g.fillRect(0, 0, getWidth()/2, getHeight());

        g.setColor(getBackground());
        g.fillRect(getWidth()/2, 0, getWidth()/2, getHeight());

        // Child components are painted after the fills so they appear above them.
        paintChildren(g);
    }

    /**
     * Any exception while building makes this return null instead of a partial element.
     */
    public Element toElement(String dest)
    {
        try
        {
            Element result = new Element("MVISContrast");

            Element sub = new Element("rect");
            // Bounds are stored unzoomed as "x,y,width,height", the form init splits on commas.
            sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);

            sub = new Element("layer");
            sub.setText("" + layer.intValue());
            result.addContent(sub);

            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);

            sub = new Element("name");
            String n = this.getToolTipText();
            if (n == null) n = "";
            sub.setText(n);
            result.addContent(sub);

            sub = new Element("bgcolor");
            n = BMSuite.getColorString(this.getBackground());
            sub.setText(n);
            result.addContent(sub);

            sub = new Element("fgcolor");
            n = BMSuite.getColorString(this.getForeground());
            sub.setText(n);
            result.addContent(sub);

            return result;
        }
        catch (Exception e) { return null; }
    }

    public void init(Element node, MVISPage page, String path)
    {
        try
        {
            // The page is set before anything that can fail, so it is kept even if later parsing
            // aborts.
            this.page = page;

            Element sub = node.getChild("name");
            if (sub != null) this.setToolTipText(sub.getText());

            sub = node.getChild("rect");
            // Without a rect child the bounds become 0,0,0,0. Parsing stops at the first bad
            // field: "5,6,x,9" sets x and y and leaves width and height unchanged.
            String str = "0,0,0,0";
            if (sub != null) str = sub.getText();
            try
            {
                String[] parts = str.split(",");
                i_bounds.x = Integer.parseInt(parts[0]);
                i_bounds.y = Integer.parseInt(parts[1]);
                i_bounds.width = Integer.parseInt(parts[2]);
                i_bounds.height = Integer.parseInt(parts[3]);
            }
            catch (Exception ex) {}

            sub = node.getChild("layer");
            // A non-numeric layer throws to the outer catch, which skips focus and both colors.
            if (sub != null) this.layer = new Integer(sub.getText());

            sub = node.getChild("focus");
            if (sub != null) this.tab = Integer.parseInt(sub.getText());

            sub = node.getChild("bgcolor");
            // Colors go through Color.decode, so the stored text must be in a form that method
            // accepts.
            if (sub != null) setBackground(Color.decode(sub.getText()));

            sub = node.getChild("fgcolor");
            if (sub != null) setForeground(Color.decode(sub.getText()));
        }
        catch (Exception e)
        {
        }
    }
}
