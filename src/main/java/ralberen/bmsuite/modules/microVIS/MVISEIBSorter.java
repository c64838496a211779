/*
 * Orders MVISEIBDevice objects by their group address converted with MVISEIBDevice.eibToInt, in
 * ascending order. If either object is not a device or the conversion throws, the pair counts as
 * equal.
 */
package ralberen.bmsuite.modules.microVIS;

import java.util.Comparator;

public class MVISEIBSorter implements Comparator {
    public boolean equals(Object obj) {
        return false;
    }

    public int compare(Object o1, Object o2) {
        try {
            MVISEIBDevice n1, n2;
            int i1, i2;
            n1 = (MVISEIBDevice) o1;
            n2 = (MVISEIBDevice) o2;
            i1 = MVISEIBDevice.eibToInt(n1.getGroupAdress());
            i2 = MVISEIBDevice.eibToInt(n2.getGroupAdress());
            if (i1 == i2) return 0;
            if (i1 >= i2) return 1;
            return -1;
        } catch (Exception e) {
        }
        return 0;
    }
}
