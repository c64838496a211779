/*
 * Lists every child component of one MVISPage in a table and lets the user delete components or
 * edit their properties from a right-click menu. The constructor fills an MVISStatisticModel whose
 * data_list keeps the components in the same order as the table rows, so a selected row index r
 * picks data_list.get(r). The mouse handler only builds the popup; its menu items send delete or
 * properties back to this dialog's actionPerformed, which acts on the row selected at that time. A
 * component on layer 0 is treated as the page itself: it can't be deleted, and its properties open
 * the page dialog instead of the component dialog.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/******************************************************************************
 * class: MVISStatisticDialog
 * <p>
 * Desc:
 *     Dialog mit einer Liste der Komponenten einer Page
 *
 *****************************************************************************/
public class MVISStatisticDialog extends BMNormalDialog {

	/**
	 * A static nested class, so it reaches the table and model only through the dialog reference
	 * passed to its constructor.
	 */
	private static class MVISStatisticMouse extends MouseAdapter {
		private MVISStatisticDialog dialog = null;

		
		public MVISStatisticMouse(MVISStatisticDialog dialog) {
			this.dialog = null;
			this.dialog = dialog;
		}
		
		public void mouseClicked(MouseEvent e) {
			// With no row selected, getSelectedRow returns -1 and the click is ignored.
			if (this.dialog.comp_table.getSelectedRow() < 0) {
				return;
			}
			// Only the right mouse button (BUTTON3) opens the menu; other clicks have no effect
			// here.
			if (e.getButton() == MouseEvent.BUTTON3) {
				int r = this.dialog.comp_table.getSelectedRow();
				// The table row index is used directly on data_list. This only works while the
				// table has no sorter, so that view rows match model rows.
				MVISComponent comp = (MVISComponent)this.dialog.model.data_list.get(r);
				if (comp == null) {
					return;
				}
				// Farben
				Color bc = BMSuite.theme_manager.getColor("std_background");
				Color fc = BMSuite.theme_manager.getColor("std_foreground");
				Font nf = BMSuite.theme_manager.getFont("menu_plain");
				// PopupMenu
				JPopupMenu popup = new JPopupMenu();
				// Delete
				if (comp.getLayer().intValue() != 0) {
					JMenuItem item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "delete", "Delete"));
					item.setBackground(bc);
					item.setForeground(fc);
					item.setFont(nf);
					item.setMargin(new Insets(0,0,0,0));
					item.setActionCommand("delete");
					item.addActionListener(this.dialog);
					popup.add(item);

					// Separator
					popup.addSeparator();
				}
				// Eigenschaften
				JMenuItem item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "properties", "Properties"));
				item.setBackground(bc);
				item.setForeground(fc);
				item.setFont(nf);
				item.setMargin(new Insets(0,0,0,0));
				item.setActionCommand("properties");
				item.addActionListener(this.dialog);
				popup.add(item);

				// The event coordinates are relative to the table the listener is attached to, so
				// the menu opens at the pointer.
				popup.show(this.dialog.comp_table, e.getX(), e.getY());
			}
		}
		
	}
	
	private JTable comp_table = null;
	private MVISStatisticModel model = null;
	/**
	 * The page whose children are listed. Deletions and property changes are applied to it and
	 * mark it as changed.
	 */
	private MVISPage page = null;

	public MVISStatisticDialog(MVISPage page) {
		this.page = page;
		
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		
		this.addKeyListener(this.keyadapter);
		this.setFocusable(true);

		this.contentpanel.setLayout(new BorderLayout());

		//Panel erzeugen
		BMPanel panel = new BMPanel(new BorderLayout());
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

		//Table
		this.model = new MVISStatisticModel();
		this.comp_table = new JTable(this.model);
		this.comp_table.setBackground(bc);
		this.comp_table.setShowGrid(false);
		this.comp_table.setFont(nf);
		this.comp_table.setForeground(fc);		
		this.comp_table.addMouseListener(new MVISStatisticMouse(this));
		
		// Spaltenbreite
		this.comp_table.getColumn(this.comp_table.getColumnName(0)).setPreferredWidth(30);
		this.comp_table.getColumn(this.comp_table.getColumnName(1)).setPreferredWidth(230);		
		this.comp_table.getColumn(this.comp_table.getColumnName(2)).setPreferredWidth(50);
		this.comp_table.getColumn(this.comp_table.getColumnName(3)).setPreferredWidth(80);

		// Page auslesen
		for (int i=0; i < page.getComponentCount(); i++) {
			MVISComponent comp = (MVISComponent)page.getComponent(i);
			this.model.addComponent(comp);
		}
		
		JScrollPane scroller = new JScrollPane(this.comp_table);
		scroller.getViewport().setBackground(bc);
		panel.add(scroller, BorderLayout.CENTER);

		//Panel in den Content
		this.contentpanel.add(panel, BorderLayout.CENTER);

		//Close Button
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "close", "Close"));
		// The close button sends cancel, which actionPerformed passes on to the superclass.
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(this.keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		this.contentpanel.add(button, BorderLayout.SOUTH);		
	}

	protected void dialogCancel() {
		this.hide();
	}
	
	/**
	 * Handles the two popup commands itself and passes any other command, such as the close
	 * button's cancel, to the superclass.
	 */
	public void actionPerformed(ActionEvent e) {
		String comm = e.getActionCommand();

		if (comm.equals("delete")) {
			// The selection is read again here, since the popup item carries only the command, not
			// the row.
			int r = this.comp_table.getSelectedRow();
			
			if (r < 0) {
				return;
			}
			
			MVISComponent comp = (MVISComponent)this.model.data_list.get(r);
			
			if (comp.getLayer().intValue() == 0) {
				return;
			}
			
			// Entfernen
			this.page.remove(comp);
			
			// Dateien löschen
			comp.removeFiles();

			// Entfernen
			this.model.data_list.remove(r);
			this.model.removeRow(r);

			// Page neu zeichnen
			this.page.setChanged(true);
			this.page.revalidate();
			this.page.repaint();
		} else if (comm.equals("properties")) {
			int r = this.comp_table.getSelectedRow();
			
			if (r < 0) {
				return;
			}
			
			MVISComponent comp = (MVISComponent)this.model.data_list.get(r);

			if (comp.getLayer().intValue() == 0) {				
				// PageDialog öffnen
				MVISPageDialog dialog = new MVISPageDialog(this.page);
				dialog.setVisible(true);
	
				// The dialog's outcome is read right after setVisible returns. When it was
				// canceled, nothing is applied and the page's changed flag is left alone.
				if (dialog.wasCanceled()) { // Cancel = true
					return;
				}
	
				// Name, Farbe und Sichtbarkeit setzen
				this.page.setChanged(true);
				// The page takes its name, background colour and hidden flag from the page
				// dialog's panel fields, and back is repainted so the new colour shows.
				this.page.setUname(dialog.getPagePanel().namefield.getText());
				this.page.back.setBackground(dialog.getPagePanel().colorbutton.getBackground());
				this.page.setHide(dialog.getPagePanel().hidebox.isSelected());
				this.page.back.repaint();
			} else {
				// ComponentDialog öffnen
				MVISComponentDialog dialog = new MVISComponentDialog(comp);
				dialog.setVisible(true);
	
				if (dialog.wasCanceled()) { // Cancel = true
					return;
				}
	
				// Only the page's changed flag is set here; nothing from the component dialog is
				// copied back in this method.
				this.page.setChanged(true);
			}
		} else {
			super.actionPerformed(e);
		}
	}
}
