/*
 * Shows a borderless 320x400 about box, centred on the main frame, with a background picture and a
 * fixed two-column table of labels and values. The constructor loads the picture once into
 * back_pic. It installs a content pane that draws through paintAbout and places one back button at
 * fixed coordinates. Both the button and any key release reach hide(), so either one closes the
 * box.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BMAboutDialog extends JDialog implements ActionListener
{
	/**************************************/
	private static class BMDialogKeyAdapter extends KeyAdapter
		{
		/**
		 * Dialog to hide when a key is released.
		 */
		private final BMAboutDialog owner;
		
		/**************************************/
		private BMDialogKeyAdapter(final BMAboutDialog owner)
		{
		this.owner = owner;
		
		}
	
		/**************************************/
		public void keyReleased(KeyEvent evt)
		{
		// Reacts to every key, not only Escape, so any keystroke closes the box.
		owner.hide();
																
		}
		}
		
	// Bild
	protected Image back_pic=null;
	
	// Konstruktor
	public BMAboutDialog()
	{
	// If loadImage yields null, only the texts are drawn.
	back_pic=BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"about.gif",this);
	
	setResizable(false);
	setUndecorated(true);
	setSize(320,400);
	setModal(true);
	setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,320,400));
	// Swing malt die Root-Pane über paint() des Dialogs, daher zeichnet die Content-Pane
	setContentPane(new JPanel()
		{
		protected void paintComponent(Graphics g)
		{
		paintAbout(g);
		}
		});
	// With no layout manager, the button keeps the size and location set below.
	getContentPane().setLayout(null);
	
	// Key-Adapter
	BMDialogKeyAdapter keyAdapter=new BMDialogKeyAdapter(this);
	addKeyListener(keyAdapter);
	
	// Zurück-Button
	JButton button=new JButton(BMSuite.language_manager.getTranslation("default","back","Back"));
	button.setSize(80,20);
	// 230+80=310 and 370+20=390, which leaves a 10px margin at the right and bottom edges of the
	// 320x400 box.
	button.setLocation(230,370);
	button.setFont(BMSuite.theme_manager.getFont("normalbold"));
	button.setBackground(BMSuite.theme_manager.getColor("std_background"));
	button.setBorderPainted(false);
	button.setFocusPainted(false);
	button.setForeground(Color.white);
	button.addActionListener(this);
	// Key events go to the focused component, which is usually the button, so the button needs the
	// adapter as well as the dialog.
	button.addKeyListener(keyAdapter);
	getContentPane().add(button);
		
	}
	
	// Malen
	protected void paintAbout(Graphics g)
	{
	g.setColor(BMSuite.theme_manager.getColor("std_desktop"));
	// Filling first gives a plain backdrop wherever the picture is absent or does not paint.
	g.fillRect(0,0,320,400);
	// The picture is scaled to cover the whole box.
	if (back_pic!=null) g.drawImage(back_pic,0,0,320,400,this);
		
	g.setFont(BMSuite.theme_manager.getFont("normalbold"));
	g.setColor(Color.white);
	
	// Labels start at x=40 and values at x=200, in six rows 30px apart from y=170 to y=320.
	g.drawString("Version:",40,170);
	g.drawString("Build:",40,200);
	g.drawString("Konzept/Hardware/System:",40,230);
	g.drawString("ARCSuite-Software:",40,260);
	g.drawString("Grafik/Design:",40,290);
	g.drawString("Test/Support:",40,320);
	
	g.setFont(BMSuite.theme_manager.getFont("normalplain"));
	g.drawString("2.3.15A",200,170);
	g.drawString("1088",200,200);
	g.drawString("Karl Mustermann",200,230);
	g.drawString("Peter Beispiel",200,260);
	g.drawString("Anna Muster",200,290);
	g.drawString("Lena Probe",200,320);
		
	}
	
	// Beim Zurück-Button
	public void actionPerformed(ActionEvent e)
	{
	hide();
			
	}
}
