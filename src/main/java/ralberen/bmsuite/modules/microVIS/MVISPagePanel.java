package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

/**
 * MVISPagePanel
 * 
 * Diese Klasse implementiert das Panel in welchem sich die aktuelle Seite befindet.
 * Das Panel umfasst neben der aktuellen Seite einen Statusbereich.
 */
//-----------------------------------------------------------------------------

public class MVISPagePanel extends BMPanel
{
// Deklaration der Membervariablen
protected MVISPage page = null;
protected MVISStatusPanel status_panel = null;

public MVISPageMouse mouse=null;

//-----------------------------------------------------------------------------
// Konstruktor / Initialisierung des Layouts
//-----------------------------------------------------------------------------
// Konstruktor
public MVISPagePanel()
	{
	// The page sits in the centre, with a status bar below it.
	super( new BorderLayout() );

	// Hintergrund auf schwarz setzen
	setBackground(Color.black);
	// Vorgabe-Groesse
	setPreferredSize(new Dimension(480,408));

	setFocusable(true);

// Mit listenern für Maus fuellen
	mouse = new MVISPageMouse();
	// One handler object serves both move and click events.
	addMouseMotionListener(mouse);
	addMouseListener(mouse);

// Statuspanel erzeugen
	status_panel = new MVISStatusPanel();
	// The 24-pixel status bar plus the 384-pixel page gives the panel height of 408.
	status_panel.setPreferredSize(new Dimension(480,24));
	// Hidden until a page listed in the project is shown.
	status_panel.setVisible(false);
	add(status_panel, BorderLayout.SOUTH);
	}
//-----------------------------------------------------------------------------
/**
 * Diese Funktion setzt eine anzuzeigende (aktuelle) Seite
 * @param page Referenz auf Seite die angezeigt werden soll
 */
public void setPage(MVISPage page)
	{
	// The old page is saved before it is replaced. savePage does nothing if the page is unchanged.
	if(this.page!=null) // Alte Seite speichern (falls geaendert), und entfernen...
		{
		this.page.savePage();
		remove(this.page);
		}

	this.page = page;
	if(page!=null) // Neue Seite einfuegen und Informationen im Statuspanel darstellen
		{
		add(page,BorderLayout.CENTER);

		status_panel.name_label.setText(page.u_name);

		int pos = MicroVISModul.project.pages.indexOf(page);

		// A page not in the project list shows its name without a page number.
		if(pos<0) status_panel.nr_label.setText("");
		else
			{
			// Numbering starts at 1: index 0 of 5 pages shows "Page 1 of 5".
			status_panel.nr_label.setText(BMSuite.language_manager.getTranslation("microVIS","page","Page")+" "+(pos+1)+" "+BMSuite.language_manager.getTranslation("microVIS","of","of")+" "+MicroVISModul.project.pages.size());
			status_panel.setVisible(true);
			}
		}

	revalidate();
	repaint();
	}
//-----------------------------------------------------------------------------
/**
 * Diese Funktion löscht die aktuelle Seite
 */
public void clearPage()
	{

	// Saves the current page before it is removed.
	if(page!=null) // Seite speichern und entfernen..
		{
		page.savePage();
		remove(page);
		}

	page=null;

	// Statuszeile verbergen
	status_panel.setVisible(false);

	revalidate();
	repaint();
	}
//-----------------------------------------------------------------------------
/**
 * Gibt die Referenz auf das Statuspanel (unteren Bereich) zurueck
 * @return Referenz auf das Statuspanel
 */
public MVISStatusPanel getStatusPanel()	{ return status_panel; }
//-----------------------------------------------------------------------------
/**
 * Gibt Referenz auf die aktuelle Seite zurück
 * @return Referenz auf die aktuelle Seite
 */
public MVISPage getPage()			{ return page; }
//-----------------------------------------------------------------------------
}
