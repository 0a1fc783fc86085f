/*
 * Turns engine text into model objects. The instance side reads lines, from a stream or from reply
 * lines, and builds a whole trace. The static side decodes single pieces: states, edges, limits
 * and load replies. parseXTRTrace reads the initial state with line(), then splits each step at
 * its first space into an edge list for edges() and a state for state(). system() fills each
 * process's location and edge lists before it decodes the initial state, because locations() and
 * edge() look entries up by their position in those lists.
 */
package com.talvitec.engine;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the engine's text encodings: the system description of a load reply, states, edges,
 * limits, and traces (the XTR file: the initial state, one line "edges state" per step, ".").
 * Bad syntax throws ProtocolException; indices that do not fit the system throw EngineException.
 */
public class Parser {
  /**
   * Both constructors wrap their input in this reader, so parseXTRTrace reads a file and reply
   * lines the same way.
   */
  private final BufferedReader reader;

  public Parser(InputStream in) {
    reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /**
   * The lines are joined with "\n" so that readLine gives them back one at a time; an empty list
   * makes the first read fail with "Unexpected end of trace".
   */
  Parser(List<String> lines) {
    reader = new BufferedReader(new StringReader(String.join("\n", lines)));
  }

  /** The trace: a first transition with neither source nor edges to the initial state, then the steps. */
  public ArrayList parseXTRTrace(TalvitecSystem sys) {
    ArrayList<SymbolicTransition> trace = new ArrayList<SymbolicTransition>();
    // Each transition's source is the previous target, so state always holds the last target read.
    SymbolicState state = state(sys, line());
    trace.add(new SymbolicTransition(null, null, state));
    for (String line = line(); !line.equals("."); line = line()) {
      // The split is at the first space only: edge lists hold no spaces, while the state has
      // spaces between its three fields, e.g. "0.2 1,0 5 -" gives edges "0.2" and state "1,0 5 -".
      int sp = line.indexOf(' ');
      if (sp < 0)
        throw new ProtocolException("Bad trace step: " + line);
      SymbolicState target = state(sys, line.substring(sp + 1));
      trace.add(new SymbolicTransition(state, edges(sys, line.substring(0, sp)), target));
      state = target;
    }
    return trace;
  }

  /**
   * IOException becomes EngineException; null means the input ended before the closing ".".
   */
  private String line() {
    try {
      String line = reader.readLine();
      if (line == null)
        throw new ProtocolException("Unexpected end of trace");
      return line;
    } catch (IOException e) {
      throw new EngineException(e.getMessage(), e);
    }
  }

  /** The system of a load reply, or null if the engine refused it; problems go to entries. */
  static TalvitecSystem system(Document doc, List<String> reply, List entries) {
    TalvitecSystem sys = new TalvitecSystem(doc);
    Map<String, String> args = null;
    String init = null;
    for (String line : reply.subList(1, reply.size())) {
      String[] t = line.split(" ", 2);
      if (t[0].equals("problem")) {
        // The limit of 7 keeps spaces inside the last field, the message; the fields are type,
        // first line, first column, last line, last column, path, message.
        String[] p = t[1].split(" ", 7);
        entries.add(new Problem(p[0], p[5], number(p[1]), number(p[2]), number(p[3]), number(p[4]), unescape(p[6])));
      } else if (t[0].equals("process")) {
        String[] p = t[1].split(" ");
        // The "arg" lines that follow go into this map, the one passed to the process added on the
        // next line.
        args = new HashMap<String, String>();
        // The process index is the count before the add, so processes are numbered 0, 1, 2 in
        // reply order.
        sys.addProcess(new Process(p[0], sys.getNoOfProcesses(), doc.getTemplate(p[1]), args));
      } else if (t[0].equals("arg")) {
        String[] a = t[1].split(" ", 2);
        args.put(a[0], unescape(a[1]));
      } else if (t[0].equals("var")) {
        sys.addVariable(t[1]);
      } else if (t[0].equals("clock")) {
        sys.addClock(t[1]);
      } else if (t[0].equals("init")) {
        init = t[1];
      }
    }
    // The status line is checked only after the loop, so problems from a refused load still reach
    // entries.
    if (!reply.get(0).startsWith("ok"))
      return null;
    // Location and edge numbers are positions in template node order; locations() and edge() index
    // these lists, so this order must match the engine's numbering.
    for (int i = 0; i < sys.getNoOfProcesses(); i++) {
      Process p = sys.getProcess(i);
      for (Node n = p.getTemplate().getFirst(); n != null; n = n.getNext()) {
        if (n instanceof Location) {
          p.getLocations().add(new SystemLocation(p, p.getLocations().size(), (Location) n));
        } else if (n instanceof Edge) {
          Object sync = n.getPropertyValue("synchronisation");
          // An edge with no synchronisation label gets the name "".
          String name = sync == null ? "" : p.getTranslator().translate(sync.toString()).trim();
          p.getEdges().add(new SystemEdge(p, p.getEdges().size(), (Edge) n, name));
        }
      }
    }
    // Runs last because state() needs the location lists built above.
    sys.setInitialState(state(sys, init));
    return sys;
  }

  /** Symbolic state "locations variables zone". */
  static SymbolicState state(TalvitecSystem sys, String s) {
    String[] t = fields(s);
    // Index 0 has no clock name; clock k of the system sits at index k+1, the layout the
    // constraint indices below use.
    String[] clocks = new String[sys.getNoOfClocks() + 1];
    for (int i = 1; i < clocks.length; i++)
      clocks[i] = sys.getClockName(i - 1);
    Polyhedron zone = new Polyhedron(clocks);
    // "-" means a zone with no constraints; a constraint "1:0:<=:5" calls zone.add(1, 0, false,
    // 5).
    if (!t[2].equals("-"))
      for (String e : t[2].split(",")) {
        String[] c = e.split(":");
        if (c.length != 4 || !c[2].equals("<") && !c[2].equals("<="))
          throw new ProtocolException("Bad constraint: " + e);
        int i = number(c[0]), j = number(c[1]);
        if (i >= clocks.length || j >= clocks.length)
          throw new EngineException("trace mismatch");
        zone.add(i, j, c[2].equals("<"), number(c[3]));
      }
    return new SymbolicState(locations(sys, t[0]), values(t[1], sys.getNoOfVariables()), zone);
  }

  /** Concrete state "locations variables clocks". */
  static ConcreteState cstate(TalvitecSystem sys, String s, Limit invariant) {
    String[] t = fields(s);
    BigDecimal[] clocks = new BigDecimal[sys.getNoOfClocks()];
    // "-" means no clocks, and the count must equal the system's clock count exactly.
    String[] c = t[2].equals("-") ? new String[0] : t[2].split(",");
    if (c.length != clocks.length)
      throw new EngineException("trace mismatch");
    try {
      for (int i = 0; i < c.length; i++)
        clocks[i] = new BigDecimal(c[i]);
    } catch (NumberFormatException e) {
      throw new ProtocolException("Bad clock values: " + t[2]);
    }
    return new ConcreteState(locations(sys, t[0]), values(t[1], sys.getNoOfVariables()), clocks, invariant);
  }

  private static String[] fields(String s) {
    // Fields may be separated by several spaces; leading and trailing spaces are dropped.
    String[] t = s.trim().split(" +");
    if (t.length != 3)
      throw new ProtocolException("Bad state: " + s);
    return t;
  }

  private static SystemLocation[] locations(TalvitecSystem sys, String s) {
    // One location number per process, in process order; e.g. "3,0" picks location 3 of process 0
    // and location 0 of process 1.
    int[] l = values(s, sys.getNoOfProcesses());
    SystemLocation[] locations = new SystemLocation[l.length];
    for (int i = 0; i < l.length; i++) {
      List<SystemLocation> all = sys.getProcess(i).getLocations();
      if (l[i] < 0 || l[i] >= all.size())
        throw new EngineException("trace mismatch");
      locations[i] = all.get(l[i]);
    }
    return locations;
  }

  private static int[] values(String s, int count) {
    // "-" is the empty list; a wrong count is a mismatch with the system, not a syntax error.
    String[] t = s.equals("-") ? new String[0] : s.split(",");
    if (t.length != count)
      throw new EngineException("trace mismatch");
    int[] v = new int[count];
    for (int i = 0; i < count; i++)
      v[i] = number(t[i]);
    return v;
  }

  private static int number(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new ProtocolException("Bad number: " + s);
    }
  }

  /** Edges "p.e,p.e=v1/v2" or "-"; edges with select values are SystemEdgeSelects. */
  static SystemEdge[] edges(TalvitecSystem sys, String s) {
    String[] t = s.equals("-") ? new String[0] : s.split(",");
    SystemEdge[] edges = new SystemEdge[t.length];
    for (int i = 0; i < t.length; i++)
      edges[i] = t[i].indexOf('=') < 0 ? edge(sys, t[i]) : select(sys, t[i]);
    return edges;
  }

  /** Edges of the concrete simulator: all SystemEdgeSelects. */
  static SystemEdgeSelect[] selects(TalvitecSystem sys, String s) {
    String[] t = s.equals("-") ? new String[0] : s.split(",");
    SystemEdgeSelect[] edges = new SystemEdgeSelect[t.length];
    for (int i = 0; i < t.length; i++)
      edges[i] = select(sys, t[i]);
    return edges;
  }

  private static SystemEdge edge(TalvitecSystem sys, String s) {
    // The dot is escaped for the regex, so "1.4" gives process 1, edge 4.
    String[] pe = s.split("\\.");
    if (pe.length != 2)
      throw new ProtocolException("Bad edge: " + s);
    int p = number(pe[0]), e = number(pe[1]);
    if (p < 0 || p >= sys.getNoOfProcesses() || e < 0 || e >= sys.getProcess(p).getEdges().size())
      throw new EngineException("trace mismatch");
    return sys.getProcess(p).getEdges().get(e);
  }

  /** "p.e=v1/v2": the values go with the names of the edge's select parameters, e.g. "i=2, j=0". */
  private static SystemEdgeSelect select(TalvitecSystem sys, String s) {
    int eq = s.indexOf('=');
    SystemEdge edge = edge(sys, eq < 0 ? s : s.substring(0, eq));
    // The raw values text is kept as well and passed to SystemEdgeSelect.
    String values = eq < 0 ? "" : s.substring(eq + 1);
    StringBuilder list = new StringBuilder();
    if (eq >= 0) {
      Object select = edge.getEdge().getPropertyValue("select");
      // Each match is a parameter name before a colon in the select label, e.g. "i : int[0,3], j :
      // id_t" yields i, then j; with values "2/0" the list becomes "i=2, j=0", and a value with no
      // name left gets "?".
      Matcher m = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*:").matcher(select == null ? "" : select.toString());
      for (String v : values.split("/"))
        list.append(list.length() > 0 ? ", " : "").append(m.find() ? m.group(1) : "?").append('=').append(v);
    }
    return new SystemEdgeSelect(edge, list.toString(), values);
  }

  /** inf | <=d | <d | >=d | >d */
  static Limit limit(String s) {
    // "inf" gives the no-argument Limit.
    if (s.equals("inf"))
      return new Limit();
    // The limit is strict when the second character is not '=': "<5" is parsed from index 1, "<=5"
    // from index 2. A bad number or a too-short text such as "<" throws a RuntimeException, which
    // becomes ProtocolException.
    boolean strict = s.length() > 1 && s.charAt(1) != '=';
    try {
      return new Limit(new BigDecimal(s.substring(strict ? 1 : 2)), strict);
    } catch (RuntimeException e) {
      throw new ProtocolException("Bad limit: " + s);
    }
  }

  static String escape(String s) {
    // Backslashes are doubled first, so the backslash added for a newline is not doubled again.
    return s.replace("\\", "\\\\").replace("\n", "\\n");
  }

  static String unescape(String s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length())
        c = s.charAt(++i) == 'n' ? '\n' : s.charAt(i);
      b.append(c);
    }
    return b.toString();
  }
}
