/*
 * Holds a simulation trace as a list of transitions and shows it to a Swing list as alternating
 * rows: even rows are states and odd rows are the transitions between them, so n transitions give
 * 2n-1 rows. The first stored transition only carries the initial state. Each change fires the
 * matching interval events, tells the trace observer about replacements and appends, and reports
 * added or removed transitions to the transition listener. maxIndex marks where the replaceable
 * tail begins.
 */
package app.inspector;

import com.talvitec.engine.Parser;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * 踪迹列表模型
 */
public class TraceListModel extends AbstractListModel {

    private TraceObserver listener = null;
    private TransitionListener transitionListener = null;
    private ArrayList transitions;
    private int maxIndex;

    /**
     * 设置监听器
     */
    public final void setListener(TraceObserver listener) {
        this.listener = listener;
    }

    /**
     * 设置过渡监听器
     */
    public final void setTransitionListener(TransitionListener transitionListener) {
        this.transitionListener = transitionListener;
        if (this.transitionListener != null) {
            // Replays the current trace to a newly set listener so it starts in step with the
            // model.
            for (Iterator iterator = transitions.iterator(); iterator.hasNext(); this.transitionListener.transitionAdded((SymbolicTransition) iterator.next()))
            // 这里这个空着的，它不想要实体
                ;
        }
    }

    /**
     * 构造器
     */
    public TraceListModel() {
        transitions = new ArrayList();
        maxIndex = 0;
    }

    /***
     * 设置状态
     */
    public final void setState(SymbolicState symbolicstate) {
        Object transition;
        int i;
        if ((i = getSize()) > 0) {
            fireIntervalRemoved(this, 0, i - 1);
            // The transition listener is called here and below without a null check, so
            // setTransitionListener must be called before the trace is filled.
            transitionListener.clear();
        }

        transitions = new ArrayList();
        maxIndex = 0;
        if (symbolicstate != null) {
            // Wraps the start state in a transition with null source and edge so row 0 can be read
            // as its target.
            transitions.add(new SymbolicTransition(null, null, symbolicstate));
            fireIntervalAdded(this, 0, 0);
        }

        // 循环调用 transitionListener的transitionAdded方法
        for (Iterator iterator = transitions.iterator(); iterator.hasNext();
             transitionListener.transitionAdded((SymbolicTransition) transition)) {
            transition = iterator.next();
        }

        if (listener != null) {
            listener.traceReplaced(transitions);
        }
    }

    /**
     * 插入过渡方法
     */
    public final void insertTransition(int idx, SymbolicTransition transition) {
        // The row must be a state row; the assertion runs only when assertions are enabled.
        // Halving turns the row into the index of the transition that reached that state, so row 4
        // becomes transition 2.
        assert idx >= 0 && idx < getSize() && isStateIndex(idx);
        idx /= 2;
        int l = transitions.size();
        if (idx < l - 1) {
            for (int i = l - 1; i > idx; i--) {
                transitionListener.transitionRemoved((SymbolicTransition) transitions.get(i));
                transitions.remove(i);
            }

            // Example: with 4 transitions (7 rows) and idx 1, rows 3 to 6 are reported removed.
            fireIntervalRemoved(this, 2 * idx + 1, 2 * l - 2);
            if (listener != null) {
                listener.traceReplaced(transitions);
            }
        }
        transitions.add(transition);
        if (listener != null) {
            listener.transitionAppended(transition);
        }
        // Set one past the last row, so isReplaceable holds only for the last row until
        // setTransitions sets a tail.
        maxIndex = 2 * transitions.size() - 1;
        // After trimming, the new transition and its target are the last two rows. With state row
        // 2 (idx 1), rows 3 and 4 are reported added.
        fireIntervalAdded(this, 2 * idx + 1, 2 * transitions.size() - 2);
        transitionListener.transitionAdded(transition);
    }

    public final void setTransitions(ArrayList arraylist, int i) {
        int oldSize = transitions.size();
        int newSize = arraylist.size();
        transitionListener.clear();
        transitions = arraylist;
        if (listener != null) {
            listener.traceReplaced(transitions);
        }
        // The last i transitions and their states count as replaceable. With 5 transitions and i
        // of 2, maxIndex is 5 and rows 5 to 8 are replaceable.
        maxIndex = 2 * (transitions.size() - i) - 1;
        // An empty old trace has no rows to report removed.
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, 2 * oldSize - 2);
        }
        fireIntervalAdded(this, 0, 2 * newSize - 2);

        // 循环调用 transitionListener的transitionAdded方法
        for (Iterator iterator = transitions.iterator(); iterator.hasNext();
             transitionListener.transitionAdded((SymbolicTransition) iterator.next()));
    }

    public final int getMaxIndex() {
        return maxIndex;
    }

    /**
     * 判断是否状态位index
     */
    public static boolean isStateIndex(int i) {
        return (i & 1) == 0;
    }

    /**
     * 判断是否是动作过渡index
     */
    public static boolean isTransitionIndex(int i) {
        return (i & 1) == 1;
    }

    /**
     * 是否可替换
     */
    public final boolean isReplaceable(int i) {
        return i >= maxIndex || i == getSize() - 1;
    }

    /**
     * 是否最后一个
     */
    public final boolean isLast(int i) {
        return i == getSize() - 1;
    }

    /**
     * 获得最后一个索引位置
     */
    public final int getLastIndex() {
        return getSize() - 1;
    }

    /**
     * 获得尺寸
     */
    @Override
    public int getSize() {
        return transitions.isEmpty() ? 0 : transitions.size() * 2 - 1;
    }

    /**
     * 获得getElementAt
     */
    @Override
    public Object getElementAt(int i) {
        // An odd row i returns transition i/2+1, which leads into the state at row i+1. For
        // example, row 3 maps to transition 2.
        return isStateIndex(i) ? ((SymbolicTransition) transitions.get(i / 2)).getTarget() :
                transitions.get(i / 2 + 1);
    }

    /**
     * 获得TransitionAt
     */
    public final SymbolicTransition transitionAt(int i) {
        // A state row gives the transition that reached it, so row 0 gives the start transition,
        // which has no edge.
        return isStateIndex(i) ? (SymbolicTransition) transitions.get(i / 2) :
                (SymbolicTransition) transitions.get(i / 2 + 1);
    }

    /**
     * 载入跟踪位置
     */
    public final void loadTrace(TalvitecSystem system, InputStream inputstream) {
        setTransitions(new Parser(new BufferedInputStream(inputstream)).parseXTRTrace(system), 0);
    }

    /**
     * 保存跟踪位置
     */
    public final void saveTrace(OutputStream outputstream) {
        try {
            BufferedWriter bufferedwriter = new BufferedWriter(new OutputStreamWriter(outputstream));
            Iterator iterator = transitions.iterator();
            ((SymbolicTransition) iterator.next()).getTarget().writeXTRFormat(bufferedwriter);
            for (; iterator.hasNext();
                 ((SymbolicTransition) iterator.next()).writeXTRFormat(bufferedwriter)) ;
            // A lone dot line ends the trace. Closing the writer also closes the given stream.
            bufferedwriter.write(".\n");
            bufferedwriter.close();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable unchecked, since the method declares no checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
