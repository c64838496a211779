/*
 * Orders JDOM elements alphabetically by element name, for sorting with a Comparator.
 */
package ralberen.bmsuite.utils;

import java.util.Comparator;

import org.jdom.Element;

public class BMElementSorter implements Comparator {
    public BMElementSorter() {
        super();
    }
    
    public boolean equals(Object obj) {
        return false;
    }
    
    public int compare(Object o1, Object o2) {
        try {
            Element n1 = (Element)o1;
            Element n2 = (Element)o2;
            
            // String compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            return n1.getName().compareTo(n2.getName());
        } catch(Exception e) {
            // A failed cast or null argument is treated as equal.
            return 0;
        }
    }
}
