package ralberen.bmsuite.core;

import javax.swing.table.DefaultTableModel;

/**
 * Class containing all information about the installed modules
 */
public class BMModuleModel extends DefaultTableModel {

  /**
   * generates the model
   */
  public BMModuleModel() {
    addColumn(BMSuite.language_manager.getTranslation("default","id","ID"));
    addColumn(BMSuite.language_manager.getTranslation("default","name","Name"));
    addColumn(BMSuite.language_manager.getTranslation("default","author","Author"));
    addColumn(BMSuite.language_manager.getTranslation("default","version","Version"));
    addColumn(BMSuite.language_manager.getTranslation("default","state","State"));
    refreshData();
  }

  /**
   * returns if the cells are editable (not)
   * @param row int
   * @param column int
   * @return boolean
   */
  public boolean isCellEditable(int row,int column) {
    // The table is read-only; rows change only through refreshData.
    return false;
  }

  /**
   * reloads the data from the module-manager to the model
   */
  public void refreshData() {
    // If an exception occurs, the refresh stops and the rows already added stay in the table.
    try {
      // delete any entry
      for(;getRowCount()>0;) removeRow(0);

      // add all entries from the modul manager
      Object[] keys=BMSuite.modul_manager.modules.keySet().toArray();
      for(int i=0;i<keys.length;i++) {
        String key=(String)keys[i];
        BMModul mod=(BMModul)BMSuite.modul_manager.modules.get(key);
        String[] data=new String[5];
        data[0]=mod.getID();
        data[1]=mod.getShortName();
        data[2]=mod.getAuthor();
        // The build number is left-padded to two digits, so version "1.2" with build 7 shows as
        // "1.2.07"; builds of 100 or more are not cut.
        String tmp=""+mod.getBuild();
        while (tmp.length()<2) tmp="0"+tmp;
        data[3]=mod.getVersion()+"."+tmp;
        // State 0 shows as OK, 1 as Error, and any other value as Fatal.
        if (mod.getState()==0) data[4]="OK";
        else if (mod.getState()==1) data[4]="Error";
        else data[4]="Fatal";
        insertRow(i,data);
      }
      fireTableDataChanged();
    } catch (Exception e) {}
  }
}
