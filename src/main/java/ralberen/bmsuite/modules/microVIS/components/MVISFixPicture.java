/*
 * Shows a fixed picture and keeps it in an XML element, with the image stored as a JPEG file in
 * the project directory. init reads the bounds, layer, focus order, quality and file name, then
 * loads the image from path plus that name. toElement writes the JPEG again only when picdirty is
 * set or the file is missing, then writes the same child elements back. setPicture and
 * duplicateImages set picdirty so the next toElement rewrites the file. removeFiles and
 * duplicateImages build the directory from MicroVISModul and do not use the path argument.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Element;

public class MVISFixPicture extends MVISComponent
{
	private Image picture;
	/**
	 * Set whenever the image in memory may differ from the file on disk: by setPicture, by
	 * duplicateImages, or when toElement finds no file.
	 */
	private boolean picdirty;
	/**
	 * On a 0..10 scale: toElement multiplies it by 0.1, so the default 5 becomes 0.5.
	 */
	public int quality;
	/**
	 * File name relative to the save path; an empty name means no file has been assigned yet.
	 */
	private String s_name;

	public MVISFixPicture()
	{
		super();
		picture = null;
		picdirty = false;
		quality = 5;
		s_name = "";
		// Keeps the inherited position and starts at 64x64.
		i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 64, 64);
		// Placeholder image, shown until init loads a file or setPicture replaces it.
		picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"nopicture.gif", this);
		// Takes the eight resize handles out of this container, so none are shown for a picture.
		for (int i=0; i<8; i++)
			remove(handles[i]);
		setOpaque(false);
	}

	@Override
	public boolean hasSize()
	{
		return false;
	}
	
	@Override
	public void paint(Graphics g)
	{
		if (picture!=null)
			g.drawImage(picture, 0, 0, getWidth(), getHeight(), this);
		paintBorder(g);
	}

	public Image getPicture()
	{
		return picture;
	}
	
	public String getSName()
	{
		return s_name;
	}
	
	public void setSName(String s_name)
	{
		this.s_name = s_name;
	}

	public void setPicture(Image picture)
	{
		this.picture = picture;
		picdirty = true;
	}

	@Override
	public void init(Element node, MVISPage page, String path)
	{
		try
		{
			Element sub;
			
			this.page = page;

			sub = node.getChild("name");
			if (sub!=null)
				setToolTipText(sub.getText());

			sub = node.getChild("rect");
			// A missing rect gives all-zero bounds; with bad text such as "5,6,x" only x=5 and y=6
			// are set before the parse fails.
			String str = "0,0,0,0";
			if (sub!=null)
				str = sub.getText();
			
			try
			{
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			}
			catch (Exception e)
			{
			}
			
			sub = node.getChild("layer");
			if (sub!=null)
				layer = new Integer(sub.getText());
				
			sub = node.getChild("focus");
			if (sub!=null)
				tab = Integer.parseInt(sub.getText());

			sub = node.getChild("quality");
			if (sub!=null)
				quality = Integer.parseInt(sub.getText());

			sub = node.getChild("sname");
			if (sub!=null)
			{
				s_name = sub.getText();
				// Without an sname the placeholder stays and the size goes back to 64x64.
				picture = BMSuite.loadImage(path+s_name, this);
			}
			else
				i_bounds.width = i_bounds.height = 64;
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public Element toElement(String path)
	{
		try
		{
			File f = new File(path+s_name);
			// An empty or missing file gets a fresh name with prefix pic and suffix .jpg, and
			// picdirty forces the image to be written.
			if (!f.exists() || s_name.length()==0)
			{
				s_name = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
				picdirty = true;
			}
			// If no name could be found, nothing is written and the element is not produced.
			if (s_name.length()==0)
				return null;
			
			if (picdirty)
			{
				// Cleared only after a successful write, so a failed encode is retried on the next save.
				FileOutputStream out = new FileOutputStream(path+s_name);
				try
				{
				JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);
				// getWidth and getHeight return -1 while the image is still loading; the
				// BufferedImage constructor then throws, and toElement returns null.
				int tw = picture.getWidth(this);
				int th = picture.getHeight(this);
				// quality is stored as 0..10 and scaled to the encoder's 0.0..1.0 range
				if (picture instanceof BufferedImage)
				{
					JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam((BufferedImage)picture);
					// For example, quality 7 gives 0.7; the flag true forces baseline JPEG.
					float q = 0.1F*quality;
					par.setQuality(q, true);
					enc.encode((BufferedImage)picture, par);
				}
				else
				{
					// Images that are not a BufferedImage are first drawn into an RGB buffer,
					// because the encoder only takes a BufferedImage.
					BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					g.drawImage(picture, 0, 0, this);
					JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam(img);
					float q = 0.1F*quality;
					par.setQuality(q, true);
					enc.encode(img, par);
				}
				}
				finally
				{
					out.close();
				}
				picdirty = false;
			}
			
			org.jdom.Element result = new org.jdom.Element("MVISFixPicture");
			org.jdom.Element sub;
			sub = new org.jdom.Element("rect");
			sub.setText(i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
			result.addContent(sub);
			sub = new org.jdom.Element("layer");
			sub.setText(""+layer.intValue());
			result.addContent(sub);
			sub = new org.jdom.Element("focus");
			sub.setText(""+tab);
			result.addContent(sub);
			sub = new org.jdom.Element("quality");
			sub.setText(""+quality);
			result.addContent(sub);

			sub = new org.jdom.Element("name");
			// The tooltip text is saved as the name, and null becomes an empty string.
			String n = getToolTipText();
			if (n==null)
				n = "";
			sub.setText(n);
			result.addContent(sub);
			
			sub = new org.jdom.Element("sname");
			sub.setText(s_name);
			result.addContent(sub);
		
			return result;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public void removeFiles()
	{
		if (s_name.length()==0)
		{
			return;
		}
		try
		{
			// Only a regular file under project path, then project name, is deleted; directories
			// are left alone.
			File f = new File(MicroVISModul.GetProjectPath()+File.separator+MicroVISModul.project.getName()+File.separator+s_name);
			if (f.exists() && f.isFile())
				f.delete();
		}
		catch (Exception ei)
		{
		}
	}
	
	public void duplicateImages()
	{
		if (s_name.length()==0)
		{
			return;
		}
		try
		{
			String path = MicroVISModul.GetProjectPath()+File.separator+MicroVISModul.project.getName()+File.separator;
			// The file is copied under a new unique name and this component then points to the
			// copy, so it no longer shares a file with the original.
			String nn = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
			BMSuite.copyFile(path+s_name, path+nn);
			s_name = nn;
			picdirty = true;
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public int getelmlen() 
	{
		return adjelmlen(elmlen);
	}		
	protected int elmlen = 10;

	public void resetpicnames() 
	{
		// With the name cleared, the next toElement picks a new file name and writes the image
		// again.
		s_name = "";
	}
}
