// Stand-in for the verification engine server, which this project does not hold (see stubs/README.md).
// Tokens, syntax trees and the parser of declarations, labels, the system text and queries.
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the label languages: the constructor splits the whole text into name, number and operator
 * tokens, ending with one end token. `OPS` is scanned in order, so two-character operators win
 * over their one-character prefixes. Expressions are parsed by recursive descent: `imply`, `or`,
 * `and` and `not` come first, then `?:`, then the binary operators in `LEVELS`, loosest first.
 * `decls` records errors in `errors` and skips to the next ';'. The other entry points let the
 * error escape.
 */
final class Parser {
    /** A syntax or type error over the characters [from, to) of the text it was read from. */
    static final class Err extends RuntimeException {
        final int from, to;

        Err(int from, int to, String msg) {
            super(msg);
            this.from = from;
            this.to = to;
        }

        Err(Expr e, String msg) {
            this(e.from, e.to, msg);
        }
    }

    /** Expression node: "n" number, "id" name, "." member P.x, "deadlock", unary and binary operators. */
    static final class Expr {
        final String op, name;
        final Expr a, b, c;
        final int val, from, to;

        Expr(String op, Expr a, Expr b, Expr c, int val, String name, int from, int to) {
            this.op = op;
            this.a = a;
            this.b = b;
            this.c = c;
            this.val = val;
            this.name = name;
            this.from = from;
            this.to = to;
        }
    }

    /** A type: base int, bool, clock or chan; `ref` for reference parameters. */
    static final class Type {
        String base;
        boolean isConst, urgent, bcast, ref;
        Expr lo, hi;
    }

    /** A declared name; in the system text also "inst" (P = T(args);) and "system" (one listed process). */
    static final class Decl {
        String kind, name, tmpl;
        Type type;
        Expr init;
        final List<Expr> args = new ArrayList<>();
        int from, to;
    }

    private static final String[] OPS = {"<<", ">>", "<=", ">=", "==", "!=", "&&", "||", "+=", "-=", "*=", "/=",
        "%=", ":=", "++", "--", "&", "|", "^", "<", ">", "=", "+", "-", "*", "/", "%", "!", "?", ":", ",", ";",
        "(", ")", "[", "]", ".", "{", "}"};
    private static final List<String> KEYWORDS = List.of("const", "int", "bool", "clock", "chan", "urgent",
        "broadcast", "system", "true", "false", "and", "or", "not", "imply", "deadlock");
    private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"), List.of("|"),
        List.of("^"), List.of("&"), List.of("==", "!="), List.of("<", "<=", ">", ">="), List.of("<<", ">>"),
        List.of("+", "-"), List.of("*", "/", "%"));
    private static final List<String> ASSIGN = List.of("=", ":=", "+=", "-=", "*=", "/=", "%=");

    final String text;
    /** Errors of declaration statements skipped up to their ';' (decls goes on after them). */
    final List<Err> errors = new ArrayList<>();
    private final List<int[]> toks = new ArrayList<>(); // {kind 0 name, 1 number, 2 operator, 3 end; from; to}
    private int p;

    Parser(String text) {
        this.text = text;
        int i = 0, n = text.length();
        while (true) {
            while (i < n) {
                if (Character.isWhitespace(text.charAt(i))) {
                    i++;
                } else if (text.startsWith("//", i)) {
                    while (i < n && text.charAt(i) != '\n') i++;
                } else if (text.startsWith("/*", i)) {
                    int e = text.indexOf("*/", i + 2);
                    if (e < 0) throw new Err(i, n, "unterminated comment");
                    i = e + 2;
                } else {
                    break;
                }
            }
            int s = i;
            if (i >= n) {
                toks.add(new int[] {3, n, n});
                return;
            }
            char ch = text.charAt(i);
            if (Character.isLetter(ch) || ch == '_') {
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) i++;
                toks.add(new int[] {0, s, i});
            } else if (Character.isDigit(ch)) {
                while (i < n && Character.isDigit(text.charAt(i))) i++;
                toks.add(new int[] {1, s, i});
            } else {
                String op = null;
                for (String o : OPS) {
                    if (text.startsWith(o, i)) {
                        op = o;
                        break;
                    }
                }
                if (op == null) throw new Err(i, i + 1, "unexpected character '" + ch + "'");
                i += op.length();
                toks.add(new int[] {2, s, i});
            }
        }
    }

    // ---- tokens

    private int kind() {
        return toks.get(p)[0];
    }

    private String tok(int k) {
        int[] t = toks.get(Math.min(p + k, toks.size() - 1));
        return t[0] == 3 || t[0] == 1 ? "" : text.substring(t[1], t[2]);
    }

    private boolean is(String s) {
        return tok(0).equals(s);
    }

    private boolean take(String s) {
        if (!is(s)) return false;
        p++;
        return true;
    }

    private int from() {
        return toks.get(p)[1];
    }

    private int prevTo() {
        return p == 0 ? 0 : toks.get(p - 1)[2];
    }

    private Err err(String msg) {
        int[] t = toks.get(p);
        if (t[0] == 3) return new Err(p == 0 ? 0 : toks.get(p - 1)[1], t[2], msg + " at the end");
        return new Err(t[1], t[2], msg + " before '" + text.substring(t[1], t[2]) + "'");
    }

    private void expect(String s) {
        if (!take(s)) throw err("'" + s + "' expected");
    }

    private void end() {
        if (kind() != 3) throw err("unexpected text");
    }

    private String ident() {
        if (kind() != 0 || KEYWORDS.contains(tok(0))) throw err("name expected");
        p++;
        return tok(-1);
    }

    // ---- expressions

    private static Expr node(String op, Expr a, Expr b, Expr c) {
        return new Expr(op, a, b, c, 0, null, a.from, (c != null ? c : b != null ? b : a).to);
    }

    Expr expr() {
        Expr e = or();
        return take("imply") ? node("imply", e, expr(), null) : e;
    }

    private Expr or() {
        Expr e = and();
        while (take("or")) e = node("||", e, and(), null);
        return e;
    }

    private Expr and() {
        Expr e = not();
        while (take("and")) e = node("&&", e, not(), null);
        return e;
    }

    private Expr not() {
        int f = from();
        if (!take("not")) return cond();
        Expr a = not();
        return new Expr("!", a, null, null, 0, null, f, a.to);
    }

    private Expr cond() {
        Expr e = bin(1);
        if (!take("?")) return e;
        Expr t = expr();
        expect(":");
        return node("?", e, t, cond());
    }

    private Expr bin(int level) {
        if (level > LEVELS.size()) return unary();
        Expr e = bin(level + 1);
        while (kind() == 2 && LEVELS.get(level - 1).contains(tok(0))) {
            String op = tok(0);
            p++;
            e = node(op, e, bin(level + 1), null);
        }
        return e;
    }

    private Expr unary() {
        int f = from();
        for (String op : new String[] {"!", "-", "++", "--"}) {
            if (take(op)) {
                Expr a = unary();
                return new Expr(op.equals("-") ? "neg" : op, a, null, null, 0, null, f, a.to);
            }
        }
        if (take("+")) return unary();
        Expr e = primary();
        while (is("++") || is("--")) {
            e = new Expr(tok(0), e, null, null, 0, null, e.from, toks.get(p++)[2]);
        }
        return e;
    }

    private Expr primary() {
        int f = from(), t = toks.get(p)[2];
        if (kind() == 1) {
            p++;
            try {
                // Literals beyond Java's int range are reported as "number too large" rather than
                // wrapped.
                return new Expr("n", null, null, null, Integer.parseInt(text.substring(f, t)), null, f, t);
            } catch (NumberFormatException x) {
                throw new Err(f, t, "number too large");
            }
        }
        if (take("(")) {
            Expr e = expr();
            expect(")");
            return e;
        }
        if (take("true") || take("false")) return new Expr("n", null, null, null, text.startsWith("true", f) ? 1 : 0, null, f, t);
        if (take("deadlock")) return new Expr("deadlock", null, null, null, 0, null, f, t);
        if (kind() != 0) throw err("expression expected");
        String name = ident();
        if (is("[")) throw new Err(f, toks.get(p)[2], "arrays are not supported by the stand-in");
        if (is("(")) throw new Err(f, toks.get(p)[2], "functions are not supported by the stand-in");
        Expr id = new Expr("id", null, null, null, 0, name, f, t);
        if (!take(".")) return id;
        String member = ident();
        return new Expr(".", id, null, null, 0, member, f, prevTo());
    }

    private Expr stmt() {
        Expr e = expr();
        if (!ASSIGN.contains(tok(0))) return e;
        String op = tok(0);
        p++;
        return node(op.equals(":=") ? "=" : op, e, expr(), null);
    }

    // ---- whole labels

    /** Guard, invariant or query body: an expression, or null when the text is empty. */
    Expr whole() {
        if (kind() == 3) return null;
        Expr e = expr();
        end();
        return e;
    }

    /** Assignment label: comma-separated statements. */
    List<Expr> updates() {
        List<Expr> out = new ArrayList<>();
        if (kind() != 3) {
            do out.add(stmt()); while (take(","));
        }
        end();
        return out;
    }

    /** Synchronisation label: null, or an Expr with op "!" or "?" and the channel in name. */
    Expr sync() {
        if (kind() == 3) return null;
        int f = from();
        String name = ident();
        if (is("[")) throw new Err(f, toks.get(p)[2], "arrays are not supported by the stand-in");
        String dir = tok(0);
        if (!take("!") && !take("?")) throw err("'!' or '?' expected");
        end();
        return new Expr(dir, null, null, null, 0, name, f, prevTo());
    }

    /** "E<>" or "A[]" at the start of a query (consumed), or null. */
    String quantifier() {
        for (String[] q : new String[][] {{"E", "<", ">"}, {"A", "[", "]"}}) {
            if (kind() == 0 && tok(0).equals(q[0]) && tok(1).equals(q[1]) && tok(2).equals(q[2])) {
                p += 3;
                return String.join("", q);
            }
        }
        return null;
    }

    // ---- declarations

    private Type type() {
        Type t = new Type();
        int f = from();
        t.isConst = take("const");
        t.urgent = take("urgent");
        t.bcast = take("broadcast");
        if (take("int")) {
            t.base = "int";
            if (take("[")) {
                t.lo = expr();
                expect(",");
                t.hi = expr();
                expect("]");
            }
        } else if (take("bool") || take("clock") || take("chan")) {
            t.base = tok(-1);
        } else {
            throw err(kind() == 0 && !KEYWORDS.contains(tok(0)) ? "unknown type" : "type expected");
        }
        boolean value = t.base.equals("int") || t.base.equals("bool");
        if (t.isConst && !value || (t.urgent || t.bcast) && !t.base.equals("chan")) {
            throw new Err(f, prevTo(), "invalid type");
        }
        return t;
    }

    private Decl named(String kind, Type type) {
        Decl d = new Decl();
        d.from = from();
        d.name = ident();
        d.to = prevTo();
        d.kind = kind;
        d.type = type;
        return d;
    }

    /** Declarations; with sys also instantiations "P = T(args);" and "system A, B;". */
    List<Decl> decls(boolean sys) {
        List<Decl> out = new ArrayList<>();
        while (kind() != 3) {
            try {
                decl(sys, out);
            } catch (Err e) {
                errors.add(e);
                while (kind() != 3 && !take(";")) p++;
            }
        }
        return out;
    }

    private void decl(boolean sys, List<Decl> out) {
        if (sys && take("system")) {
            do out.add(named("system", null)); while (take(","));
        } else if (sys && kind() == 0 && tok(1).equals("=")) {
            Decl d = named("inst", null);
            expect("=");
            d.tmpl = ident();
            expect("(");
            if (!is(")")) {
                do d.args.add(expr()); while (take(","));
            }
            expect(")");
            out.add(d);
        } else {
            Type t = type();
            do {
                Decl d = named("var", t);
                if (is("[")) throw new Err(d.from, toks.get(p)[2], "arrays are not supported by the stand-in");
                if (is("(")) throw new Err(d.from, toks.get(p)[2], "functions are not supported by the stand-in");
                if (take("=")) d.init = expr();
                out.add(d);
            } while (take(","));
        }
        expect(";");
    }

    /** Template parameters: "type [&] name" separated by commas. */
    List<Decl> params() {
        List<Decl> out = new ArrayList<>();
        if (kind() != 3) {
            do {
                Type t = type();
                t.ref = take("&");
                out.add(named("param", t));
            } while (take(","));
        }
        end();
        return out;
    }
}
