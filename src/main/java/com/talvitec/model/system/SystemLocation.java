package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/**
 * A location of a process; one object per location and system, so locations compare with ==.
 */
public class SystemLocation {
  private final Process process;
  private final int index;
  private final Location location;

  /**
   * index is the location's position in its process, used in the state codes.
   */
  public SystemLocation(Process process, int index, Location location) {
    this.process = process;
    this.index = index;
    this.location = location;
  }

  /** The location's name, "" if it has none. */
  public String getName() {
    // Read on every call, so a renamed location shows at once.
    Object name = location.getPropertyValue("name");
    return name == null ? "" : name.toString();
  }

  public int getIndex() {
    return index;
  }

  public Process getProcess() {
    return process;
  }

  public Location getLocation() {
    return location;
  }
}
