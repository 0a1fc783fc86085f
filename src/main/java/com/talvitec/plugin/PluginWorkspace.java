package com.talvitec.plugin;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A tab contributed by a plug-in.
 */
public interface PluginWorkspace {
	public String getTitle();
	public Icon getIcon();
	public String getTitleToolTip();
	public Component getComponent();
	/** Position among the tabs (the zoom step of the panel). */
	public int getDevelopmentIndex();
	/**
	 * The zoom methods below are meant for use only when getCanZoom or getCanZoomToFit allows
	 * them.
	 */
	public boolean getCanZoom();
	public boolean getCanZoomToFit();
	public void setZoom(double factor);
	public void zoomToFit();
	public void zoomIn();
	public void zoomOut();
	public void setActive(boolean active);
}
