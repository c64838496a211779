package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMBigDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The Definitions tab has the physical address, shutdown time, contrast, brightness and one editor
 * per define. The Code tab holds the preprocessed text. Submit stores the settings in the project
 * and saves the text to project.code.compile.
 */
public class MVIS2_SmartCompileDialog extends BMBigDialog implements FocusListener,MouseListener
{
   private JTabbedPane tabber         = null;
   /**
    * Stays true unless Submit is pressed.
    */
   private boolean     canceled       = true;
   
   private SpinnerNumberModel fmodel = null;
   private SpinnerNumberModel smodel = null;
   private SpinnerNumberModel tmodel = null;
   private SpinnerNumberModel stmodel = null;
   private SpinnerNumberModel cmodel = null;
   private SpinnerNumberModel bmodel = null;
   
   /**
    * defs and keys are parallel lists, one define per index. They are the caller's lists, and
    * compile appends to both.
    */
   private ArrayList defs         = null;
   private ArrayList keys         = null;
   private ArrayList boxes = new ArrayList();

   /**
    * Defaults used when getPhysValues fails. Indexes 0 to 2 are the three parts of the physical
    * address, then 3 shutdown time, 4 contrast, 5 brightness.
    */
   int values[] = {15,15,255,5,60,100};
   public JTextArea textarea = null;
   
   private String compfilename;
   
   int includenestings=0;
   
   /**
    * Group address difference from the last combo box change. A double-click on a label reuses it.
    */
   int actoffsett=0;
   
   public MVIS2_SmartCompileDialog(ArrayList keylist, ArrayList defines, String name)
   {
      defs = defines;
      keys = keylist;
      // The compiled copy is read unless the original is newer. If neither file exists, the read
      // fails silently and the code text stays empty.
      String orgfilename =MicroVISModul.GetProjectPath() + File.separator + name +File.separator+ "project.code";
      compfilename =MicroVISModul.GetProjectPath() + File.separator + name +File.separator+"project.code.compile";
      File orgfile = new File(orgfilename);
      File compfile = new File(compfilename);
      if (compfile.exists()&&orgfile.exists())
      {
         if (orgfile.lastModified()>compfile.lastModified())
         {
            compfile=orgfile;
         }                  
      }
      else if (orgfile.exists())
      {
         compfile=orgfile;
      }
      textarea = new JTextArea();
     
      try 
      {
         FileInputStream stream = new FileInputStream(compfile);
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
         String line=null;
         
         while ((line=reader.readLine())!=null)
         {
            // Each top-level line starts again at depth 0.
            includenestings=0;
            // The first failing line stops reading, so later lines never reach the text or the
            // define lists.
            if (compile(line)==false)
            {
               break;
            }
         }
         
         reader.close();
         stream.close();
      }
      catch(Exception e)
      {
      }
      
      
      Color bc = BMSuite.theme_manager.getColor("std_background");
      Color fc = BMSuite.theme_manager.getColor("std_foreground");
      Font nf  = BMSuite.theme_manager.getFont("normalplain");
      Font bf  = BMSuite.theme_manager.getFont("normalbold");
    
      addKeyListener(keyadapter);
      setFocusable(true);
      requestFocus(true);

      contentpanel.setLayout(new BorderLayout());  
      tabber = new JTabbedPane(JTabbedPane.TOP);
      tabber.setFont(bf);
      
      //Panel physical...
      BMPanel page = new BMPanel(new GridLayout(0, 2, 10, 10));
         page.setBackground(bc);
         page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        
   
         //Physical...
         JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "physaddr", "Physical address") + ":");
            cap.setFont(bf);
            cap.setForeground(fc);
         page.add(cap);

         BMPanel fpanel = new BMPanel(new FlowLayout(FlowLayout.CENTER));
            fpanel.setBackground(bc);
            // Must run before the spinners are built, because they take their start values from
            // values[].
            getPhysValues();
            fmodel = new SpinnerNumberModel(values[0], 0, 15, 1);
            JSpinner spinner = new JSpinner(fmodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
            fpanel.add(spinner);
            
            smodel = new SpinnerNumberModel(values[1], 0, 15, 1);
            spinner = new JSpinner(smodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
            fpanel.add(spinner); 

            tmodel = new SpinnerNumberModel(values[2], 0, 255, 1);
            spinner = new JSpinner(tmodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
            fpanel.add(spinner); 
         page.add(fpanel);
      
        
         //Shutdown time...
         cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "shutdowntime", "Shutdowntime") + ":");
         cap.setFont(bf);
         cap.setForeground(fc);
         page.add(cap);
            
         stmodel = new SpinnerNumberModel(values[3], 0, 255, 1);
            spinner = new JSpinner(stmodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
               
          page.add(spinner); 
         
         
         //Contrast...
         cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "contrast", "Contrast") + ":");
         cap.setFont(bf);
         cap.setForeground(fc);
         page.add(cap);
            
            cmodel = new SpinnerNumberModel(values[4], 0, 100, 1);
            spinner = new JSpinner(cmodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
               
          page.add(spinner);
         
          
          //Brightness...
         cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "brightness", "Intensity") + ":");
         cap.setFont(bf);
         cap.setForeground(fc);
         page.add(cap);
            
            bmodel = new SpinnerNumberModel(values[5], 0, 100, 1);
            spinner = new JSpinner(bmodel);
               spinner.setBackground(bc);
               spinner.setForeground(fc);
               spinner.setFont(nf);
               
          page.add(spinner);
          
          
         // boxcount counts only combo boxes. A label's name indexes boxes, while a field's action
         // command indexes defs and keys.
         int boxcount=0;
         for (int i=0; i<keys.size(); i++)
         {
            String key = (String)keys.get(i);
      
            cap = new JLabel(key);
               cap.setForeground(fc);
               cap.setFont(bf);
               cap.setPreferredSize(new Dimension(100, 15));
            page.add(cap);
        
            String def = (String)defs.get(i);
            if (def.startsWith("eib."))
            {
                JComboBox eibbox = new JComboBox();
                eibbox = new JComboBox();
                
                eibbox.setBackground(bc);
                eibbox.setForeground(fc);
                eibbox.setFont(nf);
                eibbox.setBorder(BorderFactory.createLoweredBevelBorder());
                // The action command is the define index that actionPerformed writes to.
                eibbox.setActionCommand(""+i);
                eibbox.addActionListener(this);

                boxes.add(eibbox);
                cap.setName(""+boxcount);
                cap.addMouseListener(this);
                boxcount++;
                
                
                
                 HashMap map = MicroVISModul.eibmanager.getDevices();
                Object keys[] = map.keySet().toArray();
                Arrays.sort(keys);
                // Items are "eib." plus a device name. Other code strips the prefix with
                // substring(4).
                eibbox.addItem("eib.noobject");
                for (int j=0; j<keys.length; j++)
                {
                   String key2 = (String)keys[j];
                   MVISEIBDevice dev = (MVISEIBDevice)map.get(key2);
                   String def2 = "eib." + dev.getName(); 
                   eibbox.addItem(def2);
                }
                // The listener is already attached, so adding the first item and this call can
                // both fire actionPerformed. That writes the selection into defs and into the
                // matching #define line.
                eibbox.setSelectedItem(def.trim());
                
                page.add(eibbox);
            }
            else
            {
               JTextField textfield = new JTextField(def);
                  textfield.setName(""+i);
                  textfield.setActionCommand(""+i);
                  textfield.addActionListener(this);
                  textfield.addFocusListener(this);
               page.add(textfield);
            }
         }

      JScrollPane scroller = new JScrollPane(page);
      tabber.add("Definitions", scroller);   
      
      scroller = new JScrollPane(textarea);
      tabber.add("Code", scroller);   
      
      contentpanel.add(tabber, BorderLayout.CENTER);
      
      BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
         bpanel.setBackground(bc);
         JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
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
         button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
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
  
   
   boolean compile(String inline)
   {
      String line = inline;
      
      // Include depth is limited to 4. Returning false stops the whole read.
      if (includenestings>4)
      {
         BMAlertDialog alert = new BMAlertDialog("Too many nested #includes!");
         alert.setVisible(true);
         return false; 
      }
      // Split on runs of whitespace. A blank line gives one empty part and is copied as is at the
      // end.
      String substr[] = line.trim().split("\\s+");
     
      if (substr.length==0)
      {
         textarea.append("\n");
         return true;
      }
      
      if (substr[0].equalsIgnoreCase("#include"))
      {
         try 
         {
            // Include files are looked up by name under the install path in microfm/includes.
            FileInputStream stream = new FileInputStream(BMSuite.config_manager.getInstallPath() + "microfm" + File.separator + "includes" + File.separator+substr[1]);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String dummy=null;
            while ((dummy=reader.readLine())!=null)
            {
               // The depth is raised around each included line so nested includes see it. When an
               // inner line fails, the file is closed and the failure is passed up.
               includenestings++;
               if (compile(dummy)==false)
               {
                  reader.close();
                  return false;
               }
               includenestings--;
            }

            reader.close();
            stream.close();
         }
         catch (Exception e)
         {
            BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microfm", "erropen", "Kann file nicht öffnen:") + substr[1]);
            alert.setVisible(true);
            return false;
         }
         
         if (includenestings>4)
         {
            return false;
         }
         
         return true;
         
         
         
      }
      // The value is the remaining parts joined by single spaces. A repeated name is stored as "X
      // #2", "X #3" and so on, up to 999, so keys stay unique; the text line keeps the plain name.
      if (substr[0].equalsIgnoreCase("#define")&&(substr.length>=2))
      {
         String rep="";
         String newKey = substr[1];
         
         for (int i=2; i<substr.length; i++)
         {
            rep=rep + substr[i]+" ";
         }
         rep = rep.trim();
         
         if (keys.contains(substr[1]))
         {
            for (int i=2; i<1000; i++)
            {
               newKey = substr[1]+" #"+i;
               if (keys.contains(newKey)==false)
               {
                  break;
               }
            }
         }
         keys.add(newKey);
         defs.add(rep);
         // actionPerformed finds a define's line by counting #define lines, so the nth #define
         // line must match defs index n.
         textarea.append("#define " + substr[1]+" "+rep+"\n");
         return true;
      }

      // Adds the define only when the name is not yet known. It is written out as a plain #define,
      // so it counts in that line order.
      if (substr[0].equalsIgnoreCase("#ifndefdefine")&&(substr.length>=2))
      {
         String rep="";
         String newKey = substr[1];
         
         for (int i=2; i<substr.length; i++)
         {
            rep=rep + substr[i]+" ";
         }
         rep = rep.trim();
         
         if (keys.contains(substr[1]))
         {
            return true;
         }
               
         
         keys.add(newKey);
         defs.add(rep);
         textarea.append("#define " + substr[1]+" "+rep+"\n");
         return true;
      }

      
      textarea.append(line+"\n");
      return true;
   }
   
   
   public boolean wasCanceled()
   {
      return canceled;
   }
   
   /**
    * Spinner models were built from ints, so their values are Integers. If saving the text fails,
    * an alert is shown and the dialog stays open.
    */
   protected void dialogSubmit()
   {
      canceled = false;
      
      String address=""+fmodel.getValue()+"."+smodel.getValue()+"."+tmodel.getValue();
      MicroVISModul.project.setPhysicalAddress(address);
   
      
      int i;
      i=(Integer) stmodel.getValue();
      MicroVISModul.project.setshutdowntime(i);
      
      i=(Integer) bmodel.getValue();
      MicroVISModul.project.setbrightness(i);
      
      i=(Integer) cmodel.getValue();
      MicroVISModul.project.setcontrast(i);
      
      FileWriter writer = null;
      try
      {
         writer = new FileWriter(compfilename);
         textarea.write(writer);
         writer.close();
      }
      catch(Exception e)
      {
         try { if (writer!=null) writer.close(); } catch (Exception ex) {}
         canceled = true;
         BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microfm", "errwrite", "Cannot write file:") + compfilename);
         alert.setVisible(true);
         return;
      }
      
      boxes.clear();
      hide();
   }
   protected void dialogCancel()
   {
      boxes.clear();
      hide();
   }
   
   /**
    * Numeric commands are define indexes, coming from text fields (Enter or focus loss) and combo
    * boxes.
    */
   public void actionPerformed(ActionEvent e)
   {
      String comm = e.getActionCommand();
      int pos=-1;
      try
      {
         pos=Integer.parseInt(comm);
      }
      catch (Exception ex) {}
         
         
      if (comm.equals("submit")) dialogSubmit();
      else if (comm.equals("cancel")) dialogCancel();
      else if (pos>=0)
      {
         String oldval="";
         Object obj=e.getSource();
         if (obj instanceof JTextField)
         {
            JTextField txt=(JTextField)obj;
            defs.set(pos, txt.getText());
         }
         else if (obj instanceof JComboBox)
         {
            JComboBox txt=(JComboBox)obj;
            oldval = (String)defs.get(pos);
            
            // substring(4) strips "eib."; combo values always start with it. If the old or new
            // device is unknown, the offset keeps its earlier value.
            MVISEIBDevice dev=MicroVISModul.eibmanager.devicebyname(oldval.substring(4));
            int oldadr=0;
            boolean oldknown=(dev!=null);
            if (oldknown) oldadr= MVISEIBDevice.eibToInt(dev.getGroupAdress());
            
            String newval = (String)txt.getSelectedItem(); 
            dev=MicroVISModul.eibmanager.devicebyname(newval.substring(4));
            if (dev!=null && oldknown) actoffsett= MVISEIBDevice.eibToInt(dev.getGroupAdress())-oldadr;
            
            defs.set(pos, newval);
         }
         else
         {
            return;
         }
         
         int defcount=0;
         // Rewrites only the nth #define line with the new value. The end offset includes the line
         // break, so the replacement adds one back.
         for (int i=0; i<textarea.getLineCount(); i++)
         {
            try 
            {
               int linestart=textarea.getLineStartOffset(i);
               int lineend=textarea.getLineEndOffset(i);
               String line=textarea.getText(linestart,lineend-linestart);
               
               String substr[] = line.trim().split("\\s");
               if (substr[0].equals("#define"))
               {
                  if (pos==defcount)
                  {
                     textarea.replaceRange("#define " + substr[1]+" "+defs.get(pos)+"\n",linestart,lineend);
                  }
                  defcount++;
               }
            }
            catch(Exception ex) {}
         }
      }
   }

   /**
    * Expects the address as three dot-separated numbers. The values are read in order, so a
    * failure keeps the defaults for the rest.
    */
   private void getPhysValues()
   {
      String array[];
      try
      {
         array=MicroVISModul.project.getPhysicalAddress().split("\\.");
         values[0]=Integer.parseInt(array[0]);
         values[1]=Integer.parseInt(array[1]);
         values[2]=Integer.parseInt(array[2]);
         
         values[5]=MicroVISModul.project.getbrightness();
         values[4]=MicroVISModul.project.getcontrast();
         values[3]=MicroVISModul.project.getshutdowntime();
      }
      catch (Exception e) {}
   }

   /**
    * Leaving a text field acts like pressing Enter in it. Only text fields are registered for
    * focus events.
    */
   public void focusLost(FocusEvent e)
   {
      JTextField tf= (JTextField)e.getSource();
      String name=tf.getName();
      ActionEvent event = new ActionEvent(tf,ActionEvent.ACTION_PERFORMED,name);
      actionPerformed(event);
   }
   public void focusGained(FocusEvent e)
   {
       
   }
   public void mouseReleased(MouseEvent e)
   {
      
   }
   public void mousePressed(MouseEvent e)
   {
      
   }
   public void mouseExited(MouseEvent e)
   {
      
   }
   public void mouseEntered(MouseEvent e)
   {
      
   }
   /**
    * A double-click moves the box to the device at its current group address plus the last offset.
    * After a change from 100 to 102, a box showing 200 jumps to 202. The new selection fires
    * actionPerformed again.
    */
   public void mouseClicked(MouseEvent e)
   {
      int pos=-1;
      if (e.getButton()!=MouseEvent.BUTTON1) return;
      if (e.getClickCount()<2) return;
      JLabel cap = (JLabel)e.getSource();
      
      try
      {
         // Only combo box labels carry a name and a mouse listener. A missing name fails to parse
         // and returns.
         pos=Integer.parseInt(cap.getName());
      }
      catch (Exception ex) {return ;}

      if (pos<0)
         return;
      
      
      JComboBox eibbox=(JComboBox)boxes.get(pos);
            
      String oldval = (String)eibbox.getSelectedItem();
      
      MVISEIBDevice dev=MicroVISModul.eibmanager.devicebyname(oldval.substring(4));
      if (dev==null) return;
      
      int adr=0;
      adr= MVISEIBDevice.eibToInt(dev.getGroupAdress())+actoffsett;
      
      dev=MicroVISModul.eibmanager.devicebyintadr(adr);
      if (dev==null) return;
      
      eibbox.setSelectedItem("eib."+dev.getName());

   }
   
}
