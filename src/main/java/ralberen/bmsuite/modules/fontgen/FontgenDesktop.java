/*
 * Lays out the font generator's main area: a 236-pixel-wide left column holding the FontOverview,
 * with the character workspace in the centre. The overview is built once and kept. newworkspace
 * discards and recreates the workspace for each selected character or redraw, so references to an
 * earlier workspace no longer show what is on screen.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

public class FontgenDesktop extends BMPanel
	{
	protected FontOverview overview = null;
	protected FontgenWorkspace workspace = null;



	public FontgenDesktop()
		{
		super(new BorderLayout());

		Color bc = BMSuite.theme_manager.getColor("std_background");
		setBackground(bc);

		BMPanel leftpanel = new BMPanel(new BorderLayout());
		leftpanel.setBackground(bc);
		leftpanel.setPreferredSize(new Dimension(236,600));

		overview = new FontOverview();
		overview.setMaximumSize(new Dimension(236,600));
		overview.setPreferredSize(new Dimension(236,600));

		leftpanel.add(overview,BorderLayout.NORTH);
		add(leftpanel,BorderLayout.WEST);

		// The first workspace uses the no-argument constructor, before any character is chosen.
		workspace = new FontgenWorkspace();
		add(workspace,BorderLayout.CENTER);

		}


	public FontgenWorkspace getWorkspace()
		{
		return workspace;
		}




	public FontOverview getOverview()
		{
		return overview;
		}


	/**
	 * Editors redraw by replacing the workspace rather than updating it; revalidate and repaint
	 * make the new child laid out and visible.
	 */
	public void newworkspace(char ch)
		{
		if (workspace!=null) remove(workspace);
		workspace = new FontgenWorkspace(ch);
		add(workspace,BorderLayout.CENTER);
		revalidate();
		repaint();
		}



	}
