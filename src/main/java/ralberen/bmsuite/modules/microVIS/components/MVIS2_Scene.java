/*
 * Shows a page element in one of two modes: a loaded picture scaled to the component's bounds, or
 * a filled box with centered bitmap-font text. It saves itself to and restores itself from a JDOM
 * "MVIS2_Scene" element. When a picture is present, toElement first writes it as a JPEG file in
 * the given directory. s_name holds that file's name and picdirty marks whether the file must be
 * rewritten. The entries map of data-point keys to stored value strings is written sorted under
 * "data" and is also counted by getelmlen. init reverses toElement, reloads the picture from
 * s_name and ends with refreshComponent.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.utils.BMElementSorter;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;

import org.jdom.Element;

public class MVIS2_Scene extends MVISTextComponent {
	//Attributes
	public HashMap entries = new HashMap();
	public int type = 0;
	public String parent = "";
	private Image picture = null;
	private String s_name = "";
	/**
	 * Set by setPicture and by toElement when a new file name is chosen, so the JPEG is written
	 * only when needed.
	 */
	private boolean picdirty = false;
    /**
     * JPEG quality in tenths: toElement passes 0.1 * quality to the encoder, so the default 5
     * gives 0.5 and 10 gives 1.0.
     */
    public int quality = 5;	
	
	public MVIS2_Scene() {
		super();
		
		setBorder(BorderFactory.createLineBorder(Color.black));
		setBackground(Color.green);
		setForeground(Color.red);
		edit = true;
		
		setOpaque(false);
	}
	
	public boolean hasText() { return true; }
	public boolean hasEIB() { return false; }
	public boolean hasDoubleText() { return false; }
	
	public void updateFocus() {
		// Resize handles are shown only while this component is selected and has no picture,
		// matching hasSize.
		boolean vis = page.getSelection() == this && picture == null;
		for(int i = 0; i < 8; i++) handles[i].setVisible(vis);
	}
	
	public boolean hasSize() { return picture == null; }
	
	public void refreshComponent() {
		if(picture != null) {
			super.refreshComponent();
			
			setOpaque(false);
		} else {			
			try {
			setOpaque(false);
			
			doublebuffer = null;
			page.doLayout();
		} catch (Exception e) {}
		}
	}
	
	public void paint(Graphics g) {
	    if(picture != null) {
			g.drawImage(picture, 0, 0, getWidth(), getHeight(), this);
			
		} else {			
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(getForeground());

			String t = text;
			if(t == null) t = "";
			int tw, tx, ty;
			if(font != null) {
			    tw = font.getStringWidth(t) * (zoom + 1);
				// Centering is done in unzoomed units and then scaled: a width of 100 with text
				// width 40 gives 30, and a zoom factor of 2.0 makes it 60. The int cast truncates
				// the factor, so 1.5 scales like 1.
				tx = (i_bounds.width - tw) / 2;
				tx *= (int)(MicroVISModul.desktop.getWorkspace().getZoomFactor());
				ty = (i_bounds.height - font.getHeight() * (zoom + 1)) / 2;
				ty *= (int)(MicroVISModul.desktop.getWorkspace().getZoomFactor());
				
				// printChar returns the advance of each glyph, which moves tx to the next
				// character's position.
				for(int i = 0; i < t.length(); i++) tx += font.printChar(g, t.charAt(i), (int)((zoom + 1) * MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, ty);
			}
		}
		paintBorder(g);
		paintChildren(g);
	}
	
	public Element toElement(String path) {
		try {
			//Jpeg speichern
			if(picture != null) {
				File f = new File(path + s_name);
				// A new unique "pic*.jpg" name is chosen when the file is gone or none was set,
				// and the picture is then marked for rewriting.
				if(!f.exists() || s_name.length() == 0) {
					s_name = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
					picdirty = true;
				}
				// If no unique name could be found, nothing is saved and the caller gets null.
				if(s_name.length() == 0) return null;
				
				if(picdirty) {
					FileOutputStream out = new FileOutputStream(path + s_name);
					try {
					JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);
					
					int tw = picture.getWidth(this), th = picture.getHeight(this);
					// Only a BufferedImage can be encoded directly; any other Image is first drawn
					// into an RGB buffer of its own size.
					if(picture instanceof BufferedImage) {
						JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam((BufferedImage)picture);
						float q = .1f * (float)quality;
						par.setQuality(q,true);
						
						enc.encode((BufferedImage)picture, par);
					} else {
						BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
						Graphics2D g = img.createGraphics();
						g.drawImage(picture, 0, 0, this);

						JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam(img);
						float q = .1f * (float)quality;
						par.setQuality(q,true);
						
						enc.encode(img, par);
					}
					} finally {
						// The stream is closed even if encoding fails; the exception then reaches
						// the outer catch and the method returns null.
						out.close();
					}
					picdirty = false;
				}
			}
			
			Element result = new Element("MVIS2_Scene");
			Element sub;
			String n;
			
			sub = new Element("rect");
			sub.setText("" + i_bounds.x + "," + i_bounds.y + "," + i_bounds.width + "," + i_bounds.height);
			result.addContent(sub);
			
			sub = new Element("layer");
			sub.setText("" + layer.intValue());
			result.addContent(sub);
			
			sub = new Element("focus");
			sub.setText("" + tab);
			result.addContent(sub);
			
			sub = new Element("name");
			// The tooltip doubles as the component's name, with null stored as an empty string.
			n = getToolTipText(); if(n == null) n = "";
			sub.setText(n);
			result.addContent(sub);
	
			sub = new Element("bgcolor");
			n = BMSuite.getColorString(getBackground());
			sub.setText(n);
			result.addContent(sub);
	
			sub = new Element("fgcolor");
			n = BMSuite.getColorString(getForeground());
			sub.setText(n);
			result.addContent(sub);
			
			sub = new Element("font");
			// font must be set at this point; if it is null the exception is swallowed and null is
			// returned.
			sub.setText(font.getName());
			result.addContent(sub);
			
			sub = new Element("zoom");
			sub.setText("" + zoom);
			result.addContent(sub);
			
			sub = new Element("text");
			sub.setText(text);
			result.addContent(sub);
			
			sub = new Element("parent");
			sub.setText(parent);
			result.addContent(sub);
			
			sub = new Element("type");
			sub.setText("" + type);
			result.addContent(sub);
			
			sub = new Element("quality");
			sub.setText("" + quality);
			result.addContent(sub);
	       
            sub = new Element("data");
            
            Object[] keys = entries.keySet().toArray();
            // Keys are sorted so that dpt_i numbering is stable: entries {"b":"1","a":"0"} give
            // dpt_0 = "a" with value "0" and dpt_1 = "b" with value "1".
            Arrays.sort(keys);
            
            Element dsub;
            String tv;
			for(int i = 0; i < entries.size(); i++) {
                dsub = new Element("dpt_" + i);
                dsub.setText((String)keys[i]);
                
                Element vsub = new Element("value");
                //Entries gültige Datenpunkte, Values gespeicherte Werte
                tv = (String)entries.get(keys[i]);
                vsub.setText(tv);
                dsub.addContent(vsub);
                
                sub.addContent(dsub);
            }
            result.addContent(sub);
	            
			sub = new Element("sname");
			sub.setText(s_name);
			result.addContent(sub);
		
	       return result;
		} catch (Exception e) { } 
       return null;
	}

	public void init(Element node, MVISPage page, String path) {
		try {
			this.page = page;
			
			Element sub; 
			sub = node.getChild("name");
			if(sub != null) setToolTipText(sub.getText());
			
			sub = node.getChild("rect");
			// A missing or malformed rect leaves whatever parts were parsed before the failure and
			// keeps the rest of i_bounds.
			String str = "0,0,0,0";
			if(sub != null) str = sub.getText();
			try {
				String[] parts = str.split(",");
				i_bounds.x = Integer.parseInt(parts[0]);
				i_bounds.y = Integer.parseInt(parts[1]);
				i_bounds.width = Integer.parseInt(parts[2]);
				i_bounds.height = Integer.parseInt(parts[3]);
			} catch (Exception e) { };
			
			sub = node.getChild("layer");
			if(sub != null) layer = new Integer(sub.getText());
			sub = node.getChild("focus");
			if(sub != null) tab = Integer.parseInt(sub.getText());
			sub = node.getChild("edit");
			// toElement writes no "edit" or "wakeup" element for this class, so after a save and
			// reload both become false.
			if(sub != null && sub.getText().equals("1")) edit = true;
			else edit = false;
			sub = node.getChild("wakeup");
			if(sub != null && sub.getText().equals("1")) wakeup = true;
			else wakeup = false;
			
			sub = node.getChild("bgcolor");
			if(sub != null) setBackground(Color.decode(sub.getText()));
			sub = node.getChild("fgcolor");
			if(sub != null) setForeground(Color.decode(sub.getText()));
			
			sub = node.getChild("font");
			if(sub != null) font = MicroVISModul.fontmanager.getFont(sub.getText());
			sub = node.getChild("zoom");
			if(sub != null) zoom = Integer.parseInt(sub.getText());
			
			sub = node.getChild("text");
			if(sub != null) text = sub.getText();
			sub = node.getChild("supp");
			if(sub != null) supp_text = sub.getText();
			sub = node.getChild("eib");
			if(sub != null) eib = sub.getText();
			
	        sub = node.getChild("parent");
	        if(sub != null) parent = sub.getText();
	        
	        sub = node.getChild("type");
	        if(sub != null) type = Integer.parseInt(sub.getText());
	        
	        sub = node.getChild("quality");
	        if(sub != null) quality = Integer.parseInt(sub.getText());

	        sub = node.getChild("data");
	        if(sub != null) {
                List ds = sub.getChildren();
                Object[] des = ds.toArray();
                // Elements are ordered by BMElementSorter before insertion; a data point without a
                // "value" child is stored as "0".
                Arrays.sort(des, new BMElementSorter());

                String tv;
                for(int i = 0; i < des.length; i++) {
                    Element dsub = (Element)des[i];
                    tv = "0";

                    Element vsub = dsub.getChild("value");
                    if(vsub != null) tv = vsub.getText();
                    //Entries gültige Datenpunkte, Values gespeicherte Werte
                    
                    entries.put(dsub.getText(), tv);
                }
	        }
	               
            // The picture is cleared first so that a node without a file name ends up in text
            // mode.
            picture = null;
			sub = node.getChild("sname"); 
			if(sub != null) {
				s_name = sub.getText();
				if(!s_name.equals("")) { 
				    
					//Bild laden
					picture = BMSuite.loadImage(path + s_name, this);
				}
			}
			
			// refreshComponent depends on picture, so it runs after the image has been loaded.
			transparency = false;
			refreshComponent();
		} catch (Exception e) {}
	}
	
	//Returns the length this component needs in the EIB list
	//Will return a varying value depending on the component
	protected int elmlen = 16;
	public int getelmlen() { 
		int ret = elmlen;
		// Text length plus one is added only the first time that text is found missing from
		// evstrings, and it is then recorded there. For a new text "Hall" and two entries this
		// gives 16 + 5 + 6 = 27 before adjelmlen.
		if(text != null && !evstrings.containsKey(text)) {
			evstrings.put(text, null);
			ret += text.length() + 1;
		}
		ret += entries.size() * 3;
		return adjelmlen(ret); 
	}
	
	//Get-Set-Methods
	public Image getPicture() { 
		if(picture == null) {
	        // Without a picture, a placeholder image from the installation's microVIS images
	        // directory is returned, while the field stays null.
	        return BMSuite.loadImage(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "modules" + File.separator + "microVIS" + File.separator + "nopicture.gif", this);
		}
		return picture;
	}
	public void setPicture(Image picture) { this.picture = picture; picdirty = true; }
	public String getSName() { return s_name; }
	public void setSName(String s_name) { this.s_name = s_name; }
	public void removeFiles() {
		if(s_name.length() == 0) return;
		try {
			// The image file is looked up in the current project's directory, not the path passed
			// to toElement.
			File f = new File(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator + s_name);
			if(f.exists() && f.isFile()) f.delete();
		} catch (Exception e ) { }
	}

	public void duplicateImages() {
		if(s_name.length() == 0) return;		
		try {
			String path = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName()+File.separator;
			// The picture file is copied under a new unique name and this component then points to
			// the copy, so two components no longer share one file.
			String nn = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);
			BMSuite.copyFile(path + s_name, path + nn);
			s_name = nn;
		} catch (Exception e ) { }
	}
	
    public String eiblistobj(int index) {
        if(entries.size() <= index) return null;
        // The index follows the HashMap's iteration order, not the sorted order toElement uses for
        // dpt_i.
        Object[] keys = entries.keySet().toArray();
        return (String)keys[index];
    }

    public void resetpicnames() {
        // With an empty name, the next toElement picks a new file name and rewrites the picture.
        s_name = "";
    }
    
}
