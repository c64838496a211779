package ralberen.bmsuite.modules.microVIS;

import org.jdom.Element;

/**
 * Klasse zum Merken der MicroVIS-Vorlagen.
 * 
 */
public class MVISTemplate {

    public String name = "";
    public String filename = "";

    /**
     * Automatische Generierung des Objektes
     */
    public MVISTemplate(Element node) {
	// A missing name or filename child resets both fields to empty, so the template manager skips
	// this entry.
	try {
	    Element sub = node.getChild("name");
	    this.name = sub.getText();
	    sub = node.getChild("filename");
	    this.filename = sub.getText();
	} catch (Exception e) {
	    this.filename = "";
	    this.name = "";
	}
    }

    /**
     * Automatische Generierung des Objektes
     */
    public MVISTemplate() {
    }

    /**
     * Objekt in String umwandeln
     */
    public String toString() {
	return this.name;
    }
}
