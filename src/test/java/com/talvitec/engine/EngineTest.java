/*
 * Drives the Engine client end to end against the server executable at a fixed path, using one
 * static Engine in local mode whose overridden connected hook counts connections. Every test
 * except the first builds a system from channel.xml, which in turn makes it the engine's current
 * system, so the tests do not depend on each other's order. They cover job ordering and error
 * routing, accepting and refusing documents, symbolic and concrete successors, reconnecting on
 * demand, queries with traces and progress feedback, parsing trace text, and connecting over a
 * socket in server mode.
 */
package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The engine client against the stand-in server, started as the program starts it.
 */
class EngineTest {
  /**
   * A path relative to the working directory; serverMode also launches it directly as a process.
   */
  static final String SERVER = "stubs/bin-Linux/server";
  static Engine engine;
  /**
   * Raised by the connected hook, so lazyReconnectSendsTheSystemAgain can tell how many new
   * connections a call made.
   */
  static int connects;

  @BeforeAll
  static void start() {
    engine = new Engine() {
      protected void connected() {
        connects++;
      }
    };
    engine.setServerPath(SERVER);
    // Local mode uses the server path set above, while serverMode connects by host and port
    // instead.
    engine.setConnectionMode(EngineStub.LOCAL);
  }

  @AfterAll
  static void stop() {
    engine.disconnect();
  }

  static Document load() throws IOException {
    // Judging by the assertions below, the model has processes S and R, variable n, clock x and
    // channel a, with the guard x >= 2 on S's first edge.
    return new PrototypeDocument().load(EngineTest.class.getResource("channel.xml"));
  }

  static TalvitecSystem system(Engine e, Document doc) {
    // Receives the problems the engine reports, so a failed build shows them in the assertion
    // message.
    ArrayList entries = new ArrayList();
    TalvitecSystem sys = e.getSystem(doc, entries);
    assertNotNull(sys, entries.toString());
    return sys;
  }

  @Test
  void jobsRunInOrderAndFailuresGoToTheirJob() throws Exception {
    // Jobs run on another thread, so the log is synchronised and the latch makes the test wait for
    // the second job.
    List<String> log = Collections.synchronizedList(new ArrayList<String>());
    CountDownLatch done = new CountDownLatch(1);
    engine.submit(new Job() {
      public void run(Engine e) {
        log.add("a");
        throw new IllegalStateException("x");
      }

      public void error(Throwable t) {
        log.add("error " + t.getMessage());
      }
    });
    engine.submit(new Job() {
      public void run(Engine e) {
        log.add("b");
        done.countDown();
      }

      public void error(Throwable t) {
      }
    });
    assertTrue(done.await(10, TimeUnit.SECONDS));
    // The exception from the first job reaches only its own error method, and the next job still
    // runs afterwards.
    assertEquals(List.of("a", "error x", "b"), log);
  }

  @Test
  void goodAndBrokenDocument() throws Exception {
    Document doc = load();
    TalvitecSystem sys = system(engine, doc);
    assertSame(sys, engine.getSystem());
    assertEquals(2, sys.getNoOfProcesses());
    assertEquals(1, sys.getProcessIndex("R"));
    assertEquals("n", sys.getVariableName(0));
    assertEquals("x", sys.getClockName(0));
    assertEquals("a!", sys.getProcess(0).getEdges().get(0).getName());
    // The system's locations point at the document's own elements; XPath counts from 1, so
    // location[2] is list index 1.
    assertSame(doc.resolveXPath("/document/template[1]/location[2]"), sys.getProcess(0).getLocations().get(1).getLocation());

    Element edge = doc.resolveXPath("/document/template[1]/edge[1]");
    // An incomplete guard makes the engine reject the document.
    edge.setProperty("guard", "x >= ");
    ArrayList entries = new ArrayList();
    assertNull(engine.getSystem(doc, entries));
    Problem p = (Problem) entries.get(0);
    assertEquals("error", p.getType());
    // The problem's path resolves back to the very guard property that was set.
    assertSame(edge.getProperty("guard"), doc.resolveXPath(p.getPath()));
    // a refused document leaves the last system in place
    assertSame(sys, engine.getSystem());
  }

  @Test
  void symbolicSuccessorsSynchroniseOnChannel() throws Exception {
    TalvitecSystem sys = system(engine, load());
    SymbolicState init = engine.getInitialState(sys);
    assertEquals("(s0, r0)", init.traceFormat());
    ArrayList transitions = engine.getTransitions(sys, init);
    assertEquals(1, transitions.size());
    SymbolicTransition t = (SymbolicTransition) transitions.get(0);
    assertSame(init, t.getSource());
    // The single transition pairs S's sending edge with R's receiving edge; SystemEdge has no
    // equals of its own, so the arrays must hold the same objects.
    assertArrayEquals(new SystemEdge[] { sys.getProcess(0).getEdges().get(0), sys.getProcess(1).getEdges().get(0) }, t.getEdges());
    assertEquals("S.s0->s1 a!, R.r0->r1 a?", t.getEdgeDescription());
    assertSame(sys.getProcess(1).getLocations().get(1), t.getTarget().getLocations()[1]);
    assertArrayEquals(new int[] { 1 }, t.getTarget().getVariables());
    // The target has no successors.
    assertTrue(engine.getTransitions(sys, t.getTarget()).isEmpty());
  }

  @Test
  void lazyReconnectSendsTheSystemAgain() throws Exception {
    TalvitecSystem sys = system(engine, load());
    int before = connects;
    // After disconnecting, the next request reconnects and sends the system again, which raises
    // the counter exactly once.
    engine.disconnect();
    assertEquals(1, engine.getTransitions(sys, engine.getInitialState(sys)).size());
    assertEquals(before + 1, connects);
  }

  @Test
  void concreteStepWithDelay() throws Exception {
    TalvitecSystem sys = system(engine, load());
    ConcreteState init = engine.getConcreteInitialState(sys);
    // An empty edge array and a zero delay yield the current state together with the transitions
    // leaving it.
    ConcreteSuccessor now = engine.getConcreteSuccessor(sys, init, new SystemEdgeSelect[0], BigDecimal.ZERO, BigDecimal.ZERO);
    ConcreteTransition t = now.getTransitions()[0];
    // With guard x >= 2 the transition becomes enabled only after a delay of 2, and it stays
    // selectable without an upper bound.
    assertEquals(0, new BigDecimal(2).compareTo(t.getStartEnabled().getValue()));
    assertTrue(t.getEndSelect().isUnbounded() && t.isSelectable());

    BigDecimal delay = new BigDecimal("2.5");
    ConcreteSuccessor next = engine.getConcreteSuccessor(sys, now.getState(), t.getEdges(), BigDecimal.ZERO, delay);
    assertEquals("r1", next.getState().getLocations()[1].getName());
    // Index 1 of the concrete variables is clock x, because the one integer variable n comes
    // first; x reads 2.5, so the step did not reset it.
    assertEquals(0, delay.compareTo(next.getState().getCVariables()[1].getValue(BigDecimal.ZERO)));
    // The first entry in S's Gantt row ends at the delay taken.
    GanttChart chart = engine.getGanttChart(sys, delay);
    assertEquals(0, delay.compareTo(chart.getRow(0).getFromNum(0).toTime.getValue()));
    // the guard x >= 2 does not hold after 1
    assertThrows(EngineException.class,
        () -> engine.getConcreteSuccessor(sys, now.getState(), t.getEdges(), BigDecimal.ZERO, BigDecimal.ONE));
  }

  @Test
  void reachabilityWithTrace() throws Exception {
    Document doc = load();
    doc.resolveXPath("/document/template[1]/edge[1]").setProperty("guard", null);
    TalvitecSystem sys = system(engine, doc);
    ArrayList[] trace = new ArrayList[1];
    // The proxy keeps only setTrace's third argument and answers null for every call, which is
    // enough for the void callbacks.
    QueryFeedback feedback = (QueryFeedback) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { QueryFeedback.class }, (proxy, m, args) -> {
          if (m.getName().equals("setTrace"))
            trace[0] = (ArrayList) args[2];
          return null;
        });
    assertEquals('T', engine.query(sys, "trace 1\n", "E<> S.s1", feedback));
    // A trace of two entries: the initial state, then the synchronised step to (s1, r1).
    assertEquals(2, trace[0].size());
    assertEquals("(s1, r1)", ((SymbolicTransition) trace[0].get(1)).getTarget().traceFormat());
    assertEquals('F', engine.query(sys, "trace 1\n", "E<> S.s2", feedback));
  }

  @Test
  void progressOfAQueryReachesTheFeedback() throws Exception {
    TalvitecSystem sys = system(engine, load());
    List<String> calls = new ArrayList<String>();
    Object[][] last = new Object[1][];
    QueryFeedback feedback = (QueryFeedback) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { QueryFeedback.class }, (proxy, m, args) -> {
          // Records each callback name, adding the flag passed to setProgressAvail so the expected
          // order can be checked exactly.
          calls.add(m.getName() + (m.getName().equals("setProgressAvail") ? " " + args[0] : ""));
          if (m.getName().equals("setSystemInfo"))
            assertTrue((Long) args[0] > 0 && (Long) args[1] > 0);
          if (m.getName().equals("setProgress"))
            last[0] = args;
          return null;
        });
    assertEquals('F', engine.query(sys, "", "E<> S.s2", feedback));
    // the stand-in reports at the start and at the end of the search
    assertEquals(List.of("setProgressAvail false", "setSystemInfo", "setProgressAvail true", "setProgress", "setProgress",
        "setFeedback"), calls);
    // both states stored; peak sizes of the engine's process, its user time and the clock
    assertEquals(2, last[0][0]);
    // Argument 1 must be at least argument 2, and both must be positive.
    assertTrue((Long) last[0][1] >= (Long) last[0][2] && (Long) last[0][2] > 0);
    assertTrue((Long) last[0][7] > 0 && (Long) last[0][9] > 0);
  }

  @Test
  void traceFileRoundTripAndFaults() throws Exception {
    TalvitecSystem sys = system(engine, load());
    SymbolicState init = engine.getInitialState(sys);
    SymbolicTransition step = (SymbolicTransition) engine.getTransitions(sys, init).get(0);
    StringWriter w = new StringWriter();
    init.writeXTRFormat(w);
    step.writeXTRFormat(w);
    // The line holding a single dot ends the trace for the parser; the first entry parses back
    // with null edges.
    ArrayList trace = parse(w + ".\n", sys);
    assertNull(((SymbolicTransition) trace.get(0)).getEdges());
    // The parsed target is a new object, so it is compared through SymbolicState.equals: same
    // location objects, same variables and same zone encoding.
    assertEquals(step.getTarget(), ((SymbolicTransition) trace.get(1)).getTarget());
    assertArrayEquals(step.getEdges(), ((SymbolicTransition) trace.get(1)).getEdges());

    // "x" is not an integer in the variables field, which is a protocol error.
    assertThrows(ProtocolException.class, () -> parse("0,0 x -\n.\n", sys));
    EngineException e = assertThrows(EngineException.class, () -> parse("0,0 0 -\n0.7 1,1 1 -\n.\n", sys));
    // This input is well-formed yet still rejected, so the failure is an engine error rather than
    // a protocol error.
    assertFalse(e instanceof ProtocolException);
  }

  static ArrayList parse(String s, TalvitecSystem sys) {
    return new Parser(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))).parseXTRTrace(sys);
  }

  @Test
  void serverMode() throws Exception {
    int port;
    // Binding port 0 yields a free port, which is released so the server can bind it.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    java.lang.Process server = new ProcessBuilder(SERVER, "--port", "" + port).inheritIO().start();
    try {
      // Polls up to 600 times at 100 ms intervals until the server accepts a connection.
      for (int i = 0; i < 600; i++) {
        try (Socket probe = new Socket("127.0.0.1", port)) {
          break;
        } catch (java.io.IOException notYet) {
          Thread.sleep(100);
        }
      }
      Engine remote = new Engine();
      remote.setServerHost("127.0.0.1");
      remote.setServerPort(port);
      remote.setConnectionMode(EngineStub.SERVER);
      TalvitecSystem sys = system(remote, load());
      assertTrue(remote.stub.isRemoteConnection());
      // The stub confirms a remote connection to the chosen port.
      assertEquals(port, remote.stub.getConnectedPort());
      assertEquals(1, remote.getTransitions(sys, remote.getInitialState(sys)).size());
      remote.disconnect();
    } finally {
      // Child processes are destroyed first, then the launched process itself.
      server.descendants().forEach(ProcessHandle::destroy);
      server.destroy();
    }
  }
}
