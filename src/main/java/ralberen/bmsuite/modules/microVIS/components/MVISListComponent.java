/*
 * A text component that keeps three parallel lists: display data, names and integer values stored
 * as strings. actionPerformed takes "list:<n>" commands and moves state to that index, and passes
 * any other command to the superclass. sortByValue reorders all three lists together, in ascending
 * order of value.
 */
package ralberen.bmsuite.modules.microVIS.components;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MVISListComponent extends MVISTextComponent
{
	/**
	 * All three lists are read by the same index; values holds strings that are parsed as ints.
	 */
	public ArrayList list_data = new ArrayList();
	public ArrayList s_names = new ArrayList();
	public ArrayList values = new ArrayList();
	/**
	 * Holds one row of the three lists while they are sorted.
	 */
	private class MVISSortHelper
	{
		public int value = 0;
		public Object data = null;
		public String s_name = "";
	}
	
	private class MVISSorter implements Comparator
	{
	    public int compare(Object a, Object b) 
	    {
	        try
	        {
	        	int a_v = ((MVISSortHelper)a).value;
	        	int b_v = ((MVISSortHelper)b).value;
	        	// Ascending order; the second test is true only when the values are equal.
	        	if (a_v<b_v)
	        		return -1;
	        	if (a_v<=b_v)
	        		return 0;
	        	return 1;
	        }
	        catch (Exception e)
	        {
	        }
	        return 0;
	    }
	    public boolean equals(Object obj)
	    {
	    	return this == obj; 
	    }
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			String comm = e.getActionCommand();
			if (comm.startsWith("list:"))
			{
				// For example, "list:3" sets state to 3; a non-numeric suffix throws and is
				// ignored.
				int pos = Integer.parseInt(comm.substring(5));
				state = pos;
				repaint();				
			}
			else
				super.actionPerformed(e);
		}
		catch (Exception ex)
		{
		}
	}
	
	public void sortByValue()
	{
		try
	    {
	        MVISSortHelper[] arr = new MVISSortHelper[list_data.size()];
	        for (int i=0; i<list_data.size(); i++)
	        {
	        	arr[i] = new MVISSortHelper();
		        arr[i].data = list_data.get(i);
		        // If s_names or values is shorter than list_data, the row gets "" and 0, so after
		        // sorting all three lists have list_data's length.
		        if (i<s_names.size())
		        	arr[i].s_name = (String)s_names.get(i);			
		        if (i<values.size())
		        	arr[i].value = Integer.parseInt((String)values.get(i));
	        }
	        MVISSorter s = new MVISSorter();
	        // Arrays.sort on objects is stable, so rows with equal values keep their order.
	        Arrays.sort(arr, s);
	        list_data.clear();
	        s_names.clear();
	        values.clear();
	        for (int i=0; i<arr.length; i++)
	        {
	        	list_data.add(arr[i].data);
	        	values.add(""+arr[i].value);
	        	if (arr[i].s_name!=null)
	        		s_names.add(arr[i].s_name);
	        	else
	        		s_names.add("");
	        }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
}
