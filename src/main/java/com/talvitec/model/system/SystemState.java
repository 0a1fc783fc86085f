package com.talvitec.model.system;

/**
 * A state of the system: one location per process, indexed by process.
 */
public abstract class SystemState {
  protected final SystemLocation[] locations;

  protected SystemState(SystemLocation[] locations) {
    // The array is kept as given; writes through getLocations change this state.
    this.locations = locations;
  }

  public SystemLocation[] getLocations() {
    return locations;
  }

  /** Location indices in process order, e.g. 0,2,1 (the engine's encoding). */
  protected String locationCode() {
    // No processes give "".
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < locations.length; i++)
      b.append(i > 0 ? "," : "").append(locations[i].getIndex());
    return b.toString();
  }
}
