/*
 * Swing panel showing one dataset's plot. The constructor fixes English number formats and creates
 * the six option toggles, whose menu items fill the context menu. It registers one mouse handler
 * for the plot area and lays out title, plot area and legend. The title and axis-label setters
 * write through to the dataset and repaint. toPath turns data points into panel coordinates using
 * the scale and offset fields, so its result only matches the most recent layout.
 */
package app.inspector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The plot of a dataset: its title above the drawing panel, a legend of the named series below,
 * and a context menu with the plot options. The layout fields are written by PlotPanel on each
 * paint and read by the mouse handler for its tooltips.
 */
public final class PlotModel extends JPanel
{
    final Dataset model;
    final JLabel titleLabel = new JLabel("", SwingConstants.CENTER);
    /** The name of the file last exported from this plot. */
    String exportFileName;
    final MarkerChars iconFactory = new MarkerChars(6);
    final JPopupMenu contextMenu = new JPopupMenu();
    final PlotPanel plotArea;
    private final JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEFT));

    /**
     * Offsets and scales of the last layout as toPath uses them: data min.x lands at yAxisWidth +
     * 1, data min.y at top + height - 1, and xScale and yScale are pixels per data unit.
     */
    float width, height, top, yAxisWidth, xScale, yScale;
    Point2D.Double min = new Point2D.Double(), max = new Point2D.Double(),
        axisMax = new Point2D.Double();
    final Line2D.Double line = new Line2D.Double();
    final Rectangle2D.Double bounds = new Rectangle2D.Double();

    String numberFormatPattern = "#,##0.###";
    String exponentFormatPattern = "0.###E0";
    /**
     * Both formats use English symbols. For example, 12345.6789 shows as 12,345.679 under the
     * number pattern, and 0.000123 shows as 1.23E-4 under the exponent pattern.
     */
    DecimalFormat decimalFormat, scientificFormat;

    final PlotOptionAction logXOption, logYOption, xGridOption, yGridOption, pastelOption,
        transparentOption;

    public PlotModel(Dataset dataset)
    {
        super(new BorderLayout());
        model = dataset;
        // applyPattern replaces the locale's default pattern, so Locale.ENGLISH only supplies the
        // grouping and decimal symbols.
        decimalFormat = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern(numberFormatPattern);
        scientificFormat = (DecimalFormat)DecimalFormat.getNumberInstance(Locale.ENGLISH);
        scientificFormat.applyPattern(exponentFormatPattern);

        logXOption = new LogToggleAction(this, "Logarithmic x-axis", false);
        logYOption = new LogToggleAction(this, "Logarithmic y-axis", true);
        xGridOption = new GridToggleAction(this, "Vertical grid lines", false);
        yGridOption = new GridToggleAction(this, "Horizontal grid lines", false);
        pastelOption = new PlotOptionAction(this, "Pastel colors", true);
        transparentOption = new PlotOptionAction(this, "Transparent colors", false);

        plotArea = new PlotPanel(this, true);
        plotArea.setPreferredSize(new Dimension(400, 300));
        // One handler instance gets both click and motion events, so both kinds of event see the
        // same object's state.
        PlotMouseHandler mouse = new PlotMouseHandler(this);
        plotArea.addMouseListener(mouse);
        plotArea.addMouseMotionListener(mouse);

        for (PlotOptionAction option : new PlotOptionAction[] { logXOption, logYOption,
                 xGridOption, yGridOption, pastelOption, transparentOption })
            contextMenu.add(option.getMenuItem());
        // The number format follows the decimal separator of the chosen language.
        contextMenu.add(new LocaleAction(this, "Number format", new String[] {
            Locale.ENGLISH.getDisplayLanguage(), Locale.GERMAN.getDisplayLanguage() }));
        // The action is given the legend panel itself, so this menu entry acts on the panel added
        // at the bottom.
        contextMenu.add(new VisibilityAction(this, "Legend", legend).getMenuItem());
        contextMenu.addSeparator();
        contextMenu.add(new SaveDataAction(this, "Save data..."));
        contextMenu.add(new PlotExportAction(this, "Export..."));

        titleLabel.setText(dataset.getTitle());
        add(titleLabel, BorderLayout.NORTH);
        add(plotArea, BorderLayout.CENTER);
        add(legend, BorderLayout.SOUTH);
        // updateLegend clears the panel first, so it can be called again whenever the series
        // change.
        updateLegend();
    }

    public final void setTitle(String title)
    {
        model.setTitle(title);
        titleLabel.setText(title);
        repaint();
    }

    public final void setXLabel(String label)
    {
        model.setXLabel(label);
        repaint();
    }

    public final void setYLabel(String label)
    {
        model.setYLabel(label);
        repaint();
    }

    /**
     * One entry per named series, with the colour, marker and line of its description.
     */
    final void updateLegend()
    {
        legend.removeAll();
        // The dataset is iterated as PlotSeries, and the unchecked cast fails at run time if it
        // holds other objects.
        for (PlotSeries s : (Iterable<PlotSeries>)model) {
            // Series with a null or empty name get no legend entry.
            if (s.getName() == null || s.getName().length() == 0) continue;
            String style = s.getDescription();
            // The description is searched with indexOf, so it must be non-null. The icon is 24 by
            // 11 and takes the first shape code and first line code found in it.
            legend.add(new JLabel(s.getName(), iconFactory.createIcon(s.getColor(),
                firstCode(style, MarkerChars.shapeCodes), firstCode(style, MarkerChars.lineCodes),
                24, 11, false), SwingConstants.LEFT));
        }
        legend.revalidate();
        legend.repaint();
    }

    /**
     * Returns the first code in array order that appears anywhere in style, not the first one in
     * the string. With codes {'o','x'} and style "x-o" it returns 'o'. It returns char 0 when no
     * code matches.
     */
    private static char firstCode(String style, char[] codes)
    {
        for (char c : codes)
            if (style.indexOf(c) >= 0) return c;
        return 0;
    }

    /**
     * The series' points in panel coordinates of the last layout, joined by lines.
     */
    final Path2D.Double toPath(PlotSeries s)
    {
        Path2D.Double path = new Path2D.Double();
        for (Point2D.Double p : s) {
            // The y value is flipped because screen y grows downward. Example: yAxisWidth 40,
            // min.x 0, xScale 2 and p.x 10 give x = 61. Top 10, height 200, min.y 0, yScale 3 and
            // p.y 5 give y = 194.
            double x = yAxisWidth + 1.0f + (p.x - min.x) * xScale;
            double y = top + height - 1.0f - (p.y - min.y) * yScale;
            // The first point starts the path, so an empty series returns an empty path.
            if (path.getCurrentPoint() == null) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        return path;
    }

    /**
     * The comments of a dataset, one per line.
     */
    static JComponent commentArea(ArrayList comments)
    {
        // The list elements must be CharSequence, or join fails with a ClassCastException. An
        // empty list gives an empty text area.
        JTextArea text = new JTextArea(String.join("\n", (ArrayList<String>)comments));
        text.setEditable(false);
        // Not opaque, so the surrounding background shows through the read-only text.
        text.setOpaque(false);
        return text;
    }
}
