/*
 * Humidity element built on MVIS2_Temp that changes only the constructor and the XML export. It
 * removes the resize handles, defaults the unit text to %rH, and writes its settings, including
 * the inherited offset, change and time values, under the MVIS2_Humid tag.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import org.jdom.Element;

/**
 * MVIS2 humidity element
 */
public class MVIS2_Humid extends MVIS2_Temp
{
    // Konstruktor
    public MVIS2_Humid()
    {
        super();
        // The eight handles are removed from this container, while the handles array keeps its
        // entries.
        for (int i=0; i<8; i++) remove(handles[i]);
        text = "%rH";
    }
    public Element toElement(String dest)
    {
        try
        {
            Element result = new Element("MVIS2_Humid");

            Element sub = new Element("rect");
            int x = i_bounds.x;
            // The saved x is the alignment anchor, not the left edge: with x 10 and width 40,
            // alignment 1 writes 30 and alignment 2 writes 50; any other value writes 10.
            if (alignment==1) x += i_bounds.width/2;
            else if (alignment==2) x += i_bounds.width;
            sub.setText(""+x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);
            sub = new Element("edit");
            if (edit) sub.setText("1")
            ;
            else sub.setText("0");
            result.addContent(sub);

            sub = new Element("wakeup");
            if (wakeup) sub.setText("1")
            ;
            else sub.setText("0");
            result.addContent(sub);

            sub = new Element("name");
            String n = getToolTipText();
            if (n==null) n = "";
            sub.setText(n);
            result.addContent(sub);

            // The device registered under the eib key decides whether state is saved: only types
            // 10 and 11 get a state element, and an unknown key leaves it out.
            MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
            if (dev!=null && (dev.getType()==10 || dev.getType()==11)) 
            {
                sub = new Element("state");
                sub.setText(""+state);
                result.addContent(sub);
            }

            sub = new Element("bgcolor");
            n = BMSuite.getColorString(getBackground());
            sub.setText(n);
            result.addContent(sub);
            sub = new Element("fgcolor");
            n = BMSuite.getColorString(getForeground());
            sub.setText(n);
            result.addContent(sub);

            sub = new Element("font");
            sub.setText(font.getName());
            result.addContent(sub);
            sub = new Element("zoom");
            sub.setText(""+zoom);
            result.addContent(sub);

            sub = new Element("text");
            sub.setText(text);
            result.addContent(sub);

            sub = new Element("eib");
            sub.setText(eib);
            result.addContent(sub);

            sub = new Element("align");
            sub.setText(""+alignment);
            result.addContent(sub);

            sub = new Element("offset");
            sub.setText(""+offset);
            result.addContent(sub);

            sub = new Element("change");
            sub.setText(""+change);
            result.addContent(sub);

            sub = new Element("time");
            sub.setText(""+time);
            result.addContent(sub);

            // Any exception, such as a null font or layer, yields null rather than a partial
            // element.
            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
