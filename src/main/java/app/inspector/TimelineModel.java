/*
 * Holds the state of an interactive timeline: a delay, the array of transitions, a boundary limit
 * and the index of the selected transition, with -1 meaning none. Every setter stores its value
 * and then notifies each registered SimulatorListener, walking the listener list from its end.
 * Setting the delay can clear the selection when the new delay falls outside the selected
 * transition's selectable range. Replacing the transitions always clears it.
 */
package app.inspector;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;

import javax.swing.event.EventListenerList;

/**
 * Model for using TimelinePanel
 */
public final class TimelineModel
{
    public BigDecimal delay;
    public ConcreteTransition[] transitions;

    Limit boundary;

    /**
     * Index into transitions, or -1 when nothing is selected.
     */
    public int selectedIndex;

    public EventListenerList listeners = new EventListenerList();

    public TimelineModel()
    {
        this(BigDecimal.ZERO, new ConcreteTransition[0], new Limit());
    }

    /**
     * The selection is cleared first because setDelay reads selectedIndex, and an index of 0 would
     * make it read transitions while that is still null.
     */
    private TimelineModel(BigDecimal d, ConcreteTransition[] t, Limit b)
    {
        setSelectedIndex(-1);
        setDelay(d);
        setTransitions(t);
        setBoundary(b);
    }

    public final void setDelay(BigDecimal d)
    {
        // Delays with more than six decimal places are rejected; mouse presses produce at most
        // six.
        if (d.scale() > 6)
            throw new IllegalArgumentException("The scale (number of decimals) of delay should never be larger than 6. It was "
                    + d.scale());
        
        // An equal value, compared ignoring scale so 1.0 equals 1.00, returns without notifying
        // anyone; on the first call delay is null and the check is skipped.
        if (delay != null && delay.compareTo(d) == 0)
            return;

        if (selectedIndex >= 0)
        {
            ConcreteTransition t = transitions[selectedIndex];
            if (t.isSelectable())
            {
                Limit end = t.getEndSelect();

                // A strict end clears the selection when isLowerBoundOf(d) holds, a non-strict end
                // when isUpperBoundOf(d) fails; the start limit below is checked the same way with
                // the two tests swapped.
                if (end.isStrict())
                {
                    if (end.isLowerBoundOf(d))
                        setSelectedIndex(-1);
                }
                else if (!end.isUpperBoundOf(d))
                    setSelectedIndex(-1);

                Limit start = t.getStartSelect();

                if (start.isStrict())
                {
                    if (start.isUpperBoundOf(d))
                        setSelectedIndex(-1);
                }
                else if (!start.isLowerBoundOf(d))
                    setSelectedIndex(-1);
            }
        }
        // Stored after the selection check and before notification, so refresh sees the new value.
        delay = d;
        fireDelayChanged();
    }

    public final void setTransitions(ConcreteTransition[] t)
    {
        transitions = t;

        Object[] ls = listeners.getListenerList();

        // EventListenerList keeps class and listener in alternating slots, so the loop steps back
        // two at a time from the last pair, reaching listeners in reverse order of registration.
        for (int i = ls.length - 2; i >= 0; i -= 2)
        {
            if (ls[i] == SimulatorListener.class)
                ((SimulatorListener)ls[i + 1]).traceChanged(this);
        }

        // The old index may be out of range for the new array, so the selection is cleared after
        // listeners have seen the new trace.
        setSelectedIndex(-1);
    }

    public final void setBoundary(Limit b)
    {
        boundary = b;

        Object[] ls = listeners.getListenerList();

        for (int i = ls.length - 2; i >= 0; i -= 2)
        {
            if (ls[i] == SimulatorListener.class)
                ((SimulatorListener)ls[i + 1]).boundaryChanged();
        }
    }

    public final void setSelectedIndex(int i)
    {
        selectedIndex = i;

        Object[] ls = listeners.getListenerList();

        for (int j = ls.length - 2; j >= 0; j -= 2)
        {
            if (ls[j] == SimulatorListener.class)
                ((SimulatorListener)ls[j + 1]).selectionChanged();
        }
    }

    /**
     * Selects the first transition whose edges match e pair by pair on select list, process,
     * index, name and edge. A null e or no match leaves the selection unchanged, and empty arrays
     * never match because result starts false.
     */
    public final void selectByEdges(SystemEdgeSelect[] e)
    {
        boolean result = false;
        int i = 0;

        if (e != null)
            for (ConcreteTransition t : transitions)
            {
                SystemEdgeSelect[] ses = t.getEdges();
                if (ses != null && e.length == ses.length)
                    for (int j = 0; j < e.length; j++)
                    {
                        result =
                                e[j].getSelectList().equals(ses[j].getSelectList())
                                        && e[j].getProcess().equals(ses[j].getProcess()) && e[j].getIndex() == ses[j].getIndex()
                                        && e[j].getName().equals(ses[j].getName()) && e[j].getEdge().equals(ses[j].getEdge());
                        if (!result)
                            break;
                    }
                // A transition that failed already left result false, so true here means every
                // pair matched; i counts the transitions already checked.
                if (result)
                {
                    setSelectedIndex(i);
                    return;
                }
                i++;
            }
    }

    public final void addListener(SimulatorListener listener)
    {
        listeners.add(SimulatorListener.class, listener);
    }

    private void fireDelayChanged()
    {
        Object[] ls = listeners.getListenerList();

        for (int i = ls.length - 2; i >= 0; i -= 2)
        {
            if (ls[i] == SimulatorListener.class)
                ((SimulatorListener)ls[i + 1]).refresh();
        }
    }

    /**
     * Returns to the constructor's values, each setter firing its own notifications.
     */
    public final void reset()
    {
        setDelay(BigDecimal.ZERO);
        setTransitions(new ConcreteTransition[0]);
        setBoundary(new Limit());
        setSelectedIndex(-1);
    }
}
