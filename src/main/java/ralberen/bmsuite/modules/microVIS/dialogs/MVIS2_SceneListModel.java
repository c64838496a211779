package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

/**
 * Table with datapoint names in column 0 and values in column 1. The entries map mirrors the rows
 * by name and holds the raw integer value as text. The table shows the converted form.
 */
public class MVIS2_SceneListModel extends DefaultTableModel
{
   /**
    * Both arrays are indexed by EIS type number (0 to 18). Any other type throws, and the
    * accessors below catch it.
    */
   public static final int[] EIB_MINS = { 0, 0, 0, 0, 0, 0, -128, 0, -32768, -0x3ff8000, 0,0,0,0,0,0,0,0,0};
   public static final int[] EIB_MAXS = { 0, 1, 3, 15, 255, 255, 127, 65535, 32767, 0x3ff8000, 0,0,0,0,0,0,0,0xff,0xff};
   
   public HashMap entries = null;
   private int type;
   
   public MVIS2_SceneListModel(HashMap values, int type)
   {
      super();
      if (entries != null)
        entries.clear();
      // The map is copied, so edits here do not add or remove mappings in the caller's map.
      entries = new HashMap(values);
      this.type = type;
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "Datapoints", "Datenpunkte"));
      addColumn(BMSuite.language_manager.getTranslation("microVIS", "Value", "Wert"));
      Object[] keys = entries.keySet().toArray();
      // Rows follow sorted key order.
      Arrays.sort(keys);
      for (int i=0; i<entries.size(); i++)
      {
         Object[] rdata = new Object[2];
         rdata[1] = entries.get(keys[i]);
         rdata[0] = (String)keys[i];
         addRow(rdata);
      }   
   }
   
   public boolean isCellEditable(int row, int col)
   { 
      // The value column is always editable. The name column is editable only when type is not 0.
      return (col==1)||(type != 0); 
   }

   /**
    * Turns the shown value back into a raw value, clamps it to the type's range, and stores it in
    * both the row and the map. On a parse failure nothing changes, because the exception is
    * swallowed.
    */
   public void setValueAt(Object value, int row, int col)
   {
      try
      {
         if (col==1)
         {
            int intValue=0;
            
            int eibType=MicroVISModul.eibmanager.eistypebyname((String)super.getValueAt(row, 0));
            
            // EIS 9: value with two decimals, EIS 17: percent, EIS 18: angle in degrees
            if (eibType==9)
            {
               // Truncates toward zero, so "1.5" gives 150.
               intValue=BigDecimal.valueOf(Double.parseDouble((String)value)).movePointRight(2).intValue();
            }
            else if (eibType==17)
            {
               // Percent to 0..255, rounded: 100 gives 255 and 0 gives 0.
               intValue=(int)(Integer.parseInt((String)value)*2.55+0.5);
            }
            else if (eibType==18)
            {
               // Degrees to 0..255, rounded: 180 gives 128.
               intValue=(int)(Integer.parseInt((String)value)/360.0*255.0+0.5);
            }
            else
            {
               intValue=Integer.parseInt((String)value);
            }
         
            // The clamp runs after the conversion, so 150 % becomes 382 and is then cut to
            // EIB_MAXS[17].
            if (intValue<EIB_MINS[eibType])
            {
               intValue=EIB_MINS[eibType];
            }
            if (intValue>EIB_MAXS[eibType])
            {
               intValue=EIB_MAXS[eibType];
            }
            
            String text = "" + intValue;
            super.setValueAt(text, row, 1);
            // The map keeps the raw value, not the text the user typed.
            entries.put(super.getValueAt(row, 0), text);
         }
         else
         {
            Object oldName = super.getValueAt(row, col);
            super.setValueAt(value, row, col);
            if (col==0)
            {
               entries.put(value, entries.remove(oldName));
            }
         }
      }
      catch(Exception e)
      {
      }
   }
   
   /**
    * Shows the stored raw value in display form. A stored value outside the type's range is
    * clamped and written back through setValueAt, which converts the display text again.
    */
   public Object getValueAt(int row, int col)
   {
      int eibType=MicroVISModul.eibmanager.eistypebyname((String)super.getValueAt(row, 0));
      try
      {
         if (col==1)
         {
            int intValue=Integer.parseInt((String)entries.get(super.getValueAt(row, 0)));
            boolean reset=false;
            
            if (intValue<EIB_MINS[eibType])
            {
               intValue=EIB_MINS[eibType];
               reset=true;
            }
            if (intValue>EIB_MAXS[eibType])
            {
               intValue=EIB_MAXS[eibType];
               reset=true;
            }
            
            // Truncates, so a raw 128 shows as 50 % and 50 % still maps back to 128.
            if (eibType==17) intValue=(int)(intValue/255.0*100.0);
            else if (eibType==18) intValue=(int)(intValue/255.0*360.0);
            
            // EIS 9 formatting: raw 1205 gives "12.05" and raw -5 gives "-0.05". Integer division
            // truncates toward zero, so the sign can sit in either part.
            if (eibType==9)
            {
               int a= intValue/100;
               int b= intValue%100;
               String sign="";
               if (b<0)
               {
                  b=b*-1;
                  sign="-";
               }
               if (a<0)
               {
                  a=a*-1;
                  sign="-";
               }
               String bStr = "" + b;
               
               while(bStr.length()<2)
               {
                  bStr = "0" + bStr;
               }
            
               if (reset==true)
               {
                  setValueAt(sign + a + "." + bStr, row, 1);
               }
               return sign + a + "." + bStr;
            }
            else
            {
               if (reset==true)
               {
                  setValueAt(""+intValue, row, 1);   
               }
               return (""+intValue);
            }
         }
         else
         {
            return super.getValueAt(row, col);
         }
      }
      catch(Exception e)
      {
         // A missing entry, non-numeric text or an unknown type shows as zero in the type's
         // format.
         if (col==1)
         {
            if (eibType==9)
            {
               return "0.00";
            }
            return "0";
         }
         else
         {
            return null;
         }
      }
   }
   
   /**
    * Removes only the map entry of the datapoint in this row; the table row stays.
    */
   public void removeentry(int pos)
   {
      entries.remove(super.getValueAt(pos, 0));
   }
   
   /**
    * Keeps the map in step with new rows. A duplicate name replaces the map value but still adds a
    * second row. The constructor passes an Object[], so it uses the inherited addRow, not this
    * one.
    */
   public void addRow(String[] data)
   {
      super.addRow(data);
      entries.put(data[0], data[1]);
   }
}
