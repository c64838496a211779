package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.utils.BMElementSorter;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * BMSuite project class for MicroVis modul.
 */
public class MVISProject {

    /**
     * Text fields start empty. Elements missing from the project file leave these defaults in
     * place.
     */
    protected String name = "";
    protected String author = "";
    protected String customer = "";
    protected String description = "";
    protected String phys_addr = "";

    protected ArrayList pages = new ArrayList();
    /**
     * The defaults below apply to new projects and to files that lack the matching element.
     */
    protected int shutdowntime = 5;
    protected int contrast = 60;
    protected int brightness = 100;

    /**
     * Starts true so a new project counts as unsaved. The loading constructor clears it only after
     * the whole file has been read.
     */
    protected boolean dirty = true;

    /**
     * Create new project with given parameters.
     * @param name project name.
     * @param i_name internal name.
     * @param u_name user name.
     * @param template template file name.
     */
    public MVISProject(String name, String i_name, String u_name, String template, Color bgcolor) {
        // A new project gets two pages. Index 0 is the fixed system overview and index 1 is the
        // first user page.
        this.name = name;

        // EIB-Manager erzeugen
        MicroVISModul.eibmanager = new MVISEIBManager(this);

        // Erste Seite als Uebersichtsseite
        MVISPage page = new MVISPage(this, "000000.mpf", "System", "000001.mtm");
        // The system page is always at index 0, so user pages start at 1.
        pages.add(page);

        // Leere Seite im Voraus erzeugen
        page = new MVISPage(this, "000001.mpf", u_name, template);
        // Only the user page takes the chosen background.
        page.back.setBackground(bgcolor);
        pages.add(page);
    }

    /**
     * Open project from project file.
     * @param name project name.
     * @throws Exception if the project file can't be read completely.
     */
    public MVISProject(String name) throws Exception {
        this.name = name;

        // EIB-Manager erzeugen
        MicroVISModul.eibmanager = new MVISEIBManager(this);

        // Any exception ends the load and goes on to the caller.
        try {
            // These settings live on the shared desktop, so opening a project resets any zoom left
            // from the previous one.
            MicroVISModul.desktop.workspace.zoom_factor = 3.0;
            MicroVISModul.desktop.workspace.page_panel.setPreferredSize(
                new Dimension(480, 408));
            MicroVISModul.desktop.workspace.page_panel.status_panel.setPreferredSize(
                new Dimension(480, 24));

            // The project file is read from <project path>/<name>/project.mpr.
            File f = new File(MicroVISModul.GetProjectPath() + File.separator +
                              name + File.separator + "project.mpr");
            DOMBuilder builder = new DOMBuilder();
            Document doc = builder.build(f);
            Element root = doc.getRootElement();
            Element node = null;
            Element sub = null;
            List subs = null;

            node = root.getChild("author");
            if(node != null) this.author = node.getText();
            node = root.getChild("phys");
            if(node != null) this.phys_addr = node.getText();
            node = root.getChild("customer");
            if(node != null) this.customer = node.getText();
            node = root.getChild("description");
            if(node != null) this.description = node.getText();

            // Text that is not a number throws here and aborts the load.
            node = root.getChild("brightness");
            if(node != null) this.brightness = Integer.parseInt(node.getText());
            node = root.getChild("contrast");
            if(node != null) this.contrast = Integer.parseInt(node.getText());
            node = root.getChild("shutdowntime");
            if(node != null) this.shutdowntime = Integer.parseInt(node.getText());

            // Seiten
            node = root.getChild("pages");
            // With no pages element, this throws and aborts the load.
            subs = node.getChildren();
            Object[] sortedNodes = subs.toArray();
            // Pages are sorted with BMElementSorter because their list index becomes the page
            // position that saveProject writes.
            Arrays.sort(sortedNodes, new BMElementSorter());

            // Vorhandene Seiten laden
            for(int i=0; i<sortedNodes.length; i++) {
                sub = (Element)sortedNodes[i];
                // The element text is the page's internal name.
                MVISPage page = new MVISPage(this, sub.getText());
                pages.add(page);
            }

            this.dirty = false;
        }
        catch(Exception e) {
            throw e;
        }
    }

    /**
     * Get project name.
     * @return project name as string.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get author name.
     * @return author name.
     */
    public String getAuthor() {
        return this.author;
    }

    /**
     * Set author name.
     * @param author author name.
     */
    public void setAuthor(String author) {
        // Every setter marks the project dirty, even when the value is unchanged.
        this.dirty = true;
        this.author = author;
    }

    /**
     * Get customer name.
     * @return customer name.
     */
    public String getCustomer() {
        return this.customer;
    }

    /**
     * Set customer name.
     * @param customer customer name.
     */
    public void setCustomer(String customer) {
        this.dirty = true;
        this.customer = customer;
    }

    /**
     * Get project description.
     * @return project description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Get physical address.
     * @return physical address.
     */
    public String getPhysicalAddress() {
        return this.phys_addr;
    }

    /**
     * Set physical address.
     * @param phys_addr physical address.
     */
    public void setPhysicalAddress(String phys_addr) {
        this.dirty = true;
        this.phys_addr = phys_addr;
    }

    /**
     * Set description.
     * @param description project desription.
     */
    public void setDescription(String description) {
        this.dirty = true;
        this.description = description;
    }

    /**
     * Save project.
     */
    public void saveProject() {
        FileOutputStream stream = null;
        try {
            // The content is built before the file is opened. Errors anywhere below are printed.
            XMLOutputter out = new XMLOutputter();

            Element root = new Element("project");
            Element sub = null;

            // Projektinformationen
            sub = new Element("name");
            sub.setText(this.name);
            root.addContent(sub);
            sub = new Element("author");
            sub.setText(this.author);
            root.addContent(sub);
            sub = new Element("phys");
            sub.setText(this.phys_addr);
            root.addContent(sub);
            sub = new Element("customer");
            sub.setText(this.customer);
            root.addContent(sub);
            sub = new Element("description");
            sub.setText(this.description);
            root.addContent(sub);

            sub = new Element("shutdowntime");
            // Numbers are written as decimal text so the loading constructor can read them back
            // with parseInt.
            sub.setText(""+this.shutdowntime);
            root.addContent(sub);
            sub = new Element("contrast");
            sub.setText(""+this.contrast);
            root.addContent(sub);
            sub = new Element("brightness");
            sub.setText(""+this.brightness);
            root.addContent(sub);

            // Mpf-Dateien
            sub = new Element("pages");
            for(int i=0; i<this.pages.size(); i++) {
                MVISPage page = (MVISPage)this.pages.get(i);
                // Only pages flagged as changed are written to their own files before they are
                // listed here.
                if(page.changed) page.savePage();
                // The index is zero-padded to three digits, for example 7 becomes page_007 and 12
                // becomes page_012. Indexes of 1000 or more keep all their digits.
                String z = "" + i;
                while(z.length() < 3) z = "0" + z;
                Element n = new Element("page_"+z);
                n.setText(page.i_name);
                sub.addContent(n);
            }
            root.addContent(sub);

            stream = new FileOutputStream(MicroVISModul.GetProjectPath() + File.separator +
                    this.name + File.separator + "project.mpr");
            out.output(root, stream);
            stream.close();
            stream = null;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(stream != null) {
                try { stream.close(); } catch(Exception e) {}
            }
        }
    }

    /**
     * Get collection with all pages.
     * @return ArrayList with MVISPage elements.
     */
    public ArrayList getPages() {
        // Returns the live list. Edits to it change the project without setting dirty, so callers
        // use setdirty.
        return this.pages;
    }

    /**
     * Helligkeit liefern
     */
    public int getbrightness() {
        return this.brightness;
    }
    /**
     * Set brightness setting.
     * @param brightness brightness value to be set.
     */
    public void setbrightness(int brightness) {
        this.dirty = true;
        this.brightness = brightness;
    }

    /**
     * Kontrast liefern
     */
    public int getcontrast() {
        return this.contrast;
    }
    /**
     * Set contrast setting.
     * @param contrast contrast value to be set.
     */
    public void setcontrast(int contrast) {
        this.dirty = true;
        this.contrast = contrast;
    }

    /**
     * Aussachaltzeit in Minuten liefern
     */
    public int getshutdowntime() {
        return this.shutdowntime;
    }
    /**
     * Set shutdowntime in minutes.
     * @param shutdowntime minutes till shutdown.
     */
    public void setshutdowntime(int shutdowntime) {
        this.dirty = true;
        this.shutdowntime = shutdowntime;
    }

    /**
     * Is project changed.
     * @return true, if project changed.
     */
    public boolean isdirty() {
        return this.dirty;
    }

    /**
     * Set project modified.
     */
    public void setdirty() {
        this.dirty = true;
    }
}
