/*
 * Builds, at construction, one SetPropertyCommand per x or y that rounding would change, walking
 * every node depth first; execute and undo only replay that list, so the snapped values are fixed
 * when the command is made.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Rounds the x and y of every element of a template (locations, branch points, nails) to a
 * multiple of the spacing; a spacing of 0 changes nothing.
 */
public class SnapCommand implements Command {
    private final AbstractTemplate template;
    private final ArrayList<Command> changes = new ArrayList<Command>();

    public SnapCommand(AbstractTemplate template, int spacing) {
        this.template = template;
        // A negative spacing also leaves the list empty.
        if (spacing > 0)
            snapChildren(template, spacing);
    }

    private void snapChildren(Node node, int spacing) {
        for (Node n = node.getFirst(); n != null; n = n.getNext()) {
            for (String key : new String[] { "x", "y" }) {
                Object v = n.getPropertyValue(key);
                // Missing or non-Integer values are skipped.
                if (v instanceof Integer) {
                    // Rounds to the nearest multiple, halves up: with spacing 10, 14 gives 10, 15
                    // gives 20, and -15 gives -10.
                    int snapped = Math.round(((Integer) v).intValue() / (float) spacing) * spacing;
                    if (snapped != ((Integer) v).intValue())
                        changes.add(new SetPropertyCommand(n, key, snapped));
                }
            }
            snapChildren(n, spacing);
        }
    }

    public void execute() {
        for (Command c : changes)
            c.execute();
    }

    public void undo() {
        for (int i = changes.size() - 1; i >= 0; i--)
            changes.get(i).undo();
    }

    public Object getModifiedElement() {
        return template;
    }
}
