/*
 * Builds a one-item context menu in the theme colours. Its Delete entry sends the action command
 * "deletetool" to the module-wide listener MicroVISModul.listener.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Kontextmenu fuer Usertools-Symbole.
 * 
 */

public class MVISToolPopup extends JPopupMenu {

    /**
     * Automatische Generierung des Popups
     */
    public MVISToolPopup() {
        super();
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        BMSuite.theme_manager.getFont("menu_bold");
        Font nf = BMSuite.theme_manager.getFont("menu_plain");

        setBackground(bc);
        setForeground(fc);

        JMenuItem item = new JMenuItem(BMSuite.language_manager
        		.getTranslation("microVIS", "delete", "Delete"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        // Zero insets keep the item tight within the popup.
        item.setMargin(new Insets(0, 0, 0, 0));
        // The popup only carries this command string; the shared listener acts on it.
        item.setActionCommand("deletetool");
        item.addActionListener(MicroVISModul.listener);
        add(item);
    }
}
