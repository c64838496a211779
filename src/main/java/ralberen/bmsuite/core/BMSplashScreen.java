package ralberen.bmsuite.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JWindow;

/**
 * Splashscreen, appears while loading
 */
public class BMSplashScreen extends JWindow {

  /**
   * Number of steps finished, from 0 to 5; step i is drawn once progress is greater than i.
   */
  protected byte progress=0;

  // Picture's
  protected Image back_image=null;       // picture
  protected Image[] step_image=new Image[5];    // step-pictures

  // Constant wit xpositions of the picturesteps
  private static final int[] step_positions={22,80,133,190,248};
  
  /**
   * Constructor
   */
  public BMSplashScreen() {
    setSize(320,240);
    setLocation(BMSuite.getCenterOfScreen(320,240));
    setBackground(new Color(150,154,174));
    getContentPane().setBackground(new Color(150,154,174));

    // load pictures
    back_image=BMSuite.loadImage(BMSuite.config_manager.install_path+"images/splash.gif",this);
    // Loads step0.gif to step4.gif, one for each entry of step_positions.
    for (int i=0;i<5;i++) step_image[i]=BMSuite.loadImage(BMSuite.config_manager.install_path+"images/step"+i+".gif",this);
    
    // display splashscreen
    setVisible(true);

    // start initialisation-thread
    BMInitThread thread=new BMInitThread(this);
    // The init thread starts only after the window is shown, and gets this splash screen so it can
    // report progress.
    thread.start();
  }

  /**
   * repaint method
   * @param g Graphics
   */
  public void paint(Graphics g) {    
    // draw background
    if (back_image!=null) g.drawImage(back_image,0,0,320,240,this);

    // draw progress
    if (progress>0) g.drawImage(step_image[0],step_positions[0],183,this);
    if (progress>1) g.drawImage(step_image[1],step_positions[1],183,this);
    if (progress>2) g.drawImage(step_image[2],step_positions[2],183,this);
    if (progress>3) g.drawImage(step_image[3],step_positions[3],183,this);
    if (progress>4) g.drawImage(step_image[4],step_positions[4],183,this);
  }

  /**
   * prevents updateing his area
   * @param g Graphics
   */
  public void update(Graphics g) {
    // Paints straight over the area without clearing the background first.
    paint(g);
  }
  
  /**
   * sets the progress for the initialisation
   * @param progress int
   */
  public synchronized void setProgress(int progress) {
    // Values outside 1 to 5 are ignored, so progress can never be set back to 0.
    if ((progress<1)||(progress>5)) return;
    this.progress=(byte)progress;
    // Only the 45x45 tile of the newest step at y 183 is repainted; for example, progress 3
    // repaints at x 133.
    repaint(step_positions[progress-1],183,45,45);
  }

}
