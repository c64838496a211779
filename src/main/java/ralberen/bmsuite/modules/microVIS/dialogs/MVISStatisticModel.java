/*
 * Table model for the statistic dialog that pairs each displayed row with its MVISComponent.
 * addComponent appends the component to data_list and a row of strings to the table, so both share
 * indices. isCellEditable and setValueAt use the row index to find the component, and edits are
 * written through to it. The name and focus cells are the only editable ones, and MVISBackground
 * rows are not editable at all.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.modules.microVIS.components.MVISBackground;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/******************************************************************************
 * class: MVISStatisticModel
 * <p>
 * Desc:
 *     Table Model für die Componenten
 *
 *****************************************************************************/

public class MVISStatisticModel extends DefaultTableModel {

    /**
     * Holds the components in row order. The dialog reads and removes entries directly and must
     * keep this list aligned with the table rows.
     */
    protected ArrayList data_list = new ArrayList();

    public MVISStatisticModel() {
        this.addColumn(" ");
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "name", "Name"));
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "type", "Type"));        
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "layer", "Layer"));
        this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "focus", "Focus"));
    }

    public void addComponent(MVISComponent comp) {
        Object[] data = new Object[5];
        // The first column shows the row's position at insertion time, so the first component
        // added shows 0 and the third shows 2.
        data[0] = ""+this.data_list.size();
        // The tooltip text serves as the name column, and editing that column writes back to the
        // tooltip.
        data[1] = comp.getToolTipText();
        data[2] = MVISComponent.getComponentName(comp);
        data[3] = ""+comp.getLayer();
        data[4] = ""+comp.getTab();

        this.data_list.add(comp);
        this.addRow(data);
    }

    /**
     * If the row lookup or cast fails, the exception is swallowed and only the column rule
     * applies.
     */
    public boolean isCellEditable(int row, int col) {
        try {
            MVISComponent comp = (MVISComponent)this.data_list.get(row);
            if (comp instanceof MVISBackground) {
                return false;
            }
        } catch (Exception e) {
        }

        if (col != 1 && col != 4) {
            return false;
        }
        
        return true;
    }

    public void setValueAt(Object value, int row, int col) {
        try {
            MVISComponent comp = (MVISComponent)this.data_list.get(row);
            if (col == 1) {
                comp.setToolTipText((String)value);
            } else {
                // Any column other than 1 is treated as the focus column, the only other editable
                // one. A non-numeric entry throws a NumberFormatException, which is caught below,
                // so neither the component, the cell nor the page's changed flag is updated.
                comp.setTab(Integer.parseInt((String)value));
                // The cell shows the tab the component reports after setTab, not the raw text that
                // was typed.
                value = ""+comp.getTab();
            }

            super.setValueAt(value, row, col);
            // The statistic shows the current page, which has to be written again.
            MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);
        } catch (Exception e) {
        }
    }

}
