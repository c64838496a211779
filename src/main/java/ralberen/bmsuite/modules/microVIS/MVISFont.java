/*
 * Loads a bitmap font file and draws its glyphs pixel by pixel onto AWT Graphics. The file holds a
 * 512-byte table of 256 little-endian 16-bit glyph offsets indexed by byte value, then one height
 * byte, then the glyph data kept in data. Each offset counts from the start of the file, so file
 * offset p is data[p - 513]. A glyph starts with its width byte, followed by height rows of width
 * bits each, most significant bit first. Any read failure sets the error flag, and the font's
 * tables stay incomplete.
 */
package ralberen.bmsuite.modules.microVIS;

import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;

public class MVISFont {
    /**
     * Entry i is the file offset of the glyph for byte value i, held as an unsigned 16-bit char.
     */
    private char[] pointertable = new char[256];
    private byte height = 0;
    private byte[] data = null;
    private boolean error = false;
    private String name = "";

    public MVISFont(File file) {
        FileInputStream in = null;
        try {
            // Everything after the 513 header bytes is glyph data.
            long rest = file.length() - 513;
            in = new FileInputStream(file);
            byte[] tmp = new byte[512];
            int r = in.read(tmp, 0, 512);
            if (r != 512) throw new Exception("");
            for (int index = 0; index < 256; index++) {
                int high = tmp[index * 2 + 1];
                int low = tmp[index * 2];
                // Only the low byte needs the signed-to-unsigned correction. A negative high byte
                // still gives the right value once the sum is cast to char.
                if (low < 0) low += 256;
                high *= 256;
                high += low;
                pointertable[index] = (char) high;
            }
            tmp = new byte[1];
            r = in.read(tmp, 0, 1);
            if (r != 1) throw new Exception("");
            height = tmp[0];
            data = new byte[(int) rest];
            tmp = new byte[512];
            int done = 0;
            r = in.read(tmp, 0, 512);
            // Copies chunks until the end of the file. If fewer bytes arrive than the file length
            // promised, the check below marks the font as broken.
            while (r > 0 && done < rest) {
                System.arraycopy(tmp, 0, data, done, r);
                done += r;
                r = in.read(tmp, 0, 512);
            }
            if (done != rest) throw new Exception("");
            in.close();
            name = file.getName();
            // The name is the file name without its last extension, so Font1_09b.font gives
            // Font1_09b. A name whose only dot is its first character is kept whole.
            if (name.lastIndexOf(".") > 0) name = name.substring(0, name.lastIndexOf("."));
        } catch (Exception e) {
            error = true;
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean hasError() {
        return error;
    }

    public String getName() {
        return name;
    }

    public byte getHeight() {
        return height;
    }

    /**
     * Sums the width bytes of the glyphs for the string's bytes in the platform default encoding,
     * without zoom. It returns 0 on any exception, such as an offset below 513.
     */
    public int getStringWidth(String string) {
        try {
            int result = 0;
            byte[] y = string.getBytes();
            for (int index = 0; index < y.length; index++) {
                int ch = y[index];
                if (ch < 0) ch += 256;
                char c = pointertable[ch];
                result += data[c - 513];
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Draws one character at (sx, sy), scaling each set pixel to a zoom-by-zoom block of 1x1
     * rectangles in the current color; clear pixels are skipped. It returns the advance, width
     * times zoom. For example, a glyph 5 wide and 9 high at zoom 2 covers 10 by 18 pixels and
     * returns 10. On an exception it returns 0, possibly after drawing part of the glyph.
     */
    public int printChar(Graphics g, char c, int zoom, int sx, int sy) {
        try {
            int h = height;
            byte[] y = Character.toString(c).getBytes();
            int ch = y[0];
            if (ch < 0) ch += 256;
            int pos = pointertable[ch];
            // pos now indexes the first bitmap byte in data, and the width byte sits just before
            // it.
            pos -= 512;
            int width = data[pos - 1];
            int result = width * zoom;
            int mask = 128;
            int zh = zoom, zw = zoom;
            int ty = sy;
            int tx = sx;
            while (h > 0) {
                int tpos = pos;
                int tmask = mask;
                int w = width;
                while (w > 0) {
                    // The mask moves to the next byte only when a pixel needs it, so rows are not
                    // byte-aligned: a new row continues in the byte where the last one stopped.
                    if (mask == 0) {
                        mask = 128;
                        pos++;
                    }
                    w--;
                    zw = zoom;
                    if ((data[pos] & mask) > 0) {
                        do {
                            g.fillRect(tx, ty, 1, 1);
                            tx++;
                        } while (--zw > 0);
                    } else {
                        do {
                            tx++;
                        } while (--zw > 0);
                    }
                    mask >>= 1;
                }
                ty++;
                tx = sx;
                // For vertical scaling, the same row is redrawn zoom times by restoring the saved
                // byte position and mask before moving on.
                if (zh > 1) {
                    zh--;
                    pos = tpos;
                    mask = tmask;
                } else {
                    h--;
                    zh = zoom;
                }
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }
}
