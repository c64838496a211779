/*
 * Builds the left-hand panel of the font editor: a logo panel while no font is loaded, swapped for
 * a scrollable single-selection character list once one is. refreshProject is called after a font
 * is created or opened, or after a character is switched on or off. It rebuilds the list model and
 * restores the old selection. Selecting a row in valueChanged passes the row index as a character
 * code to the desktop, which builds a new workspace for that character. The list and its panel
 * share one FontgenOverviewMouse.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMImageComponent;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontOverview extends BMPanel implements ListSelectionListener
	{
	protected JList page_list;
	protected DefaultListModel page_model;
	protected BMPanel ipanel,lpanel;
	protected BMImageComponent logo_image;

	/**
	 * Also added to this panel itself by refreshProject whenever a font is present.
	 */
	public FontgenOverviewMouse mouse;


	public FontOverview()
		{
		super(new BorderLayout());

		page_list = null;
		page_model = null;
		ipanel = null;
		lpanel = null;
		logo_image = null;
		mouse = null;

		Color bc = BMSuite.theme_manager.getColor("std_background");
		BMSuite.theme_manager.getFont("normalbold");

		setBackground(bc);
		setBorder(BorderFactory.createRaisedBevelBorder());

		lpanel = new BMPanel(new BorderLayout(0,4));
		lpanel.setBackground(bc);
		lpanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		FontgenListRenderer renderer = new FontgenListRenderer();
		page_model = new DefaultListModel();
		page_list = new JList(page_model);
		page_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		page_list.setCellRenderer(renderer);
		page_list.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		page_list.addListSelectionListener(this);

		mouse = new FontgenOverviewMouse();
		page_list.addMouseMotionListener(mouse);
		page_list.addMouseListener(mouse);

		JScrollPane scroller = new JScrollPane(page_list);
		lpanel.add(scroller,BorderLayout.CENTER);

		lpanel.addMouseMotionListener(mouse);
		lpanel.addMouseListener(mouse);


		ipanel = new BMPanel(new BorderLayout());
		ipanel.setBackground(bc);
		logo_image = new BMImageComponent(BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"logo.gif",this));
		ipanel.add(logo_image,BorderLayout.CENTER);

		add(ipanel,BorderLayout.CENTER);
		}



	/**
	 * Reacts only to a finished selection change, and only while a font is loaded.
	 */
	public void valueChanged(ListSelectionEvent e)
		{

		//  Wenn Wertänderung noch nicht vollzogen - einfach zurück
		if (e.getValueIsAdjusting()) return;

		//  Ohne Font sind manche Aktionen unsinnig
		if (fontgenModul.actfont==null) return;

		try
			{
			// The row index is the character code: selecting row 65 opens the workspace for 'A'.
			// With nothing selected, -1 becomes char 65535 through the cast. Any exception from
			// building the workspace is caught and ignored here.
			int ch = page_list.getSelectedIndex();
			fontgenModul.desktop.newworkspace((char) ch);
			}
		catch (Exception ex)
			{
			}

		}





	/**
	 * The selected index is read before removeAllElements clears the selection, so that it can be
	 * restored afterwards.
	 */
	public void refreshProject()
		{

		boolean enabled = (fontgenModul.actfont!=null);
		int index = page_list.getSelectedIndex();

		page_model.removeAllElements();
		if (enabled)
			{

			remove(ipanel);
			add(lpanel,BorderLayout.CENTER);
			addMouseMotionListener(mouse);
			addMouseListener(mouse);

			// Only codes 0 to 254 get a row. The elements are null, so each row is identified by
			// its index alone.
			for (int i=0; i<255; i++)
				{
				page_model.addElement(null);
				}

			// Restoring the index fires valueChanged, which rebuilds the workspace for that
			// character.
			page_list.setSelectedIndex(index);
			page_list.grabFocus();

			}

		else
			{
			remove(lpanel);
			add(ipanel,BorderLayout.CENTER);
			}

		// After the centre component has been swapped, the layout has to be recomputed and the
		// panel redrawn.
		revalidate();
		repaint();
		
		}



	}
