/*
 * Base for font-drawn components: holds the font, the zoom step and an optional prerendered image,
 * and reports font and foreground colour support while size is not set directly.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.modules.microVIS.MVISFont;

import java.awt.image.BufferedImage;

public abstract class MVISTextComponent extends MVISComponent {
    
    protected BufferedImage doublebuffer = null;
    
    protected MVISFont font = null;
    /**
     * Glyphs are drawn at scale zoom+1, so 0 means natural size.
     */
    protected int zoom = 0;
    
    /** constructor
     */
    public MVISTextComponent(){ /* do nothing */ }
    
    public boolean hasFont() { return true; }
    
    public boolean hasForecolor() { return true; }
    
    public boolean hasSize() { return false; }
    
    public void setIFont(MVISFont font) { this.font = font; }
    
    public MVISFont getIFont() { return font; }
    
    public boolean hasText() { return true; }
    
    public int getZoom() { return zoom; }
    
    public void setZoom(int zoom) { this.zoom = zoom; }
    
}
