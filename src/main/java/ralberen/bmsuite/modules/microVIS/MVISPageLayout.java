package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Diese Klasse implementiert einen PageLayout-Manager fuer die Seiten in microVIS
 */
//=============================================================================

public class MVISPageLayout implements LayoutManager
{
// Interface implementieren (LayoutManager)
public void addLayoutComponent(String name, Component comp)	{}
public void removeLayoutComponent(Component comp)		{}

	
public Dimension preferredLayoutSize(Container parent)
    {
	return new Dimension(0,0);
    }

public Dimension minimumLayoutSize(Container parent)
    {
	return new Dimension(0,0);
    }


///////////////////////////////////////////////////////////////////////////////
/**
 * Berechnung der Abmessungen aller MVISComponent-Komponenten im Container
 * @param parent Muss eine MVISPage sein
 */
public void layoutContainer(Container parent)
	{
	// Any exception, such as a parent that is not an MVISPage or a workspace not yet created, ends
	// the layout silently. Children placed before the failure keep their new bounds.
	try
		{
		// Ermittle aktuelle Seite
		MVISPage page = (MVISPage)parent;

		// Alle Komponenten auf der Seite
		for(int i=0;i<page.getComponentCount();i++)
			{
			// Ermittle Komponente
			MVISComponent comp = (MVISComponent)page.getComponent(i);

			// Ermittle Positon und Abmessungen der Komponente (@ Workspacezoom=1.0)
			Rectangle pos = comp.getIBounds();

			// Position/Grösse mit Zoomfaktor vom Workspace multiplizieren
			int x = (int)(MicroVISModul.desktop.workspace.zoom_factor*pos.x);
			int y = (int)(MicroVISModul.desktop.workspace.zoom_factor*pos.y);
			int w = (int)(MicroVISModul.desktop.workspace.zoom_factor*pos.width);
			int h = (int)(MicroVISModul.desktop.workspace.zoom_factor*pos.height);
        	// Komponente positionieren
	        comp.setBounds(x,y,w,h);
			}
		}
	catch(Exception e)
		{
		}
    }
}
