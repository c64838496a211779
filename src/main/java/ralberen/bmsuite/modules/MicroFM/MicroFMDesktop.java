/*
 * Builds the MicroFM module's main panel: a horizontal split pane with the project overview and a
 * control strip on the left and the workspace on the right. The control strip is a 2x2 grid
 * holding the send button, the record and overwrite check boxes, and a label showing the
 * connection state. Each button and check box reports to MicroFMModul.listener, which must be set
 * before this constructor runs. MicroFMCommunicationThread.setbuttons later switches the send
 * button and label, and the other classes reach overview and workspace through
 * MicroFMModul.desktop.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class MicroFMDesktop extends BMPanel {
  protected MicroFMOverview overview = null;
  protected MicroFMWorkspace workspace = null;
  public JCheckBox aufzcbox;
  public JCheckBox uebercbox;
  public JButton sendbutt;
  public ImageIcon connicon;
  public JLabel sendlabel;


  public MicroFMDesktop() {
    super(new BorderLayout(2,2));

    Color bc = BMSuite.theme_manager.getColor("std_background");
    Font bf = BMSuite.theme_manager.getFont("normalbold");
    setBackground(bc);

    // the left part of the desktop
    BMPanel leftpanel = new BMPanel(new BorderLayout());
    leftpanel.setBackground(bc);
    // The left panel and the overview share the 236-pixel preferred width; the send panel takes 40
    // pixels of height below the overview.
    leftpanel.setPreferredSize(new Dimension(236,600));

    overview = new MicroFMOverview();
    overview.setPreferredSize(new Dimension(236,600));

    // the 'send-panel'
    BMPanel ipanel = new BMPanel(new GridLayout(2,2));
    ipanel.setBackground(bc);
    ipanel.setPreferredSize(new Dimension(236,40));
    // send button
    sendbutt = new JButton(BMSuite.language_manager.getTranslation("microfm", "send", "Senden"));
    sendbutt.setBackground(bc);
    sendbutt.setFont(bf);
    // The "send" command makes the listener compile the code area and send it over the connection.
    sendbutt.setActionCommand("send");
    sendbutt.addActionListener(MicroFMModul.listener);
    // Stays disabled until setbuttons reports a connection while a project is open.
    sendbutt.setEnabled(false);
    ipanel.add(sendbutt);


    // record check box
    aufzcbox = new JCheckBox(BMSuite.language_manager.getTranslation("microfm", "record", "Aufzeichnen"));
    aufzcbox.setBackground(bc);
    aufzcbox.setFont(bf);
    aufzcbox.setActionCommand("aufz");
    aufzcbox.addActionListener(MicroFMModul.listener);
    aufzcbox.setEnabled(false);
    ipanel.add(aufzcbox);

    // overwrite check box
    uebercbox = new JCheckBox(BMSuite.language_manager.getTranslation("microfm", "overwr", "Überschreiben"));
    uebercbox.setBackground(bc);
    uebercbox.setFont(bf);
    uebercbox.setActionCommand("ueberschreiben");
    uebercbox.addActionListener(MicroFMModul.listener);
    uebercbox.setEnabled(false);
    ipanel.add(uebercbox);

    // icon to display connection state
    sendlabel = new JLabel(BMSuite.language_manager.getTranslation("microfm", "unconnected", "Getrennt"));
    sendlabel.setFont(bf);
    sendlabel.setBackground(bc);
    // Starts with the same text and off.gif icon that setbuttons(false) sets.
    sendlabel.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"off.gif"));
    ipanel.add(sendlabel);
    // add compontents to left panel
    leftpanel.add(overview,"Center");
    leftpanel.add(ipanel,"South");

    // the workspace panel
    workspace = new MicroFMWorkspace();

    // create a splitter panel
    JSplitPane splitter=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftpanel, workspace );
    // A 3-pixel divider separates the left panel from the workspace.
    splitter.setDividerSize(3);

    add(splitter);

    setDoubleBuffered(true);
  }
}
