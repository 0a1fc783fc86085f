/*
 * Tree node for one plotted series, together with any unnamed series grouped under it. Its form
 * edits the name, colour, marker shape, line stroke and area style. Each style or colour edit is
 * written into the main series and copied to the grouped ones. The style lives in the series
 * description string as single-character codes. Selecting the node adds all its series to the
 * composer's dataset. Legend and repaint refreshes after edits happen only while the node is
 * selected.
 */
package app.inspector;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class DataSetNode extends ComponentNode implements ActionListener, MouseListener
{
    private PlotComposer owner;
    private PlotSeries dataSet;
    /**
     * Series shown under this node besides dataSet; null until addDataSet is first called. Style,
     * colour and selection changes are copied to every one of them.
     */
    private ArrayList groupedDataSets = null;
    private JTextField nameField = new JTextField(15);
    private JLabel colorLabel = new JLabel("Color: ");
    private JComboBox shapeBox = null;
    private JComboBox strokeBox = null;
    private JComboBox areaBox = null;
    /**
     * Area choices by index: 0 adds no area flag, 1 appends 'b' and 2 appends 'a' to the style
     * string.
     */
    private String[] areaOptions = new String[] { "", "Bars", "Polygon" };
    /**
     * True while this node's series are in the composer's plotted dataset.
     */
    private boolean selected = false;

    /**
     * Adds this node's series and its grouped series to the composer's dataset, or removes them,
     * and then refreshes the legend and repaints on both paths.
     */
    public final void setSelected(final boolean active)
    {
        selected = active;
        if (selected)
        {
            // Only a series added to an empty dataset sets the title and axis labels, taken from
            // the parent node's Dataset. The parent must therefore be an ExperimentNode, which is
            // where ExperimentNode places these nodes.
            if (owner.dataset.isEmpty())
            {
                final ExperimentNode parent = (ExperimentNode)getParent();
                final Dataset experiment = parent.experiment;
                
                final CompositePlot rootPlot = owner.root;
                final String title = experiment.getTitle();
                rootPlot.titleField.setText(title);
                // The title also becomes the root node's text, and nodeChanged makes the tree
                // redraw that row.
                rootPlot.setUserObject(title);
                rootPlot.frame.treeModel.nodeChanged(rootPlot);
                rootPlot.frame.plot.setTitle(title);
                rootPlot.frame.setTitle(title);
                
                final String xLabel = experiment.getXLabel();
                rootPlot.xLabelField.setText(xLabel);
                rootPlot.frame.plot.setXLabel(xLabel);
                
                final String yLabel = experiment.getYLabel();
                rootPlot.yLabelField.setText(yLabel);
                rootPlot.frame.plot.setYLabel(yLabel);
                
            }
            owner.dataset.addSeries(dataSet);
            if (groupedDataSets != null)
            {
                for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { owner.dataset.addSeries(ds); }
            }
        }
        else
        {
            owner.dataset.removeSeries(dataSet);
            if (groupedDataSets != null)
            {
                for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { owner.dataset.removeSeries(ds); }
            }
        }
        owner.plot.updateLegend();
        owner.plot.repaint();
    }
    public final boolean isSelected() { return selected; }

    public DataSetNode(final PlotComposer composer, final PlotSeries dataSet)
    {
        super(composer);
        owner = composer;
        this.dataSet = dataSet;
        
        // Index 0 of the shape and stroke boxes means no code, so box index i+1 stands for
        // shapeCodes[i] or lineCodes[i].
        shapeBox = new JComboBox(MarkerChars.shapeIndices);
        shapeBox.setRenderer(composer.plot.iconFactory.getShapeIcons());
        shapeBox.setMaximumRowCount(10);
        strokeBox = new JComboBox(MarkerChars.lineIndices);
        strokeBox.setRenderer(composer.plot.iconFactory.getLineIcons());
        areaBox = new JComboBox(areaOptions);
        
        addRow("Data set:", nameField);
        nameField.setText(dataSet.getName());
        // The colour swatch is a 12x12 icon from the plot's icon factory; clicking it opens the
        // colour chooser in mouseClicked.
        colorLabel.setIcon(composer.plot.iconFactory.createIcon(dataSet.getColor(), '\0', '\0', 12, 12, true));
        // The text goes left of the colour swatch.
        colorLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        
        final JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(optionsPanel, PlotComposer.fieldConstraints);
        
        // The description string is the series style: it holds shape codes, line codes and the
        // area flags 'b' or 'a'.
        final String style = dataSet.getDescription();
        shapeBox.setSelectedIndex(0);
        // The first shape code found in the style wins. For example, if the style holds
        // shapeCodes[2] and no earlier code, the box is set to index 3.
        for (int i = 0; i < MarkerChars.shapeCodes.length; i++)
        {
            if (style.indexOf(MarkerChars.shapeCodes[i]) >= 0)
            {
                shapeBox.setSelectedIndex(i+1);
                break;
            }
        }
        strokeBox.setSelectedIndex(0);
        for (int i = 0; i < MarkerChars.lineCodes.length; i++)
        {
            if (style.indexOf(MarkerChars.lineCodes[i]) >= 0)
            {
                strokeBox.setSelectedIndex(i+1);
                break;
            }
        }
        // 'b' is tested before 'a', so a style holding both shows Bars.
        if (style.indexOf('b') >= 0) { areaBox.setSelectedIndex(1); }
        else if (style.indexOf('a') >= 0) { areaBox.setSelectedIndex(2); }
        else { areaBox.setSelectedIndex(0); }

        optionsPanel.add(colorLabel);
        optionsPanel.add(new JLabel("Shape: "));
        optionsPanel.add(shapeBox);
        optionsPanel.add(new JLabel("Stroke: "));
        optionsPanel.add(strokeBox);
        optionsPanel.add(new JLabel("Area: "));
        optionsPanel.add(areaBox);
        addRow("Draw:", optionsPanel);
        
        // The node is its own user object, so the tree shows toString, which is the name field's
        // text.
        setUserObject(this);
        // Listeners are attached only after the fields and boxes hold their initial values, so
        // filling them does not write back into the series.
        nameField.getDocument().addDocumentListener(this);
        colorLabel.addMouseListener(this);
        shapeBox.addActionListener(this);
        strokeBox.addActionListener(this);
        areaBox.addActionListener(this);
    }
    @Override public final void actionPerformed(final ActionEvent event)
    {
        final Object src = event.getSource();
        if (shapeBox.equals(src))
        {
            String style = dataSet.getDescription();
            // Every shape code is removed before the chosen one is appended, so the style keeps at
            // most one shape code. For example, choosing index 2 appends shapeCodes[1], and index
            // 0 leaves none.
            for (final char code : MarkerChars.shapeCodes) { style = style.replaceAll("" + code, ""); }
            if (shapeBox.getSelectedIndex() > 0) { style += MarkerChars.shapeCodes[shapeBox.getSelectedIndex()-1]; }
            dataSet.setDescription(style);
            // Grouped series receive this node's whole style string, not just the changed code.
            if (groupedDataSets != null) { for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { ds.setDescription(style); } }
            if (selected) { owner.plot.updateLegend(); }
        }
        else if (strokeBox.equals(src))
        {
            String style = dataSet.getDescription();
            for (final char code : MarkerChars.lineCodes) { style = style.replaceAll("" + code, ""); }
            if (strokeBox.getSelectedIndex() > 0) { style += MarkerChars.lineCodes[strokeBox.getSelectedIndex()-1]; }
            dataSet.setDescription(style);
            if (groupedDataSets != null) { for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { ds.setDescription(style); } }
            if (selected) { owner.plot.updateLegend(); }
        }
        else if (areaBox.equals(src))
        {
            String style = dataSet.getDescription();
            // Every 'b' and 'a' is stripped first, so the style ends with at most one area flag.
            style = style.replaceAll("b", "");
            style = style.replaceAll("a", "");
            // Index 0 appends nothing, which leaves the series without an area flag.
            switch (areaBox.getSelectedIndex())
            {
                case 1: { style += 'b'; break; }
                case 2: { style += 'a'; break; }
            }
            dataSet.setDescription(style);
            if (groupedDataSets != null) { for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { ds.setDescription(style); } }
            if (selected) { owner.plot.updateLegend(); }
        }
        // One repaint covers all three boxes.
        if (selected) { owner.plot.repaint(); }
    }
    @Override public final void mouseClicked(final MouseEvent event)
    {
        if (colorLabel.equals(event.getSource()))
        {
            // showDialog returns null when the dialog is cancelled, and in that case nothing
            // changes.
            final Color color = JColorChooser.showDialog(owner, "Choose Data Color", dataSet.getColor());
            if (color != null)
            {
                colorLabel.setIcon(owner.plot.iconFactory.createIcon(color, '\0', '\0', 12, 12, true));
                dataSet.setColor(color);
                if (groupedDataSets != null) { for (final PlotSeries ds : (ArrayList<PlotSeries>)groupedDataSets) { ds.setColor(color); } }
                if (selected)
                {
                    owner.plot.updateLegend();
                    owner.plot.repaint();
                }
            }
        }
    }
    @Override public final void mouseEntered(final MouseEvent event)  {}
    @Override public final void mouseExited(final MouseEvent event)   {}
    @Override public final void mousePressed(final MouseEvent event)  {}
    @Override public final void mouseReleased(final MouseEvent event) {}

    @Override public final String toString() { return nameField.getText(); }
    
    /**
     * Each keystroke in the name field renames the series at once and redraws this node's row in
     * the tree.
     */
    @Override public final void onTextChanged(final DocumentEvent event)
    {
        final Document src = event.getDocument();
        if (nameField.getDocument().equals(src))
        {
            dataSet.setName(nameField.getText());
            owner.treeModel.nodeChanged(this);
            if (selected) { owner.plot.updateLegend(); }
        }
        if (selected) { owner.plot.repaint(); }
    }
    
    /**
     * ExperimentNode calls this for unnamed series that follow this one. They are then plotted,
     * styled and coloured together with this node's series.
     */
    public final void addDataSet(final PlotSeries ds)
    {
        if (groupedDataSets == null) { groupedDataSets = new ArrayList(); }
        groupedDataSets.add(ds);
    }
}
