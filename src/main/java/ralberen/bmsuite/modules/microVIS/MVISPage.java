/*
 * Holds one editable page of a microVIS project as a layered Swing pane whose children are treated
 * as MVISComponent objects, and keeps it in step with an XML file named by i_name under the
 * project folder. One constructor builds a new page and then writes it out. The page is either
 * blank with a white background or filled from a template file whose images are loaded from the
 * template folder. The other constructor rebuilds a page from its saved file. The changed flag
 * gates savePage, so an edit must call setChanged(true) before a save writes anything. Layers 100
 * to 199 hold the stacked components: getnextlayer hands out free numbers there, and componentup
 * and componentdown swap a component with its nearest neighbour.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_ComplexButton;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene;
import ralberen.bmsuite.modules.microVIS.components.MVISBackground;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISFixPicture;
import ralberen.bmsuite.modules.microVIS.components.MVISPictureList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JLayeredPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

public class MVISPage extends JLayeredPane
{
// Deklaration der Membervariablen
protected String i_name = "";			// intern. Name
/**
 * u_name is the name shown to the user and kept in the name node; i_name, above, is the file name
 * that every load and save path ends with and that toString returns.
 */
protected String u_name = "";			// benutzerdefin. Name

/**
 * Changed through setSelection, so the component losing the selection and the one gaining it both
 * get updateFocus; the popup menu enables Copy only while this is non-null.
 */
protected MVISComponent selection = null;	// aktive Komponente

/**
 * Starts true so that the first savePage from the new-page constructor writes the file. The
 * loading constructor clears it after reading, also when the read fails.
 */
protected boolean changed = true;		// Flag fuer Seite geaendert
/**
 * Saved as "1" or "0" in the hide node; on load, only the exact text "1" sets it.
 */
protected boolean hide = false;

protected BMPanel bottompanel = null;	// unteres Panel
/**
 * Within this class only the no-template constructor assigns back, and getBackcolor reads it.
 */
public MVISBackground back = null;		// Hintergrund mit Komponenten
/**
 * Highest tab number seen in a template; getnexttabnr returns it and then increments, so with a
 * highest template tab of 5 the first call returns 5 and leaves 6.
 */
public int tabcount = 0;
/**
 * Highest layer above 100 and below 200 found in a template, or 100 if there is none; only the
 * template constructor raises it.
 */
public int layer100count = 100;
//-----------------------------------------------------------------------------
// Konstruktoren
//-----------------------------------------------------------------------------

// Konstruktor fuer neue Seite
public MVISPage(MVISProject project,String i_name2,String u_name2,String filename)
	{
	super();

	// MVISPageLayout places each child at its stored bounds scaled by the workspace zoom factor.
	setLayout(new MVISPageLayout());
	i_name = i_name2;
	u_name = u_name2;

	// 480 by 384; the enclosing MVISPagePanel adds a 24-pixel status row, which gives its 408
	// height.
	setPreferredSize(new Dimension(480,384));

// Neue Seite mit einer Vorlage erzeugen
	if(filename.length()>0)
		{
		if(BMSuite.debug_mode) System.out.println(" [MICRO]: Erzeuge Seite nach Vorlage "+filename);
		try
			{
			MVISComponent comp = null;
			DOMBuilder builder = new DOMBuilder();
			Document doc = builder.build(new File(BMSuite.config_manager.getInstallPath()+"microvis1"+File.separator+"templates"+File.separator+filename));
			Element root = doc.getRootElement();
			Element node = root.getChild("elements");
			List subs = node.getChildren();

			String sn;
			String sp=MicroVISModul.GetProjectPath()+File.separator+project.getName()+File.separator;
			String sd=BMSuite.config_manager.getInstallPath()+"microvis1"+File.separator+"templates"+File.separator;
					// Template images live in a subfolder named by the first six characters of the
					// file name, so "abcdef.xml" reads from templates/abcdef/; a shorter name
					// throws here and the catch leaves the page empty.
					sd+=filename.substring(0,6)+File.separator;
			for(int i=0;i<subs.size();i++)
				{
				node = (Element)subs.get(i);
				// fromElement may return null for an element, and such elements are skipped.
				comp = MVISComponent.fromElement(node,this,MicroVISModul.GetProjectPath()+File.separator+project.getName()+File.separator);
				if(comp!=null)
				{
				if(comp.getTab()>tabcount) tabcount=comp.getTab();
				// For example, template layers 120 and 150 leave 150; layer 100 itself and layers
				// of 200 or more are ignored.
				if(comp.getLayer().intValue()<200 && comp.getLayer().intValue()>layer100count) layer100count=comp.getLayer().intValue();
				if(comp instanceof MVISFixPicture)
					{
					MVISFixPicture pc=(MVISFixPicture)comp;
					// Once the image has been loaded from the template folder, the stored file
					// name is emptied.
					sn=pc.getSName();
					pc.setSName("");
					pc.setPicture(BMSuite.loadImage(sd+sn,this));
					}
				if(comp instanceof MVIS2_Scene)
					{
					MVIS2_Scene pc=(MVIS2_Scene)comp;
					sn=pc.getSName();
					pc.setSName("");
					pc.setPicture(BMSuite.loadImage(sd+sn,this));
					}
				else if(comp instanceof MVISPictureList)
					{
					MVISPictureList pc=(MVISPictureList)comp;
					// s_names and list_data are paired by index, so each slot's name is swapped
					// for its loaded image.
					for(int j=0;j<pc.s_names.size();j++)
						{
						sn=(String)pc.s_names.get(j);
						pc.s_names.set(j,"");
						pc.list_data.set(j,BMSuite.loadImage(sd+sn,this));
						}
					}
				else if(comp instanceof MVIS2_ComplexButton)
					{
					MVIS2_ComplexButton pc=(MVIS2_ComplexButton)comp;
					for(int j=0;j<pc.s_names.size();j++)
						{
						sn=(String)pc.s_names.get(j);
						pc.s_names.set(j,"");
						pc.list_data.set(j,BMSuite.loadImage(sd+sn,this));
						}
					}

                // Added at the component's own layer, so the pane's stacking matches getLayer.
                add(comp,comp.getLayer());
				}
                }
				// Writes the filled page while changed is still true; that clears changed, so the
				// save at the end of the constructor returns at once, unless the template failed
				// and nothing was saved yet.
				savePage();
				}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		}
	else // Standardseite erzeugen
		{
		if(BMSuite.debug_mode) System.out.println(" [MICRO]: Neue Seite ohne Vorlage");

		back = new MVISBackground();
		back.setPage(this);
		back.setBackground(Color.white);
		// DEFAULT_LAYER is 0, so the background sits below every numbered component layer.
		add(back,JLayeredPane.DEFAULT_LAYER);
		}

	savePage();
	}

// Konstruktor fuer alte Seite
public MVISPage(MVISProject project,String i_name2)
	{
	super();

// Stored in the shared module field because savePage builds its file path from
// MicroVISModul.project, not from a constructor argument.
MicroVISModul.project=project;

	setLayout( new MVISPageLayout() );

	i_name = i_name2;

	setPreferredSize(new Dimension(480,384));

// Seite aus XML-Datei erzeugen
	try
		{
		DOMBuilder builder = new DOMBuilder();

		// Reads the same path that savePage writes: project folder plus i_name.
		Document doc = builder.build(new File(MicroVISModul.GetProjectPath()+File.separator+project.name+File.separator+i_name));
		Element root = doc.getRootElement();

// Namen der Seite auslesen
		Element node = root.getChild("name");
		if(node!=null) u_name = node.getText();

		node=root.getChild("hide");
		if(node!=null && node.getText().equals("1")) hide=true; else hide=false;

// Alle ueber die Seite verteilten Komponenten aus der XML-Datei auslesen
		node = root.getChild("elements");
		// A missing elements node throws. The catch leaves the page partly filled and clears
		// changed, so the file is not overwritten by the partial page.
		List subs = node.getChildren();

		for(int i=0;i<subs.size();i++)
			{
			node = (Element)subs.get(i);

			MVISComponent comp = MVISComponent.fromElement(node,this,MicroVISModul.GetProjectPath()+File.separator+MicroVISModul.project.getName()+File.separator);
			if(comp!=null) add(comp,comp.getLayer());
			}

		// Freshly loaded content matches the file, so nothing needs writing until an edit sets
		// changed.
		changed = false;
		}
	catch(Exception e)
		{
		e.printStackTrace();
		changed = false;
		}
	}
//-----------------------------------------------------------------------------
// Selektionsverwaltung
//-----------------------------------------------------------------------------
public String toString() { return i_name; }

// Funktion gibt aktive Komponente zurueck
public MVISComponent getSelection()
	{
	return selection;
	}

// Funktion setzt die ausgewaehlte Komponente und aktualisiert den Fokus der alten und neuen Komponente
public void setSelection(MVISComponent component)
	{
	try
		{
		// Exceptions from either updateFocus call are dropped, and selection is already updated by
		// then.
		MVISComponent old = selection;
		selection = component;

		if(old!=null) old.updateFocus();
		if(selection!=null) selection.updateFocus();
		}
	catch(Exception e)
		{
		}
	}

///////////////////////////////////////////////////////////////////////////////
// Ueberlagerte Methode update (Geerbt von Component, nur zum zeichnen!)
///////////////////////////////////////////////////////////////////////////////
public void update(Graphics gg)
	{
	paint(gg);
	}

//-----------------------------------------------------------------------------
// Update-Management
//-----------------------------------------------------------------------------
public boolean wasChanged()		{ return changed; }
public void setChanged(boolean changed) { this.changed = changed; }

// Funktion speichert die Seite
public void savePage()
	{
	if(!changed) return;

	if(BMSuite.debug_mode) System.out.println(" [MICRO]: Speichere Seite \""+i_name+"\"");

	// The project is marked dirty before writing, even if the write below fails.
	if(MicroVISModul.project!=null) MicroVISModul.project.setdirty();
	// XML-Datei schreiben
	try
		{
		XMLOutputter out = new XMLOutputter();
		// With no project set this throws; any exception here or in the output is swallowed and
		// leaves changed true, so a later call tries again.
		FileOutputStream stream = new FileOutputStream(MicroVISModul.GetProjectPath()+File.separator+MicroVISModul.project.name+File.separator+i_name);
		try
			{

		//XML-Daten der Komponenten in Knoten schreiben
		Element snode;
		Element root = new Element("page");
		Element node = new Element("name");
		node.setText(u_name);
		root.addContent(node);

		node = new Element("hide");
		if(hide) node.setText("1"); else node.setText("0");
		root.addContent(node);

		node = new Element("elements");

		// Children are written in container order, and each must be an MVISComponent for the cast
		// to succeed.
		for(int i=0;i<getComponentCount();i++)
			{
			MVISComponent comp = (MVISComponent)getComponent(i);

			snode=comp.toElement(MicroVISModul.GetProjectPath()+File.separator+MicroVISModul.project.getName()+File.separator);
			
			node.addContent(snode);
			}

		root.addContent(node);
		out.output(root,stream);
			}
		finally
			{
			stream.close();
			}
		// Reached only after output and close finished without an exception.
		changed = false;
		}
	catch(Exception e)
		{
		}
	}
//-----------------------------------------------------------------------------
// Eigenschaften ver-/andern
//-----------------------------------------------------------------------------
public String getUName() { return u_name; }
public void setUname(String in) { u_name=in; }

public boolean getHide() { return hide; }
public void setHide(boolean hid) { hide=hid; }

public Color getBackcolor() { return back.getBackground(); }

public int getnexttabnr() 
	{
	int r=tabcount;
	tabcount++;
	return r;	
	}
	
public int getnextlayer()
	{
	// Searches upward from 100 for the first layer no child uses; with 100, 101 and 103 taken it
	// returns 102, and it ends because there are only as many used layers as children.
	int cl=100,i;
		for(;;)
			{
			for(i=0;i<getComponentCount();i++)
				{
				MVISComponent comp = (MVISComponent)getComponent(i);
				if(cl==comp.getLayer().intValue()) break;
				}
			if(i==getComponentCount()) return cl;
			cl++;
			}
	}	

// Components hoch/runter setzen
public void componentup(MVISComponent upcomp)
	{
	MVISComponent topcomp=null;
	int cl;
		for(int i=0;i<getComponentCount();i++)
			{
			MVISComponent comp = (MVISComponent)getComponent(i);
			cl=comp.getLayer().intValue();
			// Picks the lowest layer from 101 to 199 that is above upcomp's, the neighbour
			// directly above; with upcomp at 102 and others at 101, 104 and 107 it picks 104.
			if(cl>100 && cl<200 && cl>upcomp.getLayer().intValue() && (topcomp==null || topcomp.getLayer().intValue()>cl))
				{ 
				topcomp=comp;
				}
			}
			
		if(topcomp!=null)
			{
			cl=topcomp.getLayer().intValue();
			// Both the pane's layer and the component's own stored value change, since getLayer is
			// what these searches and later add calls read; in the example upcomp ends at 104 and
			// the other at 102.
			setLayer(topcomp,upcomp.getLayer().intValue());
			topcomp.setLayer(upcomp.getLayer());
			setLayer(upcomp,cl);
			upcomp.setLayer(cl);
			}
	}
	

public void componentdown(MVISComponent upcomp)
	{
	MVISComponent topcomp=null;
	int cl;
		for(int i=0;i<getComponentCount();i++)
			{
			MVISComponent comp = (MVISComponent)getComponent(i);
			cl=comp.getLayer().intValue();
			// Mirror of componentup, but the range starts at 100, so a component can be moved down
			// onto layer 100 while componentup never swaps with one there.
			if(cl>=100 && cl<200 && cl<upcomp.getLayer().intValue() && (topcomp==null || topcomp.getLayer().intValue()<cl))
				{ 
				topcomp=comp;
				}
			}

		if(topcomp!=null)
			{
			cl=topcomp.getLayer().intValue();
			setLayer(topcomp,upcomp.getLayer().intValue());
			topcomp.setLayer(upcomp.getLayer());
			setLayer(upcomp,cl);
			upcomp.setLayer(cl);
			}
	}
	
}
