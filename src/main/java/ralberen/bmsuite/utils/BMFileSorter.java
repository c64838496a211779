/*
 * Orders files for a directory listing: the parent of the directory given to the constructor comes
 * first, then directories, then other files, each group by case-sensitive name.
 */
package ralberen.bmsuite.utils;

import java.io.File;
import java.util.Comparator;

public class BMFileSorter implements Comparator {
	private File current = null;
    public BMFileSorter(File current) {
        super();
		this.current = current;
    }
    
    public boolean equals(Object obj) {
        return false;
    }
    
    public int compare(Object o1, Object o2) {
        try {
            File n1 = (File)o1;
            File n2 = (File)o2;

			// the parent of the current directory always sorts first
			if (current.getParentFile() != null && current.getParentFile().equals(n1)) {
				return -1;
			}
			
			// Checked after n1, so if both files are the parent, the result is -1.
			if (current.getParentFile() != null && current.getParentFile().equals(n2)) {
				return 1;
			}
			
			// A null first file sorts last; a null second file fails at isDirectory() and is
			// caught below.
			if (n1 == null) { return 1; }
			
			if (n1.isDirectory()) {
				if (n2.isDirectory()) {
					return n1.getName().compareTo(n2.getName());
				} else {
					return -1;
				}
			} else {
				if (n2.isDirectory()) {
					return 1;
				} else {
					return n1.getName().compareTo(n2.getName());
				}
			}
        } catch(Exception e) {
			// Any exception, including a failed cast or a null current directory, is printed and
			// counts as equal.
			e.printStackTrace();
            return 0;
        }
    }
}
