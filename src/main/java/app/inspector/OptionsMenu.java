package app.inspector;

import com.talvitec.gui.Main;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The verifier's options menu, built from Main.DEFAULT_OPTIONS. Each element of the root is an
 * option with the attributes key, title and value: check (value "1" or "0"), radio (option
 * children with key and title; the value is the key of the chosen one) or group (field children
 * with key, label, default, min, max, minFractionDigits and maxFractionDigits). An option's
 * "single" attribute lists, comma separated, the values that allow only one query per run.
 * Titles and labels are keys of the bundle, or plain text.
 */
public final class OptionsMenu {
  /**
   * Loaded with the class, so a missing bundle fails the class's initialisation.
   */
  static ResourceBundle bundle = ResourceBundle.getBundle("locale.Verifier");
  static Color background = UIManager.getColor("FormattedTextField.background");
  static Color errorBackground = new Color(255, 200, 200);

  private ArrayList options = new ArrayList();
  /** For each field group, a copy holding the values last accepted. */
  private Map accepted = new HashMap();
  /**
   * Maps an option key to its list of single values.
   */
  private Map singleValues = new HashMap();
  private ArrayList listeners = new ArrayList();

  public OptionsMenu(JMenu menu) {
    Element root;
    try {
      // Any failure to find, read or parse the options is rethrown unchecked, and the menu is not
      // built without them.
      InputStream in = OptionsMenu.class.getClassLoader().getResourceAsStream(Main.DEFAULT_OPTIONS);
      try {
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      } finally {
        in.close();
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    // Any tag other than check or radio is taken as a field group.
    for (Element e : children(root, null)) {
      String key = e.getAttribute("key");
      AbstractMenuOption option;
      if (e.getTagName().equals("check")) {
        option = new CheckMenuOption(this, key, e.getAttribute("title"), e.getAttribute("value"));
      } else if (e.getTagName().equals("radio")) {
        RadioMenuOption radio =
          new RadioMenuOption(this, key, e.getAttribute("title"), e.getAttribute("value"));
        for (Element o : children(e, "option"))
          radio.options.add(new MenuOption(this, o.getAttribute("key"), o.getAttribute("title")));
        option = radio;
      } else {
        option = group(e);
        // A second group built from the same element, separate from the one shown, so its values
        // start at the defaults.
        accepted.put(key, group(e));
      }
      if (e.hasAttribute("single"))
        singleValues.put(key, Arrays.asList(e.getAttribute("single").split(",")));
      options.add(option);
      menu.add(option.getMenuItem());
    }
  }

  private FieldGroupOption group(Element e) {
    FieldGroupOption group = new FieldGroupOption(this, e.getAttribute("key"), e.getAttribute("title"));
    for (Element f : children(e, "field"))
      group.addField(f.getAttribute("key"), f.getAttribute("label"), f.getAttribute("default"),
                     f.getAttribute("min"), f.getAttribute("max"),
                     f.getAttribute("minFractionDigits"), f.getAttribute("maxFractionDigits"));
    return group;
  }

  private static List<Element> children(Element parent, String tag) {
    List<Element> list = new ArrayList<Element>();
    NodeList nodes = parent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      // Only elements count; text and comments between them are skipped. A null tag takes every
      // element.
      if (n instanceof Element && (tag == null || tag.equals(((Element)n).getTagName())))
        list.add((Element)n);
    }
    return list;
  }

  /**
   * The listener learns the current selection mode at once.
   */
  public final void attach(QueryStateListener listener) {
    listeners.add(listener);
    listener.updateSelectionMode(new SelectionChangeEvent(this));
  }

  final void fireChange(SelectionChangeEvent event) {
    for (Iterator i = listeners.iterator(); i.hasNext();)
      ((QueryStateListener)i.next()).updateSelectionMode(event);
  }

  final FieldGroupOption acceptedGroup(String key) {
    return (FieldGroupOption)accepted.get(key);
  }

  /**
   * An unknown key changes nothing.
   */
  final void setOption(String key, String value) {
    for (Iterator i = options.iterator(); i.hasNext();) {
      AbstractMenuOption option = (AbstractMenuOption)i.next();
      // Every option with this key is set, not just the first.
      if (option.getKey().equals(key))
        option.setValue(value);
    }
  }

  /**
   * Takes one line of getOptions, "key value".
   */
  public final void setOption(String option) {
    // Split once, so the value may hold spaces: "a  b c" gives key a and value "b c". A lone key
    // gets an empty value.
    String[] pair = option.trim().split("\\s+", 2);
    setOption(pair[0], pair.length > 1 ? pair[1] : "");
  }

  /**
   * The options for the engine, one "key value" line per option.
   */
  public final String getOptions() {
    StringBuilder text = new StringBuilder();
    for (Iterator i = options.iterator(); i.hasNext();) {
      AbstractMenuOption option = (AbstractMenuOption)i.next();
      // Lines come in menu order, each ending in a newline; setOption(String) reads one back.
      text.append(option.getKey()).append(' ').append(option.getValue()).append('\n');
    }
    return text.toString();
  }

  /**
   * Whether the current options allow only one query per run, e.g. when a trace is asked for.
   */
  public final boolean single() {
    for (Iterator i = options.iterator(); i.hasNext();) {
      AbstractMenuOption option = (AbstractMenuOption)i.next();
      List values = (List)singleValues.get(option.getKey());
      // True as soon as any option's value is in its single list.
      if (values != null && values.contains(option.getValue()))
        return true;
    }
    return false;
  }
}
