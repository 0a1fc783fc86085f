/*
 * A popup menu for one model element whose items come from an XML resource and whose actions are
 * given this menu. If the layout supplies a color menu, its first item is drawn in the prototype's
 * default color and the radio item matching the element's color is preselected. Top-level check
 * boxes tied to the property action show whether the element has the flag named in their action
 * command.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import app.inspector.SetColorAction;
import app.inspector.SetDefaultColorAction;
import app.inspector.SetPropertyAction;
import app.inspector.XmlViewBuilder;

public class PopupMenuBase extends JPopupMenu {
    public Element element;
    public JMenuItem editItem;
    public JMenuItem deleteItem;
    public JMenu colorMenu;

    public Action editAction;
    public Action deleteAction;

    /**
     * Created in field initializers, so they exist before the XML layout is inserted and can be
     * matched against items below.
     */
    public AbstractAction setColorAction = new SetColorAction(this);
    public AbstractAction setDefaultColorAction = new SetDefaultColorAction(this);
    public AbstractAction setPropertyAction = new SetPropertyAction(this);

    public PopupMenuBase(String res, Element element, Action editAction, Action deleteAction) {
        this.element = element;
        this.editAction = editAction;
        this.deleteAction = deleteAction;

        XmlViewBuilder builder = new XmlViewBuilder(this);

        try {
            // Any layout failure is rethrown unchecked, so a menu is never built half-loaded.
            builder.insert(res, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // colorMenu stays null when the layout has no color menu, and then the color setup is
        // skipped.
        if (this.colorMenu != null) {
            Color color = element.getColor();
            Color defaultColor = element.getPrototype().getColor();

            try {
                this.colorMenu.getItem(0).setForeground(defaultColor);
                // Every child must be a JMenuItem, and items using the color action must be radio
                // items whose action command Color.decode parses, such as "#FF0000" for red. Only
                // the first matching color is selected, and none is selected if nothing matches.
                for (Component menu : this.colorMenu.getMenuComponents()) {
                    if (((JMenuItem) menu).getAction() == this.setColorAction) {
                        JRadioButtonMenuItem item = (JRadioButtonMenuItem) menu;
                        Color itemColor = Color.decode(item.getActionCommand());

                        if (itemColor.equals(color)) {
                            item.setSelected(true);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Only the popup's own components are checked, not items inside submenus. An action
        // command such as "urgent,true" checks the flag "urgent", the text before the first comma.
        for (Component menu : this.getComponents()) {
            if (menu instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu;
                if (item.getAction() == this.setPropertyAction) {
                    item.setState(element.hasFlag(item.getActionCommand().split(",")[0]));
                }
            }
        }
    }
}
