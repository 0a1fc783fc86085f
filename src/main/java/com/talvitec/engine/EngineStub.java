package com.talvitec.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The connection to the engine server: a local process started from serverPath (stdin/stdout),
 * or a TCP connection to serverHost:serverPort. Requests are serialized on this object; close()
 * does not wait for them, so a request in progress fails.
 */
public class EngineStub {
  public static final int LOCAL = 0;
  public static final int SERVER = 1;
  /** Local first, then the server. */
  public static final int BOTH = 2;

  private String serverPath;
  private String serverHost = "localhost";
  private int serverPort = 2350;
  /**
   * With the default BOTH, open() tries the local process first.
   */
  private int mode = BOTH;

  private volatile java.lang.Process process;
  private volatile Socket socket;
  private volatile BufferedReader in;
  private volatile Writer out;
  /** Counts the connections opened, so the engine knows when a session lacks its model. */
  private int session;

  void setServerPath(String path) {
    serverPath = path;
  }

  void setServerHost(String host) {
    serverHost = host;
  }

  void setServerPort(int port) {
    serverPort = port;
  }

  void setConnectionMode(int mode) {
    this.mode = mode;
  }

  public boolean isRemoteConnection() {
    return socket != null;
  }

  public String getServerHost() {
    return serverHost;
  }

  public int getConnectedPort() {
    Socket s = socket;
    return s != null ? s.getPort() : serverPort;
  }

  synchronized void open() throws IOException {
    // LOCAL and BOTH try the process. Only LOCAL rethrows its failure; BOTH falls back to TCP.
    if (mode != SERVER) {
      try {
        // The engine's stderr goes to this program's stderr, so the reply stream carries only
        // protocol lines.
        process = new ProcessBuilder(serverPath).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        streams(process.getInputStream(), process.getOutputStream());
        return;
      } catch (IOException e) {
        if (mode == LOCAL)
          throw e;
      }
    }
    socket = new Socket(serverHost, serverPort);
    streams(socket.getInputStream(), socket.getOutputStream());
  }

  private void streams(InputStream i, OutputStream o) {
    // out is set before in, so once isOpen() sees in, out is ready too.
    out = new OutputStreamWriter(o, StandardCharsets.UTF_8);
    in = new BufferedReader(new InputStreamReader(i, StandardCharsets.UTF_8));
    session++;
  }

  boolean isOpen() {
    return in != null;
  }

  int getSession() {
    return session;
  }

  /** Closes the connection (and ends the local process) without waiting for a request. */
  void close() {
    Writer o = out;
    in = null;
    out = null;
    try {
      if (o != null)
        o.close();
    } catch (IOException e) {
    }
    if (process != null)
      process.destroy();
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
    }
    process = null;
    socket = null;
  }

  /**
   * Sends the header line and, if given, the payload (lines starting with '.' get one more) and a
   * line ".", then returns the reply lines up to the closing ".", unstuffed. Each line also goes to
   * each (if not null) as it arrives.
   */
  synchronized List<String> request(String header, List<String> payload, Consumer<String> each) throws IOException {
    // Local copies, so a concurrent close() cannot null them mid-request; the closed streams make
    // the request fail instead.
    BufferedReader r = in;
    Writer w = out;
    if (r == null || w == null)
      throw new IOException("Not connected");
    w.write(header + "\n");
    if (payload != null) {
      for (String line : payload)
        w.write((line.startsWith(".") ? "." : "") + line + "\n");
      w.write(".\n");
    }
    w.flush();
    List<String> reply = new ArrayList<String>();
    for (String line = r.readLine(); !".".equals(line); line = r.readLine()) {
      // End of stream before the closing "." means the engine went away; the partial reply is
      // dropped.
      if (line == null)
        throw new IOException("Connection to the engine closed");
      // Undoes the stuffing: "..x" becomes ".x".
      reply.add(line.startsWith(".") ? line.substring(1) : line);
      if (each != null)
        each.accept(reply.get(reply.size() - 1));
    }
    return reply;
  }
}
