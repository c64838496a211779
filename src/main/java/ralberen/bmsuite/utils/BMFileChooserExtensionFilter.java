/*
 * Lets a Swing file chooser show only files whose extension is in a comma-separated list, and
 * optionally directories, with a description for the chooser's filter list. It matches extensions
 * the same way BMExtensionFilter does.
 */
package ralberen.bmsuite.utils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class BMFileChooserExtensionFilter extends FileFilter {
	protected ArrayList extensions = new ArrayList();
	protected boolean allowdirs = true;
	protected String description = "No description";

	public BMFileChooserExtensionFilter(String exts, boolean allowdirs, String description) {
		this.allowdirs = allowdirs;
		this.description = description;

		String parts[] = exts.split(",");

		for (int i = 0; i<parts.length; i++) {
			extensions.add(parts[i]);
		}
	}

	public boolean accept(File f) {
		// Accepting directories lets the user browse into folders while the filter is active.
		if (allowdirs == true && f.isDirectory() == true) { return true; }

		String fn = f.getName();

		String ext = "";

		// Only the text after the last dot counts, so "a.tar.gz" yields "gz", while ".bashrc" has
		// its dot at index 0 and gets no extension.
		if (fn.lastIndexOf(".") > 0) {
			ext = fn.substring(fn.lastIndexOf(".")+1);
		}

		if (ext.length() == 0) {
			return false;
		}

		if (extensions.contains(ext) == true) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescription() {
		return description;
	}
}
