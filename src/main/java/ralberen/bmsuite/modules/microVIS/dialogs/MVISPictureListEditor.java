package ralberen.bmsuite.modules.microVIS.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Serves as both editor and renderer of the picture column. The editor reuses one shared button,
 * while the renderer builds a new button on every call.
 */
public class MVISPictureListEditor extends DefaultCellEditor implements TableCellRenderer {
    /**
     * Class that represents the table cell button with a image on it.
     * 
     * @see JButton
     */
    private static class MVISTButton extends JButton {
        /**
         * Reference to the courant image.
         */
        protected Image pic = null;

        /**
         * Reference to the owner.
         */
        private final MVISPictureListEditor owner;

        /**
         * Sets the image and owner and initializes button.
         * 
         * @param owner  The owner.
         * @param pic    The image to view.
         */
        public MVISTButton(MVISPictureListEditor owner, final Image pic) {
            this.owner = owner;
            this.pic = null;
            this.pic = pic;
            this.setBorderPainted(false);
            if(pic != null)
                this.setIcon(new ImageIcon(pic));
            else
                this.setText("");
        }

        /**
         * Sets the image for this cell button.
         * 
         * @param pic   The image.
         */
        public void setImage(Image pic) {
            this.pic = pic;
            if(pic != null)
                this.setIcon(new ImageIcon(pic));
            else
                this.setText("");
        }

        /**
         * Gets the image for this cell button.
         * 
         * @return The reference to the image.
         */
        public Image getImage() {
            return this.pic;
        }
    }

    /**
     * Reference to the dialog that sits behind the component.
     */
    private MVISComponentDialog dialog = null;

    /**
     * Generates a cellrenderer for table cells containing a button with a
     * image on it.
     * 
     * @param box     JCheckBox that will be ignored (needed by {@link
     *                DefaultCellEditor})
     * @param dialog  The owner dialog for the cell.
     */
    public MVISPictureListEditor(JCheckBox box, MVISComponentDialog dialog) {
        super(box);
        this.dialog = dialog;
        // Replaces the check box handed to the superclass with the image button, so the box only
        // satisfies the superclass constructor.
        this.editorComponent = new MVISTButton(this, null);
        MVISTButton c = (MVISTButton)this.editorComponent;
        c.setActionCommand("chooselistpic");
        // Clicking the editor button sends the command "chooselistpic" to the owner dialog.
        c.addActionListener(dialog);
    }

    /**
     * Returns the common object value that will be passed back to the
     * model.
     * 
     * @return The value.
     */
    public Object getCellEditorValue() {
        try {
            MVISTButton c = (MVISTButton)this.editorComponent;
            // Returns the image last stored through the constructor or setImage. It is null when
            // none was stored.
            return c.getImage();
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns a new button for the given values.
     * 
     * @param table       The table.
     * @param value       The value.
     * @param isSelected  Selection flag.
     * @param hasFocus    Focus flag.
     * @param row         Row number of the table.
     * @param col         Column number.
     * @return            The table cell component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        try {
            Image p = (Image)value;
            MVISTButton c = new MVISTButton(this, p);
            if(isSelected) {
                c.setOpaque(true);
                c.setBackground(Color.blue);
            } else
                c.setOpaque(false);
            // A null value or a value that is not an Image yields null instead of a component. The
            // cast failure is caught below.
            if(p == null)
                return null;
            c.setIcon(new ImageIcon(p));
            return c;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns the tablecell.
     * 
     * @param table       The table.
     * @param value       The value.
     * @param isSelected  Selection flag.
     * @param row         The row of the cell.
     * @param col         The column number of the cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        try {
            MVISTButton c = (MVISTButton)this.editorComponent;
            if(isSelected) {
                c.setOpaque(true);
                c.setBackground(Color.blue);
            } else
                c.setOpaque(false);
            Image p = (Image)value;
            // A non-Image value yields null instead of the shared button. A null value yields the
            // button without an icon.
            if(p == null) {
                c.setIcon(null);
                return c;
            }
            // Only the icon changes here. The image returned by getCellEditorValue stays whatever
            // setImage last stored.
            c.setIcon(new ImageIcon(p));
            return c;
        } catch(Exception e) {
            return null;
        }
    }
}
