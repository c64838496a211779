/*
 * Shows the current time as hh:mm:ss, with the literal prefix "Mo " when state is 1, and updates
 * it once a second from a Swing timer that calls this component's actionPerformed. A timer tick
 * only replaces the text and repaints, while refreshComponent also recomputes the bounds from the
 * text and lays out the page again. init and toElement load and store placement, colours, font,
 * zoom and alignment in XML, with x saved as the alignment anchor. removeNotify stops the timer
 * and addNotify starts it again.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Time;

import javax.swing.Timer;

import org.jdom.Element;

public class MVISSystemTime extends MVISText{
    
    public boolean askcanfocus = false;
    private Timer timer = null;
    
    /** constructor
     */
    public MVISSystemTime(){
        // The timer fires every 1000 ms with this component as its listener, and it starts here,
        // so ticks begin before the component is added anywhere.
        timer = new Timer(1000, this);
        timer.start();
        text = "00:00:00";
    }
    
    public boolean hasTransparency() { return false; }
    
    public boolean hasText() { return false; }
    
    @Override
    public void addNotify() {
        super.addNotify();
        // Restarts the timer that removeNotify stopped, and the isRunning check leaves a timer
        // that is already running alone.
        if (!timer.isRunning()) timer.start();
    }
    
    @Override
    public void removeNotify() {
        // Stops the ticks while the component is out of the hierarchy; addNotify starts them
        // again.
        timer.stop();
        super.removeNotify();
    }
    
    @Override
    public void paint(Graphics g) {
        
        g.setColor(getBackground());
        g.fillRect(0, 0, (int)((double)i_bounds.width*MicroVISModul.desktop.getWorkspace().getZoomFactor()),
                          (int)((double)i_bounds.height*MicroVISModul.desktop.getWorkspace().getZoomFactor()));
        
        // Same layout as the date label: an offset of 4 for left, centred for alignment 1, 4 short
        // of the right edge for 2, then multiplied by the workspace zoom factor cast to int.
        int tw = font.getStringWidth(text)*(zoom+1);
        int tx = 4;
        if (alignment==1) tx=(i_bounds.width - tw)/2;
        else if (alignment==2) tx=(i_bounds.width - (tw + 4));
        
        tx *= (int)MicroVISModul.desktop.getWorkspace().getZoomFactor();
        g.setColor(getForeground());
        for (int i=0; i<text.length(); i++){
           tx += font.printChar(g, text.charAt(i), (int)(((double)(zoom+1))*MicroVISModul.desktop.getWorkspace().getZoomFactor()), tx, 0);
        }
        
        paintBorder(g);
    }

    @Override
    public void init(Element node, MVISPage page, String path) {
        // A parse failure outside the rect block lands in the outer catch, which skips the
        // remaining elements and refreshComponent.
        try{
           this.page = page;
           // component name
           Element sub = node.getChild("name");
           if (sub!=null) setToolTipText(sub.getText());
           // alignment mode
           sub = node.getChild("align");
           if (sub!=null) alignment = Integer.parseInt(sub.getText());
           // bounds
           sub = node.getChild("rect");
           // A missing rect means all zeros; a malformed part stops only this inner block, so the
           // parts parsed before it stay set.
           String str = "0,0,0,0";
           if (sub!=null) str = sub.getText();
           try {
              String[] parts = str.split(",");
              i_bounds.x=Integer.parseInt(parts[0]);
              i_bounds.y=Integer.parseInt(parts[1]);
              i_bounds.width=Integer.parseInt(parts[2]);
              i_bounds.height=Integer.parseInt(parts[3]);
           } catch (Exception e){}
           // get layer
           sub = node.getChild("layer");
           if (sub!=null) layer = new Integer(sub.getText());
           // get focus tabindex
           sub = node.getChild("focus");
           if (sub!=null) tab = Integer.parseInt(sub.getText());
           // get state
           sub = node.getChild("state");
           if (sub!=null) state = Integer.parseInt(sub.getText());
           // background color
           sub = node.getChild("bgcolor");
           if (sub!=null) setBackground(Color.decode(sub.getText()));
           // foregroundcolor
           sub = node.getChild("fgcolor");
           if (sub!=null) setForeground(Color.decode(sub.getText()));
           // get font
           sub = node.getChild("font");
           if (sub!=null) font = MicroVISModul.fontmanager.getFont(sub.getText());
           // get zoom
           sub = node.getChild("zoom");
           if (sub!=null) zoom = Integer.parseInt(sub.getText());
           // setup
           transparency = false;
           // Sets the text and the size at once instead of waiting up to a second for the first
           // tick.
           refreshComponent();
        } catch(Exception e){ /* not valid */}
    }

    @Override
    public Element toElement(String dest) {
        // No text element is written, because the time comes from the clock; any exception, such
        // as a null layer or font, makes this return null.
        try{
            Element result = new Element("MVISSystemTime");
            // bounds
            Element sub = new Element("rect");
            int x = i_bounds.x;
            // x is saved as the anchor point: the left edge for alignment 0, the centre for 1 and
            // the right edge for 2; refreshComponent reverses this on load.
            if (alignment==1) x+=i_bounds.width/2;
            else if (alignment==2) x+=i_bounds.width;
            sub.setText(""+x+","+i_bounds.y+","+i_bounds.width+","+i_bounds.height);
            result.addContent(sub);
            // layer
            sub = new Element("layer");
            sub.setText(""+layer.intValue());
            result.addContent(sub);
            // tab
            sub = new Element("focus");
            sub.setText(""+tab);
            result.addContent(sub);
            // state
            sub = new Element("state");
            sub.setText(""+state);
            result.addContent(sub);
            // name
            sub = new Element("name");
            String n = getToolTipText();
            if (n==null) n="";
            sub.setText(n);
            result.addContent(sub);
            // backgroundcolor
            sub = new Element("bgcolor");
            n = BMSuite.getColorString(getBackground());
            sub.setText(n);
            result.addContent(sub);
            // foregroundcolor
            sub = new Element("fgcolor");
            n = BMSuite.getColorString(getForeground());
            sub.setText(n);
            result.addContent(sub);
            // font
            sub = new Element("font");
            sub.setText(font.getName());
            result.addContent(sub);
            // zoom
            sub = new Element("zoom");
            sub.setText(""+zoom);
            result.addContent(sub);
            // alignment
            sub = new Element("align");
            sub.setText(""+alignment);
            result.addContent(sub);
            return result;
        } catch (Exception e){return null;}
    }

    public boolean hasAlignment() { return true; }
    
    /** action performed; timer events carry no command and update the clock
     */
    @Override
    public void actionPerformed(ActionEvent e){
        String comm = e.getActionCommand();
        // A javax.swing.Timer sends a null action command unless one is set, so ticks land here
        // and all other commands go to the superclass.
        if (comm==null){
            Time time = new Time(System.currentTimeMillis());
            // Each local hour, minute and second field is padded to two digits, so 9, 5 and 3
            // become 09:05:03.
            String h = ""+time.getHours(), m = ""+time.getMinutes(), s = ""+time.getSeconds();
            while (h.length()<2) h = "0"+h;
            while (m.length()<2) m = "0"+m;
            while (s.length()<2) s = "0"+s;
            text = h+":"+m+":"+s;
            if (state==1) text = "Mo "+text;
            // Only repaints: the bounds are not recomputed on each tick, so the width stays as
            // refreshComponent last set it.
            repaint();
        } else super.actionPerformed(e);
    }
    
    /** refresh component
     */
    @Override
    public void refreshComponent() {
        try{
            Time time = new Time(System.currentTimeMillis());
            String h = ""+time.getHours(), m = ""+time.getMinutes(), s = ""+time.getSeconds();
            while (h.length()<2) h = "0"+h;
            while (m.length()<2) m = "0"+m;
            while (s.length()<2) s = "0"+s;

            text = h+":"+m+":"+s;
            if (state==1) text = "Mo "+text;

            // The 8 extra pixels match the 4-pixel inset that paint leaves on both sides; the
            // height is the font height times zoom+1.
            int tw = font.getStringWidth(text)*(zoom+1) + 8;
            int tx = i_bounds.x; int hh = font.getHeight()*(zoom+1);
            // i_bounds.x is read as the anchor saved by toElement; with anchor 200, tw 88 and
            // alignment 2, the left edge becomes 112.
            if (alignment==1) tx-=tw/2;
            else if (alignment==2) tx-=tw;
            i_bounds = new Rectangle(tx, i_bounds.y, tw, hh);
            setOpaque(false);
            doublebuffer = null;
            page.doLayout();
        } catch(Exception e){/* do nothing */}
    }
    
    protected int elmlen = 16;
    /**
     * Passes the fixed length of 16 through adjelmlen; unlike MVISText, the text length is not
     * added.
     */
    public int getelmlen(){
       return adjelmlen(elmlen);
    }
}
