/*
 * Hosts two components side by side in a one-touch split pane, with the left one held in a panel
 * whose top border is an icon strip and which carries a PanelDragListener. Components added to the
 * panel itself are routed by addImpl: LEFT and RIGHT replace the content of the inner left or
 * right panel, while MAIN goes to the centre of this panel. The static helpers swap layouts:
 * moveLeftToDialog puts the left component into the dialog set by setDialog and the right one
 * straight into the centre, and moveLeftToPanel reverses that. A dialog and both components must
 * therefore be set before either helper is called.
 */
package com.talvitec.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import app.inspector.BevelCornerIcon;
import app.inspector.BevelDotIcon;
import app.inspector.EngravedCornerIcon;
import app.inspector.PanelDragListener;

public class ModePanel extends JPanel {

    private Component leftComponent;

    private Component rightComponent;

    private JPanel leftPanel;

    private JPanel rightPanel;

    private JDialog dialog;

    private String caption;

    /**
     * Built once, by the first instance constructed, and then reused by every later instance; its
     * border icons are given that first instance.
     */
    private static Border sharedBorder;

    private JSplitPane splitPane;

    public static final String LEFT = "LEFT";

    public static final String RIGHT = "RIGHT";

    public static final String MAIN = "MAIN";

    /**
     * The && short-circuit means the screen device is only queried when the version string
     * compares at or above "1.7", the release that added WindowTranslucency.
     */
    public static final boolean translucent = java.lang.System.getProperty("java.version").compareTo("1.7") >= 0
	    && GraphicsEnvironment
		    .getLocalGraphicsEnvironment()
		    .getDefaultScreenDevice()
		    .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);

    private MouseAdapter mouseHandler = new PanelDragListener(this);

    public ModePanel() {
	super(new BorderLayout());

	leftPanel = new JPanel(new BorderLayout());

	//Creates the shared border marking the movable component
	if (sharedBorder == null) {
	    Border outside;
	    Border inside;
	    String lookandfeel = UIManager.getLookAndFeel().getID();

	    if ("Windows".equals(lookandfeel)) { //windows
		outside = BorderFactory.createMatteBorder(4, 0, 0, 0,
			new BevelCornerIcon(this));
		inside = BorderFactory.createEmptyBorder(3, 0, 0, 0);
		// Gap, icon strip and gap are stacked on the top edge only: 3 + 4 + 3 = 10 pixels here, 3
		// + 6 + 3 = 12 for GTK, and 2 + 8 + 2 = 12 otherwise.
		sharedBorder = BorderFactory.createCompoundBorder(inside,
			BorderFactory.createCompoundBorder(outside, inside));
	    } else if ("GTK".equals(lookandfeel)) { //GTK
		outside = BorderFactory.createMatteBorder(6, 0, 0, 0,
			new BevelDotIcon(this));
		inside = BorderFactory.createEmptyBorder(3, 0, 0, 0);
		sharedBorder = BorderFactory.createCompoundBorder(inside,
			BorderFactory.createCompoundBorder(outside, inside));
	    } else { // other look and feels
		outside = BorderFactory.createMatteBorder(8, 0, 0, 0,
			new EngravedCornerIcon(this));
		inside = BorderFactory.createEmptyBorder(2, 0, 0, 0);
		sharedBorder = BorderFactory.createCompoundBorder(inside,
			BorderFactory.createCompoundBorder(outside, inside));
	    }
	}

	leftPanel.setBorder(sharedBorder);
	leftPanel.addMouseListener(mouseHandler);
	leftPanel.addMouseMotionListener(mouseHandler);

	rightPanel = new JPanel(new BorderLayout());

	splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	splitPane.setOneTouchExpandable(true);
	splitPane.setLeftComponent(leftPanel);
	splitPane.setRightComponent(rightPanel);
	splitPane.setBorder(null);

	// MAIN is passed explicitly because, with a null constraint, addImpl would put the split pane
	// into the empty LEFT slot.
	add(splitPane, MAIN);

    }

    public void setCaption(String caption) {
	this.caption = caption;
    }

    /**
     * A null argument clears the slot; any other component goes through addImpl, which removes the
     * previous occupant first.
     */
    public void setLeftComponent(Component comp) {
	if (comp == null) {
	    if (this.leftComponent != null) {
		leftPanel.remove(this.leftComponent);
		this.leftComponent = null;
	    }
	} else {
	    this.add(comp, LEFT);
	}
    }

    public void setRightComponent(Component comp) {
	if (comp == null) {
	    if (this.rightComponent != null) {
		rightPanel.remove(this.rightComponent);
		this.rightComponent = null;
	    }
	} else {
	    this.add(comp, RIGHT);
	}
    }

    public void resetToPreferredSizes() {
	splitPane.resetToPreferredSizes();
    }

    /**
     * Always returns true; its only other effect is disposing the detached dialog, if there is
     * one.
     */
    public boolean closing() {
	if (dialog != null)
	    dialog.dispose();
	return true;
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
	if (constraints != null && !(constraints instanceof String))
	    throw new IllegalArgumentException("cannot add to layout: "
		    + "constraint must be a string (or null)");

	// With no constraint, the first free slot is taken, left before right; when both are filled,
	// constraints stays null and none of the branches below adds the component.
	if (constraints == null) {
	    if (leftComponent == null)
		constraints = LEFT;
	    else if (rightComponent == null)
		constraints = RIGHT;
	}

	if (constraints != null && constraints.equals(LEFT)) {
	    if (this.leftComponent != null)
		leftPanel.remove(this.leftComponent);
	    this.leftComponent = comp;
	    leftPanel.add(this.leftComponent);
	} else if (constraints != null && constraints.equals(RIGHT)) {
	    if (this.rightComponent != null)
		rightPanel.remove(this.rightComponent);
	    this.rightComponent = comp;
	    rightPanel.add(this.rightComponent);
	} else if (constraints != null && constraints.equals(MAIN)) {
	    // MAIN is the only case that adds directly to this panel, at BorderLayout.CENTER; LEFT and
	    // RIGHT go into the inner panels.
	    super.addImpl(comp, BorderLayout.CENTER, index);
	}

	revalidate();
	repaint();
    }

    public static JPanel getLeftPanel(ModePanel mp) {
	return mp.leftPanel;
    }

    public static JDialog getDialog(ModePanel mp) {
	return mp.dialog;
    }

    public static JDialog setDialog(ModePanel mp, JDialog dialog) {
	return mp.dialog = dialog;
    }

    public static String getCaption(ModePanel mp) {
	return mp.caption;
    }

    /**
     * The right component is added under MAIN, so it fills this panel in place of the split pane;
     * pack then sizes the dialog to the left component.
     */
    public static void moveLeftToDialog(ModePanel mp) {
	//Move the components from SplittedPanel to Dialog
	mp.leftPanel.remove(mp.leftComponent);
	mp.rightPanel.remove(mp.rightComponent);

	mp.remove(mp.splitPane);
	mp.add(mp.rightComponent, MAIN);
	mp.dialog.getContentPane().add(mp.leftComponent, BorderLayout.CENTER);

	mp.dialog.pack();
    }

    public static void moveLeftToPanel(ModePanel mp) {
	//Move the components from Dialog to SplittedPanel
	mp.dialog.remove(mp.leftComponent);
	mp.dialog.dispose();

	mp.remove(mp.rightComponent);

	mp.leftPanel.add(mp.leftComponent);
	mp.rightPanel.add(mp.rightComponent);

	mp.add(mp.splitPane, MAIN);
    }
}
