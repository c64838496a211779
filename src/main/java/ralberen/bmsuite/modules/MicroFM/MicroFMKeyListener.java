package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Process's key input on the text area
 *
 */
public class MicroFMKeyListener implements KeyListener {

	/**
	 * Ring buffer of the last ten non-empty lines. index1 is the next slot to write; index2 is the
	 * slot shown while browsing with Shift+Up/Down.
	 */
	private String[] upstrings;
	private int index1 = 0;
	private int index2 = 0;
	
	public MicroFMKeyListener() {
		upstrings = new String[10];
	}
	
	/**
	 * Set by a line containing ':' and cleared when a ';' ends the block; recstring collects the
	 * text in between.
	 */
	private boolean record = false;
	private String recstring = "";

	/**
	 * handle direct key input
	 */
	public void keyTyped(KeyEvent e) { 
		char code = e.getKeyChar();
		int modif = e.getModifiers();
		
		// linefeed, ctrl pressed
		if (code == '\n') if ((modif & InputEvent.CTRL_MASK) != 0) {
			MicroFMModul.desktop.workspace.textline.append("\n");
			e.consume();
			return; 
		}
		
		// some other characters
		int caret = MicroFMModul.desktop.workspace.textline.getCaretPosition();
		// no eib code or project open, dont process
		if ((code != '.') || (caret < 3) ||(MicroFMModul.project == null)) return;
		
		String sub = MicroFMModul.desktop.workspace.textline.getText().substring(caret-3, caret);
		if (!sub.equalsIgnoreCase("eib")) return;
		
		// get known EIB devices
		HashMap map = MicroFMModul.eibmanager.getDevices();
		Object[] keys = map.keySet().toArray();
		// Names are listed in sorted group-address order, the order objnrbyname and makeinfobytes
		// also use.
		Arrays.sort(keys);
		// Liste der namen
		ArrayList tmp = new ArrayList();
		for(int i=0; i<map.size(); i++) {
			MicroFMEIBDevice dev = (MicroFMEIBDevice) map.get(keys[i]);
			tmp.add(dev.getName());
		}
		
		BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microfm", "eibdev", "EIB Device"), tmp);
		dialog.setVisible(true);
		//if no EIB device chosen dont send a dot
		if (!dialog.isAccepted()) return;
		
		// consume event - ok
		e.consume();
		sub = "." + dialog.getSelectedItem();
		MicroFMModul.desktop.workspace.textline.insert(sub, caret);
	}

	
	public void keyReleased(KeyEvent e) {}

	/**
	 * key press event on text input area, listens for enter key to transmit
	 * or for shift + up/down keys to browse the input history
	 */
	public void keyPressed(KeyEvent e) {
		
		/// Enter wurde gedrückt (ohne ctrl)
		if ((e.getKeyCode() == KeyEvent.VK_ENTER) && ((e.getModifiers() & InputEvent.CTRL_MASK) == 0)) {
			e.consume();
			boolean done = false;
			String line = MicroFMModul.desktop.workspace.textline.getText();
			
			// Empty lines are still sent as "\n" but not kept in history. After each new entry,
			// browsing restarts from the newest slot.
			if (!line.equals("")) {
				upstrings[index1] = line.substring(0,line.length());
				index1++;
				if (index1 > 9) index1 = 0;
				index2 = index1;
	
			}
			line = line + "\n";
			
			MicroFMModul.desktop.workspace.textline.setText("");
			if (!MicroFMModul.desktop.uebercbox.isSelected()) record = false;
			
			// If send over function call
			if (MicroFMModul.desktop.uebercbox.isSelected()) {
				int semicolon = line.indexOf(';');
				int colon = line.indexOf(':');
				String subline = line;
				
				// The semicolon cut comes first, so "x:abc;y" becomes ":abc;".
				if (semicolon >= 0) subline = subline.substring(0, semicolon+1);
				if ((colon >= 0) && (colon < subline.length())) subline = subline.substring(colon);
				if (colon >= 0) {
					record = true;
					recstring = "";
					done = true;
				}
				// Only lines that start or finish a block set done; lines in between still reach
				// the overview below when monitoring is on.
				if ((semicolon >= 0) && record) {
					recstring = recstring + subline;
					// replace present line
					if (!MicroFMModul.desktop.overview.replaceStr(recstring)) {
						if (MicroFMModul.desktop.aufzcbox.isSelected()) {
							if (MicroFMModul.project!= null) {
								// If replacing not possible append at end
								MicroFMModul.desktop.overview.textarea.append(recstring + "\n");
							}
						}
					}
					record = false;
					done = true;
					if (MicroFMModul.project != null) MicroFMModul.project.dirty = true;
				} else {
					recstring = recstring + subline;
				}
			}
			// If monitoring active
			if (!done && MicroFMModul.desktop.aufzcbox.isSelected()) {
				if (MicroFMModul.project != null) {
					MicroFMModul.desktop.overview.textarea.append(line);
					MicroFMModul.project.dirty = true;
				}
			}
			
			// Every line is echoed and sent, whatever the recording state.
			MicroFMModul.desktop.workspace.transmitarea.append(line);
			if (MicroFMModul.mfmthread != null) MicroFMModul.mfmthread.replaceandsend(line);
			
			
			int len = MicroFMModul.desktop.workspace.transmitarea.getText().length();
			// Past 2048 characters the first 512 are dropped and len is adjusted so the caret
			// lands at the new end: 2100 becomes 1588.
			if (len>2048) {
				MicroFMModul.desktop.workspace.transmitarea.setText(
						MicroFMModul.desktop.workspace.transmitarea.getText().substring(512) );
				len -= 512;
			}
			
			MicroFMModul.desktop.workspace.transmitarea.setCaretPosition(len);
			MicroFMModul.desktop.workspace.transmitarea.requestFocus();
			MicroFMModul.desktop.workspace.textline.requestFocus();
			return;
		}

		int keyCode = e.getKeyCode();
		
		// Shift + Pfeiltaste hoch/runter: Eingabehistorie durchblaettern
		if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) { 
			if (keyCode == KeyEvent.VK_UP) {
				int temp = index2;
				temp--;
				if (temp < 0) temp = 9;
				// An empty slot stops browsing, so until ten lines are stored Up/Down halt at the
				// ends instead of wrapping.
				if (upstrings[temp] == null) return;
				index2 = temp;
				MicroFMModul.desktop.workspace.textline.setText(upstrings[index2]);
				MicroFMModul.desktop.workspace.textline.setCaretPosition(upstrings[index2].length());
				e.consume();
				return;
			} else if (keyCode == KeyEvent.VK_DOWN) {
				int temp = index2;
				temp++;
				if (temp > 9) temp = 0;
				if (upstrings[temp] == null) return;
				index2 = temp;
				MicroFMModul.desktop.workspace.textline.setText(upstrings[index2]);
				MicroFMModul.desktop.workspace.textline.setCaretPosition(upstrings[index2].length());
				e.consume();
			}
			// Shift with any other key returns unconsumed, so shifted typing is unaffected.
			return;
		} else if ((e.getModifiers() & (InputEvent.ALT_MASK | InputEvent.SHIFT_MASK)) == 0) {
			// Wenn weder Shift noch Alt gedrückt ist
			// In diesem Fall muss man auf die Pfeil-Tasten reagieren, um 
			// das Problem zu umschiffen, dass der komplette String mit einem Buchstaben ersetzt wird
			int pos = MicroFMModul.desktop.workspace.textline.getCaretPosition();

			// Ctrl+arrows also land here, since only Shift and Alt are excluded. At the text edges
			// the event is left unconsumed.
			if (keyCode == KeyEvent.VK_LEFT) {
				if (pos > 0) {
					MicroFMModul.desktop.workspace.textline.setCaretPosition(pos-1);
					e.consume();
				}
			}
			if (keyCode == KeyEvent.VK_RIGHT) {
				if (pos < MicroFMModul.desktop.workspace.textline.getText().length()) {
					MicroFMModul.desktop.workspace.textline.setCaretPosition(pos+1);
					e.consume();
				}
			}
		}
	}
}
