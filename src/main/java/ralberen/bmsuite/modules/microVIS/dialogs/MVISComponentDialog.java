/*
 * Edits one MVISComponent in a tabbed dialog and writes the edits back on submit. The constructor
 * checks the component's capability methods (hasFont, hasText, hasEIB and so on) and its concrete
 * type to decide which tabs to add, and fills each widget from the component. While the dialog is
 * open, actionPerformed updates widgets and list models in response to buttons and combo boxes;
 * picture and list-row edits are written into the component at once. dialogSubmit validates the
 * EIB choice and the list values, copies widget values into the component, refreshes it, clears
 * the canceled flag and hides. Widget fields stay null unless their tab was built, so later code
 * checks for null or for the component type before using them.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MVISFont;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_CButtonListModel;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_ComplexButton;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Func;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Pin;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Temp;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Timer;
import ralberen.bmsuite.modules.microVIS.components.MVISButton;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISDimm;
import ralberen.bmsuite.modules.microVIS.components.MVISFixPicture;
import ralberen.bmsuite.modules.microVIS.components.MVISHBar;
import ralberen.bmsuite.modules.microVIS.components.MVISListComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISPictureList;
import ralberen.bmsuite.modules.microVIS.components.MVISProgram;
import ralberen.bmsuite.modules.microVIS.components.MVISRTR;
import ralberen.bmsuite.modules.microVIS.components.MVISSetDate;
import ralberen.bmsuite.modules.microVIS.components.MVISSetTime;
import ralberen.bmsuite.modules.microVIS.components.MVISSystemDate;
import ralberen.bmsuite.modules.microVIS.components.MVISSystemTime;
import ralberen.bmsuite.modules.microVIS.components.MVISText;
import ralberen.bmsuite.modules.microVIS.components.MVISTextComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISTextList;
import ralberen.bmsuite.modules.microVIS.components.MVISVBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A dialog whose widgets mirror one component's properties. Callers show it and then ask
 * wasCanceled whether dialogSubmit completed.
 */
public class MVISComponentDialog extends BMNormalDialog
	{
	
	/**
	 * The component being edited. dialogSubmit writes to it, and so do the picture, list-row and
	 * delete handlers in actionPerformed, while the dialog is still open.
	 */
	private MVISComponent component		= null;
	
	/**
	 * Starts true and only the last step of a successful dialogSubmit sets it to false. Cancel, an
	 * alert that returns early from submit, or any other way of closing all leave it true.
	 */
	private boolean canceled				= true;
	
	/**
	 * Edits the component's tooltip text, which the scene and timer combos use as the name of a
	 * scene.
	 */
	private JTextField namefield		= null;
	
	/**
	 * Table of the list tab built last: picture list, complex-button events, scene datapoints or
	 * text list. Submit and the newlist, deletelist, chooselistpic and deletepicture handlers use
	 * its selected row.
	 */
	private JTable listtable			= null;
	
	/**
	 * Shared by the Text tab and the double-text tab. If a component has both, the field points to
	 * the later one and only that value is written back.
	 */
	private JTextField textfield		= null;
	private JTextField supptextfield 	= null;
	private JSpinner xposfield			= null;
	private JSpinner yposfield			= null;
	private JSpinner widthfield			= null;
	private JSpinner heightfield		= null;
	private JButton bbutton				= null;
	private JButton fbutton				= null;
	private JComboBox fontbox			= null;
	private JComboBox alignbox			= null;
	private JComboBox zoombox			= null;
	
	/**
	 * Maps group address to device for every device added to eibbox. Submit and the eibchanged
	 * handler turn a box index into a device by sorting this map's keys and taking entry index
	 * minus one. This only works if the box was filled in that same order, with "No Device" at
	 * index 0.
	 */
	private HashMap eibmap				= new HashMap();
	
	private JCheckBox transbox			= null;
	private JButton picturebox			= null;
	private JComboBox eibbox			= null;
	private JComboBox eibbox2			= null;
	private JCheckBox editbox			= null;
	private JCheckBox wakeupbox			= null;
	
	/**
	 * Always built, but only added to tabber for date, time and timer components, or later by the
	 * eibchanged handler. A non-null getParent() is used throughout as the test for "the format
	 * tab is showing".
	 */
	private BMPanel formatpage			= null;
	
	private JComboBox formatbox			= null;
	
	private JTabbedPane tabber			= null;
	
	/**
	 * Range models reused by several tabs: the timer's send value uses minmodel only, bars use
	 * both for min and max, and the temperature tab uses them for offset and change-threshold.
	 */
	private MVISRangeModel minmodel		= null;
	private MVISRangeModel maxmodel		= null;
	
	/**
	 * List models for the picture-list, text-list and complex-button tables. Only the one that
	 * matches the component's type is non-null.
	 */
	private MVISPictureListModel pmod	= null;
	private MVISTextListModel tmod		= null;
	private MVIS2_CButtonListModel cbmod= null;
		
	private JCheckBox notogglebox		= null;
	/**
	 * Exists only for plain buttons (not MVISDimm or MVISProgram) that have a double text. Submit
	 * copies it to the button's colormodel2 flag.
	 */
	private JCheckBox colormodel2		= null;
	
	private JCheckBox canfocusbox		= null;
	private JCheckBox jumptobox			= null;
	
	private JSpinner timerspinner		= null;
	private JSpinner timerhoursspinner 	= null;
	private JSpinner timerminutesspinner= null;
	private JCheckBox timeractivebox	= null;
	
	private JCheckBox timermobox;
	private JCheckBox timerdibox;
	private JCheckBox timermibox;
	private JCheckBox timerdobox;
	private JCheckBox timerfrbox;
	private JCheckBox timersabox;
	private JCheckBox timersobox;
	
	private JCheckBox sendonturnbox		= null;
	/**
	 * Holds the bar step count for bars, and the pin number for MVIS2_Pin components.
	 */
	private JSpinner barstepsspinner	= null;
	/**
	 * For focusable text, the page chosen as the jump target. For complex buttons, the combo used
	 * as the cell editor of table column 4.
	 */
	private JComboBox jumptocombo		= null;
	
	private MVIS2_SceneListModel smod	= null;
	private JComboBox scenetypebox		= null;
	/**
	 * For scenes, the chooser of the parent definition scene. For timers, the action chooser,
	 * where index 0 means "send datapoint" and higher indices name scenes.
	 */
	private JComboBox scenelistbox		= null;
	private JScrollPane scenescroller	= null;
	private JButton newbutton			= null;
	private JButton delbutton			= null;
	
	private JSpinner offsetspinner		= null;
	private JSpinner timebox			= null;
	private JSpinner changespinner		= null;
	private JSpinner minspinner			= null;
	private JSpinner maxspinner			= null;
	
	/**
	 * Tab index of the EIB page, or 0 if none was built. The Help tab always sits at index 0, so 0
	 * cannot be a real EIB tab.
	 */
	int eibpagepos					= 0;
	
	/**
	 * Builds the tabs in a fixed order. Help, Default and Positions are always at indices 0 to 2.
	 * After that, ppos tracks the index the next optional tab will get, so setBackgroundAt and
	 * setForegroundAt color the tab just added.
	 */
	public MVISComponentDialog(MVISComponent c)
		{
		super();
		
		component=c;
		
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font nf=BMSuite.theme_manager.getFont("normalplain");
		Font bf=BMSuite.theme_manager.getFont("normalbold");
		
		addKeyListener(keyadapter);
		setFocusable(true);
		requestFocus(true);
		contentpanel.setLayout(new BorderLayout());
				
		tabber=new JTabbedPane(JTabbedPane.TOP);
		tabber.setFont(bf);
		
		// Reduces the runtime class name to its simple name for the help lookup. For example,
		// "a.b.MVISText" becomes "MVISText", and the description key becomes "MVISText_desc".
		String tstr=component.getClass().getName();
		if(tstr.lastIndexOf(".")>=0)
			tstr=tstr.substring(tstr.lastIndexOf(".")+1);
		
		String desc=BMSuite.language_manager.getTranslation("microVIS",tstr+"_desc","No description: "+tstr);
		
				
		BMPanel page=new BMPanel(new BorderLayout(0,20));
		page.setBackground(bc);
		page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		
		JTextArea text=new JTextArea(desc);
		text.setBackground(bc);
		text.setDisabledTextColor(fc);
		text.setFont(nf);
		text.setEnabled(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		
		page.add(text,BorderLayout.CENTER);
		tabber.add(BMSuite.language_manager.getTranslation("default","help","Help"),page);
		tabber.setBackgroundAt(0,bc);
		tabber.setForegroundAt(0,fc);
		
		
		page=new BMPanel(new BorderLayout(0,20));
		page.setBackground(bc);
		page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		
		// Function components get their own help text on the Default tab; every other type gets
		// the insert help.
		if(component instanceof MVIS2_Func)
			{
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","functionhelp","No help available."));
			}
	  	else
	  		{
	  		text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","inserthelp","No help available."));
	  		}
		text.setBackground(bc);
		text.setDisabledTextColor(fc);
		text.setFont(nf);
		text.setEnabled(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		
		page.add(text,BorderLayout.NORTH);
		
		BMPanel panel=new BMPanel(new BorderLayout());
		panel.setBackground(bc);
		
		BMPanel lpanel=new BMPanel(new BorderLayout());
		lpanel.setBackground(bc);
		
		JLabel cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","name","Name")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap,BorderLayout.WEST);
		
		namefield=new JTextField(component.getToolTipText());
		namefield.setBackground(bc);
		namefield.setForeground(fc);
		namefield.setFont(nf);
		namefield.setBorder(BorderFactory.createLoweredBevelBorder());
		namefield.addKeyListener(keyadapter);
		
		lpanel.add(namefield,BorderLayout.CENTER);
		panel.add(lpanel, BorderLayout.NORTH);
		
		// Function components get a send-enabled box here. If the component also has an EIB tab,
		// that tab later replaces editbox, and submit's MVIS2_Func step reads whichever box was
		// created last.
		if(component instanceof MVIS2_Func)
			{
			lpanel=new BMPanel(new GridLayout(1,2));
			lpanel.setBackground(bc);
			
			editbox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","sendenabled","Sendenabled"));
			editbox.setBackground(bc);
			editbox.setForeground(fc);
			editbox.setFont(bf);
			editbox.setSelected(component.isEdit());
			editbox.setFocusPainted(false);
			lpanel.add(editbox,BorderLayout.CENTER);
			
			panel.add(lpanel,BorderLayout.CENTER);
			}
		
		page.add(panel,BorderLayout.CENTER);
		
		tabber.add(BMSuite.language_manager.getTranslation("microVIS","default","Default"),page);
		tabber.setBackgroundAt(1,bc);
		tabber.setForegroundAt(1,fc);
		
		page=new BMPanel(new BorderLayout(0,20));
		page.setBackground(bc);
		page.setBorder(BorderFactory.createEmptyBorder(110,40,110,40));
		
		panel=new BMPanel(new GridLayout(2,1,0,20));
		panel.setBackground(bc);
		
		lpanel=new BMPanel(new GridLayout(1,4,4,0));
		lpanel.setBackground(bc);
		
		cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","xpos","X")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		
		// the spinner shows the anchor point given by the alignment (1 = middle, 2 = right)
		int v=(int)component.getIBounds().x;
		if(component.getAlignment()==1)
			v+=component.getIBounds().width/2;
		else if(component.getAlignment()==2)
			v+=component.getIBounds().width;
		
		// Clamps the anchor into the spinner's 0..159 range. For example, x=150 with width 20 and
		// right alignment gives 170, which is stored as 159.
		if(v<0)
			v=0;
		if(v>159)
			v=159;
		
		SpinnerNumberModel mod=new SpinnerNumberModel(v,0,159,1);
		xposfield=new JSpinner(mod);
		xposfield.setBackground(bc);
		xposfield.setForeground(fc);
		xposfield.setFont(nf);
		xposfield.setBorder(BorderFactory.createLoweredBevelBorder());
		xposfield.addKeyListener(keyadapter);
		
		lpanel.add(xposfield);
		
		cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","ypos","Y")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		
		// The y spinner covers 0..127; values outside are clamped the same way as x.
		v=(int)component.getIBounds().y;
		if(v<0)
			v=0;
		if(v>127)
			v=127;
		
		mod=new SpinnerNumberModel(v,0,127,1);
		yposfield=new JSpinner(mod);
		yposfield.setBackground(bc);
		yposfield.setForeground(fc);
		yposfield.setFont(nf);
		yposfield.addKeyListener(keyadapter);
		yposfield.setBorder(BorderFactory.createLoweredBevelBorder());
		
		lpanel.add(yposfield);
		panel.add(lpanel);
		
		lpanel=new BMPanel(new GridLayout(1,4,4,0));
		lpanel.setBackground(bc);
		
		cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","width","Width")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		
		// SpinnerNumberModel rejects an initial value outside its range. The maximum therefore
		// starts at 160 and is raised to the current width when the component is wider. A width
		// below 2 is raised to 2 so the value is not under the minimum.
		int max=160;
		if(component.getIBounds().width>160)
			max=(int)component.getIBounds().width;
		if(component.getIBounds().width<2)
			component.getIBounds().width=2;
		
		mod=new SpinnerNumberModel((int)component.getIBounds().width,2,max,1);
		widthfield=new JSpinner(mod);
		widthfield.setBackground(bc);
		widthfield.setForeground(fc);
		widthfield.setFont(nf);
		widthfield.setBorder(BorderFactory.createLoweredBevelBorder());
		widthfield.addKeyListener(keyadapter);
		// Width and height can only be edited when the component reports hasSize; otherwise submit
		// writes the unchanged initial values back.
		widthfield.setEnabled(component.hasSize());
		
		lpanel.add(widthfield);
		
		cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","height","Height")+": ");
		cap.setForeground(fc);
		cap.setFont(bf);
		lpanel.add(cap);
		
		// Height follows the same rule as width, with 128 as the default upper limit.
		max=128;
		if(component.getIBounds().height>128)
			max=(int)component.getIBounds().height;
		if(component.getIBounds().height<2)
			component.getIBounds().height=2;
		
		mod=new SpinnerNumberModel((int)component.getIBounds().height,2,max,1);
		heightfield=new JSpinner(mod);
		heightfield.setBackground(bc);
		heightfield.setForeground(fc);
		heightfield.setFont(nf);
		heightfield.addKeyListener(keyadapter);
		heightfield.setEnabled(component.hasSize());
		heightfield.setBorder(BorderFactory.createLoweredBevelBorder());
		lpanel.add(heightfield);
		panel.add(lpanel);
		
		page.add(panel,BorderLayout.CENTER);

		tabber.add(BMSuite.language_manager.getTranslation("microVIS","positions","Positions"),page);
		tabber.setBackgroundAt(2,bc);
		tabber.setForegroundAt(2,fc);
		
		int ppos=3;
		
		// The Colors tab appears if any one of the three capabilities is present. Each control is
		// disabled when its own capability is missing, and bbutton, fbutton and transbox are then
		// non-null for submit.
		if(component.hasBackcolor() || component.hasForecolor() || component.hasTransparency())
			{
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(90,60,90,60));
			
			panel=new BMPanel(new GridLayout(3,1,0,20));
			panel.setBackground(bc);
			
			lpanel=new BMPanel(new BorderLayout(6,0));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","backcolor","Backcolor")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.CENTER);
			
			bbutton=new JButton();
			bbutton.setContentAreaFilled(false);
			bbutton.setOpaque(true);
			bbutton.setBackground(component.getBackground());
			bbutton.setEnabled(component.hasBackcolor());
			bbutton.setPreferredSize(new Dimension(30,20));
			bbutton.setActionCommand("backcolor");
			bbutton.addActionListener(this);
			lpanel.add(bbutton,BorderLayout.EAST);
			panel.add(lpanel);
			
			lpanel=new BMPanel(new BorderLayout(6,0));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","forecolor","Forecolor")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.CENTER);
			
			fbutton=new JButton();
			fbutton.setBackground(component.getForeground());
			fbutton.setContentAreaFilled(false);
			fbutton.setOpaque(true);
			fbutton.setPreferredSize(new Dimension(30,20));
			fbutton.setActionCommand("forecolor");
			fbutton.setEnabled(component.hasForecolor());
			fbutton.addActionListener(this);
			lpanel.add(fbutton,BorderLayout.EAST);
			panel.add(lpanel);
			
			lpanel=new BMPanel(new BorderLayout(6,0));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","transparency","Transparency")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.CENTER);
			
			transbox=new JCheckBox();
			transbox.setBackground(bc);
			transbox.setEnabled(component.hasTransparency());
			transbox.setActionCommand("trans");
			transbox.addActionListener(this);
			// With transparency on, the back color has no effect, so its button starts disabled.
			// The "trans" handler keeps the two in step afterwards.
			if(component.hasTransparency() && component.getTransparency())
				{
				transbox.setSelected(true);
				bbutton.setEnabled(false);
				}
			lpanel.add(transbox,BorderLayout.EAST);
			panel.add(lpanel);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","colors","Colors"),page);
			tabber.setBackgroundAt(3,bc);
			tabber.setForegroundAt(3,fc);
			
			ppos++;
			}
		
		if(component.hasFont())
			{
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","fonthelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new GridLayout(2,1,0,10));
			gpanel.setBackground(bc);
			
			lpanel=new BMPanel(new BorderLayout(6,0));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","name","Name")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			// Font names come from the shared font manager's keys, sorted so the combo lists them
			// alphabetically. The cast below assumes every component with hasFont is an
			// MVISTextComponent.
			Object[] ks=MicroVISModul.fontmanager.getFonts().keySet().toArray();
			Arrays.sort(ks);
			
			MVISTextComponent tc=(MVISTextComponent)component;
			
			fontbox=new JComboBox(ks);
			ks=null;
			// With no font set, the combo keeps its first entry selected. Submit then writes that
			// font to the component.
			if(tc.getIFont()!=null)
				fontbox.setSelectedItem(tc.getIFont().getName());
			fontbox.setBackground(bc);
			fontbox.setForeground(fc);
			fontbox.setFont(nf);
			fontbox.setBorder(BorderFactory.createLoweredBevelBorder());
			fontbox.addKeyListener(keyadapter);
			fontbox.setEditable(false);
			lpanel.add(fontbox,BorderLayout.CENTER);
			
			gpanel.add(lpanel);
			
			lpanel=new BMPanel(new BorderLayout(6,0));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","zoom","Zoom")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			zoombox=new JComboBox();
			zoombox.setBackground(bc);
			zoombox.setForeground(fc);
			zoombox.setFont(nf);
			zoombox.setBorder(BorderFactory.createLoweredBevelBorder());
			zoombox.addKeyListener(keyadapter);
			zoombox.setEditable(false);
			zoombox.addItem("1x");
			zoombox.addItem("2x");
			zoombox.addItem("3x");
			// The zoom index 0, 1 or 2 matches the "1x", "2x", "3x" entries. getZoom must return
			// one of these, or setSelectedIndex throws.
			zoombox.setSelectedIndex(tc.getZoom());
			lpanel.add(zoombox,BorderLayout.EAST);
			
			gpanel.add(lpanel);
			
			panel.add(gpanel,BorderLayout.NORTH);
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","font","Font"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
		
		if(component.hasText())
			{
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			BMPanel gpanel;
			
			// A pin component's text is a number. Integer.parseInt throws on non-numeric text, and
			// the spinner allows 1..65535. Submit zero-pads the chosen value back to five digits.
			if(component instanceof MVIS2_Pin)
				{
				text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","pinhelp","No help available."));
				text.setBackground(bc);
				text.setDisabledTextColor(fc);
				text.setFont(nf);
				text.setEnabled(false);
				text.setLineWrap(true);
				text.setWrapStyleWord(true);
				
				page.add(text,BorderLayout.NORTH);
				
				panel=new BMPanel(new BorderLayout());
				panel.setBackground(bc);
				
				gpanel=new BMPanel(new GridLayout(3,1,4,20));
				gpanel.setBackground(bc);
				
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","Pin","Pin")+": ");
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
				
		
				mod=new SpinnerNumberModel(Integer.parseInt(component.getText()),1,65535,1);
				barstepsspinner=new JSpinner(mod);
				barstepsspinner.setBackground(bc);
				barstepsspinner.setForeground(bc);
				barstepsspinner.setFont(nf);
				barstepsspinner.setBorder(BorderFactory.createLoweredBevelBorder());
				barstepsspinner.addKeyListener(keyadapter);
				lpanel.add(barstepsspinner,BorderLayout.CENTER);
				
				gpanel.add(lpanel);
								
				}
			else {
				text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","texthelp","No help available."));
				text.setBackground(bc);
				text.setDisabledTextColor(fc);
				text.setFont(nf);
				text.setEnabled(false);
				text.setLineWrap(true);
				text.setWrapStyleWord(true);
				
				page.add(text,BorderLayout.NORTH);
				
				panel=new BMPanel(new BorderLayout());
				panel.setBackground(bc);
				
				gpanel=new BMPanel(new GridLayout(3,1,4,20));
				gpanel.setBackground(bc);
				
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","text","Text")+": ");
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
				
				textfield=new JTextField(component.getText());
				textfield.setBackground(bc);
				textfield.setForeground(fc);
				textfield.setFont(nf);
				textfield.setBorder(BorderFactory.createLoweredBevelBorder());
				textfield.addKeyListener(keyadapter);
				
				lpanel.add(textfield,BorderLayout.CENTER);
				
				gpanel.add(lpanel);
				}
			
			// Focus and jump controls appear only for MVISText components whose askcanfocus flag
			// is set. They are built in this tab, so canfocusbox stays null otherwise, and submit
			// checks it before use.
			if(component instanceof MVISText && ((MVISText)component).askcanfocus)
				{
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","hasfocus","Focus zulassen")+": ");
				
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
				
				canfocusbox=new JCheckBox();
				canfocusbox.setBackground(bc);
				canfocusbox.setForeground(fc);
				canfocusbox.setFont(bf);
				canfocusbox.setSelected(component.isEdit());
				canfocusbox.setFocusPainted(false);
				canfocusbox.addActionListener(this);
				canfocusbox.setActionCommand("canfocus");
				
				lpanel.add(canfocusbox,BorderLayout.CENTER);
				
				gpanel.add(lpanel);
				
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","jumpto","Sprung auf Seite :"));
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
				
				jumptobox=new JCheckBox();
				jumptobox.setBackground(bc);
				jumptobox.setForeground(fc);
				jumptobox.setFont(bf);
				ArrayList pages=MicroVISModul.project.getPages();
				// Clamps the stored jump page to a valid combo index. With an empty page list, tmp
				// ends at -1, which JComboBox treats as no selection.
				int tmp=((MVISText)component).jumppage;
				if(tmp<0) 
					tmp=0;
				if(tmp>=pages.size())
					tmp=MicroVISModul.project.getPages().size()-1;
				
				// The jump checkbox shows jumppage != -1 only while focus is allowed. Otherwise it
				// is disabled and unchecked, and the "canfocus" handler switches both widgets
				// later.
				if(canfocusbox.isSelected())
					jumptobox.setSelected((((MVISText)component).jumppage!=-1)?true:false);
				else jumptobox.setEnabled(false);
				jumptobox.setFocusPainted(false);
				
				lpanel.add(jumptobox,BorderLayout.CENTER);
				
				jumptocombo=new JComboBox();
				jumptocombo.setBackground(bc);
				jumptocombo.setForeground(fc);
				jumptocombo.setFont(nf);
				jumptocombo.setBorder(BorderFactory.createLoweredBevelBorder());
				jumptocombo.addKeyListener(keyadapter);
				
				for(int ti1=0;ti1<pages.size();ti1++)
					{
					jumptocombo.addItem(((MVISPage)pages.get(ti1)).getUName());
					}
				jumptocombo.setSelectedIndex(tmp);
				
				if(canfocusbox.isSelected())
					jumptocombo.setEnabled(true);
				else jumptocombo.setEnabled(false);
				
				lpanel.add(jumptocombo,BorderLayout.EAST);
				
				gpanel.add(lpanel);
				}
			
			panel.add(gpanel,BorderLayout.NORTH);
						
			page.add(panel,BorderLayout.CENTER);
			// Pin components get the literal tab title "Pin"; all others get the translated
			// "Text".
			tabber.add((component instanceof MVIS2_Pin)?"Pin":BMSuite.language_manager.getTranslation("microVIS","text","Text"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
		
		if(component.hasAlignment())
			{
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","alignmenthelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			lpanel=new BMPanel(new BorderLayout());
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","alignment","Alignment")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			alignbox=new JComboBox();
			alignbox.setBackground(bc);
			alignbox.setForeground(fc);
			alignbox.setFont(nf);
			alignbox.setBorder(BorderFactory.createLoweredBevelBorder());
			alignbox.addKeyListener(keyadapter);
			alignbox.addItem(BMSuite.language_manager.getTranslation("microVIS","alignleft","Align left"));
			alignbox.addItem(BMSuite.language_manager.getTranslation("microVIS","alignmiddle","Align middle"));
			alignbox.addItem(BMSuite.language_manager.getTranslation("microVIS","alignright","Align right"));
			
			// Alignment values 0, 1 and 2 map to left, middle and right. Submit stores the
			// selected index back unchanged.
			alignbox.setSelectedIndex(component.getAlignment());
			
			
			lpanel.add(alignbox,BorderLayout.CENTER);
			
			panel.add(lpanel, BorderLayout.NORTH);
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","alignment","Alignment"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
		
		// Fixed pictures and scenes get a picture tab. Clicking the picture button fires
		// "picture", which replaces the image and resizes the bounds to match.
		if(component instanceof MVISFixPicture ||
		   component instanceof MVIS2_Scene)
			{
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","picturehelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			ImageIcon icon;
			
			if(component instanceof MVISFixPicture)
				{
				MVISFixPicture fpc=(MVISFixPicture)component;
				icon=new ImageIcon(fpc.getPicture());	
				}
			else {
				MVIS2_Scene fpc=(MVIS2_Scene)component;
				icon=new ImageIcon(fpc.getPicture());
				
				// Only scenes get a delete button beside the picture. Its "deletepicture" command
				// clears the scene's picture and stored name.
				JButton button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletelist.gif"));
				button.setActionCommand("deletepicture");
				button.setBackground(bc);
				button.setBorderPainted(false);
				button.setFocusPainted(false);
				button.addKeyListener(keyadapter);
				button.setForeground(fc);
				button.addActionListener(this);
				button.setMargin(new Insets(0,0,0,0));
			
				page.add(button,BorderLayout.WEST);
				
				}
			
			picturebox=new JButton(icon);
			picturebox.setBackground(bc);
			picturebox.setFocusPainted(false);
			picturebox.setActionCommand("picture");
			picturebox.addActionListener(this);
			
			page.add(picturebox,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","picture","Picture"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
			
			
		// The format page is built for every component so the eibchanged handler can attach it
		// later. Until it is added to tabber, its getParent() stays null.
		formatpage=new BMPanel(new BorderLayout(0,20));
		formatpage.setBackground(bc);
		formatpage.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		
		text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","formathelp","No help available."));
		text.setBackground(bc);
		text.setDisabledTextColor(fc);
		text.setFont(nf);
		text.setEnabled(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		
		BMPanel fpanel=new BMPanel(new BorderLayout());
		fpanel.setBackground(bc);
		
		formatpage.add(text,BorderLayout.NORTH);
		
		formatbox=new JComboBox();
		formatbox.setBackground(bc);
		formatbox.setForeground(fc);
		formatbox.setFont(nf);
		formatbox.addItem(BMSuite.language_manager.getTranslation("microVIS","shortformat","Short format"));
		formatbox.addItem(BMSuite.language_manager.getTranslation("microVIS","longformat","Long format"));
		// Only states 0 (short) and 1 (long) are shown; any other state leaves the combo at short.
		if(component.getState()>=0 && component.getState()<=1)
			formatbox.setSelectedIndex(component.getState());
		
		
		
		fpanel.add(formatbox,BorderLayout.NORTH);
		
		formatpage.add(fpanel,BorderLayout.CENTER);
		
		// Date, time and timer components show the format tab from the start. Only here does
		// formatbox get the "formatchanged" listener, so a tab attached later by eibchanged does
		// not toggle the timer day boxes.
		if(component instanceof MVISSetDate ||
		   component instanceof MVISSetTime ||
		   component instanceof MVISSystemDate ||
		   component instanceof MVISSystemTime||
		   component instanceof MVIS2_Timer)
			{
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","format","Format"),formatpage);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			formatbox.setActionCommand("formatchanged");
			formatbox.addActionListener(this);
			
			ppos++;
			}
		
		// Components with two texts get a second-text field. It reassigns textfield, so this tab's
		// first field becomes the one submit reads.
		if(component.hasDoubleText())
			{
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","doubletexthelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new GridLayout(3,1,4,20));
			gpanel.setBackground(bc);
			
			lpanel=new BMPanel(new BorderLayout());
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","firsttext","Text")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			textfield=new JTextField(component.getText());
			textfield.setBackground(bc);
			textfield.setForeground(fc);
			textfield.setFont(nf);
			textfield.setBorder(BorderFactory.createLoweredBevelBorder());
			textfield.addKeyListener(keyadapter);
			
			lpanel.add(textfield,BorderLayout.CENTER);
			
			gpanel.add(lpanel);
			
			lpanel=new BMPanel(new BorderLayout());
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","secondtext","Text")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			supptextfield=new JTextField(component.getSuppText());
			supptextfield.setBackground(bc);
			supptextfield.setForeground(fc);
			supptextfield.setFont(nf);
			supptextfield.setBorder(BorderFactory.createLoweredBevelBorder());
			supptextfield.addKeyListener(keyadapter);
			
			lpanel.add(supptextfield,BorderLayout.CENTER);
			
			gpanel.add(lpanel);
			
			// Complement-colour text is offered only to plain buttons. Dimmers and program buttons
			// are left out by the instanceof checks.
			if(component instanceof MVISButton &&
			   !(component instanceof MVISDimm) &&
			   !(component instanceof MVISProgram))
				{
				MVISButton butt=(MVISButton)component;
				
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","colormodel","Text in Komplementärfarbe")+": ");
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
				
				colormodel2=new JCheckBox("");
				colormodel2.setBackground(bc);
				colormodel2.setForeground(fc);
				colormodel2.setFont(bf);
				colormodel2.setSelected(butt.colormodel2);
				colormodel2.setFocusPainted(false);
				
				lpanel.add(colormodel2,BorderLayout.CENTER);
				
				gpanel.add(lpanel);
				}
			
			panel.add(gpanel,BorderLayout.NORTH);
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","text","Text"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
		
		// The picture list is sorted by value before its lists are handed to the table model, so
		// the rows are shown in value order.
		if(component instanceof MVISPictureList)
			{
			MVISPictureList pcl=(MVISPictureList)component;
			
			pcl.sortByValue();
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","pictureshelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new FlowLayout(FlowLayout.LEADING,4,0));
			gpanel.setBackground(bc);
			
			JButton button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newlist.gif"));
			button.setActionCommand("newlist");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(button);
			
			button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletelist.gif"));
			button.setActionCommand("deletelist");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(button);
			
			panel.add(gpanel,BorderLayout.NORTH);
			
			// The list model needs the EIS type of the bound device to format values. It falls
			// back to 1 when the component has no address or the EIB manager does not know the
			// address.
			int eis=1;
			if(pcl.getEIB().length()>0 && MicroVISModul.eibmanager.getDevices().containsKey(pcl.getEIB()))
				{
				MVISEIBDevice dev=(MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(pcl.getEIB());
				eis=dev.getType();
				}
			
			pmod=new MVISPictureListModel(pcl.list_data , pcl.values , eis);
			listtable=new JTable(pmod);
			listtable.setCellSelectionEnabled(false);
			listtable.setColumnSelectionAllowed(false);
			listtable.setGridColor(bc);
			listtable.setBackground(bc);
			listtable.setForeground(fc);
			listtable.setFont(nf);
			listtable.setRowHeight(32);
			
			// Column 0 (values) is centred and narrow. Column 1 (pictures) is drawn and edited by
			// MVISPictureListEditor, which gets this dialog. The "chooselistpic" handler in
			// actionPerformed acts on the table's selected row.
			JCheckBox t=new JCheckBox();
			MVISPictureListEditor ed=new MVISPictureListEditor(t,this);
			DefaultTableCellRenderer rend=new DefaultTableCellRenderer();
			rend.setHorizontalAlignment(SwingConstants.CENTER);
			
			TableColumn icol=listtable.getColumn(listtable.getColumnName(0));
			icol.setCellRenderer(rend);
			icol.setMaxWidth(60);
			
			icol=listtable.getColumn(listtable.getColumnName(1));
			icol.setCellEditor(ed);
			icol.setCellRenderer(ed);
			
			JScrollPane scroller=new JScrollPane(listtable);
			scroller.getViewport().setBackground(bc);
			panel.add(scroller,BorderLayout.CENTER);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","pictures","Pictures"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;

			}
		
		// Complex buttons get an events table instead of a picture list. The delete button here
		// fires "deletepicture", which clears the selected row's picture except on row 0.
		if(component instanceof MVIS2_ComplexButton)
			{
			MVIS2_ComplexButton pcl=(MVIS2_ComplexButton)component;
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","cbuttonhelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new FlowLayout(FlowLayout.LEADING,4,0));
			gpanel.setBackground(bc);
			
			JButton button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletelist.gif"));
			button.setActionCommand("deletepicture");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(button,BorderLayout.WEST);
			panel.add(gpanel,BorderLayout.NORTH);
			
			
			cbmod=new MVIS2_CButtonListModel(pcl);
			listtable=new JTable(cbmod);
			listtable.setCellSelectionEnabled(false);
			listtable.setColumnSelectionAllowed(false);
			listtable.setGridColor(bc);
			listtable.setBackground(bc);
			listtable.setForeground(fc);
			listtable.setFont(nf);
			listtable.setRowHeight(32);
			
			JCheckBox t=new JCheckBox();
			MVISPictureListEditor ed=new MVISPictureListEditor(t,this);
			DefaultTableCellRenderer rend=new DefaultTableCellRenderer();
			rend.setHorizontalAlignment(SwingConstants.CENTER);
			
			TableColumn icol=listtable.getColumn(listtable.getColumnName(0));
			icol.setCellRenderer(rend);
			icol.setMaxWidth(60);
			
			icol=listtable.getColumn(listtable.getColumnName(1));
			icol.setCellEditor(ed);
			icol.setCellRenderer(ed);
			
			jumptocombo=new JComboBox();
			jumptocombo.setBackground(bc);
			jumptocombo.setForeground(fc);
			jumptocombo.setFont(nf);
			jumptocombo.setBorder(BorderFactory.createLoweredBevelBorder());
			jumptocombo.addKeyListener(keyadapter);
			
			// The jump combo's first two entries are a blank and "leave page", followed by the
			// project pages in order. Page names therefore start at index 2 in this cell editor.
			jumptocombo.addItem("");
			jumptocombo.addItem(BMSuite.language_manager.getTranslation("microVIS","cbjumpback","<Leave page>"));
			ArrayList pages=MicroVISModul.project.getPages();
			
			for(int ti1=0;ti1<pages.size();ti1++)
				{
				jumptocombo.addItem(((MVISPage)pages.get(ti1)).getUName());
				}
			
			DefaultCellEditor jmpcelled=new DefaultCellEditor(jumptocombo);
			icol=listtable.getColumn(listtable.getColumnName(4));
			icol.setCellEditor(jmpcelled);
			
			
			eibbox=new JComboBox();
			eibbox.setBackground(bc);
			eibbox.setForeground(fc);
			eibbox.setFont(nf);
			eibbox.setBorder(BorderFactory.createLoweredBevelBorder());
			eibbox.addKeyListener(keyadapter);
			
			HashMap map=MicroVISModul.eibmanager.getDevices();
			Object[] keys=map.keySet().toArray();
			Arrays.sort(keys);
			
			eibbox.addItem("");
			for(int ti1=0;ti1<keys.length;ti1++)
				{
				String key=(String)keys[ti1];
				MVISEIBDevice dev=(MVISEIBDevice)map.get(key);
				
				int te=dev.getType();
				
				// Column 2's device editor lists devices of type 9 or lower, 17 or 18, the same
				// set the EIB tab allows for bars, lists and timers. It uses the device name, not
				// the address.
				if(te<=9 || te==17 || te==18)
					eibbox.addItem(dev.getName());				
				}
			
			DefaultCellEditor eibcelled=new DefaultCellEditor(eibbox);
			icol=listtable.getColumn(listtable.getColumnName(2));
			icol.setCellEditor(eibcelled);
			
			JScrollPane scroller=new JScrollPane(listtable);
			scroller.getViewport().setBackground(bc);
			panel.add(scroller,BorderLayout.CENTER);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","events","Events"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;

			}
		
		// Scenes of type 0 define datapoints through the table and the new/delete buttons. Other
		// types hide those and instead choose a parent scene from a combo of all type-0 scenes on
		// all pages.
		if(component instanceof MVIS2_Scene)
			{
			MVIS2_Scene tcl=(MVIS2_Scene)component;
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","scenehelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new FlowLayout(FlowLayout.LEADING,0,0));
			gpanel.setBackground(bc);
			
				
				
			scenetypebox=new JComboBox();
			scenetypebox.setBackground(bc);
			scenetypebox.setForeground(fc);
			scenetypebox.setFont(nf);
			scenetypebox.setBorder(BorderFactory.createLoweredBevelBorder());
			scenetypebox.addKeyListener(keyadapter);
			scenetypebox.setEditable(false);
			scenetypebox.addItem(BMSuite.language_manager.getTranslation("microVIS","Scene Definition","Szenendefinition mit Abruf"));
			scenetypebox.addItem(BMSuite.language_manager.getTranslation("microVIS","Scene Recall","Szene abrufen"));
			scenetypebox.addItem(BMSuite.language_manager.getTranslation("microVIS","Scene Store","Szene speichern"));
			scenetypebox.setSelectedIndex(tcl.type);
			scenetypebox.setActionCommand("scenetypechanged");
			scenetypebox.addActionListener(this);
			gpanel.add(scenetypebox);
			
			newbutton=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newlist.gif"));
			newbutton.setActionCommand("newlist");
			newbutton.setBackground(bc);
			newbutton.setBorderPainted(false);
			newbutton.setFocusPainted(false);
			newbutton.addKeyListener(keyadapter);
			newbutton.setForeground(fc);
			newbutton.addActionListener(this);
			newbutton.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(newbutton);
			
			delbutton=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletelist.gif"));
			delbutton.setActionCommand("deletelist");
			delbutton.setBackground(bc);
			delbutton.setBorderPainted(false);
			delbutton.setFocusPainted(false);
			delbutton.addKeyListener(keyadapter);
			delbutton.setForeground(fc);
			delbutton.addActionListener(this);
			delbutton.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(delbutton);
			
			panel.add(gpanel,BorderLayout.NORTH);
			
			
			// The scene model works on the scene's entries map. Submit later copies smod.entries
			// into a new HashMap on the component.
			smod=new MVIS2_SceneListModel(tcl.entries,tcl.type);
			listtable=new JTable(smod);
			listtable.setCellSelectionEnabled(false);
			listtable.setColumnSelectionAllowed(false);
			listtable.setGridColor(bc);
			listtable.setBackground(bc);
			listtable.setForeground(fc);
			listtable.setFont(nf);
			
			DefaultTableCellRenderer rend=new DefaultTableCellRenderer();
			rend.setHorizontalAlignment(SwingConstants.CENTER);
			
			TableColumn icol=listtable.getColumn(listtable.getColumnName(0));
			icol.setCellRenderer(rend);
			icol.setPreferredWidth(60);
			
			scenescroller=new JScrollPane(listtable);
			scenescroller.getViewport().setBackground(bc);
			panel.add(scenescroller,BorderLayout.CENTER);
			
			// Only definition scenes (type 0) show the datapoint table and its buttons. The
			// "scenetypechanged" handler switches this visibility when the type combo changes.
			scenescroller.setVisible((tcl.type==0));
			
			newbutton.setVisible((tcl.type==0));
			delbutton.setVisible((tcl.type==0));
			
			scenelistbox=new JComboBox();
			scenelistbox.setBackground(bc);
			scenelistbox.setForeground(fc);
			scenelistbox.setFont(nf);
			scenelistbox.setBorder(BorderFactory.createLoweredBevelBorder());
			scenelistbox.addKeyListener(keyadapter);
			scenelistbox.setEditable(false);
			scenelistbox.setActionCommand("eibchanged");
			scenelistbox.addActionListener(this);
			
			ArrayList pages=MicroVISModul.project.getPages();
			scenelistbox.addItem("");
			for(int ti1=0;ti1<pages.size();ti1++)
				{
				MVISPage mpage=(MVISPage)pages.get(ti1);
				// Assumes every child of a page is an MVISComponent; any other child causes a
				// ClassCastException. Scenes are matched by tooltip text, so two definition scenes
				// with the same name show up as identical entries.
				Component[] comps=mpage.getComponents();
				
				for(int ti2=0;ti2<comps.length;ti2++)
					{
					MVISComponent comp=(MVISComponent)comps[ti2];
					if(comp instanceof MVIS2_Scene && ((MVIS2_Scene)comp).type==0)
						{
						MVIS2_Scene sc=(MVIS2_Scene)comp;
						scenelistbox.addItem(sc.getToolTipText());
						}
					}
				}
			
			// A parent name not found in the combo leaves the selection on the blank first entry,
			// and an empty parent selects that blank entry directly.
			if(tcl.parent!=null)
				scenelistbox.setSelectedItem(tcl.parent);
			
			scenelistbox.setVisible((tcl.type!=0));
			panel.add(scenelistbox,BorderLayout.SOUTH);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","Datapoints","Datenpunkte"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;

			}
		
		// Text lists are sorted by value before the model copies their data, as picture lists are
		// above.
		if(component instanceof MVISTextList)
			{
			
			MVISTextList tcl=(MVISTextList)component;
			
			tcl.sortByValue();
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","textlisthelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new FlowLayout(FlowLayout.LEADING,4,0));
			gpanel.setBackground(bc);
			
			JButton button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newlist.gif"));
			button.setActionCommand("newlist");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(button);
			
			button=new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletelist.gif"));
			button.setActionCommand("deletelist");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0,0,0,0));
		
			gpanel.add(button);
			
			panel.add(gpanel,BorderLayout.NORTH);
			
			// As with picture lists, the model's EIS type comes from the bound device and defaults
			// to 1.
			int eis=1;
			if(tcl.getEIB().length()>0 && MicroVISModul.eibmanager.getDevices().containsKey(tcl.getEIB()))
				{
				MVISEIBDevice dev=(MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(tcl.getEIB());
				eis=dev.getType();
				}
				
			tmod=new MVISTextListModel(tcl.list_data , tcl.values , eis);
			listtable=new JTable(tmod);
			listtable.setCellSelectionEnabled(false);
			listtable.setColumnSelectionAllowed(false);
			listtable.setGridColor(bc);
			listtable.setBackground(bc);
			listtable.setForeground(fc);
			listtable.setFont(nf);
			
			DefaultTableCellRenderer rend=new DefaultTableCellRenderer();
			rend.setHorizontalAlignment(SwingConstants.CENTER);
			
			TableColumn icol=listtable.getColumn(listtable.getColumnName(0));
			icol.setCellRenderer(rend);
			icol.setMaxWidth(60);
			
			JScrollPane scroller=new JScrollPane(listtable);
			scroller.getViewport().setBackground(bc);
			panel.add(scroller,BorderLayout.CENTER);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","texts","Texts"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;

			}
		
		// Timers always get an EIB tab, even without hasEIB. The tab is disabled later if the
		// component lacks EIB and is re-enabled by "timertypechanged" when the timer sends a
		// datapoint.
		if(component.hasEIB() || component instanceof MVIS2_Timer)
			{
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","eibhelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new GridLayout(3,1,0,10));
			gpanel.setBackground(bc);
			
			lpanel=new BMPanel(new BorderLayout());
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","device","Device")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap,BorderLayout.WEST);
			
			eibbox=new JComboBox();
			eibbox.setBackground(bc);
			eibbox.setForeground(fc);
			eibbox.setFont(nf);
			eibbox.setBorder(BorderFactory.createLoweredBevelBorder());
			eibbox.addKeyListener(keyadapter);
			eibbox.setEditable(false);
			
			HashMap map=MicroVISModul.eibmanager.getDevices();
			Object[] keys=map.keySet().toArray();
			Arrays.sort(keys);
			
			// Index 0 is "No Device". Submit treats an index of 0 or less as no selection, so
			// device entries begin at index 1.
			eibbox.addItem(BMSuite.language_manager.getTranslation("microVIS","nodevice","No Device"));
			for(int ti1=0;ti1<keys.length;ti1++)
				{
				String key=(String)keys[ti1];
				MVISEIBDevice dev=(MVISEIBDevice)map.get(key);
				int t=dev.getType();
				// only offer devices whose EIS type fits the component
				if(component instanceof MVISDimm?(t==3):
				  !(component instanceof MVISButton&& !(component instanceof MVISDimm) && t!=1)&&
                  !(component instanceof MVISSetDate && t!=11)&&
                  !(component instanceof MVISSetTime && t!=10)&&
                  !(component instanceof MVISRTR && !((t==5 || t==6)))&&
                  !(component instanceof MVIS2_Temp && !(t==9))&&
                  (!(component instanceof MVISHBar || component instanceof MVISVBar ||
                    component instanceof MVISListComponent || component instanceof MVIS2_Timer)||
                    t<=9 || t==17 || t==18))
					{
					// Examples of the filter above: a dimmer accepts only type 3; a plain button
					// only 1; SetDate only 11; SetTime only 10; an RTR 5 or 6; a temperature
					// component 9. Bars, lists and timers accept 9 or lower, 17 or 18, and any
					// other component accepts every type. Each accepted device is also put in
					// eibmap under its group address.
					eibbox.addItem(dev.getGroupAdress()+"- "+dev.getName());
					eibmap.put(dev.getGroupAdress(),dev);
					}
				}
			eibbox.addActionListener(this);
			eibbox.setActionCommand("eibchanged");
			
			map=null;
			keys=null;
			// Preselects the current address by binary search on eibmap's sorted keys. A hit at
			// position p selects box index p+1, and an address not offered leaves "No Device"
			// selected.
			if(component.getEIB().length()>0)
				{
				keys=eibmap.keySet().toArray();
				Arrays.sort(keys);
				int pos=Arrays.binarySearch(keys,component.getEIB());
				if(pos>=0)
					eibbox.setSelectedIndex(pos+1);
				
				if(!(component instanceof MVISSetDate) && !(component instanceof MVISSetTime) && 
				   !(component instanceof MVISSystemDate) && !(component instanceof MVISSystemTime) &&
				   !(component instanceof MVIS2_Timer) && formatpage.getParent()!=null)
					{
					ppos++;
					}
					
				keys=null;
				}
			lpanel.add(eibbox,BorderLayout.CENTER);
			
			gpanel.add(lpanel);
			
			lpanel=new BMPanel(new GridLayout(2,2));
			lpanel.setBackground(bc);
		   
			editbox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","sendenabled","Sendenabled"));
			editbox.setBackground(bc);
			editbox.setForeground(fc);
			editbox.setFont(bf);
			editbox.setSelected(component.isEdit());
			editbox.setFocusPainted(false);
			
			wakeupbox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","wakeup","Wakeup"));
			wakeupbox.setBackground(bc);
			wakeupbox.setForeground(fc);
			wakeupbox.setFont(bf);
			wakeupbox.setSelected(component.isWakeup());
			wakeupbox.setFocusPainted(false);
			
			// Edit and wakeup boxes are created for every EIB component but only shown for some. A
			// hidden box keeps the component's current values, so submit writes those values back
			// unchanged.
			if(!(component instanceof MVISSetDate) && !(component instanceof MVISSetTime) && 
			   !(component instanceof MVIS2_Timer) && !(component instanceof MVIS2_Temp))
				{
				lpanel.add(editbox);
				lpanel.add(wakeupbox);
				}
			
			if(component instanceof MVISButton && 
			   !(component instanceof MVISDimm) && 
			   !(component instanceof MVISProgram))
				{
				MVISButton butt=(MVISButton)component;
				
				notogglebox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","notoggle","Tasterfunktion"));
				notogglebox.setBackground(bc);
				notogglebox.setForeground(fc);
				notogglebox.setFont(bf);
				notogglebox.setSelected(butt.notoggle);
				notogglebox.setFocusPainted(false);
				
				lpanel.add(notogglebox);
				}
			
			gpanel.add(lpanel);
			
			// For an RTR, the first row's label is renamed to the status device and a second row
			// adds the mode device. Toggling send-enabled fires "rtredit", which enables or
			// disables that second combo.
			if(component instanceof MVISRTR)
				{
				cap.setText(BMSuite.language_manager.getTranslation("microVIS","rtrstatusdevice","Device")+": ");
				editbox.setActionCommand("rtredit");
				editbox.addActionListener(this);
				
				lpanel=new BMPanel(new BorderLayout());
				lpanel.setBackground(bc);
				
				cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","rtrmodusdevice","Device")+": ");
				cap.setForeground(fc);
				cap.setFont(bf);
				lpanel.add(cap,BorderLayout.WEST);
			
				eibbox2=new JComboBox();
				eibbox2.setBackground(bc);
				eibbox2.setForeground(fc);
				eibbox2.setFont(nf);
				eibbox2.setBorder(BorderFactory.createLoweredBevelBorder());
				eibbox2.addKeyListener(keyadapter);
				eibbox2.setEditable(false);
				eibbox2.setEnabled(component.isEdit());
				
				map=MicroVISModul.eibmanager.getDevices();
				keys=map.keySet().toArray();
				Arrays.sort(keys);
				
				eibbox2.addItem(BMSuite.language_manager.getTranslation("microVIS","nodevice","No Device"));
				for(int ti1=0;ti1<keys.length;ti1++)
					{
					String key=(String)keys[ti1];
					MVISEIBDevice dev=(MVISEIBDevice)map.get(key);
					int t=dev.getType();
					// The mode-device combo lists only devices of type 5 or 6, with "No Device" at
					// index 0.
					if((t==5 || t==6))
						{
						eibbox2.addItem(dev.getGroupAdress()+"- "+dev.getName());
						}
					}
				
				map=null;
				keys=null;
				// The RTR's mode address is found in eibmap's sorted keys and that position plus
				// one is selected, the same index rule submit uses to read it back.
				if(((MVISRTR)component).eibmodus.length()>0)
					{
					keys=eibmap.keySet().toArray();
					Arrays.sort(keys);
					int pos=Arrays.binarySearch(keys,((MVISRTR)component).eibmodus);
					if(pos>=0)
						eibbox2.setSelectedIndex(pos+1);
										
					keys=null;
					}
					
				
				lpanel.add(eibbox2,BorderLayout.CENTER);
				}
			
			gpanel.add(lpanel);
			
			panel.add(gpanel,BorderLayout.NORTH);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","eib","EIB"),page);	
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			// The EIB tab stays but is disabled when the component has no EIB capability. Submit
			// skips the EIB step for a disabled tab.
			if(!component.hasEIB())
				tabber.setEnabledAt(ppos,false);
			
			// Remembered so submit can check whether the EIB tab is enabled and "timertypechanged"
			// can toggle it.
			eibpagepos=ppos;
			ppos++;
			}
		
		// The timer tab chooses the action (send datapoint or recall a scene), the weekday mask,
		// the hour and minute, and the value to send.
		if(component instanceof MVIS2_Timer)
			{
			MVIS2_Timer tc=(MVIS2_Timer)component;
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","timerhelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new BorderLayout());
			gpanel.setBackground(bc);
			
			lpanel=new BMPanel(new GridLayout(1,2));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","timeractiontype","Aktion des Timers")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			scenelistbox=new JComboBox();
			scenelistbox.setBackground(bc);
			scenelistbox.setForeground(fc);
			scenelistbox.setFont(nf);
			scenelistbox.setBorder(BorderFactory.createLoweredBevelBorder());
			scenelistbox.addKeyListener(keyadapter);
			scenelistbox.setEditable(false);
			scenelistbox.addActionListener(this);
			
			ArrayList pages=MicroVISModul.project.getPages();
			scenelistbox.addItem(BMSuite.language_manager.getTranslation("microVIS","senddatapoint","Datenpunkt senden"));
			for(int ti1=0;ti1<pages.size();ti1++)
				{
				MVISPage mpage=(MVISPage)pages.get(ti1);
				Component[] comps=mpage.getComponents();
				
				for(int ti2=0;ti2<comps.length;ti2++)
					{
					MVISComponent comp=(MVISComponent)comps[ti2];
					if(comp instanceof MVIS2_Scene && ((MVIS2_Scene)comp).type==0)
						{
						MVIS2_Scene sc=(MVIS2_Scene)comp;
						scenelistbox.addItem(sc.getToolTipText());
						}
					}
				}
				
			scenelistbox.setActionCommand("timertypechanged");
			
			// Type 0 selects "send datapoint". Any other type selects the stored parent scene by
			// name, and a name no longer present leaves index 0 selected.
			if(tc.type==0)
				scenelistbox.setSelectedIndex(0);
			else if(tc.parent!=null)
				scenelistbox.setSelectedItem(tc.parent);
							
			lpanel.add(scenelistbox);
			
			gpanel.add(lpanel,BorderLayout.NORTH);
			
			lpanel=new BMPanel(new GridLayout(4,2,4,4));
			lpanel.setBackground(bc);
			
			cap=new JLabel("");
			cap.setForeground(fc);
			cap.setFont(bf);
			
			// timer_mask: bit 7 = active, bits 0-6 = Monday..Sunday
			timeractivebox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","active","Active"));
			timeractivebox.setBackground(bc);
			timeractivebox.setForeground(fc);
			timeractivebox.setFont(bf);
			timeractivebox.setSelected((tc.timer_mask&0x80)!=0);
			timeractivebox.setFocusPainted(false);
			
			lpanel.add(timeractivebox);
			
			lpanel.add(cap);
			
			cap=new JLabel("");
			lpanel.add(cap);
			
			timermobox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Monday","Mo"));
			timermobox.setBackground(bc);
			timermobox.setForeground(fc);
			timermobox.setFont(bf);
			timermobox.setSelected((tc.timer_mask&1)!=0);
			timermobox.setFocusPainted(false);
			lpanel.add(timermobox);
			
			timerdibox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Tuesday","Di"));
			timerdibox.setBackground(bc);
			timerdibox.setForeground(fc);
			timerdibox.setFont(bf);
			timerdibox.setSelected((tc.timer_mask&2)!=0);
			timerdibox.setFocusPainted(false);
			lpanel.add(timerdibox);
						
			timermibox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Wednesday","Mi"));
			timermibox.setBackground(bc);
			timermibox.setForeground(fc);
			timermibox.setFont(bf);
			timermibox.setSelected((tc.timer_mask&4)!=0);
			timermibox.setFocusPainted(false);
			lpanel.add(timermibox);
			
			timerdobox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Thurday","Do"));
			timerdobox.setBackground(bc);
			timerdobox.setForeground(fc);
			timerdobox.setFont(bf);
			timerdobox.setSelected((tc.timer_mask&8)!=0);
			timerdobox.setFocusPainted(false);
			lpanel.add(timerdobox);
			
			timerfrbox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Friday","Fr"));
			timerfrbox.setBackground(bc);
			timerfrbox.setForeground(fc);
			timerfrbox.setFont(bf);
			timerfrbox.setSelected((tc.timer_mask&0x10)!=0);
			timerfrbox.setFocusPainted(false);
			lpanel.add(timerfrbox);
		
			timersabox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Saturday","Sa"));
			timersabox.setBackground(bc);
			timersabox.setForeground(fc);
			timersabox.setFont(bf);
			timersabox.setSelected((tc.timer_mask&0x20)!=0);
			timersabox.setFocusPainted(false);
			lpanel.add(timersabox);
			
			timersobox=new JCheckBox(BMSuite.language_manager.getTranslation("microVIS","Sunday","So"));
			timersobox.setBackground(bc);
			timersobox.setForeground(fc);
			timersobox.setFont(bf);
			timersobox.setSelected((tc.timer_mask&0x40)!=0);
			timersobox.setFocusPainted(false);
			lpanel.add(timersobox);
			
			// Days can only be edited in long format (state 1). In short format the
			// "formatchanged" handler ticks all days and disables them.
			boolean state=(tc.getState()==0)?false:true;
			
			timermobox.setEnabled(state);
			timerdibox.setEnabled(state);
			timermibox.setEnabled(state);
			timerdobox.setEnabled(state);
			timerfrbox.setEnabled(state);
			timersabox.setEnabled(state);
			timersobox.setEnabled(state);
			
			
			cap=new JLabel("");
			lpanel.add(cap);
			
			cap=new JLabel("");
			lpanel.add(cap);
			
			// The hour spinner allows 0..23 and the minute spinner 0..59. The stored values must
			// be within these ranges or the model constructor throws.
			mod=new SpinnerNumberModel(tc.timer_hour,0,23,1);
			timerhoursspinner=new JSpinner(mod);
			timerhoursspinner.setBackground(bc);
			timerhoursspinner.setForeground(bc);
			timerhoursspinner.setFont(nf);
			timerhoursspinner.setBorder(BorderFactory.createLoweredBevelBorder());
			timerhoursspinner.addKeyListener(keyadapter);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","Hour","Stunde")+" :");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			lpanel.add(timerhoursspinner);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","Minute","Minute")+" :");
			cap.setForeground(fc);
			cap.setFont(bf);
			
			lpanel.add(cap);
			
			mod=new SpinnerNumberModel(tc.timer_minute,0,59,1);
			timerminutesspinner=new JSpinner(mod);
			timerminutesspinner.setBackground(bc);
			timerminutesspinner.setForeground(bc);
			timerminutesspinner.setFont(nf);
			timerminutesspinner.setBorder(BorderFactory.createLoweredBevelBorder());
			timerminutesspinner.addKeyListener(keyadapter);
			
			lpanel.add(timerminutesspinner);
			
			gpanel.add(lpanel,BorderLayout.CENTER);
			
			lpanel=new BMPanel(new GridLayout(2,1));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","sendvalue","Send Value")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			// The send value's model uses the bound device's EIS type when the component has an
			// address. The "eibchanged" handler updates it when another device is picked.
			MVISEIBDevice dev=null;
			if(component.getEIB().length()>0)
				dev=(MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(component.getEIB());
			
			minmodel=new MVISRangeModel();
			if(dev!=null)
				minmodel.setEisType(dev.getType());
								
			minmodel.setRangeValue(tc.timer_val);
				
			timerspinner=new JSpinner(minmodel);
			timerspinner.setBackground(bc);
			timerspinner.setBorder(BorderFactory.createEmptyBorder());
				
			MVISRangeEditor ed=new MVISRangeEditor(minmodel);
			ed.setBackground(bc);
			ed.setForeground(fc);
			ed.setFont(nf);
			ed.setBorder(BorderFactory.createLoweredBevelBorder());
			timerspinner.setEditor(ed);
			timerspinner.addChangeListener(ed);
			// The send value only matters for the datapoint action, so it is shown only while the
			// timer type is 0.
			timerspinner.setVisible(tc.type==0);
			
			lpanel.add(timerspinner);
			gpanel.add(lpanel,BorderLayout.SOUTH);
			panel.add(gpanel,BorderLayout.NORTH);
			page.add(panel,BorderLayout.CENTER);
			
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","timeractiontype","Aktion des Timers"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
		
		// Bars edit their min and max values with the bound device's EIS type, plus step count and
		// the send-immediately flag.
		if(component instanceof MVISHBar || component instanceof MVISVBar)
			{
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","rangehelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
			
			BMPanel gpanel=new BMPanel(new GridLayout(4,2,0,20));
			gpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","minvalue","Min Value")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			gpanel.add(cap);
			
			MVISEIBDevice dev=null;
			if(component.getEIB().length()>0)
				dev=(MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(component.getEIB());
			
			minmodel=new MVISRangeModel();
			if(dev!=null)
				minmodel.setEisType(dev.getType());
			
			if(component instanceof MVISHBar)
				{
				MVISHBar hc=(MVISHBar)component;
				minmodel.setRangeValue(hc.min_range);
				}
			else
				{
				MVISVBar hc=(MVISVBar)component;
				minmodel.setRangeValue(hc.min_range);
				}
			
			minspinner=new JSpinner(minmodel);
			minspinner.setBackground(bc);
			minspinner.setBorder(BorderFactory.createEmptyBorder());
				
			MVISRangeEditor ed=new MVISRangeEditor(minmodel);
			ed.setBackground(bc);
			ed.setForeground(fc);
			ed.setFont(nf);
			ed.setBorder(BorderFactory.createLoweredBevelBorder());
			minspinner.setEditor(ed);
			minspinner.addChangeListener(ed);
			
			gpanel.add(minspinner);
		
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","maxvalue","Max Value")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			gpanel.add(cap);
			
			maxmodel=new MVISRangeModel();
			if(dev!=null)
				maxmodel.setEisType(dev.getType());
			
			boolean sendonturn=false;
			int barsteps=32;
			if(component instanceof MVISHBar)
				{
				MVISHBar hc=(MVISHBar)component;
				maxmodel.setRangeValue(hc.max_range);
				sendonturn=hc.sendonturn;
				barsteps=hc.barsteps;
				}
			else
				{
				MVISVBar hc=(MVISVBar)component;
				maxmodel.setRangeValue(hc.max_range);
				sendonturn=hc.sendonturn;
				barsteps=hc.barsteps;
				}
			
			maxspinner=new JSpinner(maxmodel);
			maxspinner.setBackground(bc);
			maxspinner.setBorder(BorderFactory.createEmptyBorder());
			
			ed=new MVISRangeEditor(maxmodel);
			ed.setBackground(bc);
			ed.setForeground(fc);
			ed.setFont(nf);
			ed.setBorder(BorderFactory.createLoweredBevelBorder());
			maxspinner.setEditor(ed);
			maxspinner.addChangeListener(ed);
			
			gpanel.add(maxspinner);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","barsteps","Schrittzahl"));
			cap.setForeground(fc);
			cap.setFont(bf);
			gpanel.add(cap);
			
			// Keeps the stored step count inside the spinner's 1..127 range. For example, 0
			// becomes 1 and 200 becomes 127.
			if(barsteps<1) barsteps=1;
			if(barsteps>127) barsteps=127;
		
			mod=new SpinnerNumberModel(barsteps,1,127,1);
			barstepsspinner=new JSpinner(mod);
			barstepsspinner.setBackground(bc);
			barstepsspinner.setForeground(bc);
			barstepsspinner.setFont(nf);
			barstepsspinner.setBorder(BorderFactory.createLoweredBevelBorder());
			barstepsspinner.addKeyListener(keyadapter);
			
			gpanel.add(barstepsspinner);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","sendonturn","Sofort Senden"));
			cap.setForeground(fc);
			cap.setFont(bf);
			gpanel.add(cap);
			
			sendonturnbox=new JCheckBox("");
			sendonturnbox.setBackground(bc);
			sendonturnbox.setForeground(fc);
			sendonturnbox.setFont(bf);
			sendonturnbox.setSelected(sendonturn);
			sendonturnbox.setFocusPainted(false);
			
			gpanel.add(sendonturnbox);
			
			panel.add(gpanel,BorderLayout.NORTH);
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","range","Range"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
			
		// Temperature components set offset and change threshold with both models fixed at EIS
		// type 9, and an update interval of 0..59 minutes.
		if(component instanceof MVIS2_Temp)
			{
			
			page=new BMPanel(new BorderLayout(0,20));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			
			text=new JTextArea(BMSuite.language_manager.getTranslation("microVIS","measurementhelp","No help available."));
			text.setBackground(bc);
			text.setDisabledTextColor(fc);
			text.setFont(nf);
			text.setEnabled(false);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			
			page.add(text,BorderLayout.NORTH);
			
			panel=new BMPanel(new BorderLayout());
			panel.setBackground(bc);
		
			lpanel=new BMPanel(new GridLayout(3,2,5,20));
			lpanel.setBackground(bc);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","offset","Offset")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			minmodel=new MVISRangeModel();
			minmodel.setEisType(9);
			minmodel.setRangeValue(((MVIS2_Temp)component).offset);
			
			offsetspinner=new JSpinner(minmodel);
			offsetspinner.setBackground(bc);
			offsetspinner.setBorder(BorderFactory.createEmptyBorder());
					
			MVISRangeEditor ed=new MVISRangeEditor(minmodel);
			ed.setBackground(bc);
			ed.setForeground(fc);
			ed.setFont(nf);
			ed.setBorder(BorderFactory.createLoweredBevelBorder());
			offsetspinner.setEditor(ed);
			offsetspinner.addChangeListener(ed);
			offsetspinner.setVisible(true);
			
			lpanel.add(offsetspinner);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","changet","Update on change")+": ");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			// maxmodel holds the change threshold here. Submit reads minmodel for offset and
			// maxmodel for change.
			maxmodel=new MVISRangeModel();
			maxmodel.setEisType(9);
			maxmodel.setRangeValue(((MVIS2_Temp)component).change);
							
			changespinner=new JSpinner(maxmodel);
			changespinner.setBackground(bc);
			changespinner.setBorder(BorderFactory.createEmptyBorder());
			
			MVISRangeEditor ed1=new MVISRangeEditor(maxmodel);
			ed1.setBackground(bc);
			ed1.setForeground(fc);
			ed1.setFont(nf);
			ed1.setBorder(BorderFactory.createLoweredBevelBorder());
			changespinner.setEditor(ed1);
			changespinner.addChangeListener(ed1);
			changespinner.setVisible(true);
			
			lpanel.add(changespinner);
			
			cap=new JLabel(BMSuite.language_manager.getTranslation("microVIS","minutet","Update Intervall (Minutes)")+" :");
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap);
			
			mod=new SpinnerNumberModel(((MVIS2_Temp)component).time,0,59,1);
			timerminutesspinner=new JSpinner(mod);
			timerminutesspinner.setBackground(bc);
			timerminutesspinner.setForeground(fc);
			timerminutesspinner.setFont(nf);
			timerminutesspinner.setBorder(BorderFactory.createLoweredBevelBorder());
			timerminutesspinner.addKeyListener(keyadapter);
			
			lpanel.add(timerminutesspinner);			
			
			panel.add(lpanel,BorderLayout.NORTH);
			
			page.add(panel,BorderLayout.CENTER);
			tabber.add(BMSuite.language_manager.getTranslation("microVIS","measurement","Messung"),page);
			tabber.setBackgroundAt(ppos,bc);
			tabber.setForegroundAt(ppos,fc);
			
			ppos++;
			}
				
		// All optional tabs are built; the Submit and Cancel row goes below them.
		contentpanel.add(tabber,BorderLayout.CENTER);
		
		BMPanel bpanel=new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		
		JButton button=new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
		button.setActionCommand("submit");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
	
		bpanel.add(button);
	
		button=new JButton(BMSuite.language_manager.getTranslation("default","cancel","Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
	
		bpanel.add(button);
		
		contentpanel.add(bpanel,BorderLayout.SOUTH);
		
		}
	
	/**
	 * Runs in this order: EIB binding, RTR mode, format state, edit and focus flags, button flags,
	 * scene or list data, bars, timer, pin, temperature, then shared geometry, colours, texts,
	 * alignment and font. The two alerts (no device; duplicate list values) return and keep the
	 * dialog open. The duplicate check runs after the earlier steps, so those values are already
	 * written when it fails.
	 */
	protected void dialogSubmit()
		{
		
		// The EIB binding is only processed when the EIB tab exists and is enabled. A timer set to
		// a scene action therefore keeps its existing address.
		if(eibbox!=null && tabber.isEnabledAt(eibpagepos))
			{
			if(!(component instanceof MVIS2_ComplexButton))
				{
				if(eibbox.getSelectedIndex()<=0)
					{
					// SetDate and SetTime may run without a device; choosing none clears their
					// address and turns off edit and wakeup. Every other type must pick a device.
					if(component instanceof MVISSetDate || component instanceof MVISSetTime)
						{
						component.setWakeup(false);
						component.setEdit(false);
						component.setEIB("");
						}
					else {
						BMAlertDialog alert=new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","eibmissing","Enter a valid Data-Object."));
						alert.setVisible(true);
						return;
						}
					}
				else {
					// Box index i maps to the (i-1)-th sorted eibmap key, relying on the box
					// having been filled in the same sorted order.
					Object[] keys=eibmap.keySet().toArray();
					Arrays.sort(keys);
					
					String key=(String)keys[eibbox.getSelectedIndex()-1];
					component.setEIB(key);
				
					if(wakeupbox!=null)
						component.setWakeup(wakeupbox.isSelected());
					if(editbox!=null)
						component.setEdit(editbox.isSelected());
					
					keys=null;
					}
				}
			
			}
		
		// An RTR stores its mode address from eibbox2, or an empty string when "No Device" is
		// selected.
		if(component instanceof MVISRTR)
			{
			if(eibbox2.getSelectedIndex()<=0)
				{
				MVISRTR c=(MVISRTR)component;
				c.eibmodus="";
				}
			else {
				Object[] keys=eibmap.keySet().toArray();
				Arrays.sort(keys);
				
				String key=(String)keys[eibbox2.getSelectedIndex()-1];
				MVISRTR c=(MVISRTR)component;
				c.eibmodus=key;
				
				keys=null;
				}				
			}
		
		// The format state is read from formatbox only while the format tab is attached; otherwise
		// the state is reset to 0.
		if(formatpage.getParent()!=null)
			component.setState(formatbox.getSelectedIndex());
		else component.setState(0);
		
		if(component instanceof MVIS2_Func)
			{
			component.setEdit(editbox.isSelected());
			}
		
		// Allowing focus sets layer 300, otherwise 200. The eibchanged handler only acts on
		// components whose layer is 300. A jump page of -1 means no jump; otherwise it stores the
		// combo index, which equals the page index because the combo lists pages in order.
		if(component instanceof MVISText && canfocusbox!=null)
			{
			boolean ed=canfocusbox.isSelected();
			component.setEdit(ed);
			component.setLayer(ed?300:200);
			
			if(jumptobox!=null && jumptocombo!=null)
				{
				if(!jumptobox.isSelected())
					((MVISText)component).jumppage=-1;
				else ((MVISText)component).jumppage=jumptocombo.getSelectedIndex();
				}
			}
		
		if(component instanceof MVISButton)
			{
			MVISButton butt=(MVISButton)component;
			
			if(notogglebox!=null)
				butt.notoggle=notogglebox.isSelected();
			if(colormodel2!=null)
				butt.colormodel2=colormodel2.isSelected();
			
			
			}
		
		// The scene takes a copy of the table model's entries. Definition scenes (type 0) get an
		// empty parent, and the other types take the name chosen in scenelistbox.
		if(component instanceof MVIS2_Scene)
			{
			MVIS2_Scene slc=(MVIS2_Scene)component;
			slc.entries.clear();
			slc.entries=new HashMap(smod.entries);
			
			slc.type=scenetypebox.getSelectedIndex();
			if(slc.type==0)
				slc.parent="";
			else slc.parent=(String)scenelistbox.getSelectedItem();
			}
		else if(!(component instanceof MVIS2_ComplexButton) && listtable!=null)
			{
			MVISListComponent lc=(MVISListComponent)component;
			int pos=listtable.getSelectedRow();
			if(pos>=0)
				{
				lc.list_data.set(pos,listtable.getValueAt(pos,1));
				String v="0";
				if(component instanceof MVISPictureList)
					v=(String)pmod.values.get(pos);
				else v=(String)tmod.values.get(pos);
					
				if(lc.values.size()>pos)
					lc.values.set(pos,v);
				else lc.values.add(v);
				}
			ArrayList done=new ArrayList();
			for(int ti1=0;ti1<listtable.getRowCount();ti1++)
				{
				String tv="0";
				if(ti1<lc.values.size())
					tv=(String)lc.values.get(ti1);
				
				if(done.contains(tv))
					{
					BMAlertDialog alert=new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","listdouble","The values in the list are not unique. Please correct this and try again."));
					alert.setVisible(true);
					return;
					}
				done.add(tv);
				}
			}
		
		// Bars take min and max from the range models, plus the send-immediately flag and step
		// count. Both widgets exist because the range tab is built for every bar.
		if(component instanceof MVISHBar)
			{
			MVISHBar hc=(MVISHBar)component;
			hc.min_range=minmodel.getRangeValue();
			hc.max_range=maxmodel.getRangeValue();
			hc.sendonturn=sendonturnbox.isSelected();
			hc.barsteps=((Integer)barstepsspinner.getValue()).intValue();
			}
		
		if(component instanceof MVISVBar)
			{
			MVISVBar hc=(MVISVBar)component;
			hc.min_range=minmodel.getRangeValue();
			hc.max_range=maxmodel.getRangeValue();
			hc.sendonturn=sendonturnbox.isSelected();
			hc.barsteps=((Integer)barstepsspinner.getValue()).intValue();
			}
		
		if(component instanceof MVIS2_Timer)
			{
			MVIS2_Timer tc=(MVIS2_Timer)component;
			tc.timer_val=minmodel.getRangeValue();
			// The action index becomes the timer type. Only scene actions (type > 0) update
			// parent, so switching back to datapoint keeps the old parent name.
			tc.type=scenelistbox.getSelectedIndex();
			if(tc.type>0)
				tc.parent=(String)scenelistbox.getSelectedItem();
			
			// Rebuilds the mask from scratch. For example, active plus Monday and Friday gives
			// 0x80|1|0x10 = 0x91.
			tc.timer_mask=0;
			
			if(timeractivebox.isSelected())
				tc.timer_mask|=0x80;
			if(timermobox.isSelected())
				tc.timer_mask|=1;
			if(timerdibox.isSelected())
				tc.timer_mask|=2;
			if(timermibox.isSelected())
				tc.timer_mask|=4;
			if(timerdobox.isSelected())
				tc.timer_mask|=8;
			if(timerfrbox.isSelected())
				tc.timer_mask|=0x10;
			if(timersabox.isSelected())
				tc.timer_mask|=0x20;
			if(timersobox.isSelected())
				tc.timer_mask|=0x40;
						
			tc.timer_hour=((Integer)timerhoursspinner.getValue()).intValue();
			tc.timer_minute=((Integer)timerminutesspinner.getValue()).intValue();
			
			}
		
		// The pin number is zero-padded to five characters, for example 42 becomes "00042".
		if(component instanceof MVIS2_Pin)
			{
			String str=barstepsspinner.getValue().toString();
			while(str.length()<5)
				str="0"+str;
			
			component.setText(str);
			}
		
		if(component instanceof MVIS2_Temp)
			{
			((MVIS2_Temp)component).offset=minmodel.getRangeValue();
			((MVIS2_Temp)component).change=maxmodel.getRangeValue();
			((MVIS2_Temp)component).time=((Integer)timerminutesspinner.getValue()).intValue();
			
			}
		
		// Name, position and size are written for every component. Colours, transparency, texts,
		// alignment and font are written only when their widgets were built.
		component.setToolTipText(namefield.getText());
		
		int x=((Integer)xposfield.getValue()).intValue();
		int y=((Integer)yposfield.getValue()).intValue();
		int w=((Integer)widthfield.getValue()).intValue();
		int h=((Integer)heightfield.getValue()).intValue();
		
		component.setIBounds(new Rectangle(x,y,w,h));
		if(fbutton!=null)
			component.setForeground(fbutton.getBackground());
		
		if(bbutton!=null)
			component.setBackground(bbutton.getBackground());
		
		if(transbox!=null)
			component.setTransparency(transbox.isSelected());
		
		if(textfield!=null)
			component.setText(textfield.getText());
		
		if(supptextfield!=null)
			component.setSuppText(supptextfield.getText());
		
		if(alignbox!=null)
			component.setAlignment(alignbox.getSelectedIndex());
		
		// The font is replaced only when the chosen name still exists in the font manager. Zoom is
		// written only in that case too.
		if(fontbox!=null)
			{
			String name=(String)fontbox.getSelectedItem();
			
			if(name!=null && name.length()>0 && MicroVISModul.fontmanager.getFonts().containsKey(name))
				{
				MVISFont f=(MVISFont)MicroVISModul.fontmanager.getFonts().get(name);
				MVISTextComponent tc=(MVISTextComponent)component;
				tc.setIFont(f);
				
				if(zoombox!=null)
					{
					tc.setZoom(zoombox.getSelectedIndex());
					}
				}
			}
		
		// Redraws the component with the new values, then marks the dialog as submitted before
		// hiding it.
		component.refreshComponent();
		canceled=false;
		hide();
		}
	
	/**
	 * Hides without touching canceled, so wasCanceled still reports true unless a submit
	 * completed.
	 */
	protected void dialogCancel()
		{
		hide();
		}
	
	/**
	 * True unless dialogSubmit got through to its end.
	 */
	public boolean wasCanceled()
		{
		return canceled;
		}
	
	/**
	 * Dispatches on the action command set on each widget in the constructor. Several handlers
	 * change the component directly instead of waiting for submit.
	 */
	public void actionPerformed(ActionEvent e)
		{
		
		String comm=e.getActionCommand();
		
		if(comm.equals("submit"))
			{
			dialogSubmit();
			}
		else if(comm.equals("cancel"))
			{
			dialogCancel();
			}
		else if(comm.equals("eibchanged"))
			{
			
			// Any exception in this branch, for example from a null model for the component's
			// type, is swallowed and the event is ignored.
			try
			{
			// Device changes only update dependent widgets for components on layer 300 (set by
			// allowing focus), and not when "No Device" is selected.
			if(component.getLayer().intValue()!=300)
				return;
			
			if(eibbox.getSelectedIndex()<=0)
				return;
			
			Object[] keys=eibmap.keySet().toArray();
			Arrays.sort(keys);
				
			MVISEIBDevice dev=(MVISEIBDevice)eibmap.get(keys[eibbox.getSelectedIndex()-1]);
			
			keys=null;
			
			if(component instanceof MVISTextList)
				{
				tmod.setEIS(dev.getType());
				}
			else if(component instanceof MVISPictureList)
				{
				pmod.setEIS(dev.getType());
				}
			else if(dev.getType()==10 || dev.getType()==11)
				{
				if(formatpage.getParent()==null)
					{
					int tp=tabber.getTabCount();
					
					Color bc=BMSuite.theme_manager.getColor("std_background");
					Color fc=BMSuite.theme_manager.getColor("std_foreground");
					
					tabber.add(BMSuite.language_manager.getTranslation("microVIS","format","Format"),formatpage);
					tabber.setBackgroundAt(tp,bc);
					tabber.setForegroundAt(tp,fc);
					tabber.revalidate();
					tabber.repaint();
					}
				}
			else if(component instanceof MVIS2_Timer)
				{
				minmodel.setEisType(dev.getType());
				}
			else if(component instanceof MVISHBar || component instanceof MVISVBar)
				{
				minmodel.setEisType(dev.getType());
				maxmodel.setEisType(dev.getType());
				}
			else {
				tabber.remove(formatpage);
				tabber.revalidate();
				tabber.repaint();
				}
						  			
			}
		catch(Exception ex)
			{
			return;
			}			
			
			}
		else if(comm.equals("backcolor"))
			{
			// The shared colour chooser starts with the button's current colour. The OK listener
			// sets ok[0], so cancelling or closing the dialog leaves the colour unchanged. The
			// button's background is what submit stores.
			MicroVISModul.cchooser.setColor(bbutton.getBackground());
			
			final boolean[] ok=new boolean[1];
			JDialog dialog=JColorChooser.createDialog(this,BMSuite.language_manager.getTranslation("microVIS","choosecolor","Choose color"),true,MicroVISModul.cchooser,new ActionListener(){
				public void actionPerformed(ActionEvent e) {ok[0]=true;}},new ActionListener(){
				public void actionPerformed(ActionEvent e) {}});
			dialog.setVisible(true);
			
			Color c=MicroVISModul.cchooser.getColor();
			if(ok[0] && c!=null)
				bbutton.setBackground(c);
				
			}
		else if(comm.equals("forecolor"))
			{
			MicroVISModul.cchooser.setColor(fbutton.getBackground());
			final boolean[] ok=new boolean[1];
			JDialog dialog=JColorChooser.createDialog(this,BMSuite.language_manager.getTranslation("microVIS","choosecolor","Choose color"),true,MicroVISModul.cchooser,new ActionListener(){
				public void actionPerformed(ActionEvent e) {ok[0]=true;}},new ActionListener(){
				public void actionPerformed(ActionEvent e) {}});
			dialog.setVisible(true);
			
			Color c=MicroVISModul.cchooser.getColor();
			if(ok[0] && c!=null)
				fbutton.setBackground(c);
			}
		else if(comm.equals("trans"))
			{
			// A transparent component ignores its back colour, so the colour button is disabled
			// while the box is ticked.
			if(transbox.isSelected())
				{
				bbutton.setEnabled(false);
				}
			else {
				bbutton.setEnabled(true);
				}
			}
		else if(comm.equals("picture"))
			{
			// Picks an image, lets the user resize it against the current back colour, and stores
			// it in the component straight away together with the resizer's quality value.
			MVISImageChooseDialog dialog=new MVISImageChooseDialog();
			dialog.setVisible(true);
			if(dialog.wasCanceled())
				return;
			
			Image pic=dialog.getSelectedImage();
			if(pic==null)
				return;
			
			MVISResizeDialog resizer=new MVISResizeDialog(pic,bbutton.getBackground());
			resizer.setVisible(true);
			if(resizer.wasCanceled())
				return;
			pic=resizer.getImage();
			picturebox.setIcon(new ImageIcon(pic));
			int tx,ty;
			
			if(component instanceof MVISFixPicture)
				{
				MVISFixPicture fpc=(MVISFixPicture)component;
				fpc.setPicture(pic);
				fpc.quality=resizer.getq();
				
				Rectangle ob=fpc.getIBounds();
				tx=ob.x;
				ty=ob.y;
	
				// Moves the image so it fits in the 160 by 128 area. For example, x=150 with a
				// 20-pixel-wide image becomes 140. Bounds take the image's exact size.
				if(tx+pic.getWidth(this)>160)
					tx=160-pic.getWidth(this);
				if(ty+pic.getHeight(this)>128)
					ty=128-pic.getHeight(this);
				
				fpc.setIBounds(new Rectangle(tx,ty,pic.getWidth(this),pic.getHeight(this)));
				}
			else {
				MVIS2_Scene fpc=(MVIS2_Scene)component;
				fpc.setPicture(pic);
				fpc.quality=resizer.getq();
				
				Rectangle ob=fpc.getIBounds();
				tx=ob.x;
				ty=ob.y;
	
				if(tx+pic.getWidth(this)>160)
					tx=160-pic.getWidth(this);
				if(ty+pic.getHeight(this)>128)
					ty=128-pic.getHeight(this);
				
				fpc.setIBounds(new Rectangle(tx,ty,pic.getWidth(this),pic.getHeight(this)));
				}
			
			// Updates the position and size spinners so submit does not overwrite the new bounds
			// with the old spinner values.
			xposfield.setValue(new Integer(tx));
			yposfield.setValue(new Integer(ty));
			widthfield.setValue(new Integer(pic.getWidth(this)));
			heightfield.setValue(new Integer(pic.getHeight(this)));
			}
		else if(comm.equals("newlist"))
			{
			// A new text-list row gets the current row count as its value, with ".00" appended for
			// EIS type 9. For example, three rows give "3" or "3.00". It is added to both the
			// table and the component's lists at once.
			if(component instanceof MVISTextList)
				{
				
				MVISTextList tlc=(MVISTextList)component;
				String[] data=new String[2];
				data[0]=""+tlc.list_data.size();
				
				if(tmod.getEIS()==9)
					data[0]+=".00";
					
				data[1]="";
				tmod.addRow(data);
				tlc.values.add(data[0]);
				tlc.list_data.add(data[1]);
				}
			else if(component instanceof MVIS2_Scene)
				{
				// A scene row comes from the datapoint chooser, which is given the existing
				// entries, and starts with the value "0". Cancelling the chooser adds nothing.
				MVIS_DptDialog dialog=new MVIS_DptDialog(smod.entries);
				dialog.setVisible(true);	
				if(dialog.canceled)
					return;
				
				String[] data=new String[2];
				data[0]=dialog.getChoosen();
				data[1]="0";
				smod.addRow(data);
				
				}
			else {
				// A new picture-list row shows the placeholder image scaled into an RGB buffer the
				// size of picture 0. All five parallel lists (values, list_data, s_names,
				// qualities set to "5", picdirty set to "1") get one more entry so they stay the
				// same length.
				MVISPictureList tlc=(MVISPictureList)component;
				Image pic=BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"nopicture.gif",this);
				Image op=(Image)tlc.list_data.get(0);
				if(BMSuite.debug_mode)
					System.out.println(" [PICLIST]: Bild 0 X: "+op.getWidth(this)+",Y: "+op.getHeight(this));
				BufferedImage tp=new BufferedImage(op.getWidth(this), op.getHeight(this), BufferedImage.TYPE_INT_RGB);
				Graphics2D g=tp.createGraphics();
				g.drawImage(pic,0,0,op.getWidth(this),op.getHeight(this),this);
				Object[] data=new Object[2];
				data[0]=""+tlc.list_data.size();
				if(pmod.getEIS()==9)
					data[0]=""+data[0]+".00";
				data[1]=tp;
				pmod.addRow(data);
				tlc.values.add(data[0]);
				tlc.list_data.add(tp);
				tlc.s_names.add("");
				tlc.qualities.add("5");
				tlc.picdirty.add("1");
				}
			}
		else if(comm.equals("deletelist"))
			{
			// Scene rows are removed from both the model's entries and the table, and only when a
			// row is selected.
			if(component instanceof MVIS2_Scene)
				{
				if(listtable.getRowCount()<1)
					return;
				
				int pos=listtable.getSelectedRow();
				
				if(pos>=0)
					{
					smod.removeentry(pos);
					((DefaultTableModel)listtable.getModel()).removeRow(pos);
					}
				}
			else {
	
				// Other lists always keep at least one row. The selected row is removed from the
				// table and from each parallel list at the same index.
				if(listtable.getRowCount()<=1)
					return;						
				
				int pos=listtable.getSelectedRow();
				if(pos<0)
					return;
					
				MVISListComponent tlc=(MVISListComponent)component;
				((DefaultTableModel)listtable.getModel()).removeRow(pos);
				
				if(tlc.values.size()>pos)
					tlc.values.remove(pos);
				
				tlc.list_data.remove(pos);
				if(tlc.s_names.size()>pos)
					tlc.s_names.remove(pos);
				
				if(component instanceof MVISPictureList)
					{
					MVISPictureList lpc=(MVISPictureList)component;
					lpc.qualities.remove(pos);
					lpc.picdirty.remove(pos);
					}
				}
			}
		else if(comm.equals("chooselistpic"))
			{
			// Replaces the selected row's picture. Complex buttons need a default picture in row 0
			// before any other row can get one.
			int pos=listtable.getSelectedRow();
			if(pos<0)
				return;
			
			ArrayList list_data;
			Image op;
			ArrayList qualities;
			ArrayList picsdirty; 
			
			if(component instanceof MVISPictureList)
				{
				MVISPictureList lpc=(MVISPictureList)component;
				list_data=lpc.list_data;
				op=(Image)lpc.list_data.get(0);
				qualities=lpc.qualities;
				picsdirty=lpc.picdirty;
				
				}
			else {
				MVIS2_ComplexButton lpc=(MVIS2_ComplexButton)component;
				list_data=lpc.list_data;
				op=(Image)lpc.list_data.get(0);
				
				if(op==null && pos!=0)
					{
					BMAlertDialog alert=new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","nodefaultpic","Default Picture is missing"));
					alert.setVisible(true);
					return;
					}
				
				qualities=lpc.qualities;
				picsdirty=lpc.picdirty;
				}
			
			if(BMSuite.debug_mode && op!=null)
				System.out.println(" [PICLIST]: Bild 0 X: "+op.getWidth(this)+",Y: "+op.getHeight(this));
			
			MVISImageChooseDialog dialog=new MVISImageChooseDialog();
			dialog.setVisible(true);
			if(dialog.wasCanceled())
				{
				// Ends the table's cell editing so the editor does not stay open after the chooser
				// is cancelled.
				ChangeEvent te=new ChangeEvent(listtable);
				listtable.editingCanceled(te);
				return;
				}
			
			Image pic=dialog.getSelectedImage();
			if(pic==null)
				return;
			Color bc=BMSuite.theme_manager.getColor("std_background");
			MVISResizeDialog resizer=null;
			// Row 0 can be any size when it is the only picture or belongs to a complex button.
			// Every other row is resized to picture 0's dimensions so all pictures in the list
			// match.
			if(pos==0 && (list_data.size()<=1 || component instanceof MVIS2_ComplexButton) )
				resizer=new MVISResizeDialog(pic,bc);
			else {
				Dimension s=new Dimension(op.getWidth(this),op.getHeight(this));
				resizer=new MVISResizeDialog(pic,bc,s);
				}
			
			resizer.setVisible(true);
			if(resizer.wasCanceled())
				return;
			pic=resizer.getImage();
			
			// The picture, its quality and a dirty marker "1" are stored at the row's index in the
			// component's lists right away.
			list_data.set(pos,pic);
			qualities.set(pos,""+resizer.getq());
			picsdirty.set(pos,"1");
	
			Rectangle ob=component.getIBounds();
			int ox=ob.x;
			int oy=ob.y;
			int ow=ob.width;
			int oh=ob.height;
				
			// Bounds only grow to fit the new picture. For example, 40x30 bounds with a 48x24
			// picture become 48x30.
			if(pic.getWidth(this)>ow)
				ow=pic.getWidth(this);
			if(pic.getHeight(this)>oh)
				oh=pic.getHeight(this);
				
			component.setIBounds(new Rectangle(ox,oy,ow,oh));				
			
			xposfield.setValue(new Integer(ox));
			yposfield.setValue(new Integer(oy));
			widthfield.setValue(new Integer(ow));
			heightfield.setValue(new Integer(oh));
			
			listtable.setValueAt(pic,pos,1);
			
			ChangeEvent te=new ChangeEvent(listtable);
			listtable.editingCanceled(te);
			
			}
		else if(comm.equals("canfocus"))
			{
			// Allowing focus clears and disables transparency and enables the jump controls.
			// Removing focus reverses this and clears the jump checkbox.
			if(canfocusbox.isSelected())
				{
				transbox.setSelected(false);
				transbox.setEnabled(false);
				jumptobox.setEnabled(true);
				jumptocombo.setEnabled(true);
				}
			else {
				transbox.setEnabled(true);
				jumptobox.setEnabled(false);
				jumptobox.setSelected(false);
				jumptocombo.setEnabled(false);
				}
			}
		else if(comm.equals("scenetypechanged"))
			{
			// Only definition scenes (index 0) show the datapoint table and the new/delete
			// buttons; the other types show the parent-scene combo instead.
			boolean typedef=(scenetypebox.getSelectedIndex()==0)?true:false;
			
			scenelistbox.setVisible(typedef?false:true);
			scenescroller.setVisible(typedef);
			
			newbutton.setVisible(typedef);
			delbutton.setVisible(typedef);
			}
		else if(comm.equals("timertypechanged"))
			{
			// The send value and the EIB tab only apply to the "send datapoint" action at index 0,
			// so both follow the action combo.
			if(timerspinner!=null)
				timerspinner.setVisible(scenelistbox.getSelectedIndex()==0);
			
			if(eibpagepos!=0)
				tabber.setEnabledAt(eibpagepos,scenelistbox.getSelectedIndex()==0);
			}
		else if(comm.equals("formatchanged"))
			{
			// Short format (index 0) selects all seven days and locks them. Long format unlocks
			// them but keeps their current ticks.
			int stat=formatbox.getSelectedIndex();
			boolean state=(stat==0)?true:false;
			
			if(component instanceof MVIS2_Timer)
				{
				MVIS2_Timer tc=(MVIS2_Timer)component;
				
				if(state)
					{
					timermobox.setSelected(true);
					timerdibox.setSelected(true);
					timermibox.setSelected(true);
					timerdobox.setSelected(true);
					timerfrbox.setSelected(true);
					timersabox.setSelected(true);
					timersobox.setSelected(true);
					}
				timermobox.setEnabled(!state);
				timerdibox.setEnabled(!state);
				timermibox.setEnabled(!state);
				timerdobox.setEnabled(!state);
				timerfrbox.setEnabled(!state);
				timersabox.setEnabled(!state);
				timersobox.setEnabled(!state);
				}
			}
		else if(comm.equals("deletepicture"))
			{
			// A scene loses its picture and stored name. A complex button clears the selected
			// row's picture and name only for rows after 0, so the default picture stays.
			if(component instanceof MVIS2_Scene)
				{
				MVIS2_Scene fpc=(MVIS2_Scene)component;
				fpc.setSName("");
				fpc.setPicture(null);
				picturebox.setIcon(new ImageIcon(fpc.getPicture()));
				}
			else {
				int rw=listtable.getSelectedRow();
				if(rw>0)
					{
					MVIS2_ComplexButton fpc=(MVIS2_ComplexButton)component;
					fpc.s_names.set(rw,"");
					fpc.list_data.set(rw,null);
					listtable.setValueAt(null,rw,1);
					}
				listtable.clearSelection();
				}
			}
		else if(comm.equals("rtredit"))
			{
			// The RTR mode-device combo can only be used while send-enabled is ticked.
			if(component instanceof MVISRTR)
				eibbox2.setEnabled(editbox.isSelected());
			}
		
		}
	}
