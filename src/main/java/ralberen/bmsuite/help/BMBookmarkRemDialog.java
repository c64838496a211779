/*
 * Lets the user pick one entry from the given list of bookmarks in a non-editable combo box,
 * inside a small dialog built on BMSmallDialog. The caller checks isAccepted after the dialog is
 * hidden and can read the choice from choosebox. Submit is accepted only while an item is
 * selected, whether it comes from the button or from dialogSubmit. Cancel only hides the dialog.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class BMBookmarkRemDialog extends BMSmallDialog
{
	// Auswahlbox
	protected JComboBox choosebox=null;
	/**
	 * Stays false unless a submit succeeds. Nothing here resets it.
	 */
	protected boolean accepted=false;
	
	// Konstruktor
	public BMBookmarkRemDialog(final Frame parent,final ArrayList bs)
	{
	// If any step throws, the rest of the layout is skipped and the exception is discarded.
	try
		{
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font nf=BMSuite.theme_manager.getFont("normalplain");
		Font bf=BMSuite.theme_manager.getFont("normalbold");

	
		// Inhalt
		contentpanel.setLayout(new BorderLayout());
		
		BMPanel bpanel=new BMPanel(new GridLayout(2,1,0,3));
		bpanel.setBackground(bc);
		// The bottom padding is 30px here, compared with 35px on top.
		bpanel.setBorder(BorderFactory.createEmptyBorder(35,10,30,10));
		
		JLabel cap=new JLabel(BMSuite.language_manager.getTranslation("default","bookmarkchoose","Choose bookmark"));
		cap.setFont(bf);
		cap.setForeground(fc);
		bpanel.add(cap);
		
		choosebox=new JComboBox();
		choosebox.setFont(nf);
		choosebox.setForeground(fc);
		choosebox.setBackground(bc);
		choosebox.setBorder(BorderFactory.createLoweredBevelBorder());
		// Only listed bookmarks can be chosen, so no typed text has to be checked.
		choosebox.setEditable(false);
		choosebox.addKeyListener(keyadapter);
		// Items are added in list order. The first item added becomes selected, so a non-empty
		// list starts with a selection. An empty list gives no selection.
		for (int i=0;i<bs.size();i++) choosebox.addItem(bs.get(i));
		bpanel.add(choosebox);
		
		contentpanel.add(bpanel,"Center");		
		
		// Buttonleiste
		bpanel=new BMPanel(new GridLayout(1,2));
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
		
		contentpanel.add(bpanel,"South");
			}
	catch(Exception e)
		{
		}
				
	}
	
	// Beim Button drücken
	@Override
	public void actionPerformed(ActionEvent e)
	{
	String comm=e.getActionCommand();
	
	if (comm.equals("cancel"))
		{
		hide();
		}
	else if (comm.equals("submit"))
		{
		// With an empty list getSelectedItem returns null, so submit leaves the dialog open.
		if (choosebox.getSelectedItem()==null) return;
		accepted=true;
		hide();
		}
	}
	
	// Get
	public boolean isAccepted()
	{
	return(accepted);
	}
	
	// Und die Interna
	@Override
	protected void dialogSubmit()
	{
	// Same null check as the button path, so keyboard and button submits behave the same.
	if (choosebox.getSelectedItem()==null) return;
	accepted=true;
	hide();
		
	}
	
	/**
	 * Cancel leaves accepted unchanged.
	 */
	@Override
	protected void dialogCancel()
	{
	hide();
		
	}
}
