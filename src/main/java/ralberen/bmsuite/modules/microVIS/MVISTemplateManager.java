/*
 * Keeps the known templates in a map keyed by file name. The map is loaded once from templates.cfg
 * under the install path's microvis1/templates folder, and the whole list is written back after
 * each add or remove. Entries without a usable filename are skipped. Any read or parse error ends
 * the load silently, keeping whatever entries were read before it.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Template-Manager fuer das MicroVIS-Modul.
 * 
 */
public class MVISTemplateManager {

    /**
     * Maps each template's filename to its MVISTemplate; a second template with the same filename
     * replaces the first.
     */
    private HashMap templates = new HashMap();

    /**
     * Automatische Generierung des Templatemanagers
     */
    public MVISTemplateManager() {
	try {
	    DOMBuilder builder = new DOMBuilder();
	    Document doc = builder.build(new File(
		    BMSuite.config_manager.getInstallPath()
			    + "microvis1" + File.separator + "templates"
			    + File.separator + "templates.cfg"));
	    Element root = doc.getRootElement();
	    Element sub = null;
	    List subs = null;
	    subs = root.getChildren();
	    for (int i = 0; i < subs.size(); i++) {
		sub = (Element) subs.get(i);
		MVISTemplate tmp = new MVISTemplate(sub);
		// MVISTemplate leaves filename empty when its name or filename child is missing, so such
		// entries are dropped here.
		if (tmp.filename.length() > 0)
		    this.templates.put(tmp.filename, tmp);
	    }
	    if (BMSuite.debug_mode)
		System.out.println(" [MICRO]: Habe " + this.templates.size()
			+ " Vorlagen.");
	} catch (Exception e) {
	}
    }

    /**
     * Templates zurueckliefern
     */
    public HashMap getTemplates() {
	// Returns the field itself, so changes made through it are only written out by the next put or
	// remove.
	return this.templates;
    }

    /**
     * Neues Template in Manager hinzufuegen
     */
    public void putTemplate(MVISTemplate temp) {
	if (temp == null)
	    return;
	this.templates.put(temp.filename, temp);
	save();
    }

    /**
     * Template aus Manager loeschen
     */
    public void removeTemplate(MVISTemplate temp) {
	if (temp == null)
	    return;
	if (!this.templates.containsKey(temp.filename))
	    return;
	this.templates.remove(temp.filename);
	String templates_dir = BMSuite.config_manager.getInstallPath()
		+ "microvis1" + File.separator + "templates" + File.separator;
	// The first six characters of the filename give the name of a folder beside the file. A
	// filename shorter than six characters makes substring throw here, after the entry has already
	// left the map.
	String dir_name = temp.filename.substring(0, 6);
	File file = new File(templates_dir + temp.filename);
	// The results of both deletions are not checked; save runs either way.
	file.delete();
	file = new File(templates_dir + dir_name);
	if (file.exists()) {
	    if (file.isDirectory()) {
		BMSuite.deleteDirectory(file);
	    }
	}
	save();
    }

    /**
     * Liste aller bekannten Templates speichern
     */
    private void save() {
	FileOutputStream stream = null;
	try {
	    // Opening the stream truncates templates.cfg before the new content is built; every error
	    // in this method is ignored.
	    stream = new FileOutputStream(
		    BMSuite.config_manager.getInstallPath()
			    + "microvis1" + File.separator + "templates"
			    + File.separator + "templates.cfg");
	    XMLOutputter out = new XMLOutputter();
	    Element root = new Element("templates");
	    Element sub = null;
	    Element node = null;
	    // Templates are written in HashMap iteration order, which is not fixed.
	    Object[] keys = this.templates.keySet().toArray();
	    for (int i = 0; i < keys.length; i++) {
		String key = (String) keys[i];
		MVISTemplate temp = (MVISTemplate) templates.get(key);
		sub = new Element("template");
		node = new Element("name");
		node.setText(temp.name);
		sub.addContent(node);
		node = new Element("filename");
		node.setText(temp.filename);
		sub.addContent(node);
		root.addContent(sub);
	    }
	    out.output(root, stream);
	    stream.close();
	    keys = null;
	    stream = null;
	} catch (Exception e) {
	} finally {
	    if (stream != null)
		try {
		    stream.close();
		} catch (Exception e) {
		}
	}
    }
}
