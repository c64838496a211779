/*
 * A button variant that saves itself as an MVISDimm element and computes its own element length.
 * Besides bounds, layer, tab, name and colors, it stores the edit and wakeup flags as 1 or 0, the
 * font name, zoom, main and supplementary text, and the EIB string.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;

import org.jdom.Element;

public class MVISDimm extends MVISButton
{
    /**
     * An exception while building, for example from a null font, returns null instead of a partial
     * element.
     */
    public Element toElement(String dest)
    {
        try
        {
            Element result = new Element("MVISDimm");

            Element sub = new Element("rect");
            sub.setText(""+i_bounds.x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);

            sub = new Element("layer");
            sub.setText("" + layer.intValue());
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

            sub = new Element("name");
            String n = this.getToolTipText();
            if (n == null) n = "";
            sub.setText(n);
            result.addContent(sub);

            sub = new Element("bgcolor");
            n = BMSuite.getColorString(this.getBackground());
            sub.setText(n);
            result.addContent(sub);

            sub = new Element("fgcolor");
            n = BMSuite.getColorString(this.getForeground());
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

            sub = new Element("supp");
            sub.setText(supp_text);
            result.addContent(sub);

            sub = new Element("eib");
            sub.setText(eib);
            result.addContent(sub);

            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The length is the base 20 plus, for each of text and supp_text not yet in evstrings, its
     * length plus one, and each new string is then recorded there. Example: new text "ABCD" and
     * null supp_text give 20 + 5 = 25, and a later call with the same text returns only 20 unless
     * evstrings is cleared in between.
     */
    public int getelmlen()
    {
        int ret = elmlen;
        if (text != null && !evstrings.containsKey(text))
        {
            evstrings.put(text, null);
            ret += text.length() + 1;
        }
        if (supp_text != null && !evstrings.containsKey(supp_text))
        {
            evstrings.put(supp_text, null);
            ret += supp_text.length() + 1;
        }
        return ret;
    }

    /**
     * Base value read by getelmlen in this class.
     */
    protected int elmlen = 20;
}
