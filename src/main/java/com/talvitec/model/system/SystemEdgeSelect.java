package com.talvitec.model.system;

/**
 * An edge with the values chosen for its select parameters, e.g. "i=2, j=0" ("" if it has none).
 */
public class SystemEdgeSelect extends SystemEdge {
  private final SystemEdge base;
  private final String selectList;
  private final String values;

  /** @param values the engine's encoding of the values (v1/v2), "" if none */
  public SystemEdgeSelect(SystemEdge base, String selectList, String values) {
    // Copies base's fields, so the description and code name the same process and edge.
    super(base.getProcess(), base.getIndex(), base.getEdge(), base.getName());
    this.base = base;
    this.selectList = selectList;
    this.values = values;
  }

  public String getSelectList() {
    return selectList;
  }

  public boolean equals(Object o) {
    // values take no part in equality, and hashCode matches. This never equals a plain SystemEdge.
    return o instanceof SystemEdgeSelect && ((SystemEdgeSelect) o).base == base
        && ((SystemEdgeSelect) o).selectList.equals(selectList);
  }

  public int hashCode() {
    return base.hashCode() * 31 + selectList.hashCode();
  }

  public String getDescription() {
    return super.getDescription() + (selectList.length() > 0 ? " {" + selectList + "}" : "");
  }

  public String code() {
    // For example "1.3=2/0"; without values it is the base code.
    return values.length() > 0 ? super.code() + "=" + values : super.code();
  }
}
