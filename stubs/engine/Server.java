// Stand-in for the verification engine server, which this project does not hold (see stubs/README.md).
// Transport (stdin/stdout or --port N), framing, the five requests and the text encodings.
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Serves line-based requests, either on stdin/stdout or on loopback socket sessions, one thread
 * for each. load and query first read a payload ending in a lone dot. Each request is passed to
 * Model or Semantics. Reply lines that start with a dot get one more dot, and the reply ends with
 * a lone dot. hello, and the progress lines sent while a query runs, take their memory and CPU
 * figures from Linux /proc files.
 */
public final class Server {
    private final BufferedReader in;
    private final Writer out;
    private Model model;

    private Server(InputStream in, OutputStream out) {
        this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            new Server(System.in, System.out).run();
        } else if (args.length == 2 && args[0].equals("--port")) {
            ServerSocket ss = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getLoopbackAddress());
            log("listening on 127.0.0.1:" + ss.getLocalPort());
            while (true) {
                Socket s = ss.accept();
                new Thread(() -> {
                    log("session from port " + s.getPort());
                    try (s) {
                        new Server(s.getInputStream(), s.getOutputStream()).run();
                    } catch (IOException e) {
                        log(e.toString());
                    }
                    log("session from port " + s.getPort() + " closed");
                }).start();
            }
        } else {
            System.err.println("usage: server [--port N]");
            System.exit(2);
        }
    }

    static void log(String s) {
        System.err.println("[stand-in engine] " + s);
    }

    private void run() throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.strip().split(" ", 2);
            String verb = w[0], arg = w.length > 1 ? w[1].strip() : "";
            if (verb.isEmpty()) continue;
            List<String> payload = new ArrayList<>();
            if (verb.equals("load") || verb.equals("query")) {
                for (String l; !".".equals(l = in.readLine()); ) {
                    if (l == null) return;
                    payload.add(l.startsWith(".") ? l.substring(1) : l);
                }
            }
            List<String> reply;
            try {
                reply = switch (verb) {
                    case "hello" -> List.of("ok", "version " + esc("stand-in engine server 1.0 (not the verification engine:"
                            + " discrete states, clocks only in concrete simulation)"),
                            "option trace 0 " + esc("diagnostic trace: 0 none, otherwise a shortest one"),
                            "system " + Runtime.getRuntime().availableProcessors() + " " + kb("/proc/meminfo").get("MemTotal") + " "
                            + kb("/proc/meminfo").get("SwapTotal"));
                    case "load" -> load(String.join("\n", payload));
                    case "succ" -> succ(arg);
                    case "csucc" -> csucc(arg);
                    case "query" -> query(arg, payload);
                    default -> List.of("error " + esc("unknown request " + verb));
                };
            } catch (RuntimeException e) {
                if (!(e instanceof IllegalArgumentException)) log(verb + ": " + e);
                reply = List.of("error " + esc(String.valueOf(e.getMessage())));
            }
            for (String l : reply) send(l);
            out.write(".\n");
            out.flush();
        }
    }

    private void send(String line) throws IOException {
        out.write((line.startsWith(".") ? "." : "") + line + "\n");
    }

    // ---- encodings

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n");
    }

    static String unesc(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c;
            }
            b.append(c);
        }
        return b.toString();
    }

    static String dec(BigDecimal v) {
        return v.setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String list(Object[] a) {
        return a.length == 0 ? "-" : Arrays.stream(a).map(String::valueOf).collect(Collectors.joining(","));
    }

    /** Symbolic state "locs vars -" when s has no clocks, else concrete "locs vars clocks". */
    static String state(Semantics.State s) {
        String c = s.clocks() == null ? "-" : list(Arrays.stream(s.clocks()).map(Server::dec).toArray());
        return list(Arrays.stream(s.locs()).boxed().toArray()) + " " + list(Arrays.stream(s.vars()).boxed().toArray()) + " " + c;
    }

    private static int[] ints(String s) {
        return s.equals("-") ? new int[0] : Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).toArray();
    }

    private Semantics.State parse(String[] f, boolean concrete) {
        if (model == null) throw new IllegalArgumentException("no system loaded");
        if (f.length < (concrete ? 5 : 2)) throw new IllegalArgumentException("too few fields");
        int[] locs = ints(f[0]), vars = ints(f[1]);
        BigDecimal[] clocks = !concrete ? null : f[2].equals("-") ? new BigDecimal[0]
                : Arrays.stream(f[2].split(",")).map(BigDecimal::new).toArray(BigDecimal[]::new);
        boolean fits = locs.length == model.procs.size() && vars.length == model.varNames.size()
                && (clocks == null || clocks.length == model.clockNames.size());
        for (int k = 0; fits && k < locs.length; k++) fits = locs[k] >= 0 && locs[k] < model.procs.get(k).locs.length;
        if (!fits) throw new IllegalArgumentException("the state does not fit the system");
        return new Semantics.State(locs, vars, clocks, null);
    }

    // ---- requests

    private List<String> load(String xml) {
        Model m = new Model(xml);
        List<String> r = new ArrayList<>();
        r.add(m.ok ? "ok" : "fail");
        for (String p : m.problems) r.add("problem " + p);
        if (!m.ok) return r;
        model = m;
        for (Model.Proc p : m.procs) {
            r.add("process " + p.name + " " + p.tmpl);
            for (String[] a : p.args) r.add("arg " + a[0] + " " + esc(a[1]));
        }
        for (String v : m.varNames) r.add("var " + v);
        for (String c : m.clockNames) r.add("clock " + c);
        Semantics.State init = new Semantics(m).initial();
        r.add("init " + state(new Semantics.State(init.locs(), init.vars(), null, null)));
        return r;
    }

    private List<String> succ(String arg) {
        Semantics.State s;
        try {
            s = parse(arg.split(" "), false);
        } catch (IllegalArgumentException e) {
            return List.of("fail " + esc(e.getMessage()));
        }
        Semantics sem = new Semantics(model);
        List<String> r = new ArrayList<>(List.of("ok"));
        for (Model.Edge[] t : sem.transitions(s)) {
            Semantics.State g = sem.fire(s, t);
            r.add(Semantics.edges(t) + " " + (g == null ? "-" : state(g)));
        }
        return r;
    }

    private List<String> csucc(String arg) {
        String[] f = arg.split(" ");
        Semantics.State s = parse(f, true);
        List<String> r = new ArrayList<>(List.of("ok"));
        r.addAll(new Semantics(model).concrete(s, new BigDecimal(f[3]), f[4]));
        return r;
    }

    private List<String> query(String arg, List<String> options) throws IOException {
        if (model == null) return List.of("error no system loaded");
        send("ok");
        Semantics.Progress progress = (n, w) -> {
            Map<String, Long> p = kb("/proc/self/status"), m = kb("/proc/meminfo");
            send("progress " + n + " " + w + " " + p.get("VmPeak") + " " + p.get("VmHWM") + " " + m.get("Shmem") + " " + m.get("Buffers")
                    + " " + (m.get("SwapTotal") - m.get("SwapFree")) + " " + m.get("SwapCached") + " " + cpu() + " " + System.currentTimeMillis());
            out.flush();
        };
        progress.report(0, 0);
        boolean trace = false;
        for (String o : options) {
            String[] kv = o.strip().split("\\s+", 2);
            if (kv[0].equals("trace")) trace = kv.length > 1 && !kv[1].equals("0");
        }
        try {
            Parser p = new Parser(unesc(arg));
            String q = p.quantifier();
            if (q == null) return List.of("result E", "message " + esc("the stand-in engine only checks E<> and A[] queries"));
            Parser.Expr phi = p.whole();
            if (phi == null) throw new Parser.Err(0, 0, "formula expected");
            model.check(phi, model.globals, true);
            boolean exists = q.equals("E<>");
            Parser.Expr goal = exists ? phi : new Parser.Expr("!", phi, null, null, 0, null, phi.from, phi.to);
            List<Object> path = new Semantics(model).search(goal, progress);
            if (path == null) return List.of("result E", "message " + esc("stopped after " + Semantics.STATE_CAP + " states"));
            boolean found = !path.isEmpty(), holds = exists == found;
            List<String> r = new ArrayList<>();
            if (model.clockAtoms && (found || uses(phi, "deadlock"))) {
                r.add("result " + (holds ? 'M' : 'N'));
                r.add("message " + esc("the stand-in engine does not track clock constraints, so this answer is a maybe"));
            } else {
                r.add("result " + (holds ? 'T' : 'F'));
            }
            if (trace && found) {
                r.add("trace");
                for (int k = 0; k < path.size(); k += 2) {
                    r.add((k == 0 ? "" : path.get(k - 1) + " ") + state((Semantics.State) path.get(k)));
                }
                r.add(".");
            }
            return r;
        } catch (RuntimeException e) {
            String at = e instanceof Parser.Err x ? " (column " + (x.from + 1) + ")" : "";
            return List.of("result E", "message " + esc(e.getMessage() + at));
        }
    }

    /** The "name: n kB" lines of a file in /proc, in bytes. */
    private static Map<String, Long> kb(String file) throws IOException {
        Map<String, Long> r = new HashMap<>();
        for (String l : Files.readAllLines(Path.of(file))) {
            String[] t = l.split(":?\\s+");
            if (l.endsWith(" kB")) r.put(t[0], Long.parseLong(t[1]) * 1024);
        }
        return r;
    }

    /** User and system CPU time of this process in ms: fields 14 and 15 of /proc/self/stat, in ticks of 10 ms (Linux's USER_HZ). */
    private static String cpu() throws IOException {
        String[] f = Files.readString(Path.of("/proc/self/stat")).replaceAll(".*\\) ", "").split(" ");
        return Long.parseLong(f[11]) * 10 + " " + Long.parseLong(f[12]) * 10;
    }

    private static boolean uses(Parser.Expr e, String op) {
        return e != null && (e.op.equals(op) || uses(e.a, op) || uses(e.b, op) || uses(e.c, op));
    }
}
