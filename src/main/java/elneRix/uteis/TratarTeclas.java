/*
 * Key listener that makes Enter and keypad Enter move focus to the next control in tab order, just
 * as Tab does.
 */
package elneRix.uteis;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

public class TratarTeclas implements KeyListener {

	public void keyPressed(KeyEvent e) 
	{
		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
		{
			Control crt = (Control)e.getSource();
			crt.traverse(SWT.TRAVERSE_TAB_NEXT);	
		}
	}

	public void keyReleased(KeyEvent e) {}
}
