/*
 * Trace panel for off-screen raster rendering: getGraphics hands out the Graphics given at
 * construction, and element kinds come from getElementType.
 */
package app.inspector;

import java.awt.Graphics;
import java.util.Map;

final class ImageSimulationPanel extends SimulationTracePanel
{
  private Graphics graphics;

  ImageSimulationPanel(Map renderers, Graphics graphics)
  {
    super(renderers);

    this.graphics = graphics;
  }

  @Override
  public final Graphics getGraphics()
  {
    return graphics;
  }

  @Override
  public final Enum getElementKind(int idx)
  {
    return super.getElementType(idx);
  }
}
