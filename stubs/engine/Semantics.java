// Stand-in for the verification engine server, which this project does not hold (see stubs/README.md).
// Discrete successors, concrete delays and enabled windows, and the search behind E<> and A[].
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the moves of a network of automata from one state. transitions lists the edge tuples
 * whose integer guards hold: one edge alone, a binary sender paired with one receiver, or a
 * broadcast sender with one enabled receiver from each process that has any. fire applies the
 * updates and rejects a result whose variables leave their ranges or whose integer invariants
 * fail. Concrete mode turns clock guards and invariants into delay windows. search walks only
 * locations and variables, breadth first; the verification engine reasons over clock zones, so
 * unlike it, search can reach discrete states that clock constraints would rule out.
 */
final class Semantics {
    static final int STATE_CAP = 1_000_000;

    /** A state: locations, integer variables, and clock values (null in symbolic mode). */
    record State(int[] locs, int[] vars, BigDecimal[] clocks, boolean[] reset) {}

    /** A set of delays: lower bound (always bounded), upper bound (null: none). */
    static final class Window {
        BigDecimal lo = BigDecimal.ZERO, hi;
        boolean loStrict, hiStrict, never;

        void bound(String op, BigDecimal v) {
            if (op.startsWith("<")) {
                int c = hi == null ? -1 : v.compareTo(hi);
                if (c <= 0) {
                    hiStrict = c == 0 ? hiStrict || op.equals("<") : op.equals("<");
                    hi = v;
                }
            } else {
                int c = v.compareTo(lo);
                if (c >= 0) {
                    loStrict = c == 0 ? loStrict || op.equals(">") : op.equals(">");
                    lo = v;
                }
            }
        }

        boolean empty() {
            return never || hi != null && (lo.compareTo(hi) > 0 || lo.compareTo(hi) == 0 && (loStrict || hiStrict));
        }

        boolean contains(BigDecimal d) {
            int l = d.compareTo(lo), h = hi == null ? -1 : d.compareTo(hi);
            return !never && (l > 0 || l == 0 && !loStrict) && (h < 0 || h == 0 && !hiStrict);
        }

        String start() {
            return (loStrict ? ">" : ">=") + Server.dec(lo);
        }

        String end() {
            return hi == null ? "inf" : (hiStrict ? "<" : "<=") + Server.dec(hi);
        }
    }

    final Model m;

    Semantics(Model m) {
        this.m = m;
    }

    State initial() {
        int[] locs = m.procs.stream().mapToInt(p -> p.init).toArray();
        int[] vars = m.varInit.stream().mapToInt(Integer::intValue).toArray();
        BigDecimal[] clocks = new BigDecimal[m.clockNames.size()];
        Arrays.fill(clocks, BigDecimal.ZERO);
        return new State(locs, vars, clocks, null);
    }

    static String edges(Model.Edge[] t) {
        StringBuilder b = new StringBuilder();
        for (Model.Edge e : t) b.append(b.length() == 0 ? "" : ",").append(e.proc.index).append('.').append(e.index);
        return b.toString();
    }

    private boolean holds(List<Parser.Expr> ints, Model.Scope sc, int[] vars) {
        try {
            for (Parser.Expr e : ints) if (m.eval(e, sc, vars) == 0) return false;
            return true;
        } catch (Parser.Err x) {
            return false;
        }
    }

    private List<Model.Edge> enabled(Model.Proc p, State s, Model.Sym chan, boolean send) {
        List<Model.Edge> out = new ArrayList<>();
        for (Model.Edge e : p.edges) {
            if (e.src == s.locs[p.index] && e.chan == chan && (chan == null || e.send == send)
                    && holds(e.guard.ints, p.scope, s.vars)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The transitions whose integer guards hold (clock atoms not looked at); sender first. */
    List<Model.Edge[]> transitions(State s) {
        List<Model.Edge[]> out = new ArrayList<>();
        for (Model.Proc p : m.procs) {
            for (Model.Edge e : enabled(p, s, null, false)) out.add(new Model.Edge[] {e});
            for (Model.Edge e : p.edges) {
                if (e.chan == null || !e.send || e.src != s.locs[p.index] || !holds(e.guard.ints, p.scope, s.vars)) continue;
                List<Model.Edge[]> combos = List.<Model.Edge[]>of(new Model.Edge[] {e});
                for (Model.Proc q : m.procs) {
                    List<Model.Edge> rs = q == p ? List.of() : enabled(q, s, e.chan, false);
                    if (rs.isEmpty()) continue;
                    List<Model.Edge[]> next = new ArrayList<>();
                    for (Model.Edge[] c : combos) {
                        for (Model.Edge r : rs) {
                            Model.Edge[] n = Arrays.copyOf(c, c.length + 1);
                            n[c.length] = r;
                            next.add(n);
                        }
                    }
                    if (e.chan.bcast) combos = next;
                    else out.addAll(next);
                }
                if (e.chan.bcast) out.addAll(combos);
            }
        }
        boolean committed = m.procs.stream().anyMatch(p -> p.locs[s.locs[p.index]].committed);
        if (committed) {
            out.removeIf(t -> Arrays.stream(t).noneMatch(e -> e.proc.locs[s.locs[e.proc.index]].committed));
        }
        return out;
    }

    /** Fires t from s (clocks as they are): updates, ranges and integer invariants; null if bad. */
    State fire(State s, Model.Edge[] t) {
        int[] locs = s.locs.clone(), vars = s.vars.clone();
        BigDecimal[] clocks = s.clocks == null ? null : s.clocks.clone();
        boolean[] reset = new boolean[m.clockNames.size()];
        try {
            for (Model.Edge e : t) {
                for (Parser.Expr u : e.upd) m.update(u, e.proc.scope, vars, clocks, reset);
                locs[e.proc.index] = e.dst;
            }
        } catch (Parser.Err x) {
            return null;
        }
        for (int k = 0; k < vars.length; k++) {
            if (vars[k] < m.varSyms.get(k).lo || vars[k] > m.varSyms.get(k).hi) return null;
        }
        for (Model.Proc p : m.procs) if (!holds(p.locs[locs[p.index]].inv.ints, p.scope, vars)) return null;
        return new State(locs, vars, clocks, reset);
    }

    // ---- concrete mode

    /** Narrows w by clock atoms; clocks marked in fixed do not grow with the delay. */
    private void narrow(Window w, List<Model.Atom> atoms, Model.Scope sc, State s, boolean[] fixed) {
        for (Model.Atom a : atoms) {
            BigDecimal base = s.clocks[a.i()], c;
            int k = fixed != null && fixed[a.i()] ? 0 : 1;
            if (a.j() >= 0) {
                base = base.subtract(s.clocks[a.j()]);
                k -= fixed != null && fixed[a.j()] ? 0 : 1;
            }
            try {
                c = BigDecimal.valueOf(m.eval(a.bound(), sc, s.vars));
            } catch (Parser.Err x) {
                w.never = true;
                return;
            }
            if (k == 0) {
                int r = base.compareTo(c);
                w.never |= !(a.op().startsWith("<") ? r < 0 || r == 0 && a.op().equals("<=") : r > 0 || r == 0 && a.op().equals(">="));
            } else if (k > 0) {
                w.bound(a.op(), c.subtract(base));
            } else {
                w.bound(Model.flip(a.op()), base.subtract(c));
            }
        }
    }

    /** The delays in which t is enabled from s: its clock guards and the clocks of the target invariants. */
    Window window(State s, Model.Edge[] t, State target) {
        Window w = new Window();
        for (Model.Edge e : t) narrow(w, e.guard.atoms, e.proc.scope, s, null);
        for (Model.Proc p : m.procs) narrow(w, p.locs[target.locs[p.index]].inv.atoms, p.scope, target, target.reset);
        return w;
    }

    /** The delays that the invariants of s allow; none in urgent or committed locations or with an urgent channel. */
    Window invariant(State s) {
        Window w = new Window();
        for (Model.Proc p : m.procs) {
            Model.Loc l = p.locs[s.locs[p.index]];
            narrow(w, l.inv.atoms, p.scope, s, null);
            if (l.urgent || l.committed) w.bound("<=", BigDecimal.ZERO);
        }
        for (Model.Edge[] t : transitions(s)) {
            State g = t[0].chan != null && t[0].chan.urgent ? fire(s, t) : null;
            if (g != null && window(s, t, g).contains(BigDecimal.ZERO)) w.bound("<=", BigDecimal.ZERO);
        }
        return w;
    }

    static State delay(State s, BigDecimal d) {
        BigDecimal[] c = s.clocks.clone();
        for (int k = 0; k < c.length; k++) c[k] = c[k].add(d);
        return new State(s.locs, s.vars, c, null);
    }

    /** Lines of the csucc reply after "ok": the state reached by delay d and then edges (or none), and its transitions. */
    List<String> concrete(State s, BigDecimal d, String edges) {
        if (d.signum() < 0 || !invariant(s).contains(d)) throw new IllegalArgumentException("the delay breaks an invariant");
        s = delay(s, d);
        if (!edges.equals("-")) {
            State next = null;
            for (Model.Edge[] t : transitions(s)) {
                State g = edges(t).equals(edges) ? fire(s, t) : null;
                if (g != null && window(s, t, g).contains(BigDecimal.ZERO)) next = g;
            }
            if (next == null) throw new IllegalArgumentException("transition " + edges + " is not enabled");
            s = new State(next.locs, next.vars, next.clocks, null);
        }
        Window inv = invariant(s);
        List<String> out = new ArrayList<>();
        out.add("state " + Server.state(s) + " " + inv.end());
        for (Model.Edge[] t : transitions(s)) {
            State g = fire(s, t);
            Window w = g == null ? null : window(s, t, g);
            if (w == null || w.empty()) continue;
            Window sel = window(s, t, g);
            if (inv.hi != null) sel.bound(inv.hiStrict ? "<" : "<=", inv.hi);
            out.add("trans " + edges(t) + " 0 " + t[0].proc.index + " " + w.start() + " " + w.end() + " "
                    + sel.start() + " " + sel.end());
        }
        return out;
    }

    // ---- query

    interface Progress {
        void report(int states, int waiting) throws IOException;
    }

    private record Key(int[] a) {
        public boolean equals(Object o) {
            return o instanceof Key k && Arrays.equals(a, k.a);
        }

        public int hashCode() {
            return Arrays.hashCode(a);
        }
    }

    /**
     * Breadth-first search of the discrete states for one where phi holds (clock atoms ignored).
     * Returns the path to it (the initial state first; each later entry "edges" then the state), empty
     * if there is none, null if the state cap was hit.
     */
    List<Object> search(Parser.Expr phi, Progress progress) throws IOException {
        List<State> states = new ArrayList<>();
        List<Integer> parent = new ArrayList<>();
        List<String> via = new ArrayList<>();
        Map<Key, Integer> seen = new HashMap<>();
        State init = initial();
        states.add(new State(init.locs, init.vars, null, null));
        parent.add(-1);
        via.add(null);
        seen.put(key(init), 0);
        for (int i = 0; i < states.size(); i++) {
            State s = states.get(i);
            List<Object[]> succ = new ArrayList<>();
            for (Model.Edge[] t : transitions(s)) {
                State g = fire(s, t);
                if (g != null) succ.add(new Object[] {edges(t), new State(g.locs, g.vars, null, null)});
            }
            m.qLocs = s.locs;
            m.qDead = succ.isEmpty();
            if (m.eval(phi, m.globals, s.vars) != 0) {
                progress.report(i + 1, states.size() - i - 1);
                List<Object> path = new ArrayList<>();
                for (int k = i; k >= 0; k = parent.get(k)) {
                    path.add(0, states.get(k));
                    if (k > 0) path.add(0, via.get(k));
                }
                return path;
            }
            for (Object[] n : succ) {
                if (seen.putIfAbsent(key((State) n[1]), states.size()) != null) continue;
                states.add((State) n[1]);
                parent.add(i);
                via.add((String) n[0]);
            }
            if (states.size() > STATE_CAP) return null;
            if (i % 10000 == 9999) progress.report(i + 1, states.size() - i - 1);
        }
        progress.report(states.size(), 0);
        return List.of();
    }

    private static Key key(State s) {
        int[] a = Arrays.copyOf(s.locs, s.locs.length + s.vars.length);
        System.arraycopy(s.vars, 0, a, s.locs.length, s.vars.length);
        return new Key(a);
    }
}
