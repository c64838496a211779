package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISComponentDialog;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * 
 * Die Klasse implementiert einen MouseAdapter für die Maussteuerung innerhalb einer Seite bei microvis.
 */
public class MVISPageMouse extends MouseAdapter implements MouseMotionListener
{
//-----------------------------------------------------------------------------
// Ereignishandler implementieren
//-----------------------------------------------------------------------------
///////////////////////////////////////////////////////////////////////////////
// Bewegt die Maus innerhalb der Seite
///////////////////////////////////////////////////////////////////////////////
public void mouseMoved(MouseEvent e)
	{
	// Listens on the page panel and converts panel pixels to page coordinates by dividing by the
	// zoom.
	if(MicroVISModul.desktop.workspace.page_panel.page==null) return;

	int mx = e.getX();
	int my = e.getY();

	// E.g. (150,90) at zoom 2 shows "75/45".
	mx=(int)(mx/MicroVISModul.desktop.workspace.zoom_factor);
	my=(int)(my/MicroVISModul.desktop.workspace.zoom_factor);
	
	// Positions at page y 128 or more are neither reported nor used for placing.
	if(my>=128) return;

	MicroVISModul.desktop.workspace.page_panel.status_panel.coords_label.
		setText(  mx + "/" + my  );
	}

///////////////////////////////////////////////////////////////////////////////
// Klickt mit der Maus innerhalb der Seite
///////////////////////////////////////////////////////////////////////////////
public void mouseClicked(MouseEvent e)
	{
	if(MicroVISModul.desktop.workspace.page_panel.page==null) return;

	// Any click inside the page hides the tab dialog.
	MicroVISModul.tabupdatedialog.hide();
	if(e.getButton()==MouseEvent.BUTTON1)
		{
		// Neue Komponente erzeugen
		if(MicroVISModul.desktop.tools.getSelectedTool().length()>0)
		{
		// Null when the selected tool's class cannot be created.
		MVISComponent comp = MicroVISModul.getComponentClass(MicroVISModul.desktop.tools.getSelectedTool());
		if(comp==null)
			{
			System.out.println(" [MICRO]: ACHTUNG! Die Klasse zu dieser Komponente konnte nicht erzeugt werden.");
			return;
			}
		else
			{
			// Positon errechnen (mit Zoom-Faktor)
			int mx = e.getX();
			int my = e.getY();

			mx=(int)(mx/MicroVISModul.desktop.workspace.zoom_factor);
			my=(int)(my/MicroVISModul.desktop.workspace.zoom_factor);

			if(my>=128) return;

			// Position der Komponente setzen
			int ow = comp.getIBounds().width;
			int oh = comp.getIBounds().height;
			comp.setIBounds(new Rectangle(mx,my,ow,oh));
			// Seite direkt zuweisen
			comp.setPage(MicroVISModul.desktop.workspace.page_panel.page);
			// Komponenten im Ebenenbereich 100-199 erhalten die naechste freie Ebene
			if(comp.getLayer().intValue()>=100 && comp.getLayer().intValue()<200)
				comp.setLayer(MicroVISModul.desktop.workspace.page_panel.page.getnextlayer());
			// Komponenten-Eigenschaften anzeigen (Dialog)
			MVISComponentDialog dialog = new MVISComponentDialog(comp);
			dialog.setVisible(true);

			// Bei Cancel Komponente nicht auf Seite setzen
			if(dialog.wasCanceled())
				{
				return; // Komponente hier verwerfen
				}
			}
		// Marking the page changed lets the next savePage write the new component.
		comp.setVisible(true);
		MicroVISModul.desktop.workspace.page_panel.page.add(comp,comp.getLayer());
			
		MicroVISModul.desktop.workspace.page_panel.page.setChanged(true);

		// Wechsel in Auswahlmodus
		MicroVISModul.desktop.tools.unselectTool();
		// Fadenkreuz wieder durch Auswahlpfeil ersetzen
		MicroVISModul.desktop.workspace.page_panel.page.back.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else
		{
		// Auswahl aufheben
		MicroVISModul.desktop.workspace.page_panel.page.setSelection(null);
		}
		}
	else if(e.getButton()==MouseEvent.BUTTON3)
		{
		if(MicroVISModul.desktop.tools.getSelectedTool().length()>0)
			{
			// Abbruch der Komponentenerzeugung
			MicroVISModul.desktop.tools.unselectTool();
			// Fadenkreuz wieder durch Auswahlpfeil ersetzen
			MicroVISModul.desktop.workspace.page_panel.page.back.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		else
			{
			// Popup-Menue einblenden
			MVISPagePopup popup = new MVISPagePopup();
			popup.show(MicroVISModul.desktop.workspace.page_panel.page,e.getX(),e.getY());
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Bewege die Maus innerhalb der Seite (gedrueckte Taste)
///////////////////////////////////////////////////////////////////////////////
public void mouseDragged(MouseEvent e)
	{
	}

///////////////////////////////////////////////////////////////////////////////
// Maus betritt die Seite
///////////////////////////////////////////////////////////////////////////////
public void mouseEntered(MouseEvent e)
	{
	if(MicroVISModul.desktop.workspace.page_panel.page==null) return;

	// Erzeug Fadenkreuz als Cursor
	Cursor hourglassCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

	// Cursor in Fadenkreuz wandeln
	if(MicroVISModul.desktop.tools.getSelectedTool().length()>0)
		MicroVISModul.desktop.workspace.page_panel.page.back.setCursor(hourglassCursor);
	// Auswahlpfeil als Cursor
	else
		MicroVISModul.desktop.workspace.page_panel.page.back.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
