package app.inspector;

import java.util.EventListener;

/**
 * Receives the timeline model's trace, boundary, selection and refresh events.
 */
public interface SimulatorListener extends EventListener {

    void boundaryChanged();

    void selectionChanged();

    void refresh();

    void traceChanged(TimelineModel event);

}
