/*
 * Shows two parallel lists, values and texts, as a two-column table and writes each cell edit back
 * into the matching list. Values are stored as integer strings, and the eis index picks both the
 * clamp range and the display conversion. For eis 9, hundredths are shown with two decimals. For
 * eis 17 and 18, 0..255 is shown as a percent or in degrees. setValueAt turns edited display text
 * into a stored integer. getValueAt turns the stored integer back into display text and rewrites
 * any out-of-range entry it finds.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMSuite;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;


public class MVISTextListModel extends DefaultTableModel {
  /**
   * Both arrays are indexed by eis. An eis outside 0..18 makes the lookup throw; setValueAt
   * swallows that, and getValueAt falls back to "0".
   */
  public final static int EIB_MINS[] = {0, 0, 0, 0, 0, 0, -128, 0, -32768, -67076096, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  public final static int EIB_MAXS[] = {0, 1, 3, 15, 255, 255, 127, 0xFFFF, 32767, 67076096, 0, 0, 0, 0, 0, 0, 0, 255, 255};

  private ArrayList texts = null;
  public ArrayList values = null;
  private int eis = 1;

  public MVISTextListModel(ArrayList texts, ArrayList values, int eis) {
    super();
    this.texts = texts;
    this.values = values;
    this.eis = eis;

    addColumn(BMSuite.language_manager.getTranslation("microVIS", "value", "Value"));
    addColumn(BMSuite.language_manager.getTranslation("microVIS", "text", "Text"));
    // Row count follows texts. A row with no matching entry in values shows "0", and surplus
    // values get no row.
    for (int i = 0; i < texts.size(); i++) {
      Object rdata[] = new Object[2];
      if (i < values.size()) {
        rdata[0] = (String)values.get(i);
      }
      else {
        rdata[0] = "0";
      }
      rdata[1] = (String)texts.get(i);
      addRow(rdata);
    }
  }

  public void setEIS(int eis) {
    this.eis = eis;
  }

  public int getEIS() {
    return eis;
  }

  public void setValueAt(Object value, int row, int col) {
    try {
      if (col == 0) {
        int num = 0;

        // Examples: "12.345" becomes 1234, because intValue truncates. Under eis 17, "50" becomes
        // (int)(127.5+0.5)=128. Under eis 18, "180" also becomes 128.
        if (eis == 9) num = BigDecimal.valueOf(Double.parseDouble((String)value)).movePointRight(2).intValue();
        else if (eis == 17) num = (int)((Integer.parseInt((String)value) * 2.55) + 0.5);
        else if (eis == 18) num = (int)((Integer.parseInt((String)value) / 360.0 * 255) + 0.5);
        else num = Integer.parseInt((String)value);
        if (num < EIB_MINS[eis]) num = EIB_MINS[eis];
        if (num > EIB_MAXS[eis]) num = EIB_MAXS[eis];
        String v = "" + num;

        super.setValueAt(v, row, col);
        // Writes through to the caller's list, so it sees the stored form rather than the display
        // form.
        values.set(row, v);
      }
      else {
        super.setValueAt(value, row, col);
        texts.set(row, value);
      }
    }
    catch (Exception e) {}
  }

  public Object getValueAt(int row, int col) {
    try {
      if (col == 0) {
        int num = Integer.parseInt((String)values.get(row));
        boolean reset = false;
        if (num < EIB_MINS[eis]) {
          num = EIB_MINS[eis];
          reset = true;
        }
        if (num > EIB_MAXS[eis]) {
          num = EIB_MAXS[eis];
          reset = true;
        }
        // Example: 128 is shown as (int)(128/255.0*100)=50 under eis 17 and as 180 under eis 18.
        if (eis == 17) num = (int)(num / 255.0 * 100);
        else if (eis == 18) num = (int)(num / 255.0 * 360);
        // Example: -150 gives pre -1 and post -50, shown as "-1.50". For -5, pre is 0, so the sign
        // has to come from post: "-0.05".
        if (eis == 9) {
          int pre = num / 100;
          int post = num % 100;
          String pr = "";
          if (post < 0) {
            post *= -1;
            pr = "-";
          }
          if (pre < 0) {
            pre *= -1;
            pr = "-";
          }
          String pstr = "" + post;
          while (pstr.length() < 2) {
            pstr = "0" + pstr;
          }
          // The clamped display string goes back through setValueAt, which converts it to the
          // stored form again.
          if (reset) setValueAt(pr + pre + "." + pstr, row, 0);
          return pr + pre + "." + pstr;
        }
        else {
          if (reset) setValueAt("" + num, row, 0);
          return "" + num;
        }
      }
      return super.getValueAt(row, col);
    }
    catch (Exception e) {
      if (col == 0) {
        if (eis == 9) return "0.00";
        else return "0";
      }
      return null;
    }
  }
}
