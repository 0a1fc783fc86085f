package app.inspector;

import com.talvitec.model.system.symbolic.SymbolicTransition;

/**
 * 过渡监听器接口
 */
public interface TransitionListener {

    /**
     * clear方法
     */
    void clear();

    /**
     * transitionAdded方法
     */
    void transitionAdded(SymbolicTransition symbolictransition);

    /**
     * transitionRemoved方法
     */
    void transitionRemoved(SymbolicTransition symbolictransition);

}
