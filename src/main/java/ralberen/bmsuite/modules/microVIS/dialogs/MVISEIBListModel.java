/*
 * Presents the devices held by MicroVISModul.eibmanager as table rows: the row count and every
 * cell are read live from the manager's device map. Row i is the device whose key comes i-th after
 * sorting the keys. The yes/no columns can be edited and write straight into the device. Load,
 * change, append, remove and clear go through the manager and then fire a full data-changed event
 * so views redraw. The tenth column exists only when the module id is MicroVIS2.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class MVISEIBListModel extends DefaultTableModel
{

   public MVISEIBListModel()
   {
      super();
      // Column order fixes the indices used by getValueAt, setValueAt and isCellEditable: 0 object
      // number, 1 group address, 2 type, 3 name, 4 to 7 the four flags, 8 listening address, 9
      // append.
      addColumn("ObjNr");
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "grpaddress", "Group"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "eistype", "EIS"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "name", "Name"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "init", "Init"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "send", "Senden"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "recv", "Empfangen"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "comm", "Kommunikation"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "hgrpaddress", "Listening GA"));
      if (MicroVISModul.id.equals("MicroVIS2"))
      {
         addColumn(BMSuite.language_manager.getTranslation("microVIS", "appendtotable", "Append to Table"));
      }
   }

   public boolean isCellEditable(int row, int col)
   {
      // Only the flag columns 4 to 7 and, for MicroVIS2, column 9 are editable; columns 0 to 3 and
      // the listening address in column 8 are not.
      return col > 3 && col != 8;
   }

   public int getRowCount()
   {
      // Overridden so the row count follows the manager's map; the inherited row storage is never
      // filled.
      return MicroVISModul.eibmanager.getDevices().size();
   }

   public Object getValueAt(int row, int col)
   {
      MVISEIBDevice dev;
      String result;
      try
      {
         HashMap map = MicroVISModul.eibmanager.getDevices();
         Object[] keys = map.keySet().toArray();
         // Keys are sorted on every call so a row index maps to the same device as long as the map
         // is unchanged; setValueAt repeats this lookup.
         Arrays.sort(keys);
         dev = (MVISEIBDevice) map.get(keys[row]);
         map = null;
         keys = null;
         result = "";
         switch (col)
         {
            case 0:
               // An object number of -1 is shown as an empty cell.
               result = (dev.getObjnr() != -1) ? "" + dev.getObjnr() : "";
               break;
            case 1:
               result = dev.getGroupAdress();
               break;
            case 2:
               result = "" + dev.getType();
               break;
            case 3:
               result = dev.getName();
               break;
            case 4:
               if (dev.isInit())
                  result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
               else
                  result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
               break;
            case 5:
               if (dev.issenden())
                  result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
               else
                  result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
               break;
            case 6:
               if (dev.isrecven())
                  result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
               else
                  result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
               break;
            case 7:
               if (dev.iscommen())
                  result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
               else
                  result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
               break;
            case 8:
               result = dev.getHGroupAdress();
               break;
            case 9:
               // Without MicroVIS2 the column is absent and the result stays empty.
               if (MicroVISModul.id.equals("MicroVIS2"))
               {
                  result = (dev.isAppend()) ? BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes") : BMSuite.language_manager
                                           .getTranslation("microVIS", "no", "No");
               }
               break;
         }
      }
      catch (Exception e)
      {
         // Any failure, such as a row beyond the map after devices were removed, yields a null
         // cell instead of an exception.
         return null;
      }
      dev = null;
      return result;
   }

   public void setValueAt(Object value, int row, int col)
   {
      // The edited value is matched against the translated yes and no. If it is neither, or both
      // translations are the same text, nothing changes.
      boolean resulty = value.equals(BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes"));
      boolean resultn = value.equals(BMSuite.language_manager.getTranslation("microVIS", "no", "No"));
      // only the translated yes / no values are accepted
      if (resulty == resultn)
         return;
      HashMap map = MicroVISModul.eibmanager.getDevices();
      Object[] keys = map.keySet().toArray();
      Arrays.sort(keys);
      // Same sorted-key lookup as getValueAt, so the edited row is the device shown there.
      MVISEIBDevice dev = (MVISEIBDevice) map.get(keys[row]);
      switch (col)
      {
         case 4:
            dev.setInit(resulty);
            break;
         case 5:
            dev.setsenden(resulty);
            break;
         case 6:
            dev.setrecven(resulty);
            break;
         case 7:
            dev.setcommen(resulty);
            break;
         case 9:
            if (MicroVISModul.id.equals("MicroVIS2"))
               dev.setAppend(resulty);
            break;
         default:
            // Other columns are ignored and fire no event.
            return;
      }
      fireTableDataChanged();
   }

   public boolean readTABFile(File f)
   {
      try
      {
         // A false return from the manager or any exception gives false and fires no event.
         if (!MicroVISModul.eibmanager.readBKTAB(f))
            return false;
         fireTableDataChanged();
         return true;
      }
      catch (Exception e)
      {}
      return false;
   }

   public void clearAllDevices()
   {
      MicroVISModul.eibmanager.clearDevices();
      fireTableDataChanged();
   }

   public boolean setDevice(MVISEIBDevice device, String oldgrp)
   {
      // Returns the manager's answer and fires an event only on success; oldgrp is the address the
      // device was stored under before it was edited.
      if (!MicroVISModul.eibmanager.setDevice(device, oldgrp)) return false;
      fireTableDataChanged();
      return true;
   }

   public void appendDevice(MVISEIBDevice device)
   {
      try
      {
         // Exceptions from the manager are swallowed, so the caller cannot tell a failed append;
         // no event fires then.
         MicroVISModul.eibmanager.appendDevice(device);
         fireTableDataChanged();
      }
      catch (Exception e)
      {}
   }

   public void removeDevice(MVISEIBDevice device)
   {
      try
      {
         // As in appendDevice, a failure is swallowed and no event fires.
         MicroVISModul.eibmanager.deleteDevice(device);
         device = null;
         fireTableDataChanged();
      }
      catch (Exception e)
      {}
   }

}
