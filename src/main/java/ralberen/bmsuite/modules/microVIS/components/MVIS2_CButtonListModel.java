package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Image;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * A TableModel for displaying and editing the values for the
 * MVIS Complex Button element.
 */
public class MVIS2_CButtonListModel extends DefaultTableModel
{

    /** The EIBS lower and upper limits */
    public static final int[] EIB_MINS = new int[] {0,   0, 0,   0,   0,   0, -128,     0, -32768, -67076096, 0, 0, 0, 0, 0, 0, 0,   0,   0};
    /**
     * Both tables are indexed by the number that eistypebyname returns, so they must stay the same
     * length and cover every type it can return. Pairs of 0,0 clamp any value to 0.
     */
    public static final int[] EIB_MAXS = new int[] {0,   1, 3,  15, 255, 255,  127, 65535,  32767,  67076096, 0, 0, 0, 0, 0, 0, 0, 255, 255};

    /** strings */
    public static final String[] strings = new String[] {"Default", "Enter", "Left", "Right", "Exit", "ExitLong"};

    /** the MVISComponent */
    public MVIS2_ComplexButton button = null;

    /**
     * Default Constructor
     * @param xbutton the MVISComplexButton
     */
    public MVIS2_CButtonListModel(MVIS2_ComplexButton xbutton)
    {
        super();
        this.button = xbutton;

        // set up the views
        addColumn(BMSuite.language_manager.getTranslation("microVIS", "buttaction", "Button State"));
        addColumn(BMSuite.language_manager.getTranslation("microVIS", "buttpicture", "Picture"));
        addColumn(BMSuite.language_manager.getTranslation("microVIS", "buttdevice", "EIB Device"));
        addColumn(BMSuite.language_manager.getTranslation("microVIS", "buttvalue", "EIB Value"));
        addColumn(BMSuite.language_manager.getTranslation("microVIS", "buttjump", "Jump to Page"));
        
        // add the rows
        for(int i = 0; i < button.list_eibs.size(); i++)
        {

            // the rowdata
            Object[] rdata = new Object[5];

            // set rowdata
            rdata[0] = BMSuite.language_manager.getTranslation("microVIS", strings[i], strings[i]);
            // Rows follow list_eibs, but strings has only six labels, so a button with more than
            // six states fails here.
            rdata[1] = (Image) button.list_data.get(i);
            rdata[2] = button.list_eibs.get(i);
            rdata[3] = button.values.get(i);
            rdata[4] = button.jumppages.get(i);

            // add the row
            addRow(rdata);
        }
    }

    /**
     * Can we edit this cell?
     * @param row the rowindex
     * @param col the columnindex
     */
    public boolean isCellEditable(int row, int col)
    {
        // return if we can edit
        return !((col == 0) || ((row == 0) && (col != 1)));
    }

    /**
     * Sets a value at a given cell position
     * @param value the new value
     * @param row the row
     * @param col the column
     */
    public void setValueAt(Object value, int row, int col)
    {
        try
        {
            // Button State
            if(col == 0)
            {}

            // Image
            else if(col == 1)
            {
                // The button keeps the raw Image while the table cell holds an ImageIcon.
                // getValueAt reads the button list, so the table shows the Image.
                button.list_data.set(row, value);
                super.setValueAt(new ImageIcon((Image)value), row, col);

                // set a new filename
                if ((value != null) && (button.s_names.get(row).equals("")))
                {
                    // A name is only assigned while the slot has none. Replacing a picture keeps
                    // its old file name, and toElement rewrites that file.
                    String path = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator;
                    button.s_names.set(row, BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000));
                }
            }

            // EIB
            else if(col == 2)
            {
                button.list_eibs.set(row, value);
            }

            // Value
            else if(col == 3)
            {
                int intValue = 0;
                // A parse error or an unknown type throws here. The catch below swallows it, so
                // the cell and the button keep their old values.
                int eis = MicroVISModul.eibmanager.eistypebyname((String) button.list_eibs.get(row));

                // Type 9 keeps two decimals as an integer, truncated: "12.345" becomes 1234. Type
                // 17 maps 0–100 onto 0–255, rounded: 50 becomes 128. Type 18 maps 0–360 onto
                // 0–255: 180 becomes 128.
                if (eis == 9)
                    intValue = BigDecimal.valueOf(Double.parseDouble((String) value)).movePointRight(2).intValue();
                else if (eis == 17)
                    intValue = (int)(Integer.parseInt((String) value) * 2.55 + 0.5);
                else if (eis == 18)
                    intValue = (int)(Integer.parseInt((String) value) / 360.0 * 255 + 0.5);
                else
                    intValue = Integer.parseInt((String) value);

                // check the lower and upper
                if (intValue < EIB_MINS[eis])
                    intValue = EIB_MINS[eis];
                // Clamping happens after scaling, so the stored string is always the raw value,
                // never the entered one.
                if (intValue > EIB_MAXS[eis])
                    intValue = EIB_MAXS[eis];

                // set it
                String v = "" + intValue;
                // The table and the button's values list must be updated together, or the grid and
                // the saved data drift apart.
                super.setValueAt(v, row, col);
                button.values.set(row, v);
            }

            // Jump to Page
            else
            {
                button.jumppages.set(row, value);
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Returns a value at a given cell position
     * @param row the rowIndex
     * @param col the columnIndex
     * @return the cell value
     */
    public Object getValueAt(int row, int col)
    {

        // check values
        if (row == 0 && col > 1)
            return null;

        // to catch casting exception
        try
        {
            // Button State
            if(col == 0)
            {
                // Only column 0 comes from the table's own data, filled with the translated state
                // names in the constructor.
                return super.getValueAt(row, col);
            }

            // Image
            else if(col == 1)
            {
                // A placeholder icon is shown for empty slots. It is never written back, so
                // list_data stays null.
                Image p = (Image) button.list_data.get(row);
                if(p == null)
                    p = BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"empty16.gif", button);
                return p;
            }

            // EIB
            else if(col == 2)
            {
                return button.list_eibs.get(row);
            }

            // Value
            else if(col == 3)
            {

                // get the value
                int intValue = Integer.parseInt((String) button.values.get(row));

                // reset ?
                boolean reset = false;

                // get the eibs type
                int eis = MicroVISModul.eibmanager.eistypebyname((String) button.list_eibs.get(row));

                // not found, no eib
                if(eis == -1)
                {
                    // -1 is not a valid index into the limit tables. The lookup below throws, and
                    // the catch returns the type's default instead.
                    intValue = 0;
                }

                // check the lower and upper
                if(intValue < EIB_MINS[eis])
                {
                    intValue = EIB_MINS[eis];
                    reset = true;
                }
                // Values read from a project file are clamped for display as well, not only when
                // edited.
                if(intValue > EIB_MAXS[eis])
                {
                    intValue = EIB_MAXS[eis];
                    reset = true;
                }

                // special values
                if (eis == 17)
                    intValue = (int) Math.round(intValue / 255.0 * 100.0);
                else if (eis == 18)
                    intValue = (int) Math.round(intValue / 255.0 * 360.0);

                // value type
                if(eis == 9)
                {
                    // get the numbers
                    int pre = intValue / 100;
                    // Both parts keep the sign of the raw value. Example: 1234 gives 12 and 34. -5
                    // gives 0 and -5, which prints as "-0.05" only because the sign is taken from
                    // post.
                    int post = intValue % 100;

                    // hold the prefix
                    String pr = "";

                    // Either part may carry the sign, so each is checked separately and the prefix
                    // is added once.
                    if(post < 0)
                    {
                        post *= -1;
                        pr = "-";
                    }
                    if(pre < 0)
                    {
                        pre *= -1;
                        pr = "-";
                    }

                    // make the number print
                    String pstr = "" + post;
                    // Pads to two digits, so 1205 prints as "12.05" and not "12.5".
                    while(pstr.length() < 2)
                        pstr = "0" + pstr;

                    // set the value
                    if(reset)
                        setValueAt(pr + pre + "." + pstr, row, 3);

                    // Type 17 and 18 values are scaled back before this point. Stored 128 shows as
                    // 50 and 181.
                    return pr + pre + "." + pstr;
                }
                else
                {
                    // set the value
                    if(reset)
                        setValueAt("" + intValue, row, 3);

                    return "" + intValue;
                }
            }

            // Jump to Page
            else if(col == 4)
            {
                return button.jumppages.get(row);
            }
        }
        catch(Exception e)
        {
            // fall back to a default value for the value column
            if(col == 3)
            {
                // get the value
                int eis = MicroVISModul.eibmanager.eistypebyname((String) button.list_eibs.get(row));

                // default return value
                if (eis == 9)
                    return "0.00";
                else
                    return "0";
            }
            else
                return null;
        }
        // Reached only for columns past the jump page column.
        return null;
    }
}
