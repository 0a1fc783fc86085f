package app.inspector;

import com.talvitec.gui.ModePanel;
import com.talvitec.gui.Strut;
import com.talvitec.gui.editor.DomTextField;

import org.swixml.SwingEngine;

public final class XmlViewBuilder extends SwingEngine {
    public XmlViewBuilder() {
        getTaglib().registerTag("modepanel",        ModePanel.class);
        getTaglib().registerTag("domtextfield",        DomTextField.class);
        getTaglib().registerTag("domcombobox",        PropertyComboBox.class);
        getTaglib().registerTag("strut",        Strut.class);
        getTaglib().registerTag("tab",        ZoomablePanel.class);
    }
    public XmlViewBuilder(Object model) {
        super(model);
        getTaglib().registerTag("modepanel",        ModePanel.class);
        getTaglib().registerTag("domtextfield",        DomTextField.class);
        getTaglib().registerTag("domcombobox",        PropertyComboBox.class);
        getTaglib().registerTag("strut",        Strut.class);
        getTaglib().registerTag("tab",        ZoomablePanel.class);
    }
}
