/*
 * Edits the value of an MVISRangeModel as text and commits it on Enter or when focus leaves the
 * field. The inner listener parses the typed text, clamps it to the model's minimum and maximum
 * for its type, and writes it back through setValue; text that can't be parsed is replaced by the
 * model's current value. stateChanged reloads the text from the model, which takes effect once
 * this editor is added to the model as its change listener.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MVISRangeEditor extends JTextField implements FocusListener, ChangeListener
{
	private MVISRangeModel model = null;
	private MVISRangeListener listener = null;
	
	/**
	 * The constructor passes the same editor as both owner and editor, so both refer to one model.
	 */
	private static class MVISRangeListener extends KeyAdapter
	{
		private final MVISRangeEditor owner;
		
		public MVISRangeEditor editor;
		
		public MVISRangeListener(MVISRangeEditor owner, MVISRangeEditor t)
		{
			this.owner = owner;
			editor = null;
			editor = t;
		}
		
		/**
		 * For types other than 9 the text is an integer. With type 4 (range 0 to 255), "300"
		 * becomes 255; with type 0 both bounds are 0, so every number becomes 0. Empty or
		 * non-numeric text lands in the catch.
		 */
		public void testrange()
		{
			try
			{
				// Type 9 holds two decimals as hundredths. For example, "-0.5" gives tv -50, then tc
				// 50 and tv / 100 = 0, so "0.50" becomes "-0.50". Extra digits are truncated:
				// "1.239" gives 123, which is "1.23".
				if(owner.model.getEisType() == 9)
				{
					double td = Double.parseDouble(editor.getText());
					int tv = BigDecimal.valueOf(td).movePointRight(2).intValue();
					
					if(tv < owner.model.getMinRange())
						tv = owner.model.getMinRange();
					
					if(tv > owner.model.getMaxRange())
						tv = owner.model.getMaxRange();
					
					int tc = tv % 100;
					if(tc < 0)
						tc *= -1;
					
					String str = "" + tc;
					while(str.length() < 2)
						str = "0" + str;
					
					str = "" + (tv / 100) + "." + str;
					if(tv < 0 && str.startsWith("-") == false)
						str = "-" + str;
					
					// Goes through the model, which reparses the formatted text and notifies its
					// listener.
					editor.model.setValue(str);
				}
				else
				{
					int tv = Integer.parseInt(editor.getText());
					if(tv < owner.model.getMinRange())
						tv = owner.model.getMinRange();
					
					if(tv > owner.model.getMaxRange())
						tv = owner.model.getMaxRange();
					
					editor.model.setValue("" + tv);
				}
			}
			catch(Exception e)
			{
				// Restores the last accepted value and discards the typed text.
				editor.setText((String) owner.model.getValue());
			}
		}
		
		public void keyTyped(KeyEvent e)
		{
			// Only Enter commits; other keys edit the text without checking it.
			if(e.getKeyChar() != KeyEvent.VK_ENTER)
				return;
			
			e.consume();
			testrange();
		}
	}
	
	public MVISRangeEditor(MVISRangeModel m)
	{
		super();
		
		model = m;
		setMargin(new Insets(2, 4, 2, 4));
		
		// Starts with the model's formatted value, for example "1.50" for type 9 with value 150.
		setText((String) model.getValue());
		listener = new MVISRangeListener(this, this);
		addKeyListener(listener);
		addFocusListener(this);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		setText((String) model.getValue());
	}
	
	public void focusLost(FocusEvent e)
	{
		listener.testrange();
	}
	
	public void focusGained(FocusEvent e)
	{
		return;
	}
}
