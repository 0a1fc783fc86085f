/*
 * Rebuilds the message sequence chart scroll pane each time the observed document source notifies,
 * ignoring the argument.
 */
package app.inspector;

import java.util.Observable;
import java.util.Observer;

final class ModelObserver implements Observer {
    private MscScrollPane2 scrollPane;

    ModelObserver(MscScrollPane2 mscScrollPane) {
        this.scrollPane = mscScrollPane;
    }

    public final void update(Observable o, Object arg) {
        this.scrollPane.rebuild();
    }
}
