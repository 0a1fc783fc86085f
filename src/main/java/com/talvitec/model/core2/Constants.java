/*
 * Extends the shared colours with editor-only ones; a class that implements this interface can use
 * all of them by bare name.
 */
package com.talvitec.model.core2;

import java.awt.Color;

/** Colours of the editor views. */
public interface Constants extends CommonConstants {
    Color SELECTED_COL = new Color(0x2060FF);
    Color MOUSE_OVER_REL_COL = new Color(0x60A0FF);
    Color PART_COV_COL = new Color(0xE0A000);
    Color TRACE_COV_COL = new Color(0x20A020);
    Color STATE_INIT_OUTLINE_COL = Color.black;
}
