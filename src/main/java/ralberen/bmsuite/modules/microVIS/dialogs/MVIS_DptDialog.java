/*
 * Builds a pick list of device names from the EIB manager, sorted by map key. Names already
 * present in existing are skipped, as are devices whose type is 10 to 16. setVisible shows the
 * choose dialog and records the result. getChoosen returns "" until an accepted selection exists.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;


public class MVIS_DptDialog extends BMSmallDialog {
  protected boolean canceled = true;
  protected String choosen = null;
  BMChooseDialog dialog;


  public MVIS_DptDialog(HashMap existing) {

    HashMap map = MicroVISModul.eibmanager.getDevices();
    Object keys[] = map.keySet().toArray();
    Arrays.sort(keys);
    ArrayList tmp = new ArrayList();

    // A null existing map excludes nothing.
    for (int i = 0; i < map.size(); i++) {
      MVISEIBDevice dev = (MVISEIBDevice)map.get(keys[i]);
      String name = dev.getName();
      if ((existing == null) || !existing.containsKey(name)) {
        if ((dev.getType() <= 9) || (dev.getType() >= 17)) tmp.add(name);
      }
    }
    
    dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microvis","eibdev","EIB Device"), tmp);    
        
  }


  public String getChoosen() {
    return canceled ? "" : choosen;
  }


  /**
   * The choice is refreshed on every call, including setVisible(false), from the dialog's accepted
   * state.
   */
  public void setVisible(boolean state) {

  	dialog.setVisible(state);
  	
  	if (!dialog.isAccepted()) {
  		canceled = true;
  		choosen = "";
  	} else {
  		canceled = false;
  		choosen = dialog.getSelectedItem();
  	}
    
  }

}
