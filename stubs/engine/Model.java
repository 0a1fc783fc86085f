// Stand-in for the verification engine server, which this project does not hold (see stubs/README.md).
// The system read from the XML that the program sends in `load`: declarations, processes, checks.
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds the checked model from the XML that `load` sends, using the JDK's DOM parser. It reads
 * the global declaration first, then each template's parameter, declaration, location and edge
 * labels into `Tmpl` records, and then the system text, which holds declarations, `P = T(args);`
 * lines and the `system` list. Each listed process becomes a `Proc` whose `Scope` sits over
 * `globals`. Parse and check errors never stop construction: `guard` catches each one, records it
 * in `problems` as an "error" line with start and end line and column plus the label path, and
 * clears `ok`. Integer variables and clocks get slots in `varNames` and `clockNames`, and `eval`
 * and `update` index an `int[]` of values by those slots.
 */
final class Model {
    static final int CONST = 0, VAR = 1, CLOCK = 2, CHAN = 3;

    static final class Sym {
        int kind, slot, val, lo = -32768, hi = 32767;
        boolean bool, urgent, bcast;
    }

    static final class Scope {
        final Scope up;
        final Map<String, Sym> map = new HashMap<>();

        Scope(Scope up) {
            this.up = up;
        }

        Sym get(String name) {
            Sym s = map.get(name);
            return s != null || up == null ? s : up.get(name);
        }
    }

    /** Clock atom x_i - x_j op bound (j < 0: no second clock); op is one of < <= > >=. */
    record Atom(int i, int j, String op, Parser.Expr bound) {}

    /** A guard or invariant: its integer conjuncts and its clock atoms. */
    static final class Cond {
        final List<Parser.Expr> ints = new ArrayList<>();
        final List<Atom> atoms = new ArrayList<>();
    }

    static final class Loc {
        String name;
        boolean urgent, committed;
        Cond inv = new Cond();
    }

    static final class Edge {
        Proc proc;
        int index, src, dst;
        Cond guard = new Cond();
        Sym chan;
        boolean send;
        List<Parser.Expr> upd = List.of();
    }

    static final class Proc {
        String name, tmpl;
        int index, init;
        Scope scope;
        Loc[] locs;
        Edge[] edges;
        final List<String[]> args = new ArrayList<>();
    }

    /** A label of the document: its path, its text and what the parser made of it (null if empty or bad). */
    static final class Label {
        final String path, text;
        Object ast;

        Label(String path, String text) {
            this.path = path;
            this.text = text;
        }
    }

    static final class Tmpl {
        String name;
        Label param, decl;
        Label[] inv, guard, sync, assign;
        String[] locNames;
        boolean[] urgent, committed;
        int[] src, dst;
        int init = -1;
    }

    final Set<String> problems = new LinkedHashSet<>();
    boolean ok = true, clockAtoms;
    final Scope globals = new Scope(null);
    final List<String> varNames = new ArrayList<>(), clockNames = new ArrayList<>();
    final List<Integer> varInit = new ArrayList<>();
    final List<Sym> varSyms = new ArrayList<>();
    final List<Proc> procs = new ArrayList<>();
    private final Map<String, Tmpl> tmpls = new HashMap<>();
    // state of the query formula being evaluated (P.loc and deadlock)
    int[] qLocs;
    boolean qDead;

    Model(String xml) {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            problem(new Label("/document", ""), 0, 0, "not a system file: " + e.getMessage());
            return;
        }
        Label gdecl = label(root, "declaration", "/document/declaration");
        parse(gdecl, p -> p.decls(false));
        declare(gdecl, globals, null);
        int n = 0;
        for (Element t : children(root, "template")) template(t, "/document/template[" + ++n + "]");
        Label sys = label(root, "system", "/document/system");
        List<Parser.Decl> sd = parse(sys, p -> p.decls(true));
        if (sd == null) return;
        Map<String, Parser.Decl> insts = new HashMap<>();
        boolean listed = false;
        for (Parser.Decl d : sd) {
            guard(sys, () -> {
                if (d.kind.equals("var")) {
                    declare(d, globals, null);
                } else if (d.kind.equals("inst")) {
                    if (insts.containsKey(d.name) || tmpls.containsKey(d.name) || globals.get(d.name) != null) {
                        throw new Parser.Err(d.from, d.to, "'" + d.name + "' is already declared");
                    }
                    insts.put(d.name, d);
                } else {
                    Parser.Decl inst = insts.get(d.name);
                    Tmpl t = tmpls.get(inst != null ? inst.tmpl : d.name);
                    if (t == null) throw new Parser.Err(d.from, d.to, "no template or process '" + d.name + "'");
                    if (procs.stream().anyMatch(q -> q.name.equals(d.name))) {
                        throw new Parser.Err(d.from, d.to, "'" + d.name + "' is listed twice");
                    }
                    instantiate(d, t, inst, sys);
                }
            });
            listed |= d.kind.equals("system");
        }
        if (!listed) problem(sys, 0, 0, "the system line (system A, B;) is missing");
    }

    // ---- problems and labels

    void problem(Label l, int from, int to, String msg) {
        ok = false;
        problems.add("error " + pos(l.text, from) + " " + pos(l.text, to) + " " + l.path + " " + Server.esc(msg));
    }

    private static String pos(String text, int off) {
        off = Math.min(off, text.length());
        int nl = text.lastIndexOf('\n', off - 1);
        return (text.substring(0, off).chars().filter(c -> c == '\n').count() + 1) + " " + (off - nl);
    }

    private void guard(Label l, Runnable r) {
        try {
            r.run();
        } catch (Parser.Err e) {
            problem(l, e.from, e.to, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(Label l, java.util.function.Function<Parser, T> f) {
        guard(l, () -> {
            Parser p = new Parser(l.text);
            l.ast = f.apply(p);
            for (Parser.Err e : p.errors) problem(l, e.from, e.to, e.getMessage());
        });
        return (T) l.ast;
    }

    private static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c && c.getTagName().equals(tag)) out.add(c);
        }
        return out;
    }

    private static Label label(Element e, String tag, String path) {
        List<Element> c = children(e, tag);
        return new Label(path, c.isEmpty() ? "" : c.get(0).getTextContent());
    }

    // ---- templates

    private void template(Element e, String path) {
        Tmpl t = new Tmpl();
        t.name = label(e, "name", "").text.trim();
        tmpls.putIfAbsent(t.name, t);
        t.param = label(e, "parameter", path + "/parameter");
        parse(t.param, Parser::params);
        t.decl = label(e, "declaration", path + "/declaration");
        parse(t.decl, p -> p.decls(false));
        List<Element> ls = children(e, "location"), es = children(e, "edge");
        Map<String, Integer> ids = new HashMap<>();
        int n = ls.size();
        t.inv = new Label[n];
        t.locNames = new String[n];
        t.urgent = new boolean[n];
        t.committed = new boolean[n];
        for (int k = 0; k < n; k++) {
            Element l = ls.get(k);
            ids.put(l.getAttribute("id"), k);
            t.locNames[k] = label(l, "name", "").text.trim();
            t.urgent[k] = l.getAttribute("urgent").equals("true");
            t.committed[k] = l.getAttribute("committed").equals("true");
            if (t.init < 0 && l.getAttribute("init").equals("true")) t.init = k;
            t.inv[k] = label(l, "invariant", path + "/location[" + (k + 1) + "]/invariant");
            parse(t.inv[k], Parser::whole);
        }
        if (t.init < 0) problem(new Label(path, ""), 0, 0, "template '" + t.name + "' has no initial location");
        n = es.size();
        t.guard = new Label[n];
        t.sync = new Label[n];
        t.assign = new Label[n];
        t.src = new int[n];
        t.dst = new int[n];
        for (int k = 0; k < n; k++) {
            Element d = es.get(k);
            String ep = path + "/edge[" + (k + 1) + "]";
            Integer s = ids.get(d.getAttribute("source")), g = ids.get(d.getAttribute("target"));
            if (s == null || g == null) {
                problem(new Label(ep, ""), 0, 0, "edges from or to branch points are not supported by the stand-in");
            }
            t.src[k] = s == null ? -1 : s;
            t.dst[k] = g == null ? -1 : g;
            Label sel = label(d, "select", ep + "/select");
            // A non-blank select label is reported as an error, unlike the real engine, which
            // binds select variables over ranges.
            if (!sel.text.isBlank()) problem(sel, 0, sel.text.length(), "select is not supported by the stand-in");
            parse(t.guard[k] = label(d, "guard", ep + "/guard"), Parser::whole);
            parse(t.sync[k] = label(d, "synchronisation", ep + "/synchronisation"), Parser::sync);
            parse(t.assign[k] = label(d, "assignment", ep + "/assignment"), Parser::updates);
        }
    }

    // ---- declarations and instances

    @SuppressWarnings("unchecked")
    private void declare(Label l, Scope sc, Proc pr) {
        if (l.ast != null) {
            for (Parser.Decl d : (List<Parser.Decl>) l.ast) guard(l, () -> declare(d, sc, pr));
        }
    }

    private void declare(Parser.Decl d, Scope sc, Proc pr) {
        if (sc.map.containsKey(d.name) || sc == globals && tmpls.containsKey(d.name)) {
            throw new Parser.Err(d.from, d.to, "'" + d.name + "' is already declared");
        }
        Parser.Type t = d.type;
        Sym s = new Sym();
        String qname = pr == null ? d.name : pr.name + "." + d.name;
        if (t.base.equals("clock") || t.base.equals("chan")) {
            if (d.init != null) throw new Parser.Err(d.init, "a " + t.base + " takes no initial value");
            s.kind = t.base.equals("clock") ? CLOCK : CHAN;
            s.urgent = t.urgent;
            s.bcast = t.bcast;
            if (s.kind == CLOCK) {
                s.slot = clockNames.size();
                clockNames.add(qname);
            }
        } else {
            s.bool = t.base.equals("bool");
            if (s.bool) {
                s.lo = 0;
                s.hi = 1;
            } else if (t.lo != null) {
                s.lo = constant(t.lo, sc);
                s.hi = constant(t.hi, sc);
            }
            if (t.isConst && d.init == null) throw new Parser.Err(d.from, d.to, "a constant needs a value");
            int v = d.init == null ? 0 : constant(d.init, sc);
            v = s.bool ? (v != 0 ? 1 : 0) : v;
            if (v < s.lo || v > s.hi) {
                throw d.init != null ? new Parser.Err(d.init, "value out of range") : new Parser.Err(d.from, d.to, "value out of range");
            }
            s.kind = t.isConst ? CONST : VAR;
            s.val = v;
            if (!t.isConst) {
                s.slot = varNames.size();
                varNames.add(qname);
                varInit.add(v);
                varSyms.add(s);
            }
        }
        sc.map.put(d.name, s);
    }

    private int constant(Parser.Expr e, Scope sc) {
        check(e, sc, false);
        return eval(e, sc, null);
    }

    @SuppressWarnings("unchecked")
    private void instantiate(Parser.Decl d, Tmpl t, Parser.Decl inst, Label sys) {
        Proc pr = new Proc();
        pr.name = d.name;
        pr.tmpl = t.name;
        pr.index = procs.size();
        pr.scope = new Scope(globals);
        pr.init = Math.max(t.init, 0);
        procs.add(pr);
        List<Parser.Decl> params = t.param.ast == null ? List.of() : (List<Parser.Decl>) t.param.ast;
        List<Parser.Expr> args = inst == null ? List.of() : inst.args;
        if (params.size() != args.size()) {
            Parser.Decl at = inst != null ? inst : d;
            problem(sys, at.from, at.to, "template '" + t.name + "' takes " + params.size() + " arguments");
        }
        for (int k = 0; k < params.size(); k++) {
            Parser.Decl par = params.get(k);
            Parser.Expr a = k < args.size() ? args.get(k) : null;
            if (a != null) pr.args.add(new String[] {par.name, sys.text.substring(a.from, a.to)});
            try {
                if (a == null) {
                    throw new Parser.Err(0, 0, "");
                } else if (par.type.ref) {
                    Sym g = a.op.equals("id") ? globals.get(a.name) : null;
                    int want = par.type.base.equals("chan") ? CHAN : par.type.base.equals("clock") ? CLOCK : VAR;
                    if (g == null || g.kind != want) throw new Parser.Err(a, "a global " + par.type.base + " variable expected");
                    pr.scope.map.put(par.name, g);
                } else if (par.type.base.equals("chan") || par.type.base.equals("clock")) {
                    throw new Parser.Err(a, "parameter '" + par.name + "' must be a reference (&)");
                } else {
                    Parser.Decl v = new Parser.Decl();
                    v.name = par.name;
                    v.type = par.type;
                    v.init = a;
                    declare(v, pr.scope, pr);
                }
            } catch (Parser.Err e) {
                if (a != null) problem(sys, a.from, a.to, e.getMessage());
                pr.scope.map.put(par.name, new Sym()); // a constant 0 keeps the labels checkable
            }
        }
        declare(t.decl, pr.scope, pr);
        pr.locs = new Loc[t.locNames.length];
        for (int k = 0; k < pr.locs.length; k++) {
            Loc l = pr.locs[k] = new Loc();
            l.name = t.locNames[k];
            l.urgent = t.urgent[k];
            l.committed = t.committed[k];
            Label inv = t.inv[k];
            guard(inv, () -> l.inv = cond((Parser.Expr) inv.ast, pr.scope, true));
        }
        pr.edges = new Edge[t.src.length];
        for (int k = 0; k < pr.edges.length; k++) {
            Edge e = pr.edges[k] = new Edge();
            e.proc = pr;
            e.index = k;
            e.src = t.src[k];
            e.dst = t.dst[k];
            Label g = t.guard[k], s = t.sync[k], u = t.assign[k];
            guard(g, () -> e.guard = cond((Parser.Expr) g.ast, pr.scope, false));
            guard(s, () -> {
                Parser.Expr x = (Parser.Expr) s.ast;
                if (x == null) return;
                e.chan = pr.scope.get(x.name);
                e.send = x.op.equals("!");
                if (e.chan == null || e.chan.kind != CHAN) throw new Parser.Err(x, "'" + x.name + "' is not a channel");
            });
            guard(u, () -> {
                if (u.ast == null) return;
                for (Parser.Expr x : (List<Parser.Expr>) u.ast) checkUpdate(x, pr.scope);
                e.upd = (List<Parser.Expr>) u.ast;
            });
        }
    }

    // ---- checks

    private static final List<String> REL = List.of("<", "<=", ">", ">=", "==");

    private Cond cond(Parser.Expr e, Scope sc, boolean inv) {
        Cond c = new Cond();
        split(e, sc, c, inv);
        return c;
    }

    private void split(Parser.Expr e, Scope sc, Cond c, boolean inv) {
        if (e == null) return;
        if (e.op.equals("&&")) {
            split(e.a, sc, c, inv);
            split(e.b, sc, c, inv);
            return;
        }
        if (!hasClock(e, sc)) {
            check(e, sc, false);
            c.ints.add(e);
            return;
        }
        String op = e.op;
        Parser.Expr x = e.a, b = e.b;
        // Only `x ~ e` and `x - y ~ e` with a clock-free bound are accepted. For example, `5 > x`
        // is turned into `x < 5` by swapping the sides and calling `flip`, while `x + 1 < 5` is
        // rejected by `clock`.
        if (!REL.contains(op)) throw new Parser.Err(e, "the stand-in handles clock constraints x ~ e and x - y ~ e only");
        if (!hasClock(x, sc)) {
            x = e.b;
            b = e.a;
            op = flip(op);
        }
        if (hasClock(b, sc)) throw new Parser.Err(e, "clocks on both sides of a comparison");
        check(b, sc, false);
        boolean diff = x.op.equals("-");
        int i = clock(diff ? x.a : x, sc, e), j = diff ? clock(x.b, sc, e) : -1;
        if (inv && !op.startsWith("<")) throw new Parser.Err(e, "an invariant only takes upper bounds on clocks");
        // An equality becomes two atoms, so `x == 3` gives `x <= 3` and `x >= 3`.
        for (String o : op.equals("==") ? List.of("<=", ">=") : List.of(op)) c.atoms.add(new Atom(i, j, o, b));
        clockAtoms = true;
    }

    static String flip(String op) {
        return op.replace('<', '#').replace('>', '<').replace('#', '>');
    }

    private int clock(Parser.Expr e, Scope sc, Parser.Expr at) {
        Sym s = e.op.equals("id") ? sc.get(e.name) : null;
        if (s == null || s.kind != CLOCK) throw new Parser.Err(at, "the stand-in handles clock constraints x ~ e and x - y ~ e only");
        return s.slot;
    }

    private boolean hasClock(Parser.Expr e, Scope sc) {
        if (e == null) return false;
        if (e.op.equals("id")) {
            Sym s = sc.get(e.name);
            return s != null && s.kind == CLOCK;
        }
        return hasClock(e.a, sc) || hasClock(e.b, sc) || hasClock(e.c, sc);
    }

    /** Checks an integer expression without side effects; in a query also P.x, P.loc and deadlock. */
    void check(Parser.Expr e, Scope sc, boolean query) {
        if (e == null) return;
        switch (e.op) {
            case "id" -> {
                Sym s = sc.get(e.name);
                if (s == null) throw new Parser.Err(e, "unknown name '" + e.name + "'");
                // Clock names in queries are rejected outright, whereas the real engine's query
                // language can compare clocks.
                if (s.kind == CLOCK && query) throw new Parser.Err(e, "the stand-in does not check clocks in queries");
                if (s.kind == CLOCK || s.kind == CHAN) {
                    throw new Parser.Err(e, (s.kind == CLOCK ? "clock" : "channel") + " '" + e.name + "' is not allowed here");
                }
            }
            case "." -> {
                Proc pr = query ? proc(e.a.name) : null;
                if (pr == null) throw new Parser.Err(e, query ? "unknown process '" + e.a.name + "'" : "'.' is only allowed in queries");
                if (!List.of(tmpls.get(pr.tmpl).locNames).contains(e.name)) check(new Parser.Expr("id", null, null, null, 0, e.name, e.from, e.to), pr.scope, true);
            }
            case "deadlock" -> {
                if (!query) throw new Parser.Err(e, "deadlock is only allowed in queries");
            }
            default -> {
                if (ASSIGNS.contains(e.op)) throw new Parser.Err(e, "assignments are not allowed here");
                check(e.a, sc, query);
                check(e.b, sc, query);
                check(e.c, sc, query);
            }
        }
    }

    private static final List<String> ASSIGNS = List.of("=", "+=", "-=", "*=", "/=", "%=", "++", "--");

    private void checkUpdate(Parser.Expr x, Scope sc) {
        if (!ASSIGNS.contains(x.op)) {
            check(x, sc, false);
            return;
        }
        Sym s = x.a.op.equals("id") ? sc.get(x.a.name) : null;
        if (s == null || s.kind == CONST || s.kind == CHAN) throw new Parser.Err(x.a, "a variable or clock expected");
        if (s.kind == CLOCK && !x.op.equals("=")) throw new Parser.Err(x, "a clock can only be reset (x = e)");
        check(x.b, sc, false);
    }

    Proc proc(String name) {
        for (Proc p : procs) if (p.name.equals(name)) return p;
        return null;
    }

    // ---- evaluation

    int eval(Parser.Expr e, Scope sc, int[] v) {
        switch (e.op) {
            case "n": return e.val;
            case "id": {
                Sym s = sc.get(e.name);
                if (s.kind == CONST) return s.val;
                if (v == null) throw new Parser.Err(e, "a constant expected");
                return v[s.slot];
            }
            case ".": {
                Proc pr = proc(e.a.name);
                // `P.loc` is 1 only when process P's current location, taken from `qLocs`, has
                // that name, so `qLocs` must be set before a query that uses it is evaluated.
                if (List.of(tmpls.get(pr.tmpl).locNames).contains(e.name)) return pr.locs[qLocs[pr.index]].name.equals(e.name) ? 1 : 0;
                return eval(new Parser.Expr("id", null, null, null, 0, e.name, e.from, e.to), pr.scope, v);
            }
            case "deadlock": return qDead ? 1 : 0;
            case "!": return eval(e.a, sc, v) == 0 ? 1 : 0;
            case "neg": return -eval(e.a, sc, v);
            case "&&": return eval(e.a, sc, v) != 0 && eval(e.b, sc, v) != 0 ? 1 : 0;
            case "||": return eval(e.a, sc, v) != 0 || eval(e.b, sc, v) != 0 ? 1 : 0;
            case "imply": return eval(e.a, sc, v) == 0 || eval(e.b, sc, v) != 0 ? 1 : 0;
            case "?": return eval(e.a, sc, v) != 0 ? eval(e.b, sc, v) : eval(e.c, sc, v);
            default: return apply(e, e.op, eval(e.a, sc, v), eval(e.b, sc, v));
        }
    }

    private static int apply(Parser.Expr e, String op, int x, int y) {
        if ((op.equals("/") || op.equals("%")) && y == 0) throw new Parser.Err(e, "division by zero");
        return switch (op) {
            case "+" -> x + y;
            case "-" -> x - y;
            case "*" -> x * y;
            case "/" -> x / y;
            case "%" -> x % y;
            case "&" -> x & y;
            case "|" -> x | y;
            case "^" -> x ^ y;
            case "<<" -> x << y;
            case ">>" -> x >> y;
            case "==" -> x == y ? 1 : 0;
            case "!=" -> x != y ? 1 : 0;
            case "<" -> x < y ? 1 : 0;
            case "<=" -> x <= y ? 1 : 0;
            case ">" -> x > y ? 1 : 0;
            case ">=" -> x >= y ? 1 : 0;
            default -> throw new Parser.Err(e, "unsupported operator " + op);
        };
    }

    /** Runs one statement of an assignment label; clock resets go to clocks (if any) and reset. */
    void update(Parser.Expr x, Scope sc, int[] v, BigDecimal[] clocks, boolean[] reset) {
        if (x.op.equals("++") || x.op.equals("--")) {
            Sym s = sc.get(x.a.name);
            v[s.slot] += x.op.equals("++") ? 1 : -1;
        } else if (ASSIGNS.contains(x.op)) {
            Sym s = sc.get(x.a.name);
            int r = eval(x.b, sc, v);
            if (s.kind == CLOCK) {
                reset[s.slot] = true;
                if (clocks != null) clocks[s.slot] = BigDecimal.valueOf(r);
            } else {
                r = x.op.equals("=") ? r : apply(x, x.op.substring(0, 1), v[s.slot], r);
                v[s.slot] = s.bool ? (r != 0 ? 1 : 0) : r;
            }
        } else {
            eval(x, sc, v);
        }
    }
}
