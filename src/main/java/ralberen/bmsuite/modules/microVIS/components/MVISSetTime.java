/*
 * Defines a time-entry element that shows a fixed sample time, optionally with a weekday, in a
 * bitmap font, and round-trips its settings through a JDOM element. init fills the inherited
 * fields from XML children and ends with refreshComponent. refreshComponent chooses the sample
 * text by state and sizes i_bounds to it, and paint then draws inside those bounds. For alignments
 * 1 and 2 the stored rect x is an anchor point: refreshComponent shifts it left by half or all of
 * the width, and toElement shifts it back.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.jdom.Element;

public class MVISSetTime extends MVISText {
	
	/**
	 * Raw element length that getelmlen hands to adjelmlen.
	 */
	protected int elmlen=16; 
	public boolean askcanfocus=false;

	public MVISSetTime() {
		super();
		text="12:00:00";
	}
	
	@Override
	public boolean hasTransparency() {
		// NOT supported.
		return false;
	}
	
	@Override
	public boolean hasEIB() {
		return true;
	}
	
	@Override
	public boolean hasText() {
		// NOT supported.
		return false;
	}
	
	@Override
	public boolean hasAlignment() {
		return true;
	}
	
	@Override
	public int getelmlen() {
		return adjelmlen(elmlen);
	}

	@Override
	public void paint(Graphics g) {
		
		g.setColor(getBackground());
		g.fillRect(0,0,(int)(i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),(int)(i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()));
		g.setColor(getForeground());
		// Text width in unzoomed pixels; zoom+1 turns zoom 0 into scale 1.
		int tw=font.getStringWidth(text)*(zoom+1);
		// Alignment 1 centres, 2 right-aligns with a 4-pixel margin, and anything else starts at
		// 4. Because refreshComponent makes the width tw+8, each case yields 4; with tw=50 and
		// width 58, (58-50)/2=4 and 58-54=4.
		int tx=4;
		if (alignment==1) {
			tx=(i_bounds.width-tw)/2;
		} else if (alignment==2) {
			tx=i_bounds.width-(tw+4);
		}
		// The offset is scaled by the zoom factor cast to int, and printChar returns each glyph's
		// advance, which moves tx along.
		tx*=(int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
		for (int i=0; i<text.length(); i++) {
			tx+=font.printChar(g, text.charAt(i), (int)((zoom+1)*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0);
		}
		paintBorder(g);
	}
	
	@Override
	public void init(Element node, MVISPage page, String path) {
		// A failure anywhere in this try, such as a non-numeric zoom or bad colour, stops loading
		// the remaining fields and skips refreshComponent.
		try {
			this.page=page;
			
			Element sub;
			sub=node.getChild("name");
			if (sub!=null) {
				setToolTipText(sub.getText());
			}
			sub=node.getChild("align");
			if (sub!=null) {
				alignment=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("rect");
			// Without a rect child all four values become 0. A malformed rect keeps the parts
			// parsed before the error, and the width and height are recomputed by
			// refreshComponent.
			String str="0,0,0,0";
			if (sub!=null) {
				str=sub.getText();
			}
			try {
				String[] parts=str.split(",");
				i_bounds.x=Integer.parseInt(parts[0]);
				i_bounds.y=Integer.parseInt(parts[1]);
				i_bounds.width=Integer.parseInt(parts[2]);
				i_bounds.height=Integer.parseInt(parts[3]);
			} catch	(Exception ex) {}
			sub=node.getChild("layer");
			if (sub!=null) {
				layer=new Integer(sub.getText());
			}
			sub=node.getChild("focus");
			if (sub!=null) {
				tab=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("edit");
			if (sub!=null&&sub.getText().equals("1")) {
				edit=true;
			} else {
				edit=false;
			}
			sub=node.getChild("wakeup");
			// wakeup is true only for the exact text "1", the form toElement writes.
			if (sub!=null&&sub.getText().equals("1")) {
				wakeup=true;
			} else {
				wakeup=false;
			}
			sub=node.getChild("state");
			if (sub!=null) {
				state=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("bgcolor");
			if (sub!=null) {
				this.setBackground(Color.decode(sub.getText()));
			}
			sub=node.getChild("fgcolor");
			if (sub!=null) {
				this.setForeground(Color.decode(sub.getText()));
			}
			sub=node.getChild("font");
			if (sub!=null) {
				font=MicroVISModul.fontmanager.getFont(sub.getText());
			}
			sub=node.getChild("zoom");
			if (sub!=null) {
				zoom=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("eib");
			if (sub!=null) {
				eib=sub.getText();
			}
			/* Transparency is always disabled in controls which can't use it */ 
			transparency=false;
			refreshComponent();
		} catch (Exception e) {}
	}

	@Override
	public Element toElement(String dest) {
		// Writes children in a fixed order and returns null on any failure, for instance a null
		// layer or font.
		try {
			Element result=new Element("MVISSetTime");
			Element sub=new Element("rect");
			int x=i_bounds.x;
			// Converts the left edge back to the anchor: left 20 with width 40 saves 20 when
			// left-aligned, 40 when centred and 60 when right-aligned.
			if (alignment==1) { x+=i_bounds.width/2;} else if (alignment==2) {x+=i_bounds.width;}
			sub.setText(""+x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
			result.addContent(sub);
			sub=new Element("layer");
			sub.setText(""+layer.intValue());
			result.addContent(sub);
			sub=new Element("focus");
			sub.setText(""+tab);
			result.addContent(sub);
			sub=new Element("edit");
			if (edit) sub.setText("1"); else sub.setText("0");
			result.addContent(sub);
			sub=new Element("wakeup");
			if (wakeup) sub.setText("1"); else sub.setText("0");
			result.addContent(sub);
			sub=new Element("state");
			sub.setText(""+state);
			result.addContent(sub);
			sub=new Element("name");
			String n=getToolTipText();
			if (n==null) n="";
			sub.setText(n);
			result.addContent(sub);
			sub=new Element("bgcolor");
			n=BMSuite.getColorString(this.getBackground());
			sub.setText(n);
			result.addContent(sub);
			sub=new Element("fgcolor");
			n=BMSuite.getColorString(this.getForeground());
			sub.setText(n);
			result.addContent(sub);
			sub=new Element("font");
			sub.setText(font.getName());
			result.addContent(sub);
			sub=new Element("zoom");
			sub.setText(""+zoom);
			result.addContent(sub);
			sub=new Element("eib");
			sub.setText(eib);
			result.addContent(sub);
			sub=new Element("align");
			sub.setText(""+alignment);
			result.addContent(sub);
			return result;
		} catch (Exception e) {
			return null;
		}	
	}
	
	@Override
	public void refreshComponent() {
		try {
			// state 1 adds a weekday prefix to the sample, which widens the element.
			if (state==1) text="Mo 12:00:00"; else text="12:00:00";
			// Adds 8 pixels, a 4-pixel margin on each side, and sets the height to the font height
			// times zoom+1.
			int tw=font.getStringWidth(text)*(zoom+1)+8;
			int tx=i_bounds.x;
			int h=(font.getHeight()*(zoom+1));
			// Moves the anchor to the left edge: anchor 60 with width 40 and right alignment gives
			// left 20.
			if (alignment==1) {
				tx-=tw/2;
			} else if (alignment==2) {
				tx-=tw;
			}
			i_bounds=new Rectangle(tx,i_bounds.y,tw,h);
			// doublebuffer is cleared because paint draws directly, and then the page re-lays out
			// with the new bounds.
			setOpaque(false);
			doublebuffer=null;
			page.doLayout();
		} catch (Exception e) {}
	}
}
