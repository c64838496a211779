/*
 * Places each child of an MVISComponent, which must be an MVISResizeHandle, at a corner or edge
 * midpoint of the component's i_bounds, scaled by the workspace zoom. It reports a size of zero,
 * and add and remove are no-ops because the handles are placed only in layoutContainer.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class MVISHandleLayout implements LayoutManager
{

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void layoutContainer(Container parent)
	{
		try
		{
			// A child that is not a handle throws ClassCastException, and the rest of the children
			// are not laid out.
			MVISComponent comp = (MVISComponent)parent;
			for (int i=0; i<comp.getComponentCount(); i++)
			{
				MVISResizeHandle handle = (MVISResizeHandle)comp.getComponent(i);
				double zoom = MicroVISModul.desktop.getWorkspace().getZoomFactor();
				Rectangle r = comp.i_bounds;
				int x = 0;
				int y = 0;
				// Handles are 2 units square, scaled by zoom.
				int w = (int)(zoom*2);
				int h = (int)(zoom*2);
				// Example: width 60 gives hw=29 and a right edge at 58; at zoom 2 these become 58
				// and 116, and each handle is 4x4. Position 0 falls through the switch to the
				// top-left corner, 0,0.
				int hw = r.width/2-1;
				int hh = r.height/2-1;
				// handle positions 0..7: corners and edge midpoints, row by row
				switch (handle.position)
				{
				case 1:
					x = hw;
					break;
				case 2:
					x = r.width-2;
					break;
				case 3:
					y = hh;
					break;
				case 4:
					y = hh;
					x = r.width-2;
					break;
				case 5:
					y = r.height-2;
					break;
				case 6:
					y = r.height-2;
					x = hw;
					break;
				case 7:
					y = r.height-2;
					x = r.width-2;
					break;
				}
				// The compound assignment multiplies by a double and then cuts the result to an
				// int.
				x *= zoom;
				y *= zoom;
				handle.setBounds(x, y, w, h);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension(0, 0);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return new Dimension(0, 0);
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

}
