package com.talvitec.engine;

import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.EmptyTranslator;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * The program's side of the engine server. Submitted jobs run one after another on the engine's
 * own thread. Requests are synchronized on this object; each connects when the connection is
 * closed (calling connected()) and sends the last loaded system again to a new session.
 * cancel() and disconnect() close the connection without waiting for the lock.
 */
public class Engine {
  /**
   * All engine I/O goes through this stub. connect() locks on it, and its request() is
   * synchronized.
   */
  protected EngineStub stub = new EngineStub();

  /**
   * Unbounded, so submit never blocks; jobs are taken in the order added.
   */
  private final LinkedBlockingQueue<Job> jobs = new LinkedBlockingQueue<Job>();
  private volatile String version;
  private volatile String optionsInfo;
  /** The engine machine's CPUs, memory and swap (bytes), from the hello reply. */
  private volatile long[] machine = new long[3];
  private volatile TalvitecSystem system;
  /** The last system the engine accepted, and the session that holds it. */
  private List<String> model;
  /**
   * -1 never equals a session count, which is at least 1 once a connection is open. So the first
   * callModel always loads.
   */
  private int modelSession = -1;
  /**
   * Volatile because cancel() writes it from another thread while query() runs.
   */
  private volatile boolean cancelled;
  /** Source state and time of the last concrete step, extended by getGanttChart. */
  private ConcreteState ganttState;
  private BigDecimal ganttTime;

  public Engine() {
    Thread worker = new Thread("Engine") {
      public void run() {
        while (true) {
          Job job;
          try {
            // An interrupt ends the worker for good. Later submitted jobs then stay queued.
            job = jobs.take();
          } catch (InterruptedException e) {
            return;
          }
          try {
            job.run(Engine.this);
          } catch (Throwable t) {
            // A failing job is reported to itself, and the loop goes on with the next one.
            job.error(t);
          }
        }
      }
    };
    // A daemon thread, so a pending take() does not keep the JVM running.
    worker.setDaemon(true);
    worker.start();
  }

  public void setServerPath(String path) {
    stub.setServerPath(path);
  }

  public void setServerPort(int port) {
    stub.setServerPort(port);
  }

  public void setServerHost(String host) {
    stub.setServerHost(host);
  }

  public void setConnectionMode(int mode) {
    stub.setConnectionMode(mode);
  }

  public void submit(Job job) {
    jobs.add(job);
  }

  public void connect() throws EngineException, IOException {
    boolean opened;
    synchronized (stub) {
      opened = !stub.isOpen();
      if (opened) {
        // The handshake runs under the stub lock, so only one thread opens a connection.
        stub.open();
        List<String> reply;
        try {
          reply = stub.request("hello 1", null, null);
          if (!reply.get(0).startsWith("ok"))
            throw new IOException(reply.get(0));
        } catch (IOException e) {
          // A refused or broken handshake closes the connection again, so the next call retries
          // from scratch.
          stub.close();
          throw e;
        }
        StringBuilder options = new StringBuilder();
        for (String line : reply) {
          if (line.startsWith("version "))
            version = Parser.unescape(line.substring(8));
          else if (line.startsWith("option "))
            options.append(Parser.unescape(line.substring(7))).append('\n');
          else if (line.startsWith("system "))
            machine = Arrays.stream(line.substring(7).split(" ")).mapToLong(Long::parseLong).toArray();
        }
        optionsInfo = options.toString();
      }
    }
    // Runs outside the stub lock, and only in the call that actually opened the connection.
    if (opened)
      connected();
  }

  public void disconnect() {
    boolean was = stub.isOpen();
    stub.close();
    // disconnected() fires only if a connection was open.
    if (was)
      disconnected();
  }

  /** Ends the request in progress; a query then returns 'E'. */
  public void cancel() {
    // Set before closing, so a query whose request fails after this reports 'E' instead of
    // throwing.
    cancelled = true;
    stub.close();
  }

  protected void connected() {
  }

  protected void disconnected() {
  }

  public String getVersion() {
    return version;
  }

  public String getOptionsInfo() {
    return optionsInfo;
  }

  /** Connects if needed, sends the request and returns the reply; "error" replies throw. */
  private List<String> call(String header, List<String> payload, Consumer<String> each) {
    try {
      connect();
      List<String> reply = stub.request(header, payload, each);
      // "error" is 5 characters long; the rest is trimmed and unescaped, so "error  bad" gives
      // "bad".
      if (reply.get(0).startsWith("error"))
        throw new EngineException(Parser.unescape(reply.get(0).substring(5).trim()));
      return reply;
    } catch (IOException e) {
      // After an I/O failure the connection is dropped, so the next call reconnects in a new
      // session.
      stub.close();
      throw new EngineException(e.getMessage(), e);
    }
  }

  /** A request on the loaded system; a new session gets the system first. */
  private List<String> callModel(String header, List<String> payload, Consumer<String> each) {
    if (model == null)
      throw new EngineException("No system loaded");
    try {
      connect();
    } catch (IOException e) {
      throw new EngineException(e.getMessage(), e);
    }
    // A reconnect raises the session count, and the new session does not hold the system yet. So
    // the stored model is loaded again.
    if (modelSession != stub.getSession()) {
      if (!call("load", model, null).get(0).startsWith("ok"))
        throw new EngineException("The engine refused the system");
      // Recorded only after the engine accepted the reload.
      modelSession = stub.getSession();
    }
    return call(header, payload, each);
  }

  /** Builds the system of the document; null if it has errors, which go to entries as Problems. */
  public synchronized TalvitecSystem getSystem(Document doc, ArrayList entries) {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try {
      doc.acceptSafe(new XMLWriter(buf));
    } catch (Exception e) {
      throw new EngineException(e.getMessage(), e);
    }
    // The XML is decoded as UTF-8 and split on LF or CRLF into payload lines.
    List<String> payload = Arrays.asList(new String(buf.toByteArray(), StandardCharsets.UTF_8).split("\r?\n"));
    List<String> reply = call("load", payload, null);
    TalvitecSystem sys = Parser.system(doc, reply, entries);
    // system, model and modelSession are replaced only when a system was built.
    if (sys != null) {
      system = sys;
      model = payload;
      modelSession = stub.getSession();
    }
    return sys;
  }

  /** The last system built. */
  public TalvitecSystem getSystem() {
    return system;
  }

  /** The chart of the document's first LSC template, for the simulator's scenario view; null if none. */
  public LscProcess getLscProcess(Document doc, ArrayList entries) {
    for (Node n = doc.getFirst(); n != null; n = n.getNext())
      if (n instanceof LscTemplate)
        return new LscProcess((String) n.getPropertyValue("name"), new EmptyTranslator(), (LscTemplate) n);
    return null;
  }

  public SymbolicState getInitialState(TalvitecSystem sys) {
    return sys.getInitialState();
  }

  /** The transitions leaving the state (a null target is a bad successor); null if it cannot be evaluated. */
  public synchronized ArrayList getTransitions(TalvitecSystem sys, SymbolicState state) {
    // Each reply line after the first is "edges target". A target of "-" becomes a transition with
    // a null target.
    List<String> reply = callModel("succ " + state.code(), null, null);
    if (!reply.get(0).startsWith("ok"))
      return null;
    ArrayList<SymbolicTransition> transitions = new ArrayList<SymbolicTransition>();
    for (String line : reply.subList(1, reply.size())) {
      int sp = line.indexOf(' ');
      String target = line.substring(sp + 1);
      transitions.add(new SymbolicTransition(state, Parser.edges(sys, line.substring(0, sp)),
          target.equals("-") ? null : Parser.state(sys, target)));
    }
    return transitions;
  }

  /** The initial locations and variables with all clocks 0; the first step gives its invariant. */
  public ConcreteState getConcreteInitialState(TalvitecSystem sys) {
    SymbolicState init = sys.getInitialState();
    // One zero per clock. new Limit() is the same value Parser.limit returns for "inf".
    BigDecimal[] clocks = new BigDecimal[sys.getNoOfClocks()];
    Arrays.fill(clocks, BigDecimal.ZERO);
    return new ConcreteState(init.getLocations(), init.getVariables(), clocks, new Limit());
  }

  /** The state after the delay and then the edges (none: only the delay), with its transitions. */
  public synchronized ConcreteSuccessor getConcreteSuccessor(TalvitecSystem sys, ConcreteState state,
      SystemEdgeSelect[] selects, BigDecimal time, BigDecimal delay) {
    // Recorded before the request, so getGanttChart extends from this step's source even if the
    // request throws.
    ganttState = state;
    ganttTime = time;
    // toPlainString keeps exponents out of the header: a delay of 1E+1 is sent as "10".
    List<String> reply = callModel("csucc " + state.code() + " " + delay.toPlainString() + " "
        + SymbolicTransition.code(selects), null, null);
    ConcreteState target = null;
    List<ConcreteTransition> transitions = new ArrayList<ConcreteTransition>();
    for (String line : reply.subList(1, reply.size())) {
      String[] t = line.split(" ");
      // A state line has five tokens: "state", three state fields and the invariant. A trans line
      // has eight.
      if (t[0].equals("state"))
        target = Parser.cstate(sys, t[1] + " " + t[2] + " " + t[3], Parser.limit(t[4]));
      else if (t[0].equals("trans"))
        transitions.add(new ConcreteTransition(Parser.selects(sys, t[1]), Integer.parseInt(t[2]),
            Integer.parseInt(t[3]), Parser.limit(t[4]), Parser.limit(t[5]), Parser.limit(t[6]), Parser.limit(t[7])));
    }
    // A reply without a state line is a protocol error, even if it lists transitions.
    if (target == null)
      throw new ProtocolException("No state in the reply");
    return new ConcreteSuccessor(target, transitions.toArray(new ConcreteTransition[0]));
  }

  /** Extends the system's chart with the locations of the last step's source up to t. */
  public synchronized GanttChart getGanttChart(TalvitecSystem sys, BigDecimal t) {
    GanttChart chart = sys.getGanttChart();
    if (ganttState != null)
      for (int i = 0; i < chart.noOfRows(); i++) {
        SystemLocation l = ganttState.getLocations()[i];
        chart.extend(i, l.getIndex(), l.getName(), ganttTime, t);
      }
    return chart;
  }

  /** Checks the formula: T true, F false, M maybe true, N maybe false, E not checked. */
  public synchronized char query(TalvitecSystem sys, String options, String formula, QueryFeedback feedback) {
    // Reset per query, so an earlier cancel does not turn this query's errors into 'E'.
    cancelled = false;
    feedback.setProgressAvail(false);
    List<String> payload = new ArrayList<String>();
    // Blank option lines are not sent.
    for (String line : options.split("\n"))
      if (line.trim().length() > 0)
        payload.add(line);
    List<String> reply;
    // An array so the lambda can change it. The machine info goes to the feedback once, with the
    // first progress line.
    boolean[] first = { true };
    try {
      reply = callModel("query " + Parser.escape(formula), payload, line -> {
        if (!line.startsWith("progress "))
          return;
        // "progress " is 9 characters long. The line needs at least 11 numbers, and the first two
        // are summed into an int.
        long[] p = Arrays.stream(line.substring(9).split(" ")).mapToLong(Long::parseLong).toArray();
        if (first[0]) {
          feedback.setSystemInfo(machine[0], machine[1], machine[2]);
          feedback.setProgressAvail(true);
          first[0] = false;
        }
        feedback.setProgress((int) (p[0] + p[1]), p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10]);
      });
    } catch (EngineException e) {
      // After cancel() closed the connection, the resulting failure is reported as 'E', not
      // thrown.
      if (cancelled)
        return 'E';
      throw e;
    }
    // Stays 'E' if the reply has no result line.
    char result = 'E';
    String message = null;
    ArrayList trace = null;
    for (int i = 1; i < reply.size(); i++) {
      String line = reply.get(i);
      if (line.startsWith("result "))
        result = line.charAt(7);
      else if (line.startsWith("message "))
        message = Parser.unescape(line.substring(8));
      else if (line.equals("trace"))
        trace = new Parser(reply.subList(i + 1, reply.size())).parseXTRTrace(sys);
    }
    feedback.setFeedback(message);
    if (trace != null)
      feedback.setTrace(result, null, trace, 0);
    return result;
  }
}
