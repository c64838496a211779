/*
 * Implements a button-derived component that has no EIB address, no font choice and no second
 * text. toElement writes its geometry, layer, focus, tooltip name, colours and zoom as XML, and
 * init reads the same fields back and then calls refreshComponent. init also accepts a "font"
 * child, which toElement never writes.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISFont;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;

import org.jdom.Element;

public class MVISProgram extends MVISButton
{
	public MVISProgram()
	{
		// Starts with the font registered as "font1" and with empty main and extra texts.
		font = (MVISFont)MicroVISModul.fontmanager.getFonts().get("font1");
		text = "";
		supp_text = "";
	}
	
	//diese Komponente hat keine EIB-Adresse
	public boolean hasEIB()
	{
		return false;
	}
	
	@Override
	public boolean hasFont()
	{
		return false;
	}
	
	@Override
	public boolean hasDoubleText()
	{
		return false;
	}
	
	@Override
	public Element toElement(String dest)
	{
		try
		{
			Element result = new Element("MVISProgram");
				Element sub = new Element("rect");
					sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
				result.addContent(sub);
				sub = new Element("layer");
					sub.setText(""+layer.intValue());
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
					// Colours are written as strings from getColorString and read back by init
					// with Color.decode.
					n = BMSuite.getColorString(this.getBackground());
					sub.setText(n);
				result.addContent(sub);
				sub = new Element("fgcolor");
					n = BMSuite.getColorString(this.getForeground());
					sub.setText(n);
				result.addContent(sub);
				sub = new Element("zoom");
					sub.setText(""+zoom);
				result.addContent(sub);
			return result;
		}
		catch(Exception e)
		{
			// Any failure while building the node gives null instead of a partial element.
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
			if (sub != null)
			{	
				layer = new Integer(sub.getText());
			}
			sub = node.getChild("focus");
			if (sub != null)
			{
				tab = Integer.parseInt(sub.getText());
			}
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
				// If no "font" child exists, which is the case for nodes written by toElement, the
				// constructor's font stays.
				font = (MVISFont)MicroVISModul.fontmanager.getFonts().get(sub.getText());
			}
			sub = node.getChild("zoom");
			if (sub != null)
			{
				zoom = Integer.parseInt(sub.getText());
			}
			// Transparency is always off after loading, then refreshComponent recomputes the
			// display.
			transparency = false;
			refreshComponent();
		}
		catch(Exception e)
		{
		
		}	
	}
	
	/**
	 * Fixed length of 14, passed through adjelmlen; unlike the picture list, it does not depend on
	 * any content.
	 */
	protected int elmlen = 14;
	@Override
	public int getelmlen()
	{
		return adjelmlen(elmlen);
	}
}
