package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import org.jdom.Element;

/**
 * Text showing the translated state of an EIB device.
 */
public class MVISVText extends MVISTextComponent {

    //********************************************************************
    /**
     * Default constructor
     */
    public MVISVText() {
        // Remove the resizing handles
        for (int i = 0; i < 8; i++) {
            // The size follows the translated text in refreshComponent and hasSize returns false,
            // so the resize handles are removed.
            this.remove(handles[i]);
        }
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
     * I don't want to be resized...
     * @return
     */
    public boolean hasSize() {
        return false;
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
     * Refresh the bounds, due to a state change or the like.
     */
    public void refreshComponent() {
        try {
            // A missing device throws at getType, and the catch leaves the bounds unchanged. paint
            // instead falls back to type -1.
            MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(this.eib);
            // The key is eis_<type>_<state>, falling back to "Undef", and the element's own text
            // is appended. Example: type 1 in state 0 looks up eis_1_0.
            String vtext = BMSuite.language_manager.getTranslation("microVIS",
                    "eis_" + dev.getType() + "_" + this.state, "Undef") + this.text;
            int tw = this.font.getStringWidth(vtext) * (this.zoom + 1) + 8;
            int tx = this.i_bounds.x; // x-position
            int h = this.font.getHeight() * (this.zoom + 1); // height

            if (this.alignment == 1) {
                // Here the anchor offset uses the new width tw. Example: anchor 200 with alignment
                // 1 and tw 50 gives a left edge of 175.
                tx -= tw / 2;
            }
            else if (this.alignment == 2) {
                tx -= tw;
            }
            // i_bounds is replaced with a new Rectangle rather than edited in place.
            this.i_bounds = new Rectangle(tx, this.i_bounds.y, tw, h); // new position

            // Kill the grafx
            this.setOpaque(false); // set to transparent
            this.doublebuffer = null; // reset the buffered parts of it

            this.page.doLayout(); // redo my layout
        }
        catch (Exception er) {}
    }
    //********************************************************************
    /**
     * Paint the element.
     */
    public void paint(Graphics g) {
        try {
            MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(this.eib);
            int typ = -1;
            if (dev != null) {
                typ = dev.getType();
            }

            String vtext = BMSuite.language_manager.getTranslation("microVIS",
                "eis_" + typ + "_" + this.state, "Undef") + this.text;

            g.setColor(this.getBackground());
            g.fillRect(0, 0, this.getWidth(),this.getHeight());
            g.setColor(this.getForeground());

            int tw = this.font.getStringWidth(vtext) * (this.zoom + 1);
            // Centres the line vertically. If the box is lower than the text, ty goes negative and
            // the text starts above the top.
            int ty = ((this.i_bounds.height - (this.font.getHeight() * (this.zoom + 1)))) / 2; // y-pos
            ty *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor(); // distance from the top edge

            int tx = 4;
            if (this.alignment == 1) {
                tx = (this.i_bounds.width - tw) / 2;
            }
            else if (this.alignment == 2) {
                tx = this.i_bounds.width - (tw + 4);
            }

            // The workspace zoom is truncated to an int, so a factor of 1.5 scales by 1.
            tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor(); // set the zoomfactor to the draw-position

            // Draw the text char by char
            for (int i=0; i<vtext.length(); i++) {
                // printChar returns the advance that moves tx on to the next character.
                tx += this.font.printChar(g, vtext.charAt(i),
                    (int)((this.zoom + 1) * MicroVISModul.desktop.getWorkspace().getZoomFactor()),
                    tx, ty);
            }

            this.paintBorder(g); // draw border
            this.paintChildren(g); // paint the children
        }
        catch (Exception er) {}
    }
    //********************************************************************
    /**
     * Conversion to XML Element of JDOM.
     */
    public Element toElement(String dest) {
        try {
            Element result = new Element("MVISVText"); // create the new Element
            Element sub = new Element("rect"); // new sub of the element

            int x = this.i_bounds.x;
            // The saved x is the alignment anchor, which init reads back and refreshComponent
            // converts. Example: left 100 and width 60, centred, give 130.
            if (this.alignment == 1) {
                x += i_bounds.width / 2;
            }
            else if (alignment == 2) {
                x += i_bounds.width;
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

            MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(this.eib);
            // State is saved only for device types 10 and 11. For other types, or when there is no
            // device, it is not stored.
            if (dev != null && (dev.getType() == 10 || dev.getType() == 11)) {
                sub = new Element("state"); // new sub of the element
                sub.setText(this.state + ""); // definition
                result.addContent(sub); // add the new element
            }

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

            sub = new Element("text"); // new sub of the element
            sub.setText(this.text); // definition
            result.addContent(sub); // add the new element

            sub = new Element("eib"); // new sub of the element
            sub.setText(this.eib); // definition
            result.addContent(sub); // add the new element

            sub = new Element("align"); // new sub of the element
            sub.setText("" + this.alignment); // definition
            result.addContent(sub); // add the new element

            return result;
        }
        catch (Exception er) {
            return null;
        }
    }
    //********************************************************************
    /**
     * Initialization from the XML element.
     */
    public void init(Element node, MVISPage page, String path) {
        try {
            this.page = page; // set the parent

            Element sub = node.getChild("name"); // get the name
            if (sub != null) {
                this.setToolTipText(sub.getText()); // set the tooltip
            }

            // Alignment is read before the rect so that refreshComponent can turn the stored
            // anchor into a left edge.
            sub = node.getChild("align"); // get the alignment
            if (sub != null) {
                this.alignment = Integer.parseInt(sub.getText()); // set it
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

            sub = node.getChild("bgcolor"); // get the bg color
            if (sub != null) {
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

            // This element is absent unless the device type was 10 or 11, and state then keeps its
            // current value.
            sub = node.getChild("state"); // get the state
            if (sub != null) {
                this.state = Integer.parseInt(sub.getText());
            }

            sub = node.getChild("text"); // get the text
            if (sub != null) {
                this.text = sub.getText();
            }

            sub = node.getChild("eib"); // get the eib definition
            if (sub != null) {
                this.eib = sub.getText(); // set it
            }

            this.transparency = false;

            // Recomputes position and size from the loaded anchor, text, font and zoom, so it must
            // come after every field is read.
            this.refreshComponent(); // refresh my outfit
        }
        catch (Exception er) {}
    }
    //********************************************************************
    /**
     * Action-receiver-method.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String command = e.getActionCommand();

            // minimum and maximum switch to state 0 or 1 and resize the box to that state's text,
            // keeping the alignment anchor fixed. Types 10 and 11 are left alone. A missing device
            // throws, and the command then does nothing.
            if (command.equals("minimum")) {
                MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(this.eib);
                if (dev.getType() != 10 && dev.getType() != 11) {
                    int rx = this.i_bounds.x;

                    String vtext = BMSuite.language_manager.getTranslation("microVIS",
                        "eis_" + dev.getType() + "_0", "Undef") + this.text;

                    int tw = this.font.getStringWidth(vtext) * (this.zoom + 1); // width of the text
                    tw += 8; // plus 4 pixels on each side

                    if (this.alignment == 1) {
                        // Example: x 100, width 60, tw 40, centred: 100 + 30 - 20 = 110, so the
                        // centre stays at 130.
                        rx += (this.i_bounds.width / 2) - (tw / 2);
                    }
                    else if (this.alignment == 2) {
                        // Keeps the right edge at the old x + width.
                        rx += this.i_bounds.width - tw;
                    }
                    this.i_bounds.x = rx;
                    this.i_bounds.width = tw; // new position and size

                    this.setState(0); // set the state
                    this.page.doLayout(); // re-layout

                    this.page.repaint(); // redraw the page
                }
            }
            else if (command.equals("maximum")) {
                MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(this.eib);
                if (dev.getType() != 10 && dev.getType() != 11) {
                    int rx = this.i_bounds.x;
                    String vtext = BMSuite.language_manager.getTranslation("microVIS",
                    "eis_" + dev.getType() + "_1", "Undef") + this.text;

                    int tw = this.font.getStringWidth(vtext) * (this.zoom + 1); // width of the text
                    tw += 8; // plus 4 pixels on each side

                    if (this.alignment == 1) {
                        rx += (this.i_bounds.width / 2) - (tw / 2);
                    }
                    else if (this.alignment == 2) {
                        rx += this.i_bounds.width - tw;
                    }
                    this.i_bounds.x = rx;
                    this.i_bounds.width = tw; // new position and size

                    this.setState(1); // set the state
                    this.page.doLayout(); // re-layout

                    this.page.repaint(); // redraw the page
                }
            }
            else {
                // All other commands go to MVISTextComponent.
                super.actionPerformed(e);
            }
        }
        catch (Exception er) {}
    }


    //##################################################################

    protected int elmlen = 14;

    /**
     * Base 14 plus one per character of text, passed through adjelmlen. A null text adds nothing.
     */
    public int getelmlen()
    {
        int ret = this.elmlen;
        if (this.text != null) {
            ret += this.text.length();
        }
        ret = adjelmlen(ret);
        return(ret);
    }

}
