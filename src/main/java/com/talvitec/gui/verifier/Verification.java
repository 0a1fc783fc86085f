package com.talvitec.gui.verifier;

import com.talvitec.engine.Engine;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import app.inspector.ComponentBase;
import app.inspector.Dataset;
import app.inspector.DialogCloseListener;
import app.inspector.FeedbackTask;
import app.inspector.FinishTask;
import app.inspector.LengthTask;
import app.inspector.PlotItem;
import app.inspector.ProgressTimerListener;
import app.inspector.PropertyEndTask;
import app.inspector.PropertyStartTask;
import app.inspector.StackBar;
import app.inspector.TraceTask;
import app.inspector.XmlViewBuilder;

/**
 * Progress monitor class for verification runs.
 * This class depends on the structure of the view described in
 * xml/VerificationDialog.xml. Any change in that structure
 * must be reflected in this class.
 */

public class Verification extends ComponentBase implements QueryFeedback {
  private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier");

  private static final String vd_loadLabel =
    locale.getString("vd_pwlistLoad");

  private static final String vd_cpuLabel =
    locale.getString("vd_cpuLabel");

  private static final String vd_memLabel =
    locale.getString("vd_memLabel");

  private static final String vd_swapLabel =
    locale.getString("vd_swapLabel");

  public Simulator simulator;
  public Verifier verifier;
  ArrayList properties;

  JDialog dialog;
  public SystemInspector inspector;
  /** Set when the user cancels the dialog; the remaining properties are then not checked. */
  public volatile boolean cancelled;
  private JLabel note, pwlistload, cpulabel, memlabel, swaplabel;
  private JProgressBar progress;
  private JCheckBox cancelif;
  private StackBar memload, cpuload, swapload;
  private boolean firstprogress = true;
  private long startuser, startsys, olduser, oldsys, starttime, oldtime;
  private long vmpeak, rsspeak;
  private long memorysize, swapsize;
  private Timer timer;
  private int current;
  private Document document;
  private PlotItem currentProperty;

  /**
   * Builds the progress dialog from xml/VerificationDialog.xml, which fills the widget fields used
   * below; the field names must match that view. The dialog is only created here and is shown
   * later by showDialog.
   */
  Verification(SystemInspector inspector, ArrayList properties,
               Document document) {
    this.inspector = inspector;
    this.verifier = this.inspector.getVerifier();
    this.simulator = this.inspector.getSimulator();
    this.properties = properties;
    this.document = document;

    try {
      XmlViewBuilder xml = new XmlViewBuilder(this);
      // The "stackbar" tag has to be registered before render so the view can create the StackBar
      // fields memload, cpuload and swapload.
      xml.getTaglib().registerTag("stackbar", StackBar.class);
      JOptionPane op = new JOptionPane(
          xml.render("xml/VerificationDialog.xml"),
          JOptionPane.INFORMATION_MESSAGE,
          JOptionPane.YES_NO_OPTION,
          null, new String[] {locale.getString("v_cancel")});

      dialog = op.createDialog(this.inspector, locale.getString("vd_title"));
      op.addPropertyChangeListener(new DialogCloseListener(this));
    } catch (Exception ex) {
      // A failed view build is rethrown unchecked, because the labels used below would otherwise
      // be null.
      throw new RuntimeException(ex);
    }

    // The labels start at zero so the dialog shows sensible text before the first progress report
    // arrives.
    pwlistload.setText (MessageFormat.format(vd_loadLabel, new Object[] {new Integer(0)}));
    cpulabel.setText (MessageFormat.format(vd_cpuLabel, new Object[] {new Integer(0), new Integer(0), new Integer(0)}));
    memlabel.setText (MessageFormat.format(vd_memLabel, new Object[] {new Integer(0), new Integer(0), new Integer(0)}));
    swaplabel.setText (MessageFormat.format(vd_swapLabel, new Object[] {new Integer(0), new Integer(0)}));
    // The CPU bar has two segments, user and system time, measured in percent with a maximum of
    // 100.
    cpuload.setValues(new long[2]);
    cpuload.setTotal(100);
    cpuload.setBarColor(1, Color.red.darker());
    // Fires every second while a property is running; it is started by setLength and stopped by
    // setTrace and when run ends.
    timer = new Timer(1000, new ProgressTimerListener(this));
  }

  /**
   * Runs on the engine's thread, not the event thread, so every widget update is passed to
   * EventQueue.invokeLater. The properties are checked one after another.
   */
  public void run(Engine engine) {
    try {
      TalvitecSystem system;

      // A copied document means the engine's system has to be rebuilt from it; otherwise the
      // system already loaded is used.
      if (document != null)
        system = inspector.getEngineSystem(document);
      else
        system = inspector.getTalvitecSystem();

      // If there is no system, no query runs, but the finally block still closes the dialog.
      if (system != null) {
        String engineOptions = verifier.options.getOptions();
        for (int i = 0; i < properties.size(); i++) {
          PlotItem property = (PlotItem)this.properties.get(i);

          EventQueue.invokeLater(new PropertyStartTask(this, i));
          // parseFeedback and setResultText write to currentProperty, so it must be set before
          // engine.query calls back into this object.
          currentProperty = property;
          char result =
            engine.query(system, engineOptions, property.getTitle(), this);

          EventQueue.invokeLater(new PropertyEndTask(this, property, result));
          if (cancelled)
            break;
        }
      }
    } finally {
      // The timer is stopped and FinishTask is queued even if a query throws, so the modal dialog
      // in showDialog is never left open.
      timer.stop();
      EventQueue.invokeLater(new FinishTask(this));
    }
  }

  /**
   * Show the verification progress dialog.
   */
  public final void showDialog () {
    // setVisible blocks on a modal dialog until closeDialog hides it. The dialog is then disposed
    // and nulled so a late closeDialog does nothing.
    dialog.setModal(true);
    dialog.setVisible(true);
    dialog.dispose();
    dialog = null;
  }

  /**
   * Close the verification progress dialog.
   */
  public final void closeDialog () {
    // The sleep lets updates already queued on the event thread reach the dialog before it is
    // hidden.
    try { // give pending updates to dialog time to take effect
      Thread.sleep(100);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    if (dialog != null)
      dialog.setVisible(false);
  }

  /**
   * Times are converted to seconds by dividing by 1000. For example, olduser - startuser = 2500
   * gives 2.5. The figures cover the span from the first progress report to the most recent one.
   */
  private void reportResourceUsage () {
    double cputime = (olduser - startuser) / 1000.0;
    double systime = (oldsys - startsys) / 1000.0;
    double time = (oldtime - starttime) / 1000.0;

    verifier.appendStatus(MessageFormat.format(
      locale.getString("vd_timeused"),
      new Object [] {new Double (cputime),
                     new Double (systime),
                     new Double (time)}));

    verifier.appendStatus(MessageFormat.format(
      locale.getString("vd_memused"),
      new Object [] {new Long (rsspeak),
                     new Long (vmpeak)}));
  }

  public void setSystemInfo (long numcpu,
                             long memorysize,
                             long swapsize) {
    EventQueue.invokeLater(() -> {
    // Sets the segment counts: three for memory (used, free, shared) and two for swap (used,
    // free). The capacities are kept for setProgress, because a bar scales its maximum down to an
    // int.
    this.memorysize = memorysize;
    this.swapsize = swapsize;
    memload.setValues(new long[3]);
    memload.setTotal(memorysize);
    swapload.setValues(new long[2]);
    swapload.setTotal(swapsize);
    });
  }

  public void setProgressAvail(boolean availability) {
    EventQueue.invokeLater(() -> {
    // A report that arrives after showDialog has disposed the dialog changes nothing.
    if (dialog == null)
      return;
    // The next setProgress call takes new start times and resets the peaks.
    firstprogress = true;
    pwlistload.setVisible(availability);
    cpuload.setVisible(availability);
    cpulabel.setVisible(availability);
    memload.setVisible(availability);
    memlabel.setVisible(availability);
    swapload.setVisible(availability);
    swaplabel.setVisible(availability);
    cancelif.setVisible(availability);
    dialog.pack();
    });
  }

  /**
   * Called from the engine on each progress report. The first call after setProgressAvail records
   * the baselines used for totals.
   */
  public void setProgress (int pwlistlength,
                           long vmpeak,
                           long rsspeak,
                           long sharedsize,
                           long bufferedsize,
                           long swapusedsize,
                           long swapcachedsize,
                           long startuser,
                           long startsys,
                           long starttime) {
    EventQueue.invokeLater(() -> {
    if (dialog == null)
      return;

    if (firstprogress) {
      this.startuser = startuser;
      this.startsys = startsys;
      this.starttime = starttime;
      this.firstprogress = false;
      this.vmpeak = 0;
      this.rsspeak = 0;
    }

    pwlistload.setText (MessageFormat.format(vd_loadLabel,
      new Object[] {new Integer(pwlistlength)}));

    // The rate is computed only when time has moved forward, which avoids dividing by zero or a
    // negative span. For example, 300 ms of user time over a 1000 ms step shows 30%.
    if (starttime > oldtime) {
      cpuload.setValueAt(0, 100 * (startuser - olduser) /
                               (starttime - oldtime));
      cpuload.setValueAt(1, 100 * (startsys - oldsys) /
                           (starttime - oldtime));

      cpulabel.setText (MessageFormat.format(vd_cpuLabel,
        new Object[] {new Long((startuser - this.startuser) / 1000),
                      new Long((startsys - this.startsys) / 1000),
                      new Long((starttime - this.starttime) / 1000)}));
    }

    olduser = startuser;
    oldsys = startsys;
    oldtime = starttime;

    if (this.vmpeak < vmpeak)
      this.vmpeak = vmpeak;

    if (this.rsspeak < rsspeak)
      this.rsspeak = rsspeak;

    // Free memory is the capacity minus the peak resident size, shared memory and buffers. It can
    // go negative if these exceed the capacity.
    long rssfree = memorysize - rsspeak - sharedsize - bufferedsize;
    memload.setValueAt(0, rsspeak);
    memload.setValueAt(1, rssfree);
    memload.setValueAt(2, sharedsize);

    memlabel.setText (MessageFormat.format(vd_memLabel, new Object[] {
                        new Long(rsspeak >> 10),
                        new Long(rssfree >> 10),
                        new Long(sharedsize >> 10)}));

    long swapfree = swapsize - swapusedsize - swapcachedsize;
    swapload.setValueAt(0, swapusedsize);
    swapload.setValueAt(1, swapfree);
    swaplabel.setText(MessageFormat.format(vd_swapLabel, new Object[] {
                        new Long(swapusedsize >> 10),
                        new Long(swapfree >> 10)}));

    // Compares against the parameter vmpeak, not the stored peak. When the option is ticked and
    // the virtual size goes over the memory capacity, the engine is cancelled.
    if (cancelif.isSelected() && vmpeak > memorysize) {
      inspector.getEngine().cancel();
      verifier.appendStatus(locale.getString("v_killing") + '\n');
      reportResourceUsage();
    }

    // setProgressAvail packed the dialog with the texts before these figures, which may be shorter.
    if (dialog.getPreferredSize().width > dialog.getWidth())
      dialog.pack();
    dialog.repaint();
    });
  }

  public void setLength(int length) {
    EventQueue.invokeLater(new LengthTask(this, length));
    // The per-property progress counter is reset and the timer restarted for the new property's
    // length.
    this.current = 0;
    timer.start();
  }

  public void setCurrent(int current) {
    this.current = current;
  }

  public void setTrace(char result, String state, ArrayList edges,
                       int diag) {
    timer.stop();
    if (edges != null) {
      try {
        // Waits until the trace task has run, so the trace data is consumed before the engine
        // continues. Any failure in it is ignored.
        EventQueue.invokeAndWait(new TraceTask(this, state, edges, diag));
      } catch (Exception ex) {
      }
    } else
      setFeedback(state);
  }

  /**
   * Strips the surrounding quotes. An item of two characters or fewer, such as '' or a null, gives
   * null.
   */
  private static String unquote(String item) {
    if (item != null && item.length() > 2)
      return item.substring(1, item.length() - 1);
    return null;
  }

  /**
   * Parse verifier feedback into the appropriate constituents. Record the
   * result text and any plot data on the current property.
   *
   * @param feedback A string received from the verifier as part of the formula
   * verification.
   *
   * @return The message item of the feedback, the whole trimmed feedback if
   * it is not made of single-letter items, or null.
   */
  public final String parseFeedback (String feedback) {
    String result = null;
    // The previous result and details are cleared first, so a null feedback leaves the property
    // with no result.
    currentProperty.setYLabel(null);
    currentProperty.clearSeries();

    // the short-cut
    if (feedback == null)
      return null;

    // no dataset until a plot item has been read
    int ndata, point;
    Dataset graphdata = null;

    Scanner scan = new Scanner(feedback);
    Pattern space = scan.delimiter();
    // Matches the end of a line that ends in a backslash; used as the delimiter for items that run
    // to the end of the line.
    Pattern eol = Pattern.compile("\\\\$", Pattern.MULTILINE);
    Pattern quoted = Pattern.compile("'[^']*'");

    // The US locale makes nextDouble read '.' as the decimal point whatever the default locale is.
    scan.useLocale(Locale.US);

    try {
      while (scan.hasNext()) {
        String item = scan.next();

        // Any token longer than one character means the feedback is plain text, not the item
        // format, so the whole trimmed text is returned and no details are finished.
        if (item.length() > 1 || item.length() <= 0) {
          return feedback.trim();
        }

        scan.skip(space); // skip white space before parsing all arguments
        switch (item.charAt(0)) {
          case 'C':
            // C and D items are ignored until a P item has created a dataset.
            if (graphdata != null) {
              scan.useDelimiter(eol);
              graphdata.addComment(scan.next());
            }
            break;
          case 'D':
            if (graphdata != null) {
              // A series is read as a quoted name, one token, a colour in Color.decode form, a
              // count, and then that many x y pairs.
              graphdata.addSeries(unquote(scan.findInLine(quoted)),
                                  scan.next(),
                                  Color.decode(scan.next()));
              ndata = scan.nextInt();
              for (point = 0; point < ndata; point++)
                graphdata.addPoint(scan.nextDouble(), scan.nextDouble());
            }
            break;
          case 'M':
            scan.useDelimiter(eol);
            result = scan.next();
            break;
          case 'P':
            String title = unquote(scan.findInLine(quoted));
            String xlabel = unquote(scan.findInLine(quoted));
            String ylabel = unquote(scan.findInLine(quoted));
            graphdata = new Dataset(title, xlabel, ylabel);
            currentProperty.addSeries(graphdata);
            break;
          case 'R':
            scan.useDelimiter(eol);
            currentProperty.setYLabel(scan.next());
            break;
          default:
            System.err.println("Unknown item [" + item + "] in feedback.");
        }
        // skip to the end of the item and restore the default delimiter
        scan.findWithinHorizon(eol, 0);
        scan.useDelimiter(space);
      }
    } catch (Exception e) {
      System.err.println(feedback);
      e.printStackTrace(System.err);
    }
    // indicate that the property diagnostics is final; on the event thread, because an open plot
    // composer adds the new results to its tree
    EventQueue.invokeLater(currentProperty::fireDataChanged);

    return result;
  }

  public void setFeedback(String s) {
    String result = parseFeedback(s);
    if (result != null && result.length() > 0) {
      try {
        EventQueue.invokeLater(new FeedbackTask(this, result));
      } catch (Exception ex) {
      }
    }
  }

  public void appendText(String s) {
    verifier.appendStatus(s);
  }

  public void setResultText(String s) {
    currentProperty.setYLabel(s);
  }

  /**
   * Return a localization dictionary.
   *
   * @return A Java resource bundle object.
   */
  public static ResourceBundle getLocale () {
    return locale;
  }

  /**
   * Report the current resource utilization.
   *
   * @param verification A reference to this object.
   */
  public static void reportUsageOf (Verification verification) {
    verification.reportResourceUsage();
  }

  /**
   * Return the current progress value.
   *
   * @param verification A reference to this object.
   *
   * @return The value of current.
   *
   * @see #current
   */
  public static int getCurrent (Verification verification) {
    return verification.current;
  }

  /**
   * Return a reference to the progress bar.
   *
   * @param verification A reference to this object.
   *
   * @return A reference to {@link #progress}.
   */
  public static JProgressBar getProgress (Verification verification) {
    return verification.progress;
  }

  /**
   * Highlight the current query and show status information for it.
   *
   * @param verification A reference to this object.
   * @param index The index of the property that is starting.
   */
  public static void startProperty (Verification verification, int index) {
    PlotItem property = (PlotItem)verification.properties.get(index);
    verification.verifier.appendStatus(property.getTitle());

    // State 4 is the state resetResults also uses; it is set again in finishProperty unless the
    // result is known.
    property.setPrecision(4);
    verification.note.setText(MessageFormat.format(
      locale.getString("vd_propertyNo"), new Object[] {
        new Integer(index + 1), new Integer(verification.properties.size())
      }
    ));

    verification.progress.setMaximum(verification.properties.size());
    verification.progress.setValue(index);
    // With a single property the bar cannot show a fraction, so it runs as indeterminate.
    verification.progress.setIndeterminate(verification.properties.size() == 1);
  }

  /**
   * End the status presentation of the current query.
   *
   * @param verification A reference to this object.
   * @param property A reference to the property that is being ended.
   * @param result A char indicating the result.
   */
  public static void finishProperty (Verification verification,
      PlotItem property, char result) {
    // Any result character not listed below, including 'E', leaves the state at 4.
    int state = 4;
    verification.reportResourceUsage();

    switch (result) {
      case 'F':
        verification.verifier.appendStatus(locale.getString("v_propertyNotSatisfied"));
        state = 2;
        break;
      case 'N':
        verification.verifier.appendStatus(locale.getString("v_propertyMaybeNotSatisfied"));
        state = 5;
        break;
      case 'M':
        verification.verifier.appendStatus(locale.getString("v_propertyMaybeSatisfied"));
        state = 3;
        break;
      case 'T':
        verification.verifier.appendStatus(locale.getString("v_propertySatisfied"));
        state = 1;
        break;
      case 'E':
        verification.verifier.appendStatus(locale.getString("v_abortMessage"));
        state = 4;
        break;
    }

    property.setPrecision(state);
  }

  /**
   * Return a reference to {@link #note}.
   *
   * @param verification A reference to this object.
   *
   * @return A reference to {@link #note}.
   */
  public static JLabel getNote (Verification verification) {
    return verification.note;
  }
}
