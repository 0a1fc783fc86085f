package app.inspector;

import java.util.EventListener;

/**
 * Receives simulator life-cycle and trace change events.
 */
public interface SimulatorListener extends EventListener {

    void started();

    void stopped();

    void refresh();

    void traceChanged(TimelineModel event);

}
