package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This component shows three dots and four spinners for an IP address.
 */
public class BMIPPanel extends BMPanel
{
	/**
	 * One spinner per octet. Index 0 is the leftmost octet and index 3 the rightmost.
	 */
	protected JSpinner[] fields=new JSpinner[4];

	/**
	 * Constructor
	 */
	public BMIPPanel()
	{
		super(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font nf=BMSuite.theme_manager.getFont("normalplain");
		Font bf=BMSuite.theme_manager.getFont("normalbold");

		setBackground(bc);
		setPreferredSize(new Dimension(240, 28));

		for (int i=0; i<4; i++)
		{
			BMPanel p=new BMPanel(new BorderLayout());
			p.setBackground(bc);

			int v=0;
			if (i==0) v=127;
			else
			if (i==3) v=1;

			// Each octet is bounded to 0..255 and steps by 1.
			SpinnerNumberModel model=new SpinnerNumberModel(v, 0, 255, 1);

			fields[i]=new JSpinner(model);
			fields[i].setBackground(bc);
			fields[i].setFont(nf);
			fields[i].setVerifyInputWhenFocusTarget(true);
			fields[i].setForeground(fc);
			fields[i].setPreferredSize(new Dimension(50, 28));

			p.add(fields[i],"Center");
			// Only the first three fields get a trailing dot, so four fields show three
			// separators.
			if (i<3)
			{
				JLabel cap=new JLabel(" . ");
				cap.setBackground(bc);
				cap.setForeground(fc);
				cap.setFont(bf);

				p.add(cap,"East");
			}

			add(p);
		}
	}

	/**
	 * Get IP address string.
	 */
	public String getIP()
	{
		String result=""+fields[0].getValue()+"."+fields[1].getValue()+"."+
						 fields[2].getValue()+"."+fields[3].getValue();
		return result;						 
	}

	/**
	 * Set IP address.
	 * @param ip IP address string.
	 */
	public void setIP(String ip)
	{
		// A null string is caught here and leaves all fields unchanged.
		try
		{
			// split takes a regex, so the dot must be escaped. An unescaped "." would match every
			// character.
			String[] parts=ip.split("\\.");
			setIP(parts);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Set IP address array. The array must have four elements.
	 */
	public void setIP(String[] parts)
	{
		try
		{
			Integer[] v=new Integer[4];
			for (int i=0; i<4; i++)
			{
				// A non-numeric part, or fewer than four parts, ends the loop in the catch before
				// any field is changed.
				v[i]=new Integer(parts[i]);
			}
			for (int i=0; i<4; i++)
				fields[i].setValue(v[i]);
		}
		catch (Exception ex)
		{
		}
	}

	public void setEnabled(boolean enab)
	{
		super.setEnabled(enab);
		for (int i=0; i<4; i++)
			fields[i].setEnabled(enab);
	}


}
