/*
 * Shows or hides a component from a check box menu item, keeping the check mark equal to the
 * component's actual visibility.
 */
package app.inspector;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public final class VisibilityAction extends AbstractAction
{
    private Component target;
    private JCheckBoxMenuItem menuItem;
    
    public VisibilityAction(PlotModel plot, String name, Component component)
    { 
	super(name);
	target = component;
	menuItem = new JCheckBoxMenuItem(this);
	// The item starts with the component's current visibility.
	menuItem.setState(target.isVisible());
    }

    public final JMenuItem getMenuItem() { return menuItem; }

    public final void actionPerformed(ActionEvent evt)
    {
	target.setVisible(!target.isVisible());
	// The mark is read back from the component rather than from the item's own toggle, so it
	// always shows the real result of the change.
	menuItem.setState(target.isVisible());
    }
}
