package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.utils.BMElementSorter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * List of texts, the one of the current state is shown.
 */
public class MVISTextList extends MVISListComponent {
    //********************************************************************
    /**
     * Default constructor
     */
    public MVISTextList() {
        // Start with one empty entry whose value is "0" and with state 0, so paint has an entry at
        // the state index before init has run.
        list_data.add("");
        values.add("0");
        state = 0;
        // Remove the resizing handles
        for (int i = 0; i < 8; i++) {
            // The size follows the texts through refreshComponent, so the eight resize handles are
            // removed and the element can only be moved.
            this.remove(handles[i]);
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
     * Supports font.
     * @return
     */
    public boolean hasFont() {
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
     * No text...
     * @return
     */
    public boolean hasText() {
        return false;
    }
    //********************************************************************
    /**
     * Have alignment.
     * @return
     */
    public boolean hasAlignment() {
        return true;
    }
    //********************************************************************
    /**
     * Refresh the bounds, due to a state change or the like.
     */
    public void refreshComponent() {
        // With an empty list the width becomes 0. An exception, such as one from a missing font,
        // leaves the bounds as they were.
        try {
            int w = 0; // width
            // One text line at the element's own zoom: zoom 0 draws at scale 1, zoom 1 at scale 2.
            int h = this.font.getHeight() * (this.zoom + 1); // height
            for (int i = 0; i < this.list_data.size(); i++) {
                String itemText = (String)this.list_data.get(i);

                // Both prefixes are stripped in turn, so an entry starting "#0#1" loses four
                // characters. The width must match what paint draws.
                if (itemText.startsWith("#0")) { // strip the sound prefix
                    itemText = itemText.substring(2);
                }
                if (itemText.startsWith("#1")) { // strip the sound prefix
                    itemText = itemText.substring(2);
                }

                // Width covers the widest entry, not only the current one, so the box keeps its
                // size when the state changes. Example: string width 30 at zoom 1 gives 30*2+8 =
                // 68, which leaves 4 pixels on each side.
                int tw = this.font.getStringWidth(itemText) * (this.zoom + 1) + 8;
                if (tw > w) {
                    w = tw; // increase width
                }
            }

            // i_bounds.x is taken as the alignment anchor written by toElement (the centre for 1,
            // the right edge for 2). It is turned back into the left edge using the width held
            // before this call.
            int tx = this.i_bounds.x; // x-position
            if (this.alignment == 1) {
                tx -= this.i_bounds.width / 2;
            }
            else if (this.alignment == 2) {
                tx -= this.i_bounds.width;
            }
            this.i_bounds.x = tx;
            this.i_bounds.width = w;
            this.i_bounds.height = h; // update

            // If page is null, the bounds are already updated and the exception only skips the
            // re-layout.
            this.page.doLayout(); // rebuild
        }
        catch (Exception er) {}
    }
    //********************************************************************
    /**
     * Paint the element.
     */
    public void paint(Graphics g) {
        boolean spoff = false; // sound off
        boolean spon = false; // sound on
        try {
            // If state is not a valid index into list_data, the lookup below throws into the catch
            // and only the background gets drawn.
            g.setColor(this.getBackground()); // get the bg-color
            g.fillRect(0, 0, this.getWidth(),this.getHeight());
            g.setColor(this.getForeground()); // set fg-color

// Get the state text from indexstate
            String itemText = (String)this.list_data.get(this.state);

            // If an entry starts "#0#1", both flags are set, and the sound-on image is chosen
            // below.
            if (itemText.startsWith("#0")) { // sound off prefix
                itemText = itemText.substring(2);
                spoff = true;
            }
            if (itemText.startsWith("#1")) { // sound on prefix
                itemText = itemText.substring(2);
                spon = true;
            }

            // tw and tx are in unzoomed element pixels. Alignment 1 centres the text, 2
            // right-aligns it with a 4 pixel margin, and any other value left-aligns it at 4.
            int tw = this.font.getStringWidth(itemText) * (this.zoom + 1); // get the width
            int tx = 4; // x-position

            if (this.alignment == 1) {
                tx = (this.i_bounds.width - tw) / 2;
            }
            else if (this.alignment == 2) {
                tx = this.i_bounds.width - (tw + 4);
            }

            // The workspace zoom is truncated to an int before scaling, so a factor of 1.5 draws
            // as 1.
            tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor(); // set the zoomfactor to the draw-position

            for (int i=0; i<itemText.length(); i++) {
                // printChar returns the advance that moves tx on to the next character. The glyph
                // scale combines the element zoom with the workspace zoom.
                tx += this.font.printChar(g, itemText.charAt(i), (int)((this.zoom + 1) * MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0); // draw !
            }

            Image picture = null; // sound icon
            if (spon)
            {
                // The icon is loaded from the install directory on every paint. It is drawn at
                // 15x15 over the top-left corner, on top of the text.
                picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "soundon.gif", this);
            }
            else if (spoff) {
                picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "soundoff.gif", this);
            }
            if (picture != null) {
                g.drawImage(picture, 0 ,0 ,15 ,15, this); // draw picture
            }

            this.paintBorder(g); // draw border
        }
        catch (Exception er) {}
    }
    //********************************************************************
    /**
     * Conversion to XML Element of JDOM.
     */
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVISTextList"); // create the new Element
            Element sub = new Element("rect"); // new sub of the element

            // The saved x is the alignment anchor, not the left edge, and refreshComponent undoes
            // this offset after init. Example: left 100, width 60 and alignment 1 give 130.
            int x = this.i_bounds.x; // the x-pos
            if (this.alignment == 1) {
                x += this.i_bounds.width / 2;
            }
            else if (this.alignment == 2) {
                x += this.i_bounds.width;
            }
            sub.setText(x + "," + this.i_bounds.y + "," + this.i_bounds.width + "," +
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

            sub = new Element("name"); // new sub of the element
            String n = this.getToolTipText(); // get the tooltiptext
            if (n == null) {n = "";}
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("bgcolor"); // new sub of the element
            n = BMSuite.getColorString(this.getBackground()); // get the bg color
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("fgcolor"); // new sub of the element
            n = BMSuite.getColorString(this.getForeground()); // get the fg color
            sub.setText(n); // definition
            result.addContent(sub); // add the new element

            sub = new Element("font"); // new sub of the element
            sub.setText(this.font.getName()); // definition
            result.addContent(sub); // add the new element

            sub = new Element("zoom"); // new sub of the element
            sub.setText("" + this.zoom); // definition
            result.addContent(sub); // add the new element

            sub = new Element("eib"); // new sub of the element
            sub.setText(this.eib); // definition
            result.addContent(sub); // add the new element

            sub = new Element("data"); // new sub of the element
            for (int i=0; i<this.list_data.size(); i++) { // add the data to the "data"-element
                // Each entry is saved as text_<index>, holding its text and a value child. A value
                // missing from values is written as "0".
                Element dsub = new Element("text_" + i); // new sub of the "data"-element
                dsub.setText((String)this.list_data.get(i)); // definition
                Element vsub = new Element("value"); // new sub of the element
                String tv = "0"; // default
                if (i < this.values.size()) {
                    tv = (String)this.values.get(i); // get the value
                }
                vsub.setText(tv); // definition
                dsub.addContent(vsub); // add the "value" to the data["text_"]
                sub.addContent(dsub); // add the data["text_"] to "data"-element
            }
            result.addContent(sub); // add the new element

            sub = new Element("align"); // new sub of the element
            sub.setText("" + this.alignment); // definition
            result.addContent(sub); // add the new element

            return result;
        }
        catch (Exception er) {
            // Any exception, for example from a null layer, returns null instead of a partial
            // element.
            return null;
        }
    }
    //********************************************************************
    /**
     * Initialization from the XML element.
     */
    public void init(Element node, MVISPage page, String path) {
        try {
            // Both lists are cleared together and refilled in step below, so values and list_data
            // share indexes.
            this.list_data.clear(); // reset the data-elements
            this.values.clear(); // reset the data-elements
            this.page = page; // set the parent

            Element sub = node.getChild("name"); // get the name
            if (sub != null) {
                this.setToolTipText(sub.getText()); // set the tooltip
            }

            // Alignment is read before the rect so that refreshComponent at the end can turn the
            // stored anchor back into a left edge.
            sub = node.getChild("align"); // get the alignment
            if (sub != null) {
                this.alignment = Integer.parseInt(sub.getText()); // set it
            }

            sub = node.getChild("rect"); // get the rect
            String rectText = "0,0,0,0"; // the rect-values from the config-file
            if (sub != null) {
                rectText = sub.getText();
            }

            try // to set
            {
                // A missing rect gives all zeros. A malformed one keeps the fields parsed before
                // the failure and leaves the rest unchanged.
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

            sub = node.getChild("bgcolor"); // get the bg color
            if (sub != null) {
                // Color.decode throws on text it cannot parse, and the outer catch then ends init
                // early.
                this.setBackground(Color.decode(sub.getText())); // set it
            }

            sub = node.getChild("fgcolor"); // get the fg color
            if (sub != null) {
                this.setForeground(Color.decode(sub.getText())); // set it
            }

            sub = node.getChild("font"); // get the font definition
            if (sub != null) {
                this.font = MicroVISModul.fontmanager.getFont(sub.getText()); // set it
            }

            sub = node.getChild("zoom"); // get the zoom-factor
            if (sub != null) {
                this.zoom = Integer.parseInt(sub.getText()); // set it
            }

            sub = node.getChild("eib"); // get the eib definition
            if (sub != null) {
                this.eib = sub.getText(); // set it
            }

            sub = node.getChild("data"); // get the data definition
            // Without a data child, sub is null here. Init then stops, the lists stay empty and
            // refreshComponent is not called.
            List ds = sub.getChildren(); // get the children
            Object[] des = ds.toArray();
            // Children are put in the order of BMElementSorter rather than taken in document
            // order.
            Arrays.sort(des, new BMElementSorter());
            for (int i=0; i<des.length; i++) {
                Element dsub = (Element)des[i]; // get the sub
                String tv = "0"; // default

                Element vsub = dsub.getChild("value"); // see value
                if (vsub != null) {
                    tv = vsub.getText(); // get the value
                }
                this.values.add(tv); // add the value

                // getText returns only the element's own text, not the value child.
                this.list_data.add(dsub.getText()); // add the text
            }

            this.transparency = false;

            this.refreshComponent(); // refresh my outfit
        }
        catch (Exception er) {}
    }
    //********************************************************************


    //##################################################################

    protected int elmlen = 14;

    /**
     * The size is the base elmlen plus 4 per entry, plus length+1 for each string not yet in
     * evstrings. A null entry adds only the 4. The call records its strings, so a second call
     * counts each of them as 4 only. Example: entries "On","On" with evstrings empty give 14+4+3+4
     * = 25.
     */
    public int getelmlen()
    {
        int ret = this.elmlen;

        for (int i=0; i<this.list_data.size(); i++) {

            ret += 4; // text

            String str = (String)this.list_data.get(i);

            // each distinct string is counted only once
            if ((str != null) && !evstrings.containsKey(str)) {
                evstrings.put(str, null);
                ret += str.length() + 1;   // 1 byte length plus 'string+0'
            }
        }
        return(ret);
    }

}
