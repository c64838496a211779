/*
 * On a right-button click, shows a FontgenPopup over the desktop's current workspace at the
 * click's coordinates.
 */
package ralberen.bmsuite.modules.fontgen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FontWorkspaceMouse extends MouseAdapter
	{


	public void mouseClicked(MouseEvent e)
		{

		if (e.getButton()==MouseEvent.BUTTON3)
			{

			FontgenPopup popup = new FontgenPopup();
			popup.show(fontgenModul.desktop.workspace, e.getX(), e.getY()) ;

			}

		}


	}
