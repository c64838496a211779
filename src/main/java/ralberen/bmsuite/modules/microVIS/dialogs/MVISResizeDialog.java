/*
 * Shows a picture in a scrollable view and lets the user pick a source rectangle, an output size
 * in steps of 16 up to 160 by 128, and a quality from 0 to 10. The seven spinners and the mouse
 * handler of MVISResizePanel both write the shared selection rectangle and spinner models.
 * stateChanged clamps each edit so the rectangle stays inside the picture and the output size
 * stays on its grid. wasCanceled reports whether Submit closed the dialog, getImage scales the
 * chosen region to the output size, and getq returns the quality.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMBigDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog listens to all seven spinners itself, and each spinner carries a name (x, y, w, h,
 * ow, oh, q) that stateChanged uses to tell them apart.
 */
public class MVISResizeDialog extends BMBigDialog implements ChangeListener {

  protected Image picture = null;
  /**
   * Starts true and is set false only in dialogSubmit, so any other way of closing the dialog
   * reports a cancel.
   */
  protected boolean canceled = true;
  protected MVISResizePanel img_view = null;
  /**
   * Null lets the user choose the output size. When the second constructor sets it, the output
   * spinners start at this size and are disabled, and the mouse handler leaves them alone.
   */
  protected Dimension fixedsize = null;

  /**
   * Width and height of the source picture in pixels, read once at construction. They bound the
   * position and size spinners and the selection, and MVISResizePanel uses them to centre the
   * picture.
   */
  protected int pow = 0;
  protected int poh = 0;

  protected SpinnerNumberModel xmodel = null;
  protected SpinnerNumberModel ymodel = null;
  protected SpinnerNumberModel wmodel = null;
  protected SpinnerNumberModel hmodel = null;
  protected SpinnerNumberModel owmodel = null;
  protected SpinnerNumberModel ohmodel = null;
  protected SpinnerNumberModel qmodel = null;
  /**
   * Initial quality value. getq falls back to the same value 5 when the model cannot be read.
   */
  protected int qnorm = 5;

  /**
   * Selected region in picture pixel coordinates, drawn by MVISResizePanel. getImage reads the
   * spinner models rather than this rectangle, so every writer updates both.
   */
  protected Rectangle selection = null;

////////////////////////////////////////////////////////////////////////////////
  public MVISResizeDialog(Image picture, Color bg) {

    super();

    // The picture must already be loaded. Image.getWidth and getHeight return -1 otherwise, and a
    // negative maximum makes the SpinnerNumberModel constructors below throw.
    this.picture = picture;

    Color bc = BMSuite.theme_manager.getColor("std_background");
    Color fc = BMSuite.theme_manager.getColor("std_foreground");
    Font nf = BMSuite.theme_manager.getFont("normalplain");
    Font bf = BMSuite.theme_manager.getFont("normalbold");

    // Key presses on the dialog and on both buttons go to the inherited keyadapter.
    addKeyListener(keyadapter);
    setFocusable(true);

    /* init the main panel */
    contentpanel.setLayout(new BorderLayout());
    BMPanel panel = new BMPanel(new BorderLayout(0, 10));
    panel.setBackground(bc);
    panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    pow = picture.getWidth(this);
    poh = picture.getHeight(this);

    /* init the selection to the whole image */
    selection = new Rectangle(0, 0, pow, poh);

    /* attempt to put the image into some sort of a panel */
    img_view = new MVISResizePanel(this);
    img_view.setBackground(bg);
    img_view.setImage(picture);
    // The preferred size equals the picture, so the scroll pane scrolls when the picture is larger
    // than its 404 by 200 viewport. When the picture is smaller, MVISResizePanel offsets it by
    // half the spare space.
    img_view.setPreferredSize(new Dimension(pow, poh));
    img_view.setStretched(false);

    /* add a scrollpane for the panel */
    JScrollPane scroller = new JScrollPane(img_view);
    scroller.setBorder(BorderFactory.createLineBorder(Color.black));
    scroller.setPreferredSize(new Dimension(404, 200));
    scroller.setMaximumSize(new Dimension(404, 200));
    panel.add(scroller, BorderLayout.NORTH);

    /* init the spinner-menu panel */
    BMPanel spanel = new BMPanel(new BorderLayout());
    spanel.setBackground(bc);
    // Each row holds a bold caption followed by its spinners: position, source size, output size,
    // then quality.
    BMPanel gpanel = new BMPanel(new GridLayout(4, 3, 10, 10));
    gpanel.setBackground(bc);

    /* Position */
    JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "position", "Position") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-position */
    xmodel = new SpinnerNumberModel(0, 0, pow, 1);
    JSpinner box = new JSpinner(xmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("x");
    gpanel.add(box);
    /* y-position */
    ymodel = new SpinnerNumberModel(0, 0, poh, 1);
    box = new JSpinner(ymodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("y");
    gpanel.add(box);

    /* Source Size */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "size", "Size") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-size */
    wmodel = new SpinnerNumberModel(pow, 0, pow, 1);
    box = new JSpinner(wmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("w");
    gpanel.add(box);
    /* y-size */
    hmodel = new SpinnerNumberModel(poh, 0, poh, 1);
    box = new JSpinner(hmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("h");
    gpanel.add(box);

    /* Output Size */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "outputsize", "Output Size") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-size */
    int ti = (picture.getWidth(this) / 16) * 16;
    if (ti < 16) ti = 16;
    if (ti > 160) ti = 160;
    owmodel = new SpinnerNumberModel(ti, 16, 160, 16);
    box = new JSpinner(owmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("ow");
    gpanel.add(box);
    /* y-size */
    ti = (picture.getHeight(this) / 16) * 16;
    if (ti < 16) ti = 16;
    if (ti > 128) ti = 128;
    ohmodel = new SpinnerNumberModel(ti, 16, 128, 16);
    box = new JSpinner(ohmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("oh");
    gpanel.add(box);

    /* quality */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "Quality", "Quality") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* quality value */
    qmodel = new SpinnerNumberModel(qnorm, 0, 10, 1);
    box = new JSpinner(qmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("q");
    gpanel.add(box);

    /* pack this into a panel */
    spanel.add(gpanel, BorderLayout.NORTH);

    /* pack this panel */
    panel.add(spanel, BorderLayout.CENTER);
    contentpanel.add(panel, BorderLayout.CENTER);

    /* init the button panel */
    BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
    bpanel.setBackground(bc);

    /* Submit */
    JButton button = new JButton(BMSuite.language_manager.getTranslation(
        "default", "submit", "Submit"));
    button.setActionCommand("submit");
    button.setBackground(bc);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0, 0, 0, 0));
    bpanel.add(button);

    /* Cancel */
    button = new JButton(BMSuite.language_manager.getTranslation("default",
        "cancel", "Cancel"));
    button.setActionCommand("cancel");
    button.setBackground(bc);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0, 0, 0, 0));
    bpanel.add(button);

    contentpanel.add(bpanel, BorderLayout.SOUTH);
  }

////////////////////////////////////////////////////////////////////////////////
  public MVISResizeDialog(Image picture, Color bg, Dimension fixedsize) {

    super();

    // This builds the same layout as the first constructor. Only the output size spinners differ,
    // taking fixedsize when it is given.
    this.picture = picture;
    this.fixedsize = fixedsize;

    Color bc = BMSuite.theme_manager.getColor("std_background");
    Color fc = BMSuite.theme_manager.getColor("std_foreground");
    Font nf = BMSuite.theme_manager.getFont("normalplain");
    Font bf = BMSuite.theme_manager.getFont("normalbold");

    addKeyListener(keyadapter);
    setFocusable(true);

    /* init the main panel */
    contentpanel.setLayout(new BorderLayout());
    BMPanel panel = new BMPanel(new BorderLayout(0, 10));
    panel.setBackground(bc);
    panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    pow = picture.getWidth(this);
    poh = picture.getHeight(this);

    /* init the selection to the whole image */
    selection = new Rectangle(0, 0, pow, poh);

    /* attempt to put the image into some sort of a panel */
    img_view = new MVISResizePanel(this);
    img_view.setBackground(bg);
    img_view.setImage(picture);
    img_view.setPreferredSize(new Dimension(pow, poh));
    img_view.setStretched(false);

    /* add a scrollpane for the panel */
    JScrollPane scroller = new JScrollPane(img_view);
    scroller.setBorder(BorderFactory.createLineBorder(Color.black));
    scroller.setPreferredSize(new Dimension(404, 200));
    scroller.setMaximumSize(new Dimension(404, 200));
    panel.add(scroller, BorderLayout.NORTH);

    /* init the spinner-menu panel */
    BMPanel spanel = new BMPanel(new BorderLayout());
    spanel.setBackground(bc);
    BMPanel gpanel = new BMPanel(new GridLayout(4, 3, 10, 10));
    gpanel.setBackground(bc);

    /* Position */
    JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "position", "Position") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-position */
    xmodel = new SpinnerNumberModel(0, 0, pow, 1);
    JSpinner box = new JSpinner(xmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("x");
    gpanel.add(box);
    /* y-position */
    ymodel = new SpinnerNumberModel(0, 0, poh, 1);
    box = new JSpinner(ymodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("y");
    gpanel.add(box);

    /* Source Size */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "size", "Size") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-size */
    wmodel = new SpinnerNumberModel(pow, 0, pow, 1);
    box = new JSpinner(wmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("w");
    gpanel.add(box);
    /* y-size */
    hmodel = new SpinnerNumberModel(poh, 0, poh, 1);
    box = new JSpinner(hmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("h");
    gpanel.add(box);

    /* Output Size */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "outputsize", "Output Size") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* x-size */
    int ti = (picture.getWidth(this) / 16) * 16;
    if (ti < 16) ti = 16;
    if (ti > 160) ti = 160;
    // A fixed size replaces the computed default. Its width must lie in 16..160, because
    // SpinnerNumberModel rejects a start value outside its bounds.
    if (fixedsize != null) ti = fixedsize.width;
    owmodel = new SpinnerNumberModel(ti, 16, 160, 16);
    box = new JSpinner(owmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("ow");
    // Disabled so the user cannot change the fixed output size. The mouse handler also skips these
    // models while fixedsize is set.
    if (fixedsize != null) box.setEnabled(false);
    gpanel.add(box);
    /* y-size */
    ti = (picture.getHeight(this) / 16) * 16;
    if (ti < 16) ti = 16;
    if (ti > 128) ti = 128;
    // The fixed height must likewise lie in 16..128 for the model below to accept it.
    if (fixedsize != null) ti = fixedsize.height;
    ohmodel = new SpinnerNumberModel(ti, 16, 128, 16);
    box = new JSpinner(ohmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("oh");
    if (fixedsize != null) box.setEnabled(false);
    gpanel.add(box);

    /* quality */
    cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS",
        "Quality", "Quality") + ": ");
    cap.setBackground(bc);
    cap.setForeground(fc);
    cap.setFont(bf);
    gpanel.add(cap);
    /* quality value */
    qmodel = new SpinnerNumberModel(qnorm, 0, 10, 1);
    box = new JSpinner(qmodel);
    box.setBackground(bc);
    box.setForeground(fc);
    box.setFont(nf);
    box.addChangeListener(this);
    box.setName("q");
    gpanel.add(box);

    /* pack this into a panel */
    spanel.add(gpanel, BorderLayout.NORTH);

    /* pack this panel */
    panel.add(spanel, BorderLayout.CENTER);
    contentpanel.add(panel, BorderLayout.CENTER);

    /* init the button panel */
    BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
    bpanel.setBackground(bc);

    /* Submit */
    JButton button = new JButton(BMSuite.language_manager.getTranslation(
        "default", "submit", "Submit"));
    button.setActionCommand("submit");
    button.setBackground(bc);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0, 0, 0, 0));
    bpanel.add(button);

    /* Cancel */
    button = new JButton(BMSuite.language_manager.getTranslation("default",
        "cancel", "Cancel"));
    button.setActionCommand("cancel");
    button.setBackground(bc);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.addKeyListener(keyadapter);
    button.setFont(bf);
    button.setForeground(fc);
    button.addActionListener(this);
    button.setMargin(new Insets(0, 0, 0, 0));
    bpanel.add(button);

    contentpanel.add(bpanel, BorderLayout.SOUTH);
  }

////////////////////////////////////////////////////////////////////////////////
  protected void dialogSubmit() {

    // Set before hiding so that wasCanceled already reads false once the dialog is hidden.
    canceled = false;
    hide();
  }

////////////////////////////////////////////////////////////////////////////////
  protected void dialogCancel() {

    hide();
  }

////////////////////////////////////////////////////////////////////////////////
  public boolean wasCanceled() {

    return canceled;
  }

////////////////////////////////////////////////////////////////////////////////
  public void stateChanged(ChangeEvent e) {

    // Any exception is swallowed, so the event is ignored. Examples are a ClassCastException from
    // a non-spinner source or a NullPointerException from an unnamed one.
    try {
      if (e.getSource() == null) return;

      JSpinner src = (JSpinner) e.getSource();
      String n = src.getName();

      /* selection position moved */
      if (n.equals("x")) {
        // Moving the origin keeps the width unless it would run past the right edge. With pow 200,
        // width 200 and x set to 50, the width drops to 150. Setting wmodel re-enters this method
        // through the w spinner while selection still holds the old origin, and the assignment
        // below then overwrites what that call stored.
        int v = ((Integer) xmodel.getValue()).intValue();
        Rectangle os = selection;
        int tw = os.width;
        if (tw + v > pow) {
          tw = pow - v;
          wmodel.setValue(new Integer(tw));
        }
        selection = new Rectangle(v, os.y, tw, os.height);
        img_view.repaint();
      }
      else if (n.equals("y")) {
        // This applies the same rule on the vertical axis, trimming the height to poh minus y.
        int v = ((Integer) ymodel.getValue()).intValue();
        Rectangle os = selection;
        int th = os.height;
        if (th + v > poh) {
          th = poh - v;
          hmodel.setValue(new Integer(th));
        }
        selection = new Rectangle(os.x, v, os.width, th);
        img_view.repaint();
      }
      /* selection size changed */
      else if (n.equals("w")) {
        // A width that would pass the right edge is cut back and written to the spinner. For
        // example, x 120 with width 100 on pow 200 becomes width 80. The write re-enters here, but
        // the corrected value then fits and changes nothing further.
        int v = ((Integer) wmodel.getValue()).intValue();
        Rectangle os = selection;
        if (os.x + v > pow) {
          v = pow - os.x;
          wmodel.setValue(new Integer(v));
        }
        selection = new Rectangle(os.x, os.y, v, os.height);
        img_view.repaint();
      }
      else if (n.equals("h")) {
        // The height is cut back the same way against poh minus the current y.
        int v = ((Integer) hmodel.getValue()).intValue();
        Rectangle os = selection;
        if (os.y + v > poh) {
          v = poh - os.y;
          hmodel.setValue(new Integer(v));
        }
        selection = new Rectangle(os.x, os.y, os.width, v);
        img_view.repaint();
      }
      /* output size changed */
      else if (n.equals("ow")) {
        // The value is rounded down to a multiple of 16 and clamped to 16..160, so a typed 100
        // becomes 96. Writing it back fires this method once more, but that pass sees an already
        // rounded value, and SpinnerNumberModel fires no event when the value is unchanged.
        int v = ((Integer) owmodel.getValue()).intValue();
        v = (v / 16) * 16;
        if (v < 16) v = 16;
        else if (v > 160) v = 160;
        owmodel.setValue(new Integer(v));
      }
      else if (n.equals("oh")) {
        // The height gets the same rounding, clamped to 16..128.
        int v = ((Integer) ohmodel.getValue()).intValue();
        v = (v / 16) * 16;
        if (v < 16) v = 16;
        else if (v > 128) v = 128;
        ohmodel.setValue(new Integer(v));
      }
      /* quality changed */
      else if (n.equals("q")) {
        // The model already bounds quality to 0..10, and this clamp keeps the same range.
        int v = ((Integer) qmodel.getValue()).intValue();
        if (v < 0) v = 0;
        else if (v > 10) v = 10;
        qmodel.setValue(new Integer(v));
      }
    }
    catch (Exception ex) {}
  }

////////////////////////////////////////////////////////////////////////////////
  public Image getImage() {

    try {
      // The spinner values are used rather than selection. The source rectangle from (tx, ty) to
      // (tx+tw, ty+th) is scaled onto the whole output, so a 40 by 40 region at (10, 10) with
      // output 32 by 32 is shrunk into 32 by 32 pixels.
      int tx = ((Integer) xmodel.getValue()).intValue();
      int ty = ((Integer) ymodel.getValue()).intValue();
      int tw = ((Integer) wmodel.getValue()).intValue();
      int th = ((Integer) hmodel.getValue()).intValue();
      int ow = ((Integer) owmodel.getValue()).intValue();
      int oh = ((Integer) ohmodel.getValue()).intValue();
      // ow and oh are at least 16 because of their model bounds, so the image always gets a
      // positive size. TYPE_INT_RGB has no alpha, so the view's background colour is painted first
      // and shows through transparent source pixels.
      BufferedImage result = new BufferedImage(ow, oh, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = result.createGraphics();
      /* clear the image */
      g.setColor(img_view.getBackground());
      g.fillRect(0, 0, ow, oh);
      /* now draw the image */
      g.drawImage(img_view.getImage(), 0, 0, ow, oh,
          tx, ty, tx+tw, ty+th,
          this);
      return result;
    }
    catch (Exception e) {}
    // This line is reached only when a step above threw.
    return null;
  }

////////////////////////////////////////////////////////////////////////////////
  public int getq() {

    try {
      // This returns the quality spinner value, or 5 if it cannot be read. getImage does not apply
      // the quality, so callers receive it separately.
      int tx = ((Integer) qmodel.getValue()).intValue();
      return tx;
    }
    catch (Exception e) {}
    return 5;
  }
}

/* EOF */
