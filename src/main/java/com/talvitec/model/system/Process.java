package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A process of the system: an instance of a template with its parameters bound. Its locations
 * and edges are the template's Location and Edge children in document order.
 */
public class Process {
  private final String name;
  private final int index;
  private final AbstractTemplate template;
  private final Map<String, String> arguments;
  /**
   * Filled by whoever builds the system; the getters return these lists themselves.
   */
  private final List<SystemLocation> locations = new ArrayList<SystemLocation>();
  private final List<SystemEdge> edges = new ArrayList<SystemEdge>();

  /** @param arguments actual argument text by template parameter name */
  public Process(String name, int index, AbstractTemplate template, Map<String, String> arguments) {
    this.name = name;
    this.index = index;
    this.template = template;
    this.arguments = arguments;
  }

  public String getName() {
    return name;
  }

  public int getIndex() {
    return index;
  }

  public AbstractTemplate getTemplate() {
    return template;
  }

  public List<SystemLocation> getLocations() {
    return locations;
  }

  public List<SystemEdge> getEdges() {
    return edges;
  }

  /** Replaces each parameter name (whole words) with its argument. */
  public Translator getTranslator() {
    return new Translator() {
      public String translate(String s) {
        // Null stays null; with no arguments the text is returned as is.
        if (s == null || arguments.isEmpty())
          return s;
        // Whole identifiers only: with id bound to 2, "x[id] := id_max" becomes "x[2] := id_max".
        Matcher m = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
          String arg = arguments.get(m.group());
          // quoteReplacement makes '$' and '\' in an argument literal; text between matches is
          // copied as is.
          m.appendReplacement(b, Matcher.quoteReplacement(arg != null ? arg : m.group()));
        }
        m.appendTail(b);
        return b.toString();
      }
    };
  }
}
