package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

import org.jdom.Element;

/**
 * Vertical bar.
 */
public class MVISVBar extends MVISComponent {

    /**
     * These are written and read as min and max. This class neither draws them nor checks them, so
     * a min above max is kept as it is.
     */
    public int min_range = 0;  // minimum-range
    public int max_range = 0;  // maximum-range

    /**
     * Saved as "true"/"false", unlike edit and wakeup, which use "1"/"0".
     */
    public boolean sendonturn = true;
    /**
     * init also restores this to 32 when the barsteps element is missing.
     */
    public int barsteps = 32;
    //********************************************************************
    /**
     * Default constructor
     */
    public MVISVBar() {
        super();
        // Keeps the inherited position and sets the default size of 16 by 60.
        this.i_bounds = new Rectangle(this.i_bounds.x,this.i_bounds.y,16,60); // bounds
        this.setBackground(Color.gray); // standard-bg
        this.setForeground(Color.green); // default fg
        // The border width is the workspace zoom truncated to an int, so a zoom below 1 gives
        // width 0. MicroVISModul.desktop must exist when the bar is created.
        this.setBorder(BorderFactory.createLineBorder(Color.black,
            (int)MicroVISModul.desktop.getWorkspace().getZoomFactor())); // a normal border...
    }
    //********************************************************************
    /**
     * Update the Focus-frame...
     */
    public void updateFocus() {
        // True, if I am the selection of my page...
        boolean vis = (this.page.getSelection() == this);

        // The handles are shown only while this bar is the page's selection. page must be set, or
        // this throws.
        for (int i=0; i<8; i++) {
            this.handles[i].setVisible(vis); // show/hide the handles
        }
    }
    //********************************************************************
    /**
     * Supports forecolor.
     * @return
     */
    public boolean hasForecolor() {
        return true;
    }
    //********************************************************************
    /**
     * Supports eibs.
     * @return
     */
    public boolean hasEIB() {
        return true;
    }
    //********************************************************************
    /**
     * Paint the element.
     */
    public void paint(Graphics g) {
        // The top half gets the background and the bottom half the foreground, whatever min_range
        // and max_range hold. With an odd height such as 61, the top half is 30 high and the
        // bottom half 31.
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getWidth(),this.getHeight()/2);

        g.setColor(this.getForeground());
        g.fillRect(0, this.getHeight()/2, this.getWidth(),this.getHeight() - this.getHeight()/2);

        // There is no try block here, so exceptions reach the caller.
        this.paintChildren(g); // paint the children
    }
    //********************************************************************
    /**
     * Conversion to XML Element of JDOM.
     */
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVISVBar"); // create the new Element
            Element sub = new Element("rect"); // new sub of the element

            // x is saved as the left edge, because the bar has no alignment anchor to offset.
            sub.setText(this.i_bounds.x + "," + this.i_bounds.y + "," + this.i_bounds.width + "," +
                this.i_bounds.height); // definition
            result.addContent(sub); // add the new element

            sub = new Element("layer"); // new sub of the element
            sub.setText("" + this.layer.intValue()); // definition
            result.addContent(sub); // add the new element

            sub = new Element("focus"); // new sub of the element
            sub.setText("" + this.tab); // definition
            result.addContent(sub); // add the new element

            sub = new Element("edit"); // new sub of the element
            if (this.edit) {
                sub.setText("1"); // definition
            }
            else {
                sub.setText("0"); // definition
            }
            result.addContent(sub); // add the new element

            sub = new Element("wakeup"); // new sub of the element
            if (this.wakeup) {
                sub.setText("1"); // definition
            }
            else {
                sub.setText("0"); // definition
            }
            result.addContent(sub); // add the new element

            sub = new Element("min"); // new sub of the element
            sub.setText("" + this.min_range); // definition
            result.addContent(sub); // add the new element

            sub = new Element("max"); // new sub of the element
            sub.setText("" + this.max_range); // definition
            result.addContent(sub); // add the new element

            sub = new Element("name"); // new sub of the element
            String n = this.getToolTipText(); // get the tooltiptext
            if (n == null) {n = "";}
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("eib"); // new sub of the element
            sub.setText(this.eib); // definition
            result.addContent(sub); // add the new element

            sub = new Element("bgcolor"); // new sub of the element
            n = BMSuite.getColorString(this.getBackground()); // get the bg color
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("fgcolor"); // new sub of the element
            n = BMSuite.getColorString(this.getForeground()); // get the fg color
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("barsteps"); // new sub of the element
            sub.setText("" + this.barsteps); // definition
            result.addContent(sub); // add the new element

            sub = new Element("sendonturn"); // new sub of the element
            sub.setText(this.sendonturn?"true":"false"); // definition
            result.addContent(sub); // add the new element

            return result;
        }
        catch (Exception er) {
            // Any exception returns null instead of a partial element.
            return null;
        }
    }
    //********************************************************************
    /**
     * Initialization from the XML element.
     */
    public void init(Element node, MVISPage page, String path) {
        try {
            // init does not call refreshComponent, so the bounds come straight from rect.
            this.page = page; // set the parent

            Element sub = node.getChild("name"); // get the name
            if (sub != null) {
                this.setToolTipText(sub.getText()); // set the tooltip
            }

            sub = node.getChild("rect"); // get the rect
            String rectText = "0,0,0,0"; // the rect-values from the config-file
            if (sub != null) {
                rectText = sub.getText();
            }

            // A missing rect gives all zeros. A malformed one keeps the fields parsed before the
            // failure.
            try // to set
            {
                String[] parts = rectText.split(",");

                this.i_bounds.x = Integer.parseInt(parts[0]);
                this.i_bounds.y = Integer.parseInt(parts[1]);
                this.i_bounds.width = Integer.parseInt(parts[2]);
                this.i_bounds.height = Integer.parseInt(parts[3]);
            }
            catch (Exception er) {}

            sub = node.getChild("layer"); // get the layer-setting
            if (sub != null) {
                this.layer = new Integer(sub.getText()); // set the layer
            }

            sub = node.getChild("focus"); // get the focus-setting
            if (sub != null) {
                this.tab = Integer.parseInt(sub.getText()); // set the tab order
            }

            sub = node.getChild("edit"); // get the edit-setting
            if (sub != null && sub.getText().equals("1")) {
                this.edit = true;
            }
            else {
                this.edit = false;
            }

            sub = node.getChild("wakeup"); // get the wakeup-setting
            if (sub != null && sub.getText().equals("1")) {
                this.wakeup = true;
            }
            else {
                this.wakeup = false;
            }

            sub = node.getChild("min"); // get the min range-setting
            if (sub != null) {
                this.min_range = Integer.parseInt(sub.getText()); // set it
            }

            sub = node.getChild("max"); // get the max range-setting
            if (sub != null) {
                this.max_range = Integer.parseInt(sub.getText()); // set it
            }

            sub = node.getChild("eib"); // get the eib definition
            if (sub != null) {
                this.eib = sub.getText(); // set it
            }

            sub = node.getChild("bgcolor"); // get the bg color
            if (sub != null) {
                this.setBackground(Color.decode(sub.getText())); // set it
            }

            sub = node.getChild("fgcolor"); // get the fg color
            if (sub != null) {
                this.setForeground(Color.decode(sub.getText())); // set it
            }

            sub = node.getChild("sendonturn"); // get the sendonturn-setting
            // Only the exact text "false" turns sending off. Anything else, "0" included, leaves
            // the current value, which is true by default.
            if (sub != null && sub.getText().equals("false")) {
                this.sendonturn = false;
            }

            // This is read last, so if an earlier element fails to parse, the outer catch skips it
            // and barsteps keeps its previous value.
            sub = node.getChild("barsteps"); // get the barsteps-setting
            if (sub != null) {
                this.barsteps = Integer.parseInt(sub.getText()); // set it
            }
            else {
                this.barsteps = 32;
            }
        }
        catch (Exception er) {}
    }
    //********************************************************************

    //##################################################################

    protected int elmlen = 22;

    /**
     * The byte count is the base 22 passed through adjelmlen.
     */
    public int getelmlen()
    {
        return(adjelmlen(this.elmlen));
    }
}
