/*
 * Paints message labels through LabelPainter, passing it the "#message" and "message" keys and the
 * MESSAGE type. The label is centred on its own x and placed relative to its parent message's y.
 * Listeners on the message's position, the label's "f" property and the instance's x refresh the
 * label when any of them changes.
 */
package app.inspector;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

public class MessageLabelRenderer extends LabelPainter {

	private EventListener listener;
	/** Labels placed along their message follow the instance lines. */
	private EventListener lineListener = new LscLayerListener(this);

    public MessageLabelRenderer(int layer) {
        super(layer, "#message", "message", LscElementType.MESSAGE);
        listener = new MessageLabelListener(this);
    }

    @Override
    public final void addListeners(Element root) {
		super.addListeners(root);
		Element message = (Element) root.getPropertyValue(this.elementKey);
		// Each registration here is undone in removeListeners in the same form.
		message.getProperty("x").addListener(this.listener);
		message.getProperty("y").addListener(this.listener);
		message.getProperty(this.propertyName).getProperty("f").addListener(
		        this.valueListener);
		((Element) root.getPropertyValue("#instance")).getProperty("x").addListener(lineListener);
	}
	
    @Override
    public final void removeListeners(Element root) {
	    super.removeListeners(root);
		Element message = (Element) root.getPropertyValue(this.elementKey);
		message.getProperty("x").removeListener(this.listener);
		message.getProperty("y").removeListener(this.listener);
		message.getProperty(this.propertyName).getProperty("f").removeListener(
		        this.valueListener);
		((Element) root.getPropertyValue("#instance")).getProperty("x").removeListener(lineListener);
	}

	@Override
	protected final int getX2(Element e) {
		// The width is measured with no Graphics, and half of it is taken off x to centre the
		// label.
		int width = LscElement.getWidth(textOf((Property) e), fontOf((Property) e), null);
		return e.getX()-width/2;
	}
	
	@Override
	public final int getY2(Element element) {
		Message m = (Message) element.getParent();
		// The label's y is an offset from its message: message y 100 and offset -15 give 85.
		return (m.getY()+element.getY());
	}
}
