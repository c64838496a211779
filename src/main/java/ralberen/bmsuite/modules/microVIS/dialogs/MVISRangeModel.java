/*
 * A SpinnerModel over one int whose allowed range depends on a type number that selects entries
 * from the two tables. Type 9 stores hundredths and exchanges them with callers as text with two
 * decimals; every other type uses plain integer text. setValue parses text in, while getValue,
 * getNextValue and getPreviousValue format it out. setValue and setEisType notify the single
 * registered listener. getRangeValue and setRangeValue give raw int access without notification.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MVISRangeModel implements SpinnerModel
{
	/**
	 * Indexed by type minus 1, so types 1 to 18 have entries; type 0 means a 0 to 0 range, and a
	 * larger type indexes past the end.
	 */
	public static final int[] MVIS_MIN_VALUES = new int[]
	{
		0, 0, 0, 0, 0, -128, 0, -32768, -67076096, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	public static final int[] MVIS_MAX_VALUES = new int[]
	{
		1, 3, 15, 255, 255, 127, 65535, 32767, 67076096, 0, 0, 0, 0, 0, 0, 0, 100, 360
	};
	
	/**
	 * For type 9 this counts hundredths, so 150 stands for 1.50.
	 */
	private int value = 0;
	private int eis = 0;
	
	/**
	 * Holds only one listener; addChangeListener replaces it, and removeChangeListener clears it
	 * whatever argument is passed.
	 */
	private ChangeListener listener = null;
	
	public MVISRangeModel()
	{
		super();
	}
	
	public int getEisType()
	{
		return eis;
	}
	
	/**
	 * Clamps the held value into the new type's range (300 becomes 255 on switching to type 4),
	 * then notifies even if nothing changed.
	 */
	public void setEisType(int eis)
	{
		this.eis = eis;
		if(eis > 0)
		{
			if(value < MVIS_MIN_VALUES[eis - 1])
				value = MVIS_MIN_VALUES[eis - 1];
			
			if(value > MVIS_MAX_VALUES[eis - 1])
				value = MVIS_MAX_VALUES[eis - 1];
		}
		
		if(listener != null)
			listener.stateChanged(new ChangeEvent(getValue()));
	}
	
	/**
	 * Type 9 example: value -5 gives ti 5 and post "05"; value / 100 is 0, so result is "0"; the
	 * sign is then added, giving "-0.05".
	 */
	public Object getValue()
	{
		if(eis == 9)
		{
			int ti = (value % 100);
			if(ti < 0)
				ti *= -1;
			
			String post = "" + ti;
			while(post.length() < 2)
				post = "0" + post;
			
			String result = "" + (value / 100);
			if(result.length() <= 0)
				result = "0";
			
			if(value < 0 && result.startsWith("-") == false)
				result = "-" + result;
			
			result = result + "." + post;
			return result;
		}
		else
			return "" + value;
	}
	
	public void setValue(Object value)
	{
		try
		{
			if(eis == 9)
			{
				// Type 9 text needs a dot. "3" alone throws and is ignored. The fraction is read
				// as a count of hundredths, a single digit as tenths, so "1.50" and "1.5" give 150.
				// The sign comes from a leading '-' on the whole string, so "-0.50" gives -50.
				String[] parts = ((String) value).split("\\."); //$NON-NLS-1$
				int pi = Integer.parseInt(parts[0]) * 100;
				int pf = Integer.parseInt(parts[1].length() == 1 ? parts[1] + "0" : parts[1]);
				
				if(pi < 0)
					pi *= -1;
				
				if(pf < 0)
					pf *= -1;
				
				pi += pf;
				if(((String) value).startsWith("-") == true)
					pi *= -1;
				
				this.value = pi;
			}
			else
				this.value = Integer.parseInt((String) value);
			
			// Reached only when parsing succeeded; bad text leaves value unchanged and sends no
			// notification. The parsed value isn't clamped here.
			if(listener != null)
				listener.stateChanged(new ChangeEvent(getValue()));
		}
		catch(Exception e)
		{
			return;
		}
	}
	
	/**
	 * Returns the formatted value one step up without storing it, or null at the maximum. With
	 * type 0 the index is -1, the array access throws and null comes back.
	 */
	public Object getNextValue()
	{
		try
		{
			if(value >= MVIS_MAX_VALUES[eis - 1])
				return null;
			
			int v = value + 1;
			// For example, value 199 gives v 200 and the text "2.00".
			if(eis == 9)
			{
				int ti = (v % 100);
				if(ti < 0)
					ti *= -1;
				
				String post = "" + ti;
				while(post.length() < 2)
					post = "0" + post;
				
				String pre = "" + (v / 100);
				if(pre.length() == 0)
					pre = "0";
				
				if(v < 0 && pre.startsWith("-") == false)
					pre = "-" + pre;
				
				return pre + "." + post;
			}
			else
				return "" + v;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Mirrors getNextValue one step down, returning null at the minimum or for type 0.
	 */
	public Object getPreviousValue()
	{
		try
		{
			if(value <= MVIS_MIN_VALUES[eis - 1])
				return null;
			
			int v = value - 1;
			
			if(eis == 9)
			{
				int ti = (v % 100);
				if(ti < 0)
					ti *= -1;
				
				String post = "" + ti;
				while(post.length() < 2)
					post = "0" + post;
				
				String pre = "" + (v / 100);
				if(pre.length() == 0)
					pre = "0";
				
				if(v < 0 && pre.startsWith("-") == false)
					pre = "-" + pre;
				
				return pre + "." + post;
			}
			else
				return "" + v;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public void addChangeListener(ChangeListener l)
	{
		listener = l;
	}
	
	public void removeChangeListener(ChangeListener l)
	{
		listener = null;
	}
	
	/**
	 * For type 9 this parses the formatted text back and so equals value; other types return value
	 * directly.
	 */
	public int getRangeValue()
	{
		if(eis == 9)
		{
			String v = (String) getValue();
			
			double td = Double.parseDouble(v);
			// round to avoid losing a hundredth through floating point error
			return (int) Math.round(td * 100);
		}
		else
			return value;
	}
	
	/**
	 * Sets the value with no clamping and no listener notification.
	 */
	public void setRangeValue(int val)
	{
		value = val;
	}
	
	/**
	 * Type 0 or lower gives a range of 0 to 0.
	 */
	public int getMinRange()
	{
		if(eis <= 0)
			return 0;
		
		return MVIS_MIN_VALUES[eis - 1];
	}
	
	public int getMaxRange()
	{
		if(eis <= 0)
			return 0;
		
		return MVIS_MAX_VALUES[eis - 1];
	}
}
