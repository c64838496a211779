/*
 * Shows a temperature readout: a sample value chosen by state, followed by a unit suffix. It saves
 * itself to and restores itself from a JDOM "MVIS2_Temp" element. The component is sized from its
 * text rather than by handles. i_bounds.x is saved as an anchor point that depends on alignment.
 * refreshComponent turns the anchor into the left edge again after init has read it. offset,
 * change and time are only stored and restored here.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.jdom.Element;

public class MVIS2_Temp extends MVISVText {
	//Variablen
	public int offset = 0;
	public int change = 0;
	public int time = 0;

	//Konstruktor
	public MVIS2_Temp() {
		super();
		
		// With all eight resize handles removed, the size comes only from refreshComponent's text
		// measurement.
		for(int i = 0; i < 8; i++) remove(handles[i]);
        
        text = "\u00B0C";
	}
    
	public Element toElement(String dest) {
		try {
			Element result = new Element("MVIS2_Temp");
			Element sub;
			String n;

			sub = new Element("rect");
			int x = i_bounds.x;
			// The saved x is the anchor for the alignment: left edge for 0, center for 1, right
			// edge for 2. A box at x 100 with width 50 and alignment 1 is saved as 125.
			if(alignment == 1) x += i_bounds.width / 2;
			else if(alignment == 2) x += i_bounds.width;
			sub.setText("" + x + "," + i_bounds.y + "," + i_bounds.width + "," + i_bounds.height);
			result.addContent(sub);
			
			sub = new Element("layer");
			sub.setText("" + layer.intValue());
			result.addContent(sub);
			
			sub = new Element("focus");
			sub.setText("" + tab);
			result.addContent(sub);
			
			sub = new Element("edit");
			if(edit) sub.setText("1");
			else sub.setText("0");
			result.addContent(sub);
			
			sub = new Element("wakeup");
			if(wakeup) sub.setText("1");
			else sub.setText("0");
			result.addContent(sub);
			
			sub = new Element("name");
			n = getToolTipText(); if(n == null) n = "";
			sub.setText(n);
			result.addContent(sub);
	
			// The state element is written only when the linked device has type 10 or 11;
			// otherwise init leaves state unchanged.
			MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
			if(dev != null && (dev.getType() == 10 || dev.getType() == 11)) {
				sub = new Element("state");
				sub.setText("" + state);
				result.addContent(sub);
			}
			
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
			
			sub = new Element("eib");
			sub.setText(eib);
			result.addContent(sub);
			
			sub = new Element("align");
			sub.setText("" + alignment);
			result.addContent(sub);
			
			sub = new Element("offset");
			sub.setText("" + offset);
			result.addContent(sub);
			
			sub = new Element("change");
			sub.setText("" + change);
			result.addContent(sub);
			
			sub = new Element("time");
			sub.setText("" + time);
			result.addContent(sub);
			
			return result;
		} catch (Exception e) { } 
		return null;
	}
	
	public void init(Element node, MVISPage page, String path) {
		try {
			this.page = page;
			
			Element sub; 
			sub = node.getChild("name");
			if(sub != null) setToolTipText(sub.getText());
			
			sub = node.getChild("align");
			// Alignment is read before the rect so that it is already known when refreshComponent
			// converts the anchor.
			if(sub != null) alignment = Integer.parseInt(sub.getText());
			
			sub = node.getChild("rect");
			String str = "0,0,0,0";
			if(sub != null) str = sub.getText();
			try {
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			} catch (Exception e) { };
			
			sub = node.getChild("layer");
			if(sub != null) layer = new Integer(sub.getText());
			sub = node.getChild("focus");
			if(sub != null) tab = Integer.parseInt(sub.getText());
			sub = node.getChild("edit");
			if(sub != null && sub.getText().equals("1")) edit = true;
			else edit = false;
			sub = node.getChild("wakeup");
			if(sub != null && sub.getText().equals("1")) wakeup = true;
			else wakeup = false;
		
			sub = node.getChild("bgcolor");
			if(sub != null) setBackground(Color.decode(sub.getText()));
			sub = node.getChild("fgcolor");
			if(sub != null) setForeground(Color.decode(sub.getText()));
			
			sub = node.getChild("font");
			if(sub != null) font = MicroVISModul.fontmanager.getFont(sub.getText());
			sub = node.getChild("zoom");
			if(sub != null) zoom = Integer.parseInt(sub.getText());
			
			sub = node.getChild("state");
			if(sub != null) state = Integer.parseInt(sub.getText());
			
			sub = node.getChild("text");
			if(sub != null) text = sub.getText();
			sub = node.getChild("eib");
			if(sub != null) eib = sub.getText();
			
			sub = node.getChild("offset");
			if(sub != null) offset = Integer.parseInt(sub.getText());
			
			sub = node.getChild("change");
			if(sub != null) change = Integer.parseInt(sub.getText());
			
			sub = node.getChild("time");
			if(sub != null) time = Integer.parseInt(sub.getText());
			
			transparency = false;
			
			refreshComponent();
		} catch (Exception e) {}
	}
	
	public void paint(Graphics g) {
		try {
			// The preview shows a fixed sample reading, so with the default suffix it reads
			// "0.00°C" or "35.00°C".
			String vtext = state == 0 ? "0.00" : "35.00";
			vtext = vtext + text;

			int tw, tx, ty;

			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(getForeground());
			
			tw = font.getStringWidth(vtext) * (zoom + 1);
			ty = (i_bounds.height - font.getHeight() * (zoom + 1)) / 2;
			ty *= (int)(MicroVISModul.desktop.getWorkspace().getZoomFactor());

			// Left alignment leaves a 4-pixel margin and right alignment keeps 4 pixels before the
			// edge, matching the 8 pixels added to the width in refreshComponent.
			tx = 4;
			if(alignment == 1) tx = (i_bounds.width - tw) / 2;
			else if(alignment == 2) tx = i_bounds.width - (tw + 4);
			tx *= (int)(MicroVISModul.desktop.getWorkspace().getZoomFactor());
			
			for(int i = 0; i < vtext.length(); i++) tx += font.printChar(g, vtext.charAt(i), (int)((zoom + 1) * MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, ty);
			
			paintBorder(g);
			paintChildren(g);			
		} catch (Exception e) {}		
	}
	
	public void refreshComponent() {
		try {
			String vtext = state == 0 ? "0.00" : "35.00";
			vtext = vtext + text;

			// Width is the scaled text width plus 8 pixels of padding, and height is the scaled
			// font height.
			int tw = font.getStringWidth(vtext) * (zoom + 1) + 8;
			int tx = i_bounds.x;
			
			int h = font.getHeight() * (zoom + 1);

			// This reverses the anchor shift from toElement: for alignment 1, an anchor of 125 and
			// width 50 give a left edge of 100; alignment 2 subtracts the full width.
			if(alignment == 1) tx -= tw / 2;
			else if(alignment == 2) tx -= tw;

			// A new Rectangle replaces i_bounds, so any old width or height read by init is
			// discarded in favor of the measured size.
			i_bounds = new Rectangle(tx, i_bounds.y, tw, h);
			
			setOpaque(false);
			
			doublebuffer = null;
			page.doLayout();
		} catch (Exception e) { }
	}
}
