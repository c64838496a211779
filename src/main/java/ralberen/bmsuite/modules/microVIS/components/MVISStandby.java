/*
 * Defines a standby-time element that shows the fixed sample "255 Min" and stores fewer settings
 * than its siblings, with no state, edit, wakeup or eib. init reads the XML children and calls
 * refreshComponent. refreshComponent sizes i_bounds to the text and renders background and text
 * into doublebuffer at unzoomed scale. paint only stretches that image to the zoomed size, so
 * nothing is drawn until a refresh has succeeded. As in the other text elements, the saved rect x
 * is an alignment anchor for alignments 1 and 2.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.jdom.Element;

public class MVISStandby extends MVISText {
	
	/**
	 * Raw element length passed through adjelmlen by getelmlen.
	 */
	protected int elmlen=16; 

	public MVISStandby() {
		super();
		text="255 Min";
		
	}
	
	@Override
	public boolean hasAlignment() {
		// Supported
		return true;
	}
	
	@Override
	public boolean hasTransparency() {
		// Not supported
		return false;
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
		
		// doublebuffer stays null until refreshComponent succeeds, and then nothing, not even the
		// border, is painted.
		if (doublebuffer!=null) {
			// The image is stored at unzoomed size and scaled here; a 40 by 10 buffer at zoom
			// factor 3.0 fills 120 by 30.
			g.drawImage(doublebuffer,0,0,(int)(i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),(int)(i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()),this);
			paintBorder(g);
		}
	}
	
	@Override
	public void init(Element node, MVISPage page, String path) {
		// Everything shares one try, so a bad number or colour stops loading the rest and skips
		// refreshComponent.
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
			// A missing rect gives all zeros, a malformed one keeps the parts parsed before the
			// error, and the width and height are replaced on refresh.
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
			/* Transparency is always disabled in controls which can't use it */ 
			transparency=false;
			refreshComponent();
		} catch (Exception e) {}
	}

	@Override
	public Element toElement(String dest) {
		// Only the layout, name, colour, font, zoom and alignment children are written; null is
		// returned if anything fails, such as a null layer or font.
		try {
			Element result=new Element("MVISStandby");
			Element sub=new Element("rect");
			int x=i_bounds.x;
			// Re-adds the shift made in refreshComponent: left 30 with width 20 and centred
			// alignment saves 40.
			if (alignment==1) { x+=i_bounds.width/2;} else if (alignment==2) {x+=i_bounds.width;}
			sub.setText(""+x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
			result.addContent(sub);
			sub=new Element("layer");
			sub.setText(""+layer.intValue());
			result.addContent(sub);
			sub=new Element("focus");
			sub.setText(""+tab);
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
			// The height is the font height times zoom+1, and the width adds 8 for a 4-pixel
			// margin on each side.
			int h=(font.getHeight()*(zoom+1));
			int w=font.getStringWidth(text)*(zoom+1)+8;
			int tx=i_bounds.x;
			// Treats the loaded x as an anchor for alignments 1 and 2 and shifts it to the left
			// edge.
			if (alignment==1) {
				tx-=w/2;
			} else if (alignment==2) {
				tx-=w;
			}
			i_bounds=new Rectangle(tx,i_bounds.y,w,h);
			
			// Rendering happens at unzoomed scale, and paint scales the result.
			doublebuffer=new BufferedImage(i_bounds.width,i_bounds.height,BufferedImage.TYPE_INT_RGB);	
			Graphics2D g = doublebuffer.createGraphics();
			//Clear
			g.setColor(getBackground());
			g.fillRect(0,0,i_bounds.width,i_bounds.height);
			//Render text
			g.setColor(getForeground());
			// Text always starts 4 pixels in; since the buffer is exactly text width plus 8,
			// alignment affects only where the rectangle sits.
			tx=4;
			for (int i=0; i<text.length(); i++) {
				tx+=font.printChar(g, text.charAt(i), zoom+1, tx, 0);
			}
			page.doLayout();
		} catch (Exception e) {}
	}

}
