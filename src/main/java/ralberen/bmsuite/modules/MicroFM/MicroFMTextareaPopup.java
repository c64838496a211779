/*
 * Builds a menu with one item per EIB device of the open project, labelled with the device name,
 * in key order, and all handled by MicroFMModul.listener; with no open project the menu stays
 * empty.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This is the popup menu for the MicroFM source code text area.
 */
public class MicroFMTextareaPopup
	 extends JPopupMenu {

	public MicroFMTextareaPopup() {
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		BMSuite.theme_manager.getFont("menu_bold");
		Font nf = BMSuite.theme_manager.getFont("menu_plain");

		this.setBackground(bc);
		this.setForeground(fc);

		if (MicroFMModul.project == null) return;

		HashMap map = MicroFMModul.eibmanager.getDevices();
		Object[] keys = map.keySet().toArray(); Arrays.sort(keys);
		MicroFMEIBDevice dev;
		for (int i = 0; i < map.size(); i++) {
			dev = (MicroFMEIBDevice)map.get(keys[i]);
			JMenuItem item = new JMenuItem(dev.getName());
				// The command carries the position in sorted key order, not the key itself, so
				// "eib0" is the device with the lowest key.
				item.setActionCommand("eib"+i);
				item.addActionListener(MicroFMModul.listener);
				item.setBackground(bc); item.setForeground(fc); item.setFont(nf);
				item.setMargin(new Insets(0,0,0,0));
				this.add(item);
		}
	}
}
