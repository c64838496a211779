/*
 * Asks for a bookmark caption in a small dialog that uses the contentpanel and keyadapter fields
 * it inherits from BMSmallDialog. The caption field and a label sit in the centre, and submit and
 * cancel buttons sit below. After the dialog is hidden, the caller checks isAccepted. It is true
 * only after a submit with non-empty text, whether the submit comes from the button or from
 * dialogSubmit. Cancel hides the dialog and leaves accepted unchanged.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BMBookmarkAddDialog extends BMSmallDialog
{
	// Textfeld
	protected JTextField namefield=null;
	/**
	 * Nothing in this class resets this flag, so once it is set it stays true for this instance.
	 */
	protected boolean accepted=false;
	
	// Konstruktor
	public BMBookmarkAddDialog(final Frame parent)
	{
	// If any step throws, the remaining layout steps are skipped and the exception is discarded.
	try
		{
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font nf=BMSuite.theme_manager.getFont("normalplain");
		Font bf=BMSuite.theme_manager.getFont("normalbold");

		setTitle(BMSuite.language_manager.getTranslation("default","search","Search"));
	
		// Inhalt
		contentpanel.setLayout(new BorderLayout());
		
		// Two rows, label above the text field, with a 3px gap between them.
		BMPanel bpanel=new BMPanel(new GridLayout(2,1,0,3));
		bpanel.setBackground(bc);
		bpanel.setBorder(BorderFactory.createEmptyBorder(35,10,35,10));
		
		JLabel cap=new JLabel(BMSuite.language_manager.getTranslation("default","bookmarkcaption","Bookmark caption"));
		cap.setFont(bf);
		cap.setForeground(fc);
		bpanel.add(cap);
		
		namefield=new JTextField("");
		namefield.setBackground(bc);
		// Keys typed in the field reach the inherited adapter.
		namefield.addKeyListener(keyadapter);
		namefield.setForeground(fc);
		namefield.setFont(nf);
		namefield.setBorder(BorderFactory.createLoweredBevelBorder());
		bpanel.add(namefield);
		
		contentpanel.add(bpanel,"Center");		
		
		// Buttonleiste
		bpanel=new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		
		JButton button=new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
		// actionPerformed tells the buttons apart by this command string.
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
	
	// Commands other than "cancel" and "submit" are ignored.
	if (comm.equals("cancel"))
		{
		hide();
		}
	else if (comm.equals("submit"))
		{
		// An empty caption keeps the dialog open. A single space has length 1 and is accepted.
		if (namefield.getText().length()==0) return;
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
	// Same check as the submit button, so both paths accept the same input.
	if (namefield.getText().length()==0) return;
	accepted=true;
	hide();
		
	}
	
	@Override
	protected void dialogCancel()
	{
	hide();
		
	}
}
