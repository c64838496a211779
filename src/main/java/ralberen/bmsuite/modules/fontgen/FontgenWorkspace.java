/*
 * Builds an editor grid for one character of the shared current font, with one button per pixel. A
 * button is black where the font's bit is set and white otherwise, and reports clicks as
 * "field<index>" to the module's shared action listener. The grid sits centred in a black
 * scrolling panel. The no-argument constructor gives an empty black panel.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class FontgenWorkspace extends BMPanel {

	public BMPanel		innerpanel	=	null;
	public char			ch;
	public FontWorkspaceMouse mouse	=	null;

	public FontgenWorkspace(char chr) {
		super(new BorderLayout());

		int h=fontgenModul.actfont.high;
		int w=fontgenModul.actfont.width[chr];
		ch=chr;
		setBackground(Color.black);

		GridBagLayout layout = new GridBagLayout();
		BMPanel ppanel = new BMPanel(layout);
		ppanel.setBackground(Color.black);
		GridBagConstraints con = new GridBagConstraints();
		con.anchor=GridBagConstraints.CENTER;
		con.ipadx=2;
		con.ipady=2;

		// Rows are the font height and columns are this character's width; GridLayout fills row by
		// row, so index i is row*w+column, e.g. with w=8 the button at row 2, column 3 is field19.
		innerpanel = new BMPanel(new GridLayout(h,w));
		innerpanel.setBackground(Color.black);
		innerpanel.setPreferredSize(new Dimension(w*20,h*20));
		innerpanel.setFocusable(true);
		layout.setConstraints(innerpanel,con);
		ppanel.add(innerpanel);

		JScrollPane scroller = new JScrollPane(ppanel);
		scroller.getViewport().setBackground(Color.black);
		add(scroller,"Center");

		mouse=new FontWorkspaceMouse();
		ppanel.addMouseListener(mouse);

		for(int i=0;i<h*w;i++){
			JButton bt=new JButton();
			bt.setBackground(fontgenModul.actfont.getbit(ch,i)?Color.black:Color.white);
			bt.setActionCommand("field"+i);
			bt.addActionListener(fontgenModul.listener);
			innerpanel.add(bt);
		}
	}
	public FontgenWorkspace() {
		super(new BorderLayout());
		setBackground(Color.black);
	}
}
