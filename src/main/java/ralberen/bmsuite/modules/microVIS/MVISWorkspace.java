/*
 * Wraps the single MVISPagePanel in a black scroll pane. A GridBagLayout centres the page panel
 * when the view is larger than the page; when the view is smaller, the pane scrolls.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;

/**
 * DPAGE-Workspace fuer DigiUi / BMSuite
 * 
 */
public class MVISWorkspace extends BMPanel {

    /**
     * MVISProject reaches this field directly and sets its preferred size to 480 by 408.
     */
    protected MVISPagePanel page_panel = null;
    /**
     * MVISProject's loading constructor also sets this field to 3.0 directly.
     */
    protected double zoom_factor = 3.0;

    /**
     * Automatische Generierung des Workspaces
     */
    public MVISWorkspace() {
	super(new BorderLayout());
	setBackground(Color.black);

	GridBagLayout layout = new GridBagLayout();
	BMPanel ppanel = new BMPanel(layout);
	ppanel.setBackground(Color.black);

	this.page_panel = new MVISPagePanel();
	GridBagConstraints con = new GridBagConstraints();
	// With default weights the panel keeps its preferred size, and CENTER places it in the middle
	// of the free space.
	con.anchor = GridBagConstraints.CENTER;
	layout.setConstraints(this.page_panel, con);
	ppanel.add(this.page_panel);

	JScrollPane scroller = new JScrollPane(ppanel);
	scroller.getViewport().setBackground(Color.black);
	add(scroller, BorderLayout.CENTER);
    }

    /**
     * Zoom-Faktor liefern
     */
    public double getZoomFactor() {
	return this.zoom_factor;
    }

    /**
     * Page-Panel liefern
     */
    public MVISPagePanel getPagePanel() {
	return this.page_panel;
    }
}
