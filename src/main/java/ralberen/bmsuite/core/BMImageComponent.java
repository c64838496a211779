package ralberen.bmsuite.core;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * This component shows an image.
 */
public class BMImageComponent extends JComponent
{
	private Image backpic=null;
	private boolean stretched=true;

	/**
	 * Constructor
	 */
	public BMImageComponent()
	{
	}

	/**
	 * Constructor
	 * @param backpic The backdrop picture that should be shown.
	 */
	public BMImageComponent(Image backpic)
	{
		this.backpic=backpic;
	}

	/**
	 * Adds a backdrop picture.
	 * @param backpic The backdrop picture that should be shown.
	 */
	public void setImage(Image backpic)
	{
		this.backpic=backpic;
		repaint();
	}

	public Image getImage()
	{
		return backpic;
	}

	/**
	 * Draws the border, if any, and the backdrop picture, either stretched
	 * or centered.
	 * @param g The graphics context to use for painting.
	 */
	public void paint(Graphics g)
	{
		try
		{
			// With a border, the image is drawn 2 pixels inside each edge so it does not cover the
			// border.
			int inset=0;
			if (getBorder()!=null)
			{
				inset=2;
				paintBorder(g);
			}

			if (backpic==null) return;
			Graphics2D g2=(Graphics2D)g;

			if (stretched)
				g2.drawImage(backpic, inset, inset, getWidth()-2*inset, getHeight()-2*inset, this);
			else
			{
				// Centred offset. For example, width 100, no border and an image 60 wide give tx
				// 20.
				int tx=(getWidth()-2*inset-backpic.getWidth(this))/2;
				int ty=(getHeight()-2*inset-backpic.getHeight(this))/2;

				g2.drawImage(backpic, inset+tx, inset+ty, this);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Does not repaint, so the change shows on the next paint.
	 */
	public void setStretched(boolean stretched)
	{
		this.stretched=stretched;
	}
}
