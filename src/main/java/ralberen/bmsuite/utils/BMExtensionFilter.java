/*
 * Accepts files whose extension is in a comma-separated list given to the constructor, and
 * optionally every directory, for use in java.io directory listings.
 */
package ralberen.bmsuite.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class BMExtensionFilter implements FileFilter  {
	protected ArrayList extensions = new ArrayList();
	protected boolean allowdirs = true;

	public BMExtensionFilter(String exts, boolean allowdirs) {
		this.allowdirs = allowdirs;

		// Parts are stored as written, so "txt, xml" keeps " xml" with its leading space, and
		// later matching is case-sensitive.
		String parts[] = exts.split(",");

		for (int i = 0; i<parts.length; i++) {
			extensions.add(parts[i]);
		}
	}

	public boolean accept(File file) {
		if (allowdirs == true && file.isDirectory() == true) { return true; }

		String fn = file.getName();

		String ext = "";

		// A dot at index 0 is ignored, so ".profile" has no extension and is rejected.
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
}
