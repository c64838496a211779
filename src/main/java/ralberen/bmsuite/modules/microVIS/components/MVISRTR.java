/*
 * Implements a component that always shows the fixed text "0DAL" in the RTR font. Its size comes
 * from that text, so the size, text and font settings are hidden and the resize handles are
 * removed. Paint draws the text one character at a time through the font. toElement and init
 * exchange geometry, flags, colours, zoom, the eibmodus string and the inherited eib string, which
 * is stored as "eibstatus"; init then calls refreshComponent, which sets the font and size again.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.jdom.Element;

public class MVISRTR extends MVISTextComponent
{

	public MVISRTR()
	{
		for(int i = 0; i < 8; i++)
		{
			// No resize handles, because refreshComponent sets the size from the text.
			this.remove(handles[i]);
		}
	}
	
	/**
	 * Kept as a plain string and saved under "eibmodus", next to the inherited eib value.
	 */
	public String eibmodus = "";
	
	@Override
	public boolean hasTransparency()
	{
		return false;
	}
	
	//ermoeglicht es, die Groesse auszublenden, bei den Komponenten, die das unterstuetzen (z.B. MVISRTR)
	@Override
	public boolean hasSize()
	{
		return false;
	}
	
	@Override
	public boolean hasFont()
	{
		return false;
	}
	
	@Override
	public boolean hasEIB()
	{
		return true;
	}
	
	//ermoeglicht es, den Text zu deaktivieren, bei Komponenten die das unterstuetzen (z.B. MVISRTR)
	@Override
	public boolean hasText()
	{
		return false;
	}
	

	@Override
	public void refreshComponent()
	{
		try
		{
			font = MicroVISModul.fontmanager.getRTRFont(); //RTR Symbole sollen den RTR Font nutzen
			// The text and font are set again on every refresh, so the size always equals the
			// width of "0DAL" by the font height.
			text = "0DAL";
			int h = font.getHeight();
			int w = font.getStringWidth(text);
			i_bounds = new Rectangle(i_bounds.x, i_bounds.y, w, h);
			this.setOpaque(false);
			// Dropping the buffer forces the next paint to draw afresh with the new text and size.
			doublebuffer = null; //da neuzeichnen
			page.doLayout();
		}
		catch(Exception e)
		{
		
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		g.setColor(this.getBackground());
		// Fills the whole component with the background colour before the characters are drawn,
		// which matches hasTransparency returning false.
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(this.getForeground());
		int tx = 0;
		for(int i = 0; i < text.length(); i++)
		{
			// Each printChar call returns the advance that is added to tx. The zoom is cast to
			// int, so a zoom factor of 1.5 draws at 1.
			tx += font.printChar(g, text.charAt(i), (int)MicroVISModul.desktop.getWorkspace().getZoomFactor(), tx, 0);	
		}	
		paintBorder(g);
	}
	
	@Override
	public Element toElement(String dest)
	{
		try
		{
			Element result = new Element("MVISRTR");
				Element sub = new Element("rect");
					sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
				result.addContent(sub);
				sub = new Element("layer");
					sub.setText(""+layer.intValue());
				result.addContent(sub);
				sub = new Element("focus");
					sub.setText(""+tab);
				result.addContent(sub);
				sub = new Element("edit");
					if (edit) sub.setText("1");
					else sub.setText("0");
				result.addContent(sub);
				sub = new Element("wakeup");
					if (wakeup) sub.setText("1");
					else sub.setText("0");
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
				sub = new Element("font");
					// The font name is written, but init ignores it and takes the RTR font
					// whenever a "font" child exists.
					sub.setText(font.getName());
				result.addContent(sub);
				sub = new Element("zoom");
					sub.setText(""+zoom);
				result.addContent(sub);
				sub = new Element("eibmodus");
					sub.setText(eibmodus);
				result.addContent(sub);
				sub = new Element("eibstatus");
					// The inherited eib value is stored under "eibstatus", not "eib", and init
					// reads it from there.
					sub.setText(eib);
				result.addContent(sub);
			return result;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	@Override
	public void init(Element node, MVISPage page, String path)
	{
		try
		{
			this.page = page;
			Element sub = node.getChild("name");
			if (sub != null)
			{	
				this.setToolTipText(sub.getText());
			}
			sub = node.getChild("rect");
			String str = "0,0,0,0";
			if (sub != null)
			{
				str = sub.getText();
			}
			try
			{
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			}
			catch (Exception ex) {};
			sub = node.getChild("layer");
			if(sub != null)
			{	
				layer = new Integer(sub.getText());
			}
			sub = node.getChild("focus");
			if (sub != null)
			{
				tab = Integer.parseInt(sub.getText());
			}
			sub = node.getChild("edit");
			if ((sub != null) && (sub.getText().equals("1")))
				edit = true;
			else
				edit = false;
			sub = node.getChild("wakeup");
			if ((sub != null) && (sub.getText().equals("1")))
				wakeup = true;
			else
				wakeup = false;
			sub = node.getChild("bgcolor");
			if (sub != null)
			{
				this.setBackground(Color.decode(sub.getText()));
			}		
			sub = node.getChild("fgcolor");
			if (sub != null)
			{
				this.setForeground(Color.decode(sub.getText()));
			}
			sub = node.getChild("font");
			if (sub != null)
			{
				// The stored name is "rtr", the private RTR font, which is not among the named fonts.
				font = MicroVISModul.fontmanager.getRTRFont();
			}
			sub = node.getChild("zoom");
			if (sub != null)
			{
				zoom = Integer.parseInt(sub.getText());
			}
			sub = node.getChild("eibstatus");
			if (sub != null)
			{
				eib = sub.getText();
			}
			sub = node.getChild("eibmodus");
			if (sub != null)
			{
				eibmodus = sub.getText();
			}
			// Transparency is forced off, then refreshComponent fixes the font, text and size.
			transparency = false;
			refreshComponent();
		}
		catch(Exception e)
		{
		
		}	
	}
	
	/**
	 * Fixed length of 16, adjusted by adjelmlen.
	 */
	protected int elmlen = 16;
	@Override
	public int getelmlen()
	{
		return adjelmlen(elmlen);
	}
}
