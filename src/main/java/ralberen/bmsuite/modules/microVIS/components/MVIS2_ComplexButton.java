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
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * One button with one picture, device, value, jump page, quality and dirty flag per state. All
 * these lists are parallel and indexed by state, and index 0 is the default state.
 */
public class MVIS2_ComplexButton extends MVISListComponent
{

    /** the eibs */
    public ArrayList list_eibs = new ArrayList();

    /** the jump pages */
    public ArrayList jumppages = new ArrayList();

    /** the qualities */
    public ArrayList qualities = new ArrayList();

    /** an array indicating if a picture has changed */
    public ArrayList picdirty = new ArrayList();

    /**
     * Default Constructor
     */
    public MVIS2_ComplexButton()
    {

        super();

        // Start size until refreshComponent resizes the button to its first picture.
        i_bounds = new Rectangle(i_bounds.x, i_bounds.y, 64, 64);

        // add a item
        jumppages.add("");
        list_data.add(null);
        s_names.add("");
        list_eibs.add("");
        values.add("0");
        qualities.add("5");
        // Starts on the default state, which paint falls back to.
        state = 0;
        picdirty.add("0");

        // Five more states follow the default, six in all. This matches the six labels of
        // MVIS2_CButtonListModel.
        for(int i = 0; i < 5; i++)
        {
            jumppages.add("");
            list_data.add(null);
            s_names.add("");
            list_eibs.add("");
            values.add("0");
            qualities.add("5");
            picdirty.add("0");
        }

        // because there are no handles
        // we have to remove them
        for(int i = 0; i < 8; i++)
            remove(handles[i]);

        // we need to set this false,
        // or else the selection square
        // will not be recognized later !
        setOpaque(false);
    }

    /**
     * Does this component has Backcolor Support
     * @return is <code>False</code> every time
     */
    public boolean hasBackcolor()
    {
        return false;
    }

    /**
     * Does this component has Forecolor Support
     * @return is <code>False</code> every time
     */
    public boolean hasForecolor()
    {
        return false;
    }

    /**
     * Does this Component have EIB Support
     * @return is <code>False</code> every time
     */
    public boolean hasEIB()
    {
        // False here means the device and value per state are edited through the button list
        // model, not the generic EIB property.
        return false;
    }

    /**
     * Refresh Component Method,
     * is called in e.g. resizing,
     */
    public void refreshComponent()
    {
        try
        {
            // get the first icon
            Image pic = (Image) list_data.get(0);
            int rw;
            int rh;

            // if new, init
            if(pic == null)
            {
                pic = BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"nopicture.gif", this);
                // Size of the placeholder picture, used until a real picture is set.
                rw = 16;
                rh = 16;
            }
            else
            {
                rw = pic.getWidth(this);
                rh = pic.getHeight(this);
            }

            // width handling
            if((i_bounds.x + rw) > 160)
                i_bounds.x = 160 - rw;

            // height handling
            if((i_bounds.y + rh) > 128)
                i_bounds.y = 128 - rh;

            // set width and height
            i_bounds.width = rw;
            // The size always follows the default picture, so pictures of other states that differ
            // in size are scaled by paint, not clipped.
            i_bounds.height = rh;

            // set is opacity
            setOpaque(false);

            // redo the layout
            page.doLayout();

        }
        catch(Exception e)
        {}
    }

    /**
     * Paints the PicButton
     * @param g the Graphics Object
     */
    public void paint(Graphics g)
    {

        // Any failure while painting leaves the button blank instead of interrupting repainting of
        // the page.
        try
        {
            // the picture
            Image picture = (Image) list_data.get(state);

            // set default start value
            if((picture == null) || (s_names.get(state).equals("")))
                picture = (Image) list_data.get(0);

            // if still null, use the "nopic" icon
            if(picture == null)
                picture = BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"nopicture.gif", this);

            // the picture width and height scaled by the zoom factor
            int pw = (int)(picture.getWidth(this) * MicroVISModul.desktop.getWorkspace().getZoomFactor());
            // The picture is drawn at its own size times the zoom and centred in the component. It
            // is not stretched to the bounds.
            int ph = (int)(picture.getHeight(this) * MicroVISModul.desktop.getWorkspace().getZoomFactor());

            // the top left corner, centered
            int tx = (getWidth() - pw) / 2;
            int ty = (getHeight() - ph) / 2;

            g.drawImage(picture, tx, ty, pw, ph, this);

            // paint the border
            paintBorder(g);
        }
        catch(Exception e)
        {}
    }

    /**
     * Does this Component have a Text Property? It's
     * surly <code>False</code>!
     * @return <code>False</code> every time
     */
    public boolean hasText()
    {
        return false;
    }

    /**
     * Does this Component have a Font Property? It's
     * surly <code>False</code>!
     * @return <code>False</code> every time
     */
    public boolean hasFont()
    {
        return false;
    }

    /**
     * Returns an Element Object for saving
     * @param path a path string
     * @return an Element Object
     */
    public Element toElement(String path)
    {
        // Pictures are written before the XML so that any newly assigned file names end up in the
        // saved element.
        try
        {
            // store all pictures
            for(int i = 0; i < s_names.size(); i++)
            {
                // create pic obj
                Image picture = (Image) list_data.get(i);

                // Empty slots and images that are not yet loaded, with a width or height of 0 or
                // less, are skipped. They keep their current names.
                if(picture != null)
                {
                    // pic and its dim
                    int tw = picture.getWidth(this);
                    int th = picture.getHeight(this);

                    // A file is rewritten when its name is empty or the file is missing from path,
                    // for example after a project copy or resetpicnames. A new name marks it
                    // dirty.
                    if((tw > 0) && (th > 0))
                    {
                        String s_name = (String) s_names.get(i);

                        // remove the white space
                        s_name = s_name.trim();

                        // the file object
                        File f = new File(path + s_name);

                        // if the file is missing or has no name, a new one is needed
                        if(!f.exists() || (s_name.length() == 0))
                        {
                            // get a new file name
                            s_name = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);

                            // set it to be dirty
                            picdirty.set(i, "1");
                        }

                        // paranoya
                        if(s_name.trim().length() == 0)
                            return null;

                        // write the file if dirty
                        if(((String) picdirty.get(i)).equals("1"))
                        {
                            // set picture not dirty
                            picdirty.set(i, "0");

                            // create stream
                            FileOutputStream out = new FileOutputStream(path + s_name);
                            try
                            {

                            // create encoder
                            JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(out);

                            // encode as jpeg
                            if (picture instanceof BufferedImage)
                            {
                                JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam((BufferedImage) picture);
                                // Quality is kept as a tenth-step string. The default 5 gives 0.5,
                                // and an unparsable entry also falls back to 5.
                                int quality = 5;

                                try
                                {
                                    quality = Integer.parseInt((String)qualities.get(i));
                                }
                                catch (Exception ex) {}

                                float q = 0.1f * quality;

                                // set the quality
                                par.setQuality(q, true);

                                // write out
                                enc.encode((BufferedImage) picture, par);
                            }
                            else
                            {
                                // Encoding needs a BufferedImage, so other images are first drawn
                                // onto an RGB buffer of the same size.
                                BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
                                Graphics2D g = img.createGraphics();
                                g.drawImage(picture, 0, 0, this);

                                JPEGEncodeParam par = enc.getDefaultJPEGEncodeParam(img);
                                int quality = 5;

                                try
                                {
                                    quality = Integer.parseInt((String)qualities.get(i));
                                }
                                catch (Exception ex) {}

                                float q = 0.1f * quality;

                                // set the quality
                                par.setQuality(q, true);

                                // write out
                                enc.encode(img, par);
                            }

                            // set s_name
                            s_names.set(i, s_name);
                            }
                            finally
                            {
                                // close the stream
                                out.close();
                            }
                        }
                    }
                }
            }

            // creates the Element Object
            Element result = new Element("MVIS2_ComplexButton");

            // store i_rect
            Element sub = new Element("rect");
            // Written as "x,y,width,height". init splits on commas in this order.
            sub.setText("" + i_bounds.x + "," + i_bounds.y + "," + i_bounds.width + "," + i_bounds.height);
            result.addContent(sub);

            // store layer
            sub = new Element("layer");
            sub.setText("" + layer.intValue());
            result.addContent(sub);

            // store tab
            sub = new Element("focus");
            sub.setText("" + tab);
            result.addContent(sub);

            // is this a editable comp?
            sub = new Element("edit");
            if(edit)
                sub.setText("1");
            else
                sub.setText("0");
            result.addContent(sub);

            // is this a wakeup comp?
            sub = new Element("wakeup");
            if(wakeup)
                sub.setText("1");
            else
                sub.setText("0");
            result.addContent(sub);

            // store the tool tip text
            sub = new Element("name");

            String n = getToolTipText();
            if(n == null)
                n = "";
            sub.setText(n);
            result.addContent(sub);

            // store the picture names and the eibs + values
            sub = new Element("snames");
            for(int i = 0; i < s_names.size(); i++)
            {
                // create element
                Element ssub = new Element("pic_" + i);

                // set data
                ssub.setText((String) s_names.get(i));

                // add the value
                Element vsub = new Element("value");
                // Guards against a values list shorter than s_names, falling back to "0".
                String tv = "0";
                if(i < values.size())
                    tv = (String) values.get(i);
                vsub.setText(tv);
                ssub.addContent(vsub);

                // add the eib
                vsub = new Element("eib");
                vsub.setText((String) list_eibs.get(i));
                ssub.addContent(vsub);

                // add the jumppage
                vsub = new Element("jumppage");
                vsub.setText((String) jumppages.get(i));
                ssub.addContent(vsub);

                // add the quality
                vsub = new Element("quality");
                vsub.setText((String) qualities.get(i));
                ssub.addContent(vsub);

                // add the sub to this
                sub.addContent(ssub);
            }

            // add it directly to this
            result.addContent(sub);

            // return result
            return result;
        }
        catch(Exception e)
        {
            // Any failure, including a failed picture write, returns null, so nothing partial is
            // saved for this button.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the file if deleted
     */
    public void removeFiles()
    {

        // Files are resolved in the project directory, not the path passed to toElement. Blank
        // names are skipped, since they would resolve to the directory itself.
        try
        {
            // delete every file
            for(int i = 0; i < s_names.size(); i++)
            {
                // the filename from the ith picture
                String s_name = (String) s_names.get(i);

                // discard white space
                if(s_name.trim().length() != 0)
                {

                    // the file object
                    File f = new File(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator + s_name);

                    // delete it
                    if(f.exists() && f.isFile())
                        f.delete();
                }
            }
        }
        catch(Exception e)
        {}
    }

    /**
     * Load the Object from an Element Object
     * @param node the Element Object
     * @param page the MVIS Page Object
     * @param path a path string
     */
    public void init(Element node, MVISPage page, String path)
    {

        try
        {
            // The number of states after loading follows the number of snames children, not the
            // six created by the constructor.
            list_data.clear();
            s_names.clear();
            qualities.clear();
            picdirty.clear();
            this.page = page;

            Element sub = node.getChild("name");
            if(sub != null)
                setToolTipText(sub.getText());

            sub = node.getChild("rect");
            // A missing rect gives an empty button at the origin. A malformed one leaves the later
            // bounds fields unchanged.
            String str = "0,0,0,0";
            if(sub != null)
                str = sub.getText();
            try
            {
                String[] parts = str.split(",");
                i_bounds.x = Integer.parseInt(parts[0]);
                i_bounds.y = Integer.parseInt(parts[1]);
                i_bounds.width = Integer.parseInt(parts[2]);
                i_bounds.height = Integer.parseInt(parts[3]);
            }
            catch(Exception ex)
            {}

            sub = node.getChild("layer");
            if(sub != null)
                layer = new Integer(sub.getText());

            sub = node.getChild("focus");
            if(sub != null)
                tab = Integer.parseInt(sub.getText());

            sub = node.getChild("edit");
            if((sub != null) && (sub.getText().equals("1")))
                edit = true;
            else
                edit = false;

            sub = node.getChild("wakeup");
            if((sub != null) && (sub.getText().equals("1")))
                wakeup = true;
            else
                wakeup = false;

            sub = node.getChild("snames");
            // A missing snames element throws here. The catch below only logs it, leaving the
            // lists cleared.
            List ds = sub.getChildren();
            Object[] des = ds.toArray();

            values.clear();
            s_names.clear();
            list_data.clear();
            list_eibs.clear();
            jumppages.clear();

            for(int i = 0; i < des.length; i++)
            {
                Element dsub = (Element) des[i];

                // read the value
                String tv = "0";
                Element vsub = dsub.getChild("value");
                if(vsub != null)
                    tv = vsub.getText();
                values.add(tv);

                // read the eib
                vsub = dsub.getChild("eib");
                tv = "";
                if(vsub != null)
                    tv = vsub.getText();
                list_eibs.add(tv);

                // read the jumppage
                vsub = dsub.getChild("jumppage");
                tv = "";
                if(vsub != null)
                    tv = vsub.getText();
                jumppages.add(tv);

                s_names.add(dsub.getText());
                // Loaded with the element text untrimmed, while toElement trims the name before
                // checking the file.
                Image pic = BMSuite.loadImage(path + dsub.getText(), this);
                list_data.add(pic);

                // read the quality
                vsub = dsub.getChild("quality");
                tv = "5";
                if(vsub != null)
                    tv = vsub.getText();
                qualities.add(tv);

                // Loaded pictures match their files on disk, so they are not rewritten on the next
                // save.
                picdirty.add("0");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies the pictures to new unique file names
     */
    public void duplicateImages()
    {

        // the len
        if(s_names.size() == 0)
            return;

        try
        {

            // Each state gets its own copy under a fresh name, so removeFiles on one button cannot
            // delete the other button's pictures.
            String path = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator;
            for(int i = 0; i < s_names.size(); i++)
            {
                // the filenames
                String on = (String) s_names.get(i);

                // generate a unique filename
                String nn = BMSuite.findUniqueFilename(path, "pic", ".jpg", 0, 1000);

                // copy the given files
                BMSuite.copyFile(path + on, path + nn);

                // set the new filename
                s_names.set(i, nn);
            }
        }
        catch(Exception e)
        {}
    }

    /**
     * Default ELM Length
     */
    protected int elmlen = 8;


    /**
     * returns the elmlen
     */
    public int getelmlen()
    {
        int ret = elmlen;

        // Four per state on top of the base 8. Six states give 32 before adjustment.
        ret += list_data.size() * 4;

        return adjelmlen(ret);
    }

    /**
     * reset pic names
     */
    public void resetpicnames()
    {
        // Empty names make the next toElement assign new files and write every picture again.
        for(int i = 0; i < s_names.size(); i++)
            s_names.set(i, "");
    }
}
