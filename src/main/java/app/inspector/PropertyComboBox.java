package app.inspector;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Edits one property of one element. Edits are committed on action and on focus loss, and outside
 * changes are mirrored through a listener on that property.
 */
public class PropertyComboBox extends JComboBox {
	
	private Document document;
	
	Element element;
	
	String propertyName;
	
	private EventListener listener = new ComboPropertyListener(this);
	
	JPopupMenu popupMenu;
	
	private JMenuItem showErrorsItem;
	
	public PropertyComboBox() {
		addFocusListener(new CommitOnFocusLost(this));
		popupMenu = new JPopupMenu();
		showErrorsItem = new JMenuItem("Show error(s)");
		showErrorsItem.addActionListener(new ShowErrorsListener(this));
		popupMenu.add(showErrorsItem);
		addMouseListener(new PopupTriggerListener(this));
		addActionListener(new CommitOnAction(this));
	}
	
	public final void bind(Document doc, Element element, String propertyName) {
		// The pending edit is committed to the previous element before switching, and the old
		// listener is detached so that property no longer drives this box.
		commit();
		if (this.element != null) {
			this.element.getProperty(this.propertyName).removeListener(listener);
		}
		document = doc;
		this.element = element;
		this.propertyName = propertyName;
		if (this.element != null) {
			// An inherited property is first made local with the first choice, so the listener
			// attaches to this element's own property and the box can show the value (an empty
			// one it cannot, and commit would then record the shown choice on every call).
			if (!this.element.isPropertyLocal(this.propertyName)) {
				this.element.setProperty(this.propertyName, getItemAt(0));
			}
			this.element.getProperty(this.propertyName).addListener(listener);
			setSelectedItem(this.element.getPropertyValue(this.propertyName).toString());
		}
	}
	
	public final void commit() {
		if (element != null) {
			String oldValue;
			String sel = (String)getSelectedItem();
			oldValue = (String)element.getPropertyValue(propertyName);
			// Case-only differences are not committed. Both the selection and the current value
			// must be non-null Strings.
			if (sel.compareToIgnoreCase(oldValue) != 0) {
				document.execute(new SetPropertyCommand(element, propertyName, sel));
			}
		}
		
	}
	
}
