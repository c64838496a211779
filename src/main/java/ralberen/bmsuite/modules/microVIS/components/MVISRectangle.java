/*
 * Implements a plain filled rectangle component. It keeps only geometry, layer, focus, tooltip
 * name and background colour. toElement writes these fields as XML children, and init reads the
 * same children back, skipping any that are missing.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;

import java.awt.Color;

import org.jdom.Element;

public class MVISRectangle extends MVISComponent
{
	@Override
	public Element toElement(String dest)
	{
		try
		{
			// Unlike the other components, no foreground, font or EIB data is stored here.
			Element result = new Element("MVISRectangle");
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
					n = BMSuite.getColorString(this.getBackground());
					sub.setText(n);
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
				// Parts are assigned in order, so "5,6,x,9" sets x=5 and y=6, then fails and
				// leaves the width and height unchanged.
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
		}
		catch(Exception e)
		{
		
		}
	}
	
	/**
	 * Fixed length of 12, adjusted by adjelmlen.
	 */
	protected int elmlen = 12;
	@Override
	public int getelmlen()
	{
		return adjelmlen(elmlen);
	}
}
