/*
 * Defines a date-entry element for a MicroVIS page that shows a fixed sample date in a bitmap font
 * and is read from and written to a JDOM element. init copies the XML children into the inherited
 * fields and then calls refreshComponent. refreshComponent picks the short or long sample by state
 * and resizes i_bounds to fit the text, and paint then draws inside those bounds. For centred or
 * right alignment the saved rect x is an anchor rather than the left edge: toElement adds back
 * what refreshComponent subtracted, so loading and saving keep the same value.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.jdom.Element;

public class MVISSetDate extends MVISText {
	
	/**
	 * Raw element length that getelmlen passes through adjelmlen.
	 */
	protected int elmlen=16; 
	public boolean askcanfocus=false;
	public MVISSetDate() {
		super();
		text="01.01.05";
	}

	@Override
	public boolean hasTransparency() {
		// NOT supported.
		return false;
	}
	
	@Override
	public boolean hasAlignment() {
		// Supported
		return true;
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
	public int getelmlen() {
		return adjelmlen(elmlen);
	}
	
	@Override
	public void paint(Graphics g) {
		
		g.setColor(getBackground());
		g.fillRect(0,0,(int)(i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),(int)(i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()));
		g.setColor(getForeground());
		// tw is the text width in unzoomed pixels at the element's own scale, where zoom 0 means
		// scale 1.
		int tw=font.getStringWidth(text)*(zoom+1);
		// Left offset by alignment: 1 centres, 2 right-aligns with a 4-pixel margin, and any other
		// value left-aligns at 4. Once refreshComponent has set the width to tw+8, all three give
		// 4; with tw=40 and width 48, (48-40)/2=4 and 48-44=4.
		int tx=4;
		if (alignment==1) {
			tx=(i_bounds.width-tw)/2;
		} else if (alignment==2) {
			tx=i_bounds.width-(tw+4);
		}
		// The offset is scaled by the workspace zoom factor cast to int, glyphs are drawn at
		// (zoom+1) times that factor, and each printChar result advances the pen.
		tx*=(int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
		for (int i=0; i<text.length(); i++) {
			tx+=font.printChar(g, text.charAt(i), (int)((zoom+1)*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0);
		}
		paintBorder(g);
	}
	
	@Override
	public void refreshComponent() {
		try {
			// state 1 selects the four-digit-year sample and any other value the short one. The
			// width adds 8, a 4-pixel margin on each side, and the height is the font height
			// scaled by zoom+1.
			if (state==1) text="01.01.2005"; else text="01.01.05";
			int tw=font.getStringWidth(text)*(zoom+1)+8;
			int tx=i_bounds.x;
			int h=(font.getHeight()*(zoom+1));
			// Turns the x loaded by init, an anchor for alignments 1 and 2, into the left edge;
			// anchor 55 with width 30 and centred alignment gives left 40.
			if (alignment==1) {
				tx-=tw/2;
			} else if (alignment==2) {
				tx-=tw;
			}
			i_bounds=new Rectangle(tx,i_bounds.y,tw,h);
			// doublebuffer is cleared because paint draws directly, and the page is laid out again
			// with the new bounds.
			setOpaque(false);
			doublebuffer=null;
			page.doLayout();
		} catch (Exception e) {}
	}
	
	@Override
	public void init(Element node, MVISPage page, String path) {
		// One try covers everything, so a bad number or colour stops the remaining fields from
		// loading and skips refreshComponent.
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
			// A missing rect sets all four values to 0. The inner try keeps whatever parsed before
			// a malformed part and lets loading continue, and refreshComponent replaces the width
			// and height anyway.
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
			sub=node.getChild("state");
			if (sub!=null) {
				state=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("layer");
			if (sub!=null) {
				layer=new Integer(sub.getText());
			}
			sub=node.getChild("focus");
			if (sub!=null) {
				tab=Integer.parseInt(sub.getText());
			}
			sub=node.getChild("edit");
			// Only the text "1" sets edit; a missing child or any other text clears it, matching
			// the 1/0 that toElement writes.
			if (sub!=null&&sub.getText().equals("1")) {
				edit=true;
			} else {
				edit=false;
			}
			sub=node.getChild("wakeup");
			if (sub!=null&&sub.getText().equals("1")) {
				wakeup=true;
			} else {
				wakeup=false;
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
		try {
			// Children are written in a fixed order, and null is returned if anything fails, such
			// as a null layer or font.
			Element result=new Element("MVISSetDate");
			Element sub=new Element("rect");
			int x=i_bounds.x;
			// Undoes the shift made by refreshComponent: left 40 with width 30 and centred
			// alignment saves 55.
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
}
