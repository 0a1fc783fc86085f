/*
 * Builds a menu of radio items, one per name, where selecting one clears the others. The first
 * item starts selected, and every item reports to this object's actionPerformed, which subclasses
 * provide.
 */
package app.inspector;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public abstract class RadioMenu extends JMenu implements ActionListener
{
    public RadioMenu(PlotModel model, String name, String[] buttonNames) {
	super(name);
	ButtonGroup group = new ButtonGroup();

	// An empty name array gives an empty menu with nothing selected.
	boolean firstTime = true;
	for (String s : buttonNames) {
	    JRadioButtonMenuItem button = new JRadioButtonMenuItem(s);
	    group.add(button);
	    add(button);
	    button.addActionListener(this);
	    if (firstTime == true) {
		button.setSelected(true);
		firstTime = false;
	    }
	}
    }
}
