package app.inspector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

final class PlotMouseHandler extends MouseAdapter {

  /* package */

  PlotMouseHandler(PlotModel plot){
    this.plot = plot;
  }

  @Override
  public final void mousePressed(MouseEvent e){
    showPopupMenu(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e){
    showPopupMenu(e);
  }

  /**
   * Checked on both press and release because platforms differ in which of the two events is the
   * popup trigger.
   */
  private void showPopupMenu(MouseEvent e){
    if(e.isPopupTrigger())
      plot.contextMenu.show(e.getComponent(), e.getX(), e.getY());
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    if(e.getComponent() != plot.plotArea)
      return;
    float x = e.getX();
    float y = e.getY();
    
    // ignore tooltips if not in plot area
    if(x < plot.yAxisWidth || x >= plot.yAxisWidth + plot.width || y < 0.0F || y >= 0.0F + plot.height){
      plot.plotArea.setToolTipText(null);
      return;
    }

    // Maps the pixel column to a data x, e.g. min.x 0, yAxisWidth 40, xScale 2, x 140 gives
    // 50.
    double dx = plot.min.x + (x - plot.yAxisWidth)/plot.xScale;

    StringBuilder toolTip = new StringBuilder("<html>");
    
    // list the point of each series at the position
    if(plot.model.size() < 13){
      Iterator<PlotSeries> itr = plot.model.iterator();
      while(itr.hasNext()){
        PlotSeries series = itr.next();
        Point2D.Double p = series.pointAt(dx);
		// "<html>" is 6 characters, so a longer buffer already holds a line and needs a break
		// first.
		if (toolTip.length() > 6)
	        toolTip.append("<br>"); // line break
		if (p != null) {
          toolTip.append("(").append(p.x).append("; ").append(p.y).append(")");
		} else 
		  toolTip.append(p);
      }
  
    } else {  // only min and max for many series
    // Infinite start values are replaced by the first point found; if no series has a point here,
    // the infinities are shown.
    Point2D.Double min = new Point2D.Double(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    Point2D.Double max = new Point2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    
    Iterator<PlotSeries> itr = plot.model.iterator();
    while(itr.hasNext()){
      PlotSeries series = itr.next();
      Point2D.Double p = series.pointAt(dx);
      if(p == null) // series without a point here
    	continue;
      if(p.x < min.x) min.x = p.x;
      if(p.x > max.x) max.x = p.x;
      if(p.y < min.y) min.y = p.y;
      if(p.y > max.y) max.y = p.y;
    }
    toolTip.append("max: (").append(max.x).append("; ").append(max.y).append(")<br>");
    toolTip.append("min: (").append(min.x).append("; ").append(min.y).append(")");
    }
    // A length of 6 means only "<html>" was written, so the tooltip is cleared.
    if(toolTip.length() > 6) // something else than <html> 
    	plot.plotArea.setToolTipText(toolTip.append("</html>").toString());
    else
    	plot.plotArea.setToolTipText(null);
  }

  /* private */

  private PlotModel plot;

}
