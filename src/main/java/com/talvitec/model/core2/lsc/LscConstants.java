package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommonConstants;

import java.awt.Color;

/**
 * Colours of the LSC charts. SELECTED_COL and EMPH_COL come from the core2 constants.
 */
public interface LscConstants extends CommonConstants {
    /**
     * Instance lines use plain black; selection and emphasis colours come from CommonConstants.
     */
    Color INSTANCE_LINE_COL = Color.black;
}
