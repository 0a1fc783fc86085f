package com.talvitec.model.system.concrete;

/**
 * The state reached by a concrete step and the transitions that leave it.
 */
public class ConcreteSuccessor {
  private final ConcreteState state;
  private final ConcreteTransition[] transitions;

  /**
   * Both are kept as given; the array is not copied.
   */
  public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions) {
    this.state = state;
    this.transitions = transitions;
  }

  public ConcreteState getState() {
    return state;
  }

  public ConcreteTransition[] getTransitions() {
    return transitions;
  }
}
