package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.utils.BMElementSorter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Holds the settings of one MicroFM project. On disk each project is a directory under the project
 * path with "project.mpr" (XML settings), "project.code" (the text of the code area) and the EIB
 * manager's table. Every setter sets dirty; only a complete saveProject clears it.
 */
public class MicroFMProject {

	/** This is the name of this project. */
	protected String name = "";

	/** This is the list of page elements of this project. */
	protected List pages = null;

	/** This is the name of the author. */
	protected String author = "";

	/** This is the name of the customer. */
	protected String customer = "";

	/** This is the description of the project. */
	protected String description = "";

	/** This is the physical address of this MicroFM device. */
	protected String phys_addr = "15.15.255";

	/** The MicroVIS2 settings that a save writes back unchanged. */
	protected static final String[] keep = {"shutdowntime", "contrast", "brightness"};
	protected List settings = new ArrayList();

	/** Dirty flag */
	public boolean dirty = false;

	/**
	 * Constructor for a new, empty project.
	 * @param name Name of the project.
	 * @param i_name Unused.
	 * @param u_name Unused.
	 * @param template Unused.
	 * @param bgcolor Unused.
	 */
	public MicroFMProject(String name,  String i_name, String u_name, String template, Color bgcolor) {
		this.name = name;
		// Each project gets its own EIB manager, which replaces the global one. The code area is
		// then cleared.
		MicroFMModul.eibmanager = new MicroFMEIBManager(this);

		MicroFMModul.desktop.overview.textarea.setText("");
		MicroFMModul.desktop.aufzcbox.setEnabled(true);
		MicroFMModul.desktop.uebercbox.setEnabled(true);
		// Send is enabled only while a MicroFM thread exists.
		if (MicroFMModul.mfmthread != null) MicroFMModul.desktop.sendbutt.setEnabled(true);
	}

	/**
	 * Constructor for reading a project from its directory.
	 * @param name Name of the project.
	 */
	public MicroFMProject(String name) {
		this.name = name;
		MicroFMModul.eibmanager = new MicroFMEIBManager(this);
		// An open project may record and overwrite, even before it has its project.code.
		MicroFMModul.desktop.aufzcbox.setEnabled(true);
		MicroFMModul.desktop.uebercbox.setEnabled(true);
		if (MicroFMModul.mfmthread != null) MicroFMModul.desktop.sendbutt.setEnabled(true);

		// Read project config
		try {
			// If any step fails, the fields not yet read keep their defaults. The code area
			// changes only when both files have been read.
			File f = new File(MicroFMModul.GetProjectPath() + File.separator + name + File.separator + "project.mpr");
			DOMBuilder builder = new DOMBuilder();
			Document doc = builder.build(f);
			Element root = doc.getRootElement(), node;

			node = root.getChild("author"); if (node != null) author = node.getText();
			node = root.getChild("phys"); if (node != null) phys_addr = node.getText();
			node = root.getChild("customer"); if (node != null) customer = node.getText();
			node = root.getChild("description"); if (node != null) description = node.getText();
			// A MicroVIS2 project's settings are kept as read, like its pages.
			for (int i = 0; i < keep.length; i++) { node = root.getChild(keep[i]); if (node != null) settings.add(node.clone()); }

			node = root.getChild("pages");
			if (node != null) pages = node.getChildren();
			else if (pages != null) { pages.clear(); pages = null; }
			
			// Read code
			String file = MicroFMModul.GetProjectPath() + File.separator + name + File.separator + "project.code";
			FileReader reader = new FileReader(file);
			MicroFMModul.desktop.overview.textarea.read(reader, null);
			reader.close();
		}
		catch(Exception e) {}
	}

	/** Returns the name of this project. */
	public String getName() { return name; }

	/** Sets a new name for this project. */
	public void setName(String newname) { dirty = true; name = newname; }

	/** Returns the author of this project. */
	public String getAuthor() { return author; }

	/** Sets a new author for this project. */
	public void setAuthor(String author) { dirty = true; this.author = author; }

	/** Returns the customer of this project. */
	public String getCustomer() { return customer; }

	/** Sets a new customer for this project. */
	public void setCustomer(String customer) { dirty = true; this.customer = customer; }

	/** Returns the description of this project. */
	public String getDescription() { return description; }

	/** Returns the physical address of this MicroFM device. */
	public String getPhysicalAddress() { return phys_addr; }

	/** Returns the physical address of this MicroFM device as int value. */
	public int getPhysicalInt() {
		// Packs "a.b.c" as a<<12 + b<<8 + c. For example "1.2.3" gives 4096 + 512 + 3 = 4611, and
		// the default "15.15.255" gives 65535.
		String[] sub = phys_addr.split("\\.");
		int ret = Integer.parseInt(sub[2]);
		ret += Integer.parseInt(sub[1]) << 8;
		ret += Integer.parseInt(sub[0]) << 12;
		return ret;
	}

	/** Sets a new physical address for this MicroFM device. */
	public void setPhysicalAddress(String phys_addr) { dirty = true; this.phys_addr = phys_addr; }

	/** Sets a new description for this project. */
	public void setDescription(String description) { dirty = true; this.description = description; }

	/** Saves this project. */
	public void saveProject() {
		try {
			// Check if directory exists
			File prjdir = new File(MicroFMModul.GetProjectPath()+File.separator+name);
			// If the directory is missing and cannot be created, nothing is written and dirty
			// stays set.
			if (!prjdir.exists()) { if (!prjdir.mkdir()) return; }

			// Write Project config
			XMLOutputter out = new XMLOutputter();

			Element root = new Element("project");
			Element sub = new Element("name");
				sub.setText(name);
				root.addContent(sub);
			sub = new Element("author");
				sub.setText(author);
				root.addContent(sub);
			sub = new Element("phys");
				sub.setText(phys_addr);
				root.addContent(sub);
			sub = new Element("customer");
				sub.setText(customer);
				root.addContent(sub);
			sub = new Element("description");
				sub.setText(description);
				root.addContent(sub);
			for (int i = 0; i < settings.size(); i++) root.addContent((Element)((Element)settings.get(i)).clone());
			if (pages != null) {
				sub = new Element("pages");
				// Pages are numbered in the order BMElementSorter gives, not in list order. Each
				// is renamed page_NNN, with the index padded to three digits: 7 becomes
				// "page_007". From 1000 on, the name has four digits.
				Object[] ns = pages.toArray(); Arrays.sort(ns, new BMElementSorter());
				for (int i = 0; i < ns.length; i++) {
					Element esub = (Element)ns[i];
					String z = "" + i;
					while (z.length() < 3) z = "0" + z;
					Element n = new Element("page_"+z);
					n.setText(esub.getText());
					sub.addContent(n);
				}
				root.addContent(sub);
			}

			FileOutputStream stream = new FileOutputStream(MicroFMModul.GetProjectPath()+File.separator+name+File.separator+"project.mpr");
			try {
				out.output(root, stream);
			}
			finally {
				stream.close();
			}

			// Write code
			String file = MicroFMModul.GetProjectPath() + File.separator + name + File.separator + "project.code";
			FileWriter writer = new FileWriter(file);
			MicroFMModul.desktop.overview.textarea.write(writer);
			writer.close();
			// Write EIB Manager table
			MicroFMModul.eibmanager.saveTable();
			// Reached only when the settings, code and table were all written. Any exception
			// before this leaves dirty set.
			dirty = false;
		}
		catch(Exception e) {}
	}
}
