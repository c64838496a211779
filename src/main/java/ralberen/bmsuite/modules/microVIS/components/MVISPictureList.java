/*
 * Implements a page component that holds a list of pictures and shows one of them. It keeps five
 * index-aligned lists: the inherited image, file name and value lists, plus the quality and
 * dirty-flag lists declared here. Paint draws the image at index `state`, while refreshComponent
 * sizes the component to the first image. toElement first writes every dirty image as a JPEG file
 * under the given path and then builds the XML node; init reads that node back and loads each
 * image from the same path. duplicateImages and removeFiles work on the same files through the
 * project folder, and resetpicnames forces fresh names on the next save.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.utils.BMElementSorter;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class MVISPictureList extends MVISListComponent
{
	/**
	 * JPEG quality of each image as a string, at the same index as its image. On save it is
	 * multiplied by 0.1, so "5" becomes 0.5f.
	 */
	public ArrayList qualities = new ArrayList();
	/**
	 * "1" means toElement must write the image file. The flag is set for the default picture and
	 * for any image whose file is missing, and reset after saving and on load.
	 */
	public ArrayList picdirty = new ArrayList(); //dirty-flag, wenn ein Bild veraendert wurde (beim abspeichern wichtig)
	public MVISPictureList()
	{
		// Fixed 64x64 start size; refreshComponent later replaces it with the first image's size.
		i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 64, 64);
		// Default entry: a placeholder image with an empty name, value "0", quality 5 and the
		// dirty flag set. Its empty name makes the first toElement pick a new file name and write
		// it.
		Image pic = BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"nopicture.gif", this);
		list_data.add(pic);
		s_names.add("");
		values.add("0");
		qualities.add("5");
		picdirty.add("1");
		state = 0;
		// The eight resize handles are removed because the size always follows the picture.
		for(int i = 0; i < 8; i++)
		{
			this.remove(handles[i]);
		}
		this.setOpaque(false);
	}
	
	@Override
	public boolean hasBackcolor()
	{
		return false;
	}
	
	@Override
	public boolean hasForecolor()
	{
		return false;
	}
	
	@Override
	public boolean hasEIB()
	{
		return true;
	}
	
	@Override
	public void refreshComponent()
	{
		try
		{
			Image pic = (Image)list_data.get(0); //nur das erste Bild zaehlt
			int rw = pic.getWidth(this);
			int rh = pic.getHeight(this);
			// Keeps the picture inside a 160x128 area. For example, x=150 with a 20-wide image
			// gives 150+20 > 160, so x becomes 140.
			if (i_bounds.x+rw > 160) i_bounds.x = 160-rw;
			if (i_bounds.y+rh > 128) i_bounds.y = 128-rh;
			i_bounds.width = rw;
			i_bounds.height = rh;
			this.setOpaque(false);
			// Any exception, such as an empty image list, is swallowed and the bounds stay
			// unchanged.
			page.doLayout();
		}
		catch(Exception e)
		{
		
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		try
		{
			// Scales the current image by the workspace zoom and centres it. For example, a
			// 40-wide image at zoom 2 gives pw=80, and in a 100-wide component tx=(100-80)/2=10.
			Image picture = (Image)list_data.get(state);
			int pw = (int)(picture.getWidth(this) * MicroVISModul.desktop.getWorkspace().getZoomFactor());
			int ph = (int)(picture.getHeight(this) * MicroVISModul.desktop.getWorkspace().getZoomFactor());
			int tx = (getWidth() - pw) / 2;
			int ty = (getHeight() - ph) / 2;
			g.drawImage(picture, tx, ty, pw, ph, this);
			paintBorder(g);
		}
		catch(Exception e)
		{
		
		}
	}
	
	@Override
	public boolean hasText()
	{
		return false;
	}
	
	@Override
	public boolean hasFont()
	{
		return false;
	}
	
	@Override
	public Element toElement(String path)
	{
		try
		{
			for(int i = 0; i < s_names.size(); i++)
			{
				String s_name = (String)s_names.get(i); //aktuellen Dateinamen zum speichern aus s_names holen
				s_name = s_name.trim(); //Leerzeichen wegmachen
				File f = new File(path+s_name);
				// A new name is needed when the name is blank or no file with that name exists
				// under path. Taking a new name also marks the image dirty, so it gets written.
				if((!f.exists()) || (s_name.length() == 0))
				{
					//Dateinamen finden, die noch nicht belegt sind
					s_name = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
					picdirty.set(i, "1"); //Bild ist neu angelegt worden, also dirty
				}
				if(s_name.trim().length() == 0) return null; //bei 1000 unterschiedlichen Dateinamen ist ein Problem uner Umstaenden
				Image picture = (Image)list_data.get(i);
				if ((picture != null) && (((String)picdirty.get(i)).equals("1"))) //nur speichern, wenn sich das Bild geaendert hat
				{
					int tw = picture.getWidth(this);
					int th = picture.getHeight(this);
					// Only images with a positive size are encoded. For the others no file is
					// written, yet the dirty flag below is still cleared.
					if ((tw > 0) && (th > 0))
					{
						// If encoding fails, the stream is closed, the partly written file is
						// deleted and the exception is rethrown. The outer catch then prints it
						// and the method returns null.
						FileOutputStream out = new FileOutputStream(path+s_name);
						try
						{
	        			JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);
						if (picture instanceof BufferedImage)
						{
	    				    JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam((BufferedImage)picture);
	    				    int quality = 5;
	    				    try
	    				    {
	    				    	// If parsing fails, the default 5 is kept. The float product gives
	    				    	// 7 -> 0.7f.
	    				    	quality = Integer.parseInt((String)qualities.get(i));
	    				    }
	    				    catch (Exception ex) {};
	    				    float q = (0.1f*quality);
	        			    par.setQuality(q, true); //JPEG Qualitaet setzen
	        			    enc.encode((BufferedImage)picture, par);
						}
						else //sonst noch in BufferedImage wandeln
						{
        				    // An image that is not a BufferedImage is first drawn into an RGB
        				    // buffer of the same size, so the encoder can take it.
        				    BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        				    Graphics2D g = img.createGraphics();
        				    g.drawImage(picture, 0, 0, this);
           				    JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam(img);
        				    int quality = 5;
	    				    try
	    				    {
	    				    	quality = Integer.parseInt((String)qualities.get(i));
	    				    }
	    				    catch (Exception ex) {};
	    				    float q = (0.1f*quality);
           			        par.setQuality(q, true); //JPEG Qualitaet setzen
           			        enc.encode(img, par);
						}
        			    // The name is stored only after the encoder has finished, so a failed
        			    // write keeps the old name.
        			    s_names.set(i, s_name);
        			    out.close();
						}
						catch (Exception wex)
						{
							try { out.close(); } catch (Exception cex) {};
							new File(path+s_name).delete();
							throw wex;
						}
        			}
    			    picdirty.set(i, "0"); //reset dirty-flag
				}
			}
			// Builds the node after all files are written, so "snames" holds the names chosen
			// above.
			Element result = new Element("MVISPictureList");
				Element sub = new Element("rect");
					sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
				result.addContent(sub);
				sub = new Element("layer");
					sub.setText(""+layer.intValue());
				result.addContent(sub);
				sub = new Element("focus");
					sub.setText(""+tab);
				result.addContent(sub);
				sub = new Element("edit");
					if (edit) sub.setText("1");
					else sub.setText("0");
				result.addContent(sub);
				sub = new Element("wakeup");
					if (wakeup) sub.setText("1");
					else sub.setText("0");
				result.addContent(sub);
				sub = new Element("eib");
					sub.setText(eib);
				result.addContent(sub);
				sub = new Element("name");
					String n = this.getToolTipText();
					if (n == null) n = "";
					sub.setText(n);
				result.addContent(sub);
				sub = new Element("snames");
					// Each image becomes a child "pic_i" whose text is its file name, with "value"
					// and "quality" children. The value falls back to "0" when the values list is
					// shorter.
					for(int i = 0; i < s_names.size(); i++)
					{
						Element ssub = new Element("pic_"+i);
							ssub.setText((String)s_names.get(i));
							Element vsub = new Element("value");
								String tv = "0";
								if (i < values.size()) tv = (String)values.get(i);
								vsub.setText(tv);
							ssub.addContent(vsub);
							vsub = new Element("quality");
								vsub.setText((String)qualities.get(i));
							ssub.addContent(vsub);
						sub.addContent(ssub);
					}
				result.addContent(sub);
			return result;	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void removeFiles()
	{
		try
		{
			for(int i = 0; i < s_names.size(); i++)
			{
				String s_name = (String)s_names.get(i); //aktuellen Dateinamen zum loeschen aus s_names holen
				// Blank names are skipped. Files are found under the project path plus the project
				// name, not under the path given to toElement.
				if (s_name.trim().length() == 0) continue;
				File f = new File(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator + s_name);
				if (f.exists() && f.isFile())
				{
					f.delete();
				}
			}
		}
		catch (Exception ex) {};
	}
				
	@Override
	public void init(Element node, MVISPage page, String path)
	{
		try
		{	
			// Clears the lists so that a reload does not append to the default entry. The values
			// list is cleared further down, before the pictures are read.
			list_data.clear();
			s_names.clear();
			qualities.clear();
			picdirty.clear();
			this.page = page;
			Element sub = node.getChild("name");
			if (sub != null)
			{	
				this.setToolTipText(sub.getText());
			}
			sub = node.getChild("rect");
			String str = "0,0,0,0";
			if (sub != null)
			{
				str = sub.getText();
			}
			try
			{
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			}
			catch (Exception ex) {};
			sub = node.getChild("layer");
			if(sub != null)
			{	
				layer = new Integer(sub.getText());
			}
			sub = node.getChild("focus");
			if (sub != null)
			{
				tab = Integer.parseInt(sub.getText());
			}
			sub = node.getChild("edit");
			if ((sub != null) && (sub.getText().equals("1")))
				edit = true;
			else
				edit = false;
			sub = node.getChild("wakeup");
			if ((sub != null) && (sub.getText().equals("1")))
				wakeup = true;
			else
				wakeup = false;
			sub = node.getChild("eib");
			if (sub != null)
			{
				this.eib = sub.getText();
			}
			
			//MVISPictureList ist was besonderes, hier wird es bei der Initialisierung geladen
			sub = node.getChild("snames");
			// If the "snames" child is missing, sub is null and this line throws. The catch prints
			// the error, and the lists stay cleared.
			List ds = sub.getChildren();
			Object[] des = ds.toArray();
			// Puts the pic_i children into the sorter's order before they get their list indexes.
			Arrays.sort(des, new BMElementSorter());
			values.clear();
			s_names.clear();
			list_data.clear();
			for(int i = 0; i < des.length; i++)	
			{
				Element dsub = (Element)des[i];
				String tv = "0";
				Element vsub = dsub.getChild("value");
				if (vsub != null)
				{
					tv = vsub.getText();
				}
				values.add(tv);
				s_names.add(dsub.getText());
				// Loads each picture from path plus its stored name, the same place toElement
				// wrote it.
				Image pic = BMSuite.loadImage(path + dsub.getText(), this);
				list_data.add(pic);
				vsub = dsub.getChild("quality");
				tv = "5";
				if (vsub != null)
				{
					tv = vsub.getText();
				}
				qualities.add(tv);
				picdirty.add("0"); //aus Datei geladen, also nicht dirty
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//alle Bilder des Arrays duplizieren
	@Override
	public void duplicateImages()
	{
		if (s_names.size() == 0) return; //egal, keine Bilder im Array
		try
		{
			String path = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator;
			// Gives every image a new unique name and copies its file. If a copy fails, the loop
			// stops and the remaining entries keep their old names.
			for(int i = 0; i < s_names.size(); i++)
			{
				String on = (String)s_names.get(i);
				String nn = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
				BMSuite.copyFile(path+on, path+nn); //auf die Platte schreiben
				s_names.set(i, nn); //neuen Namen abspeichern
			}
		}
		catch (Exception ex) {};
	}
	
	/**
	 * Base length; getelmlen adds 4 per image, so 3 images give 8+12=20 before adjelmlen.
	 */
	protected int elmlen = 8;
	@Override
	public int getelmlen()
	{
		int ret = elmlen;
		ret += 4 * list_data.size();
		return adjelmlen(ret);
	}
	
	/**
	 * Blanks all names, so the next toElement picks new file names and marks every image dirty.
	 */
	public void resetpicnames()
	{
		for(int i = 0; i < s_names.size(); i++)
		{
			s_names.set(i, "");
		}
	}
}
