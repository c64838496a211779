/*
 * Orders MVISComponents by descending layer, then by descending tab value, so a layer-3 component
 * sorts before a layer-1 one; any exception, such as a non-component argument, makes the pair
 * compare equal.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.util.Comparator;

public class MVISComponentLayerSorter implements Comparator {
  public int compare(Object parm1, Object parm2) {
    try {
	  MVISComponent c1 = (MVISComponent)parm1;
	  MVISComponent c2 = (MVISComponent)parm2;
	  if (c1.getLayer().intValue() > c2.getLayer().intValue()) return -1;
	  if (c1.getLayer().intValue() < c2.getLayer().intValue()) return 1;
      if (c1.getTab() > c2.getTab()) return -1;
      if (c1.getTab() < c2.getTab()) return 1;
      return 0;
    }
    catch (Exception e) {
      return 0;
    }
  }
}
