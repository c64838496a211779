/*
 * Handles mouse input on one page component. A press first selects it, then, by button and module
 * state, opens the context menu, opens the properties dialog, assigns the next tab position, or
 * places a new component from the selected tool. Drags move the component, moves show the pointer
 * position in the status bar, and entering sets the cursor. Event coordinates are local to the
 * component and scaled by the workspace zoom, so each handler divides by the zoom factor and,
 * where a page position is needed, adds the component's unscaled origin.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISComponentDialog;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class MVISComponentMouse extends MouseAdapter implements MouseMotionListener
{
    /**
     * Component this listener serves; apart from a tool-placed component, every handler reads and
     * moves only this one.
     */
    private MVISComponent component = null;

    public MVISComponentMouse(MVISComponent component)
    {
        this.component = component;
    }

    public void mousePressed(MouseEvent e)
    {
        // Selecting first means the popup, dialog or drag that follows acts on the clicked
        // component; the check skips the call when it is already selected.
        if (component.page.getSelection() != component)
            component.page.setSelection(component);

        if (e.getButton() == MouseEvent.BUTTON3)
        {
            // Hiding the tab-update dialog means later left clicks no longer take the
            // tab-assignment branch.
            MicroVISModul.tabupdatedialog.hide();

            // With a tool armed, a right click only disarms it and restores the default cursor;
            // the popup opens only when no tool is selected.
            if (MicroVISModul.desktop.getToolPanel().getSelectedTool().length() > 0)
            {
                MicroVISModul.desktop.getToolPanel().unselectTool();

                component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
                MVISComponentPopup popup = new MVISComponentPopup(component);

                popup.show(component, e.getX(), e.getY());
            }
        }

        else
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
        {
            // The page is marked changed only when the dialog reports it was not canceled.
            MVISComponentDialog dialog = new MVISComponentDialog(component);
            dialog.setVisible(true);
            if (dialog.wasCanceled()) return;

            component.page.setChanged(true);
        }

        else
        if (e.getButton() == MouseEvent.BUTTON1 && MicroVISModul.tabupdatedialog.isShowing())
        {
            // While the tab-update dialog shows, a left click sets the tab only on layer 300
            // components for which hasEIB() is false, isEdit() is true, or getEIB() is empty.
            if (component.getLayer().intValue() == 300)
            {
                if (!component.hasEIB() || component.isEdit() || "".equals(component.getEIB()))
                {
                    component.setTab(MicroVISModul.tabupdatedialog.getnexttab());
                    component.page.setChanged(true);
                }
            }
        }

        else
        if (MicroVISModul.desktop.getToolPanel().getSelectedTool().length() > 0)
        {
            // Any other press with a tool selected places a new component of that tool's class; a
            // null class result places nothing.
            MVISComponent comp = MicroVISModul.getComponentClass(MicroVISModul.desktop.getToolPanel().getSelectedTool());
            if (comp == null)
            {
                System.out.println(" [MICRO]: ACHTUNG! Die Klasse zu dieser Komponente konnte nicht erzeugt werden.");
                return;
            }
            else
            {
                    // Page coordinates are the click divided by the zoom plus this component's
                    // origin. Example: zoom 2, click at (30,10) on a component at (40,20) gives
                    // (55,25).
                    int mx = e.getX(), my = e.getY();
                    mx = (int)(mx/MicroVISModul.desktop.getWorkspace().getZoomFactor());
                    my = (int)(my/MicroVISModul.desktop.getWorkspace().getZoomFactor());
                    mx = mx + component.i_bounds.x;
                    my = my + component.i_bounds.y;

                // Positions with y of 128 or more are refused; the new component keeps its default
                // size and only its origin moves to the click.
                if (my >= 128) return;
                int ow = comp.getIBounds().width, oh = comp.getIBounds().height;
                comp.setIBounds(new Rectangle(mx, my, ow, oh));

                comp.setPage(MicroVISModul.desktop.getWorkspace().getPagePanel().getPage());

                // Canceling this dialog returns before the component is added, so nothing reaches
                // the page.
                MVISComponentDialog dialog = new MVISComponentDialog(comp);
                dialog.setVisible(true);
                if (dialog.wasCanceled()) return;
            }

            comp.setVisible(true);

            // After adding at its own layer, the tool is disarmed, so each tool selection places
            // one component.
            MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().add(comp, comp.getLayer());

            MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);

            MicroVISModul.desktop.getToolPanel().unselectTool();

            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        try
        {
            // Only drags with the left button held move the component, and none while tab order is
            // being assigned.
            if ((e.getModifiers() &InputEvent.BUTTON1_MASK) == 0) return;
            if (MicroVISModul.tabupdatedialog.isShowing()) return;

            double zf = MicroVISModul.desktop.getWorkspace().getZoomFactor();

            int mx = e.getX(), my = e.getY();
            mx = (int)(mx/zf);
            my = (int)(my/zf);

            Rectangle ib = component.getIBounds();
            int x = ib.x, y = ib.y;
            int w = ib.width, h = ib.height;

            // Subtracting half the size makes the pointer hold the component's centre. Example:
            // zoom 1, component at (10,10) sized 20x10, pointer at local (15,8): offset (5,3), new
            // origin (15,13).
            mx -= (w / 2);
            my -= (h / 2);

            x += mx;
            y += my;
            // The origin is kept inside a 160 by 128 area; the right and bottom checks run last,
            // so they decide when both sides apply.
            if (x < 0) x = 0;
            if (x + w > 160) x = 160 - w;
            if (y < 0) y = 0;
            if (y + h > 128) y = 128 - h;

            component.setIBounds(new Rectangle(x, y, w, h));

            MicroVISModul.desktop.getWorkspace().getPagePanel().getStatusPanel().coords_label.setText(""+x+"/"+y);

            MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);
        }
        catch (Exception ex)
        {
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        int mx = e.getX(), my = e.getY();
        try
        {
            double zf = MicroVISModul.desktop.getWorkspace().getZoomFactor();

            mx = (int)(mx/zf);
            my = (int)(my/zf);

            // The 128 test uses the local, unzoomed y before the origin is added; the label then
            // shows page coordinates.
            if (my >= 128) return;

            Rectangle rec = component.getIBounds();
            mx += rec.x;
            my += rec.y;

            MicroVISModul.desktop.getWorkspace().getPagePanel().getStatusPanel().coords_label.setText(""+mx+"/"+my);
        }
        catch (Exception ex)
        {
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        Cursor hourglassCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

        // The crosshair shows that a click will place the selected tool's component.
        if (MicroVISModul.desktop.getToolPanel().getSelectedTool().length() > 0)
            component.setCursor(hourglassCursor);
        else
            component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
