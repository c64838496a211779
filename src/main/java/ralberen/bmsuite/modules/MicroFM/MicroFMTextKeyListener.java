/*
 * Marks the open project changed on each typed key and, when a dot follows the letters "eib",
 * offers a list of the known EIB devices and inserts the chosen name after the dot.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MicroFMTextKeyListener
	 implements KeyListener {

	public void keyTyped(KeyEvent e) {
		if (MicroFMModul.project != null) MicroFMModul.project.dirty = true;

		char code = e.getKeyChar();
		int caret = MicroFMModul.desktop.overview.textarea.getCaretPosition();

		// Typing "eib." offers a choice of the known EIB devices
		if (code == '.' && caret >= 3 && MicroFMModul.project != null) {
			// keyTyped runs before the dot is inserted, so the caret still sits right after the
			// three letters; caret >= 3 keeps the substring in range.
			String sub = MicroFMModul.desktop.overview.textarea.getText().substring(caret-3,caret);
			if (sub.equalsIgnoreCase("eib")) {
				HashMap map = MicroFMModul.eibmanager.getDevices();
				Object[] keys = map.keySet().toArray(); Arrays.sort(keys);
				ArrayList tmp = new ArrayList();
				MicroFMEIBDevice dev;
				for (int i = 0; i < map.size(); i++) {
					dev = (MicroFMEIBDevice)map.get(keys[i]);
					tmp.add(dev.getName());
				}
				BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microfm", "eibdev", "EIB Device"), tmp);
					dialog.setVisible(true);
					if (!dialog.isAccepted()) return;
					// Consuming the event drops the typed dot, which the insert then supplies, so
					// "eib" plus the choice "Lamp" gives "eib.Lamp"; on a decline the dot goes in
					// as typed.
					e.consume();
					sub = "." + dialog.getSelectedItem();
					MicroFMModul.desktop.overview.textarea.insert(sub, caret);
			}
		}
	}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {}
}
