/*
 * Hyperlink listener for an editor pane. Activated links open in the desktop's browser, and the
 * pane shows a hand cursor while the pointer is over a link, getting its earlier cursor back on
 * exit.
 */
package app.inspector;

import com.talvitec.gui.SystemInspector;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HyperlinkOpener implements HyperlinkListener {
    /**
     * The cursor the pane had when the pointer last entered a link; it is restored on EXITED.
     */
    private Cursor defaultCursor;
    private Cursor hoverCursor;
    private Desktop desktop;
    private JEditorPane pane;

    public HyperlinkOpener(final SystemInspector systemInspector, final Desktop desktop, final JEditorPane pane) {
        this.desktop = desktop;
        this.pane = pane;
        this.defaultCursor = Cursor.getDefaultCursor();
        this.hoverCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); // hand cursor
    }

    @Override
    public final void hyperlinkUpdate(final HyperlinkEvent e) {
        final HyperlinkEvent.EventType eventType;
        // If the URL cannot be turned into a URI, or browse throws IOException, the exception is
        // caught and the pane stays as it was.
        if ((eventType = e.getEventType()) == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                this.desktop.browse(e.getURL().toURI());
            } catch (final URISyntaxException ex) {
            } catch (final IOException ex2) {
            }
        } else if (eventType == HyperlinkEvent.EventType.ENTERED) {
            // The cursor is captured on every entry rather than once, so a cursor set on the pane
            // after construction is still restored.
            this.defaultCursor = this.pane.getCursor();
            this.pane.setCursor(this.hoverCursor);
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
            this.pane.setCursor(this.defaultCursor);
        }
    }
}
