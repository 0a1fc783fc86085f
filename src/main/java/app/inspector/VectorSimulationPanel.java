/*
 * Trace panel for vector export: getGraphics returns the VectorGraphics given at construction,
 * which exportVector uses to measure the panel before printing, and element kinds come from
 * getElementType.
 */
package app.inspector;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

final class VectorSimulationPanel extends SimulationTracePanel
{
  private VectorGraphics graphics;

  VectorSimulationPanel(Map renderers, VectorGraphics graphics)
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
