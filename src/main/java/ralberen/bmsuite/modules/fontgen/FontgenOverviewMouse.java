/*
 * Opens a new FontgenPopup on a right-click over the overview's page list; move and drag events
 * are received but ignored.
 */
package ralberen.bmsuite.modules.fontgen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class FontgenOverviewMouse extends MouseAdapter implements MouseMotionListener {
   public void mouseMoved(MouseEvent me) {
   }

   public void mouseClicked(MouseEvent me) {
   	// Button 3 is MouseEvent.BUTTON3, normally the right mouse button.
   	if (me.getButton() == 3) {
   		FontgenPopup popup = new FontgenPopup();
   		popup.show(fontgenModul.desktop.getOverview().page_list, me.getX(), me.getY());
   	}
   }
   
   public void mouseDragged(MouseEvent me) {
   }
}
