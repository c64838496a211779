/*
 * Loads each font file accepted by the extension filter from the install folder microvis1/fonts
 * into a map keyed by font name. It also loads a separate RTR font from fonts/private/rtr.font.
 * Fonts that fail to read are left out. Any exception, including the one raised when the fonts
 * folder is missing and listFiles returns null, is swallowed and keeps whatever was loaded so far.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.io.File;
import java.util.HashMap;

public class MVISFontManager {
    private HashMap fonts = new HashMap();
    private MVISFont rtrfont = null;

    public MVISFontManager() {
        File r;
        try {
            File dir = new File(BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "fonts");
            BMExtensionFilter filter = new BMExtensionFilter("font,", false);
            File[] fs = dir.listFiles(filter);
            for (int index = 0; index < fs.length; index++) {
                MVISFont font = new MVISFont(fs[index]);
                if (!font.hasError()) {
                    // Fonts with the same name replace each other, so the last file listed wins.
                    fonts.put(font.getName(), font);
                } else {
                    if (BMSuite.debug_mode) System.out.println(" [MICRO]: Font \"" + fs[index].getName() + "\" ist fehlerhaft.");
                }
            }
            if (BMSuite.debug_mode) System.out.println(" [MICRO]: Habe " + fonts.size() + " Fonts.");

            //Rtr Font lesen
            r = new File(BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "fonts" + File.separator + "private" + File.separator + "rtr.font");
            if (r.exists()) {
                MVISFont font = new MVISFont(r);
                if (!font.hasError()) {
                    rtrfont = font;
                } else {
                    System.out.println(" [MICRO]: RTR-Font nicht vorhanden");
                }
            } else {
                System.out.println(" [MICRO]: RTR-Font nicht vorhanden");
            }
        } catch (Exception e) {
        }
    }

    public HashMap getFonts() {
        return fonts;
    }

    /**
     * Shows an alert for an unknown name and falls back to Font1_09b. The result is null if that
     * font is not loaded either.
     */
    public MVISFont getFont(String name) {
        MVISFont font = (MVISFont) fonts.get(name);
        if (font == null) {
            BMAlertDialog dialog = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "fontnotfound", "Font: " + name + " not found, using Font1_09b!"));
            dialog.setVisible(true);
            font = (MVISFont) fonts.get("Font1_09b");
        }
        return font;
    }

    /**
     * Null when rtr.font was missing or could not be read.
     */
    public MVISFont getRTRFont() {
        return rtrfont;
    }
}
