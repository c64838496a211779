/*
 * Lays out the microVIS main screen as a left column holding the pager above the tool panel, with
 * the workspace filling the rest; the getters give other code the workspace and tool panel.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

public class MVISDesktop extends BMPanel  {

	protected MVISPager pager = null;
	protected MVISToolPanel tools = null;
	protected MVISWorkspace workspace = null;

	public MVISDesktop() {
		super(new BorderLayout());
		// colors and themes
		Color bc = BMSuite.theme_manager.getColor("std_background");
		this.setBackground(bc);
		// left panel
		BMPanel leftpanel = new BMPanel(new BorderLayout());
		leftpanel.setBackground(bc);
		// The column is 236 pixels wide to match the pager, which asks for 300 pixels of height at
		// the top; the tool panel takes the remaining height below it.
		leftpanel.setPreferredSize(new Dimension(236,0));
		// add pager to left panel
		pager = new MVISPager();
		pager.setMaximumSize(new Dimension(236,300));
		pager.setPreferredSize(new Dimension(236,300));
		leftpanel.add(pager,BorderLayout.NORTH);
		// add tools
		tools = new MVISToolPanel();
		leftpanel.add(tools,BorderLayout.CENTER);
		// add left panel to desktop
		this.add(leftpanel,BorderLayout.WEST);
		// add main workspace
		workspace = new MVISWorkspace();
		this.add(workspace,BorderLayout.CENTER);
	}
	// tools
	public MVISWorkspace getWorkspace() {
		return workspace;
	}
	public MVISToolPanel getToolPanel() {
		return tools;
	}

}
