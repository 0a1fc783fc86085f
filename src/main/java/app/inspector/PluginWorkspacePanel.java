/*
 * Adapts a PluginWorkspace to the ZoomablePanel calls by forwarding each zoom and activation
 * request to it.
 */
package app.inspector;

import com.talvitec.plugin.PluginWorkspace;

import java.awt.Component;

public final class PluginWorkspacePanel extends ZoomablePanel
{
  private PluginWorkspace workspace;

  public PluginWorkspacePanel(PluginWorkspace workspace)
  {
    this.workspace = workspace;
    Component component = this.workspace.getComponent();
    // A workspace without a component leaves this panel empty.
    if (component != null)
      add(component);
  }

  /**
   * The zoom step reported is the workspace's development index.
   */
  @Override
  public final int getZoomStep()
  {
    return workspace.getDevelopmentIndex();
  }

  @Override
  public final boolean getCanZoom()
  {
    return workspace.getCanZoom();
  }

  @Override
  public final boolean getCanZoomToFit()
  {
    return workspace.getCanZoomToFit();
  }

  @Override
  public final void setZoomFactor(double factor)
  {
    workspace.setZoom(factor);
  }

  /**
   * A refresh re-fits the zoom through the workspace.
   */
  @Override
  public final void refresh()
  {
    workspace.zoomToFit();
  }

  @Override
  public final void zoomIn()
  {
    workspace.zoomIn();
  }

  @Override
  public final void zoomOut()
  {
    workspace.zoomOut();
  }

  /**
   * activate and deactivate only toggle the workspace's active flag.
   */
  @Override
  public final void activate()
  {
    workspace.setActive(true);
  }

  @Override
  public final void deactivate()
  {
    workspace.setActive(false);
  }
  
}
