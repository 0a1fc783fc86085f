/*
 * Turns a named boolean plot option into a check box menu item, reads its state through
 * isSelected, and repaints the plot each time the item is used.
 */
package app.inspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class PlotOptionAction extends AbstractAction
{
    /**
     * Field initializers run after super(name), so the item is built from an action that already
     * has its name.
     */
    protected JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(this);
    private PlotModel plot;
    
    public PlotOptionAction(PlotModel plot, String name, boolean selected )
    { 
	super(name);
	this.plot = plot;
	menuItem.setState(selected);
    }

    public final JMenuItem getMenuItem() { return menuItem; }
    public final boolean isSelected() { return menuItem.getState(); }

    public void actionPerformed(ActionEvent evt)
    {
	menuItem.setState(menuItem.getState());
	plot.repaint();
    }
}
