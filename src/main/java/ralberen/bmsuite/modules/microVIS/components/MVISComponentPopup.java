/*
 * Builds the right-click menu for one page component, choosing items and their enabled states from
 * the component's layer, type and state and from the module's copy buffer. Every item gets the
 * same theme colors, plain menu font and zero margins, plus a GIF icon from the module's image
 * folder under the install path. Most items send their action command to the component itself as
 * ActionListener; statistic and the two zoom items go to the module's shared listener instead.
 * Type-specific groups (list positions, on/off, minimum/maximum) appear only for matching
 * components, and each ends with a separator.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MVISComponentPopup extends JPopupMenu
{
    private MVISComponent component = null;

    public MVISComponentPopup(MVISComponent component)
    {
        this.component = component;

        // Theme values are read once and shared by all items; the bold font is used only for the
        // Position submenu.
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font bf = BMSuite.theme_manager.getFont("menu_bold");
        Font nf = BMSuite.theme_manager.getFont("menu_plain");
        this.setBackground(bc);
        this.setForeground(fc);

        JMenuItem item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "layerup", "Move up"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("layerup");
        // Move up is enabled for layers 100 to 198 and Move down for 101 to 199, so a component on
        // layer 100 can only go up, one on 199 only down, and one on 300 neither.
        item.setEnabled(component.getLayer().intValue() < 199 && component.getLayer().intValue() >= 100);
        item.addActionListener(component);
        // The icon path is the install path, then images, modules and microVIS folders and the GIF
        // name, joined with the platform file separator.
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"layerup.gif"));
        add(item);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "layerdown", "Move down"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("layerdown");
        // Both layer items fire their command at the component, which decides how the layer
        // actually changes.
        item.setEnabled(component.getLayer().intValue() < 200 && component.getLayer().intValue() > 100);
        item.addActionListener(component);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"layerdown.gif"));
        add(item);
        addSeparator();

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "copy", "Copy"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("copy");
        item.addActionListener(component);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"copy.gif"));
        add(item);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "paste", "Paste"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("paste");
        // Paste is enabled only while the module holds a copied component in copy_comp.
        item.setEnabled((MicroVISModul.copy_comp != null));
        item.addActionListener(component);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"paste.gif"));
        add(item);
        addSeparator();

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "statistic", "Statistic"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("statistic");
        // Statistic and zoom act on the module rather than this component, so their commands go to
        // MicroVISModul.listener.
        item.addActionListener(MicroVISModul.listener);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"statistic.gif"));
        add(item);
        addSeparator();

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "zoomin", "Zoom in"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("zoomin");
        item.addActionListener(MicroVISModul.listener);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"zoomin.gif"));
        add(item);

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "zoomout", "Zoom out"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("zoomout");
        item.addActionListener(MicroVISModul.listener);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"zoomout.gif"));
        add(item);
        addSeparator();

        // List components get a Position submenu with one entry per list_data element; it is
        // disabled when the list has one entry or none.
        if (component instanceof MVISListComponent)
        {
            MVISListComponent lc = (MVISListComponent)component;

            JMenu subm = new JMenu(BMSuite.language_manager.getTranslation("microVIS", "position", "Position"));
            subm.setBackground(bc);
            subm.setForeground(fc);
            subm.setFont(bf);
            subm.setMargin(new Insets(0, 0, 0, 0));
            // Unlike the items, the submenu icon is empty16.gif from the top images folder, not
            // the module folder.
            subm.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"empty16.gif"));

            if (lc.list_data.size() > 1)
            {
                for (int i=0;i<lc.list_data.size();i++)
                {
                    // Each entry is labelled with its index and sends "list:" plus that index;
                    // three entries send list:0, list:1 and list:2.
                    String n = ""+i;
                    {
                        item = new JMenuItem(n);
                        item.setBackground(bc);
                        item.setForeground(fc);
                        item.setFont(nf);
                        item.setMargin(new Insets(0, 0, 0, 0));
                        item.setActionCommand("list:"+n);
                        item.addActionListener(component);
                        subm.add(item);
                    }
                }

                subm.setEnabled(true);
            }
            else
                subm.setEnabled(false);

            add(subm);
            addSeparator();
        }

        // On and Off appear for components with double text and for programs; the item matching
        // the current state is disabled, so state 1 disables On, state 0 disables Off, and any
        // other state leaves both enabled.
        if (component.hasDoubleText() || component instanceof MVISProgram)
        {
            item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "stateon", "On"));
            item.setBackground(bc);
            item.setForeground(fc);
            item.setFont(nf);
            item.setMargin(new Insets(0, 0, 0, 0));
            item.setActionCommand("stateon");
            item.addActionListener(component);
            item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"on.gif"));
            if (component.getState() == 1) item.setEnabled(false);
            add(item);

            item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "stateoff", "Off"));
            item.setBackground(bc);
            item.setForeground(fc);
            item.setFont(nf);
            item.setMargin(new Insets(0, 0, 0, 0));
            item.setActionCommand("stateoff");
            item.addActionListener(component);
            if (component.getState() == 0) item.setEnabled(false);
            item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"off.gif"));
            add(item);
            addSeparator();
        }


        // Text values get Minimum and Maximum with the same rule: state 0 disables Minimum and
        // state 1 disables Maximum. A component passing both this test and the On/Off test shows
        // both groups.
        if (component instanceof MVISVText)
        {
            item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "statemin", "Minimum"));
            item.setBackground(bc);
            item.setForeground(fc);
            item.setFont(nf);
            item.setMargin(new Insets(0, 0, 0, 0));
            item.setActionCommand("minimum");
            item.addActionListener(component);
            item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"minimum.gif"));
            if (component.getState() == 0) item.setEnabled(false);
            add(item);

            item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "statemax", "Maximum"));
            item.setBackground(bc);
            item.setForeground(fc);
            item.setFont(nf);
            item.setMargin(new Insets(0, 0, 0, 0));
            item.setActionCommand("maximum");
            item.addActionListener(component);
            if (component.getState() == 1) item.setEnabled(false);
            item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"maximum.gif"));
            add(item);
            addSeparator();
        }

        // Delete, Properties and Make Usertool are added for every component and never disabled
        // here; their commands go to the component.
        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "delete", "Delete"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("delete");
        item.addActionListener(component);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"delete.gif"));
        add(item);
        addSeparator();

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "properties", "Properties"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("properties");
        item.addActionListener(component);
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"properties.gif"));
        add(item);
        addSeparator();

        item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "makeusertool", "Make Usertool"));
        item.setBackground(bc);
        item.setForeground(fc);
        item.setFont(nf);
        item.setMargin(new Insets(0, 0, 0, 0));
        item.setActionCommand("makeusertool");
        item.addActionListener(component);
        // Make Usertool reuses the newlist.gif icon.
        item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newlist.gif"));
        add(item);
    }
}
