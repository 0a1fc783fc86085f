package com.talvitec.gui;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty spacer for the XML views (tag "strut"); its size is set with the size attributes.
 */
public class Strut extends JComponent {
    public Strut() {
        // Default size of 8 by 8, so a strut without size attributes still takes space.
        setPreferredSize(new Dimension(8, 8));
    }
}
