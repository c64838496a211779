/*
 * A horizontal bar component with a value range, a step count and an EIB address, stored as an XML
 * element. In the editor it is drawn as two halves in the foreground and background colours, not
 * as a live value. toElement writes the same child elements that init reads, so a save followed by
 * a load keeps every field. The eight resize handles are shown only while this bar is the page's
 * selection.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVISHBar extends MVISComponent
{
	/**
	 * min_range and max_range both stay 0 until init reads them.
	 */
	public int min_range;
	public int max_range;
	/**
	 * Only an explicit "false" in init clears this; any other text keeps the default true.
	 */
	public boolean sendonturn;
	public int barsteps;

	public MVISHBar()
	{
		super();
		min_range = 0;
		max_range = 0;
		sendonturn = true;
		barsteps = 32;
		i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 60, 16);
		setBackground(Color.gray);
		setForeground(Color.green);
		// The border width is the zoom factor cut to an int, so a zoom of 1.5 gives a 1-pixel
		// line.
		setBorder(BorderFactory.createLineBorder(Color.black, (int)MicroVISModul.desktop.getWorkspace().getZoomFactor()));
	}

	@Override
	public void updateFocus()
	{
		// The handles are shown only for the selected component, so at most one component on a
		// page shows them.
		boolean vis = page.getSelection() == this;
		for (int i=0; i<8; i++)
			handles[i].setVisible(vis);		
	}

	@Override
	public boolean hasForecolor()
	{
		return true;
	}
	
	@Override
	public boolean hasEIB()
	{
		return true;
	}
	
	@Override
	public void paint(Graphics g)
	{
		g.setColor(getForeground());
		// The two halves use integer division: at width 61 each half is 30, and the last column
		// stays unpainted.
		g.fillRect(0, 0, getWidth()/2, getHeight());
		g.setColor(getBackground());
		g.fillRect(getWidth()/2, 0, getWidth()/2, getHeight());
		// Children are painted after the fill so the handles appear on top of the bar.
		paintChildren(g);
	}
	
	public org.jdom.Element toElement(String dest)
	{
		try
		{
			org.jdom.Element result = new org.jdom.Element("MVISHBar");
			org.jdom.Element subelem;
			subelem = new org.jdom.Element("rect");
			subelem.setText(i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
			result.addContent(subelem);
			subelem = new org.jdom.Element("layer");
			subelem.setText(""+layer.intValue());
			result.addContent(subelem);
			subelem = new org.jdom.Element("focus");
			subelem.setText(""+tab);
			result.addContent(subelem);
			subelem = new org.jdom.Element("edit");
			// Booleans are written as "1" or "0"; init treats any other text as false.
			if (edit)
				subelem.setText("1");
			else
				subelem.setText("0");
			result.addContent(subelem);

			subelem = new org.jdom.Element("wakeup");
			if (wakeup)
				subelem.setText("1");
			else
				subelem.setText("0");
			result.addContent(subelem);

			subelem = new org.jdom.Element("min");
			subelem.setText(""+min_range);
			result.addContent(subelem);
			subelem = new org.jdom.Element("max");
			subelem.setText(""+max_range);
			result.addContent(subelem);

			subelem = new org.jdom.Element("name");
			String n = getToolTipText();
			if (n==null)
				n = "";
			subelem.setText(n);
			result.addContent(subelem);

			subelem = new org.jdom.Element("eib");
			subelem.setText(eib);
			result.addContent(subelem);

			subelem = new org.jdom.Element("bgcolor");
			n = BMSuite.getColorString(this.getBackground());
			subelem.setText(n);
			result.addContent(subelem);

			subelem = new org.jdom.Element("fgcolor");
			n = BMSuite.getColorString(this.getForeground());
			subelem.setText(n);
			result.addContent(subelem);				

			subelem = new org.jdom.Element("barsteps");
			subelem.setText(""+barsteps);
			result.addContent(subelem);
			
			subelem = new org.jdom.Element("sendonturn");
			// sendonturn is written as "true" or "false", unlike edit and wakeup.
			subelem.setText(sendonturn?"true":"false");
			result.addContent(subelem);

			return result;
		}
		catch (Exception e)
		{
		}
		return null;		
	}

	@Override
	public void init(Element node, MVISPage page, String path)
	{
		// Any failure outside the rect block ends init at once, so later elements keep their
		// earlier values; for example, a bad bgcolor leaves fgcolor, sendonturn and barsteps
		// unread.
		try
		{
			org.jdom.Element subelem;
			this.page = page;
			subelem = node.getChild("name");
			if (subelem!=null)
				setToolTipText(subelem.getText());
			subelem = node.getChild("rect");
			String str = "0,0,0,0";
			if (subelem!=null)
				str = subelem.getText();
			try
			{
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			}
			catch (Exception e)
			{
			}
			
			subelem = node.getChild("layer");
			if (subelem!=null)
				layer = new Integer(subelem.getText());
				
			subelem = node.getChild("focus");
			if (subelem!=null)
				tab = Integer.parseInt(subelem.getText());

			subelem = node.getChild("edit");
			// When the element is missing, edit is reset to false; most other fields keep their
			// current value instead.
			if (subelem!=null && subelem.getText().equals("1"))
				edit = true;
			else
				edit = false;

			subelem = node.getChild("wakeup");
			if (subelem!=null && subelem.getText().equals("1"))
				wakeup = true;
			else
				wakeup = false;

			subelem = node.getChild("min");
			if (subelem!=null)
				min_range = Integer.parseInt(subelem.getText());
				
			subelem = node.getChild("max");
			if (subelem!=null)
				max_range = Integer.parseInt(subelem.getText());

			subelem = node.getChild("eib");
			if (subelem!=null)
				eib = subelem.getText();
			
			subelem = node.getChild("bgcolor");
			// Color.decode accepts forms such as "#RRGGBB"; bad text throws NumberFormatException
			// into the outer catch.
			if (subelem!=null)
				this.setBackground(Color.decode(subelem.getText()));
				
			subelem = node.getChild("fgcolor");
			if (subelem!=null)
				this.setForeground(Color.decode(subelem.getText()));
				
			subelem = node.getChild("sendonturn");
			if (subelem!=null && subelem.getText().equals("false"))
				sendonturn = false;
				
			subelem = node.getChild("barsteps");
			if (subelem!=null)
				barsteps = Integer.parseInt(subelem.getText());
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public int getelmlen()
	{
		return adjelmlen(elmlen);
	}
	protected int elmlen = 22;
}
