package app.inspector;

import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

/**
 * Told by TraceListModel when its trace is replaced or grows by one transition.
 */
public interface TraceObserver {

    /**
     * Receives the whole new list; growth by one step comes through transitionAppended instead.
     */
    void traceReplaced(ArrayList transitions);

    void transitionAppended(SymbolicTransition transition);
}
