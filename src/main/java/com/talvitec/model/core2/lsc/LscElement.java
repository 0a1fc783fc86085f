package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * An element of a live sequence chart.
 */
public abstract class LscElement extends Node {

    protected LscElement(Element prototype) {
        super(prototype);
    }

    /** Width of the text in the font; without a Graphics2D it is measured unscaled. */
    public static int getWidth(String text, Font f, Graphics2D g) {
        // Without a Graphics2D, an identity transform is used, with no antialiasing and no
        // fractional metrics.
        FontRenderContext frc = g != null ? g.getFontRenderContext()
                : new FontRenderContext(null, false, false);
        // Truncated to whole pixels.
        return (int) f.getStringBounds(text, frc).getWidth();
    }
}
