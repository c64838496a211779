/*
 * Walks a directory tree on its own thread, reading each file line by line and reporting each file
 * whose text contains the search word to the result dialog. Only top-level entries drive the
 * progress shown in the help frame's menu panel. When the walk ends, run sets progress to 100 and
 * calls finishSearch, even after an exception.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.utils.BMExtensionFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BMSearchThread extends Thread {

	public static final int MAX_RECURSION		= 12;

	private String searchword = "";
	private String dir = "";
	private String extension = "";
	private BMSearchResultDialog dialog = null;
	private BMExtensionFilter filter = null;
	private BMHelpFrame helpframe = null;

	public BMSearchThread(BMHelpFrame helpframe, String searchword, String dir, String extension, BMSearchResultDialog dialog) {
		this.helpframe = helpframe;
		this.searchword = searchword;
		this.dir = dir;
		this.extension = extension;
		this.dialog = dialog;
		// An extension of * leaves the filter null, so listFiles returns every entry.
		if(!extension.equals("*"))
			filter = new BMExtensionFilter(extension + ",", true);
	}

	public void run() {
		try {
			processDir(dir, true, 0);
		} catch (Exception e) {}
		helpframe.menupanel.setProgress(100);
		dialog.finishSearch();
	}

	private void processDir(String path, boolean progressit, int reclevel) {
		// The top call enters at level 1, so a directory eleven or more levels below the start is
		// not read.
		if(++reclevel >= MAX_RECURSION)
			return;
		try {
		File f = new File(path);
        if(!f.isDirectory())
            return;
        File[] subs = f.listFiles(filter);
        // progress share of each entry; only the top level reports progress
        double step = 100.0 / subs.length;
        double percent = 0;
		for(int i = 0; i < subs.length; i++) {
			if(subs[i].isDirectory())
				processDir(subs[i].getPath(), false, reclevel);
			else {
				BufferedReader reader = null;
				try {
				FileInputStream stream = new FileInputStream(subs[i]);
				reader = new BufferedReader(new InputStreamReader(stream));
				String line = null;
				boolean done = false;
				while(!done && (line = reader.readLine()) != null) {
					line = line.trim();
					// Plain substring match on the trimmed line; the first hit adds the file once
					// and stops reading it.
					if(line.indexOf(searchword) >= 0) {
						dialog.appendEntry(subs[i].getPath());
						done = true;
					}
				}
				} catch (Exception e) {
				} finally {
					if(reader != null)
						try { reader.close(); } catch (Exception e) {}
				}
			}
			// E.g. with 4 top-level entries the step is 25 and progress reads 25, 50, 75, 100.
			percent += step;
			if(progressit)
				helpframe.menupanel.setProgress((int)percent);
		}
		} catch (Exception e) {}
		reclevel--;
	}

}
