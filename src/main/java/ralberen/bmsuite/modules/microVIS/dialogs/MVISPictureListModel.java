package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Image;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Both limit arrays hold 19 entries indexed by the EIS number, so the EIS must lie between 0 and
 * 18. The pics and values lists are kept as given, so edits write through to the caller's lists.
 */
public class MVISPictureListModel extends DefaultTableModel {
    /**
     * TP minimums for the EIBs
     */
    public static final int[] EIB_MINS = { 0, 0, 0, 0, 0, 0,
                                     -128,
                                     0, -32768,
                                     -67076096, 0, 0,
                                     0, 0, 0, 0, 0, 0, 0 };

    /**
     * TP maximums for the EIBs
     */
    public static final int[] EIB_MAXS = { 0, 1, 3, 15, 255, 255, 127, 65535,
                                     32767, 67076096, 0, 0, 0, 0, 0, 0, 0,
                                     255, 255 };

    /**
     * List that holds the picture table values.
     */
    private ArrayList pics = null;

    /**
     * List that holds the EIB values.
     */
    public ArrayList values = null;

    /**
     * EIS defining the treatment of the values.
     */
    private int eis = 1;

    /**
     * Creates a table with the pictures as the second column and the values as
     * the first column.
     * 
     * @param pics    The pictures to store.
     * @param values  The values to store.
     * @param eis     EIS identificator of the data types used.
     */
    public MVISPictureListModel(ArrayList pics, ArrayList values, int eis) {
        this.pics = pics;
        this.values = values;
        this.eis = eis;
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "value", "Value"));
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "picture", "Picture"));
        // The row count follows pics. A missing value shows as "0" but is not added to values, and
        // surplus values get no row. Entries of values must be Strings.
        for(int i = 0; i < pics.size(); i++) {
            Object[] rdata = new Object[2];
            if(i < values.size())
                rdata[0] = (String)values.get(i);
            else
                rdata[0] = "0";
            if(pics.get(i) != null)
                rdata[1] = (Image)pics.get(i);
            else
                rdata[1] = null;
            this.addRow(rdata);
        }
    }

    /**
     * Sets the EIS that will be used for type checking and value interpretation.
     * 
     * @param eis   The expected EIS.
     */
    public void setEIS(int eis) {
        this.eis = eis;
    }

    /**
     * Gets the actual EIS for the table model.
     * 
     * @return The actual EIS.
     */
    public int getEIS() {
        return this.eis;
    }

    /**
     * Sets the value for the specified cell to the given value.
     * If the given value is not in the range of the EIS, it is set to the
     * limit (min or max). Furthermore the value is transformed to the TP
     * value, so keep this in mind when accessing the values array.
     * The value at the specified position will be updated with the image
     * or the TP value "manually".
     * 
     * @param value  The value for the cell.
     * @param row    Row number.
     * @param col    Column number.
     */
    public void setValueAt(Object value, int row, int col) {
        try {
            if(col == 0) {
                // transform to TP value
                int num = 0;
                // Converts the entered text to the stored TP value. Under EIS 9, "1.5" becomes
                // 150. Under EIS 17, "100" becomes 255. Under EIS 18, "180" becomes 180 / 360 *
                // 255 + 0.5 = 128. The cast truncates after adding 0.5, which rounds positive
                // input.
                if(this.eis == 9)
                    num = BigDecimal.valueOf(Double.parseDouble((String)value)).movePointRight(2).intValue();
                else if(this.eis == 17) 
                    num = (int)(Integer.parseInt((String)value) * 2.55 + 0.5);
                else if(this.eis == 18) 
                    num = (int)(Integer.parseInt((String)value) / 360. * 255. + 0.5);
                else
                    num = Integer.parseInt((String)value);
                // Check for EIS limit violation and correct that
                if(num < EIB_MINS[this.eis])
                    num = EIB_MINS[this.eis];
                // Out-of-range input is clamped, not rejected. Unparsable input or an EIS outside
                // 0 to 18 leaves the cell unchanged because the exception is swallowed.
                if(num > EIB_MAXS[this.eis])
                    num = EIB_MAXS[this.eis];
                // store value
                String v = "" + num;
                super.setValueAt(v, row, col);
                // The set call does not grow the list, so values must already hold an entry for
                // this row.
                this.values.set(row, v);
            } else {
                // The table storage receives an ImageIcon, but getValueAt reads from pics. The
                // pics list therefore holds what is shown.
                super.setValueAt(new ImageIcon((Image)value), row, col);
                this.pics.set(row, value);
            }
        } catch(Exception e) { }
    }

    /**
     * Translates the TP value to a value suitable for the EIS.
     * Stored values outside the EIS limits are corrected in the model.
     * 
     * @param row  Row number.
     * @param col  Column number.
     * @return     The converted presentation value for the cell
     */
    public Object getValueAt(int row, int col) {
        try {
            if(col == 0) {
                int num = Integer.parseInt((String)this.values.get(row));
                // check valid limits
                boolean reset = false;
                if(num < this.EIB_MINS[this.eis]) {
                    num = this.EIB_MINS[this.eis];
                    reset = true;
                }
                if(num > this.EIB_MAXS[this.eis]) {
                    num = this.EIB_MAXS[this.eis];
                    reset = true;
                }
                // convert from TP to EIS value
                if(this.eis == 17)
                    num = (int)((num / 255.) * 100.);
                else if(this.eis == 18)
                    num = (int)((num / 255.) * 360.);
                // seperate out the digits left and right of the point
                if(this.eis == 9) {
                    // Splits the value into whole part and hundredths. The sign is taken from
                    // either part because the whole part is 0 for small negatives. For example,
                    // -50 gives "-0.50", -150 gives "-1.50" and 150 gives "1.50".
                    int pre = (num / 100), post = (num % 100);
                    String sign = "";
                    if(post < 0) {
                        post *= -1;
                        sign = "-";
                    }
                    if(pre < 0) {
                        pre *= -1;
                        sign = "-";
                    }
                    String text = "" + post;
                    while(text.length() < 2)
                        text = "0" + text;
                    // A clamped value is written back in presentation form, and setValueAt
                    // converts it to TP again.
                    if(reset)
                        this.setValueAt(sign + pre + "." + text, row, 0);
                    return (sign + pre + "." + text);
                } else {
                    if(reset) 
                        this.setValueAt("" + num, row, 0);
                    // Under EIS 17 and 18 the reverse conversion truncates. A stored 128 under EIS
                    // 18 reads back as 180, since 128 / 255 * 360 = 180.7.
                    return ("" + num);
                }
            } else {
                Image p = (Image)this.pics.get(row);
                return p;
            }
        } catch(Exception e) {
            // Fallback for unparsable text, a missing row or an EIS outside 0 to 18.
            if(col == 0) {
                if(this.eis == 9)
                    return "0.00";
                else
                    return "0";
            } else
                return null;
        }
    }
}
