/*
 * Keeps a running count of selected view elements alongside the view's own per-element selected
 * flags. Every change goes through setSelected, which compares the old flag with the new one
 * before writing, so the count changes only on a real transition. clear resets every flag and then
 * sets the count to zero.
 */
package app.inspector;

final class SelectionManager {
    private EditorPanel editor;
    private int selectedCount;

    SelectionManager(final EditorPanel editor) {
        this.editor = editor;
        selectedCount = 0;
    }

    public final void clear() {
        int size = editor.view.getElementCount();
        for (int i = 0; i < size; i++) {
            setSelected(i, false);
        }
        selectedCount = 0;
    }

    public final void deselect(final int index) {
        setSelected(index, false);
    }

    public final void select(final int index) {
        setSelected(index, true);
    }

    public final void toggle(final int index) {
        setSelected(index, !editor.view.isSelected(index));
    }

    public final boolean isSelected(final int index) {
        // Negative indices, such as a missed hit test, count as not selected without asking the
        // view.
        if (index >= 0) {
            return editor.view.isSelected(index);
        } else {
            return false;
        }
    }

    public final void setSelected( final int index, final boolean selected) {
        final boolean alreadySelected = isSelected(index);
        // Selecting an already selected index, or deselecting an unselected one, leaves the count
        // unchanged.
        if (alreadySelected && !selected) {
            --selectedCount;
        } else if (!alreadySelected && selected) {
            ++selectedCount;
        }

        editor.view.setSelected(index, selected);
    }
}
