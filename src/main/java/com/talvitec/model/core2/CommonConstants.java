package com.talvitec.model.core2;

import java.awt.Color;

/** Colours shared by the editor and the simulators. */
public interface CommonConstants {
    /**
     * Packed 0xRRGGBB values; the Color(int) constructor makes them opaque.
     */
    Color EMPH_COL = new Color(0xD00000);
    Color PROCESS_FILL_COL = new Color(0xE8E8F8);
}
