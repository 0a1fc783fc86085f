/*
 * Lays out and paints a message sequence chart of a trace, with one column per process and one row
 * per trace element, where states and transitions alternate. computeLayout measures names with a
 * Graphics and fills the per-process arrays nameWidths, leftX and lineX. getChartWidth, drawHeader
 * and drawEvents all read those arrays, so computeLayout has to run first. drawEvents paints a
 * range of trace indexes in passes: top bars, transition rows, state boxes, message arrows and
 * bottom bars. The static preference fields are shared by every chart, and each instance builds
 * its fonts from them when it is created.
 */
package com.talvitec.gui.simulator2;

import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import app.inspector.StaticFieldPreferences;
import app.inspector.TraceListModel2;

/**
 * Draws a message sequence chart of a trace.
 */


public class MessageSequenceChart {    
  // Preference variables for headers
    public static String headerFontName = "SansSerif";
    /**
     * Header font values are used both to draw process names and to measure them when columns are
     * sized.
     */
    public static int headerFontStyle = Font.BOLD, headerFontSize = 12; 
    public static int headerHeight = 18;
      // Preference variables for time lines
  public static String timeLineFontName = "SansSerif";
  public static int timeLineFontSize = 9;
  public static int timeLineWidth = 16;
	
  // Preference variables for trace log
  public static String logStateFontName  = "SansSerif";
  public static int logStateFontStyle = Font.PLAIN, logStateFontSize  = 12; 
  public static String logMessageFontName  = "SansSerif";
  public static int logMessageFontStyle = Font.PLAIN, logMessageFontSize  = 10; 
  /**
   * logEventHeight is the vertical pitch of one trace element, and logRoundCorner is both the
   * corner arc of location boxes and the width of idle bars.
   */
  public static int logEventHeight = 30, logEventMargin = 5, logRoundCorner = 5; 
  public static int logTopMargin = 10, logLeftMargin = 10;
  /**
   * With logRoundCorner 5 these give a spacing of 10, an arrow length of 10 and an arrow width of
   * 10/3 = 3 (integer division).
   */
  public static int logEventHorizontalSpacing = 2 * MessageSequenceChart.logRoundCorner;
  public static int logArrowLength = 2 * MessageSequenceChart.logRoundCorner, 
    logArrowWidth = MessageSequenceChart.logArrowLength / 3;

  /**
   * Fonts are built from the static values when the instance is constructed, so later font
   * preference changes only reach new charts.
   */
  private Font messageFont = new Font(MessageSequenceChart.logMessageFontName, MessageSequenceChart.logMessageFontStyle, MessageSequenceChart.logMessageFontSize);
  private Font stateFont = new Font(MessageSequenceChart.logStateFontName, MessageSequenceChart.logStateFontStyle, MessageSequenceChart.logStateFontSize);
  private Font headerFont = new Font(MessageSequenceChart.headerFontName, MessageSequenceChart.headerFontStyle, MessageSequenceChart.headerFontSize);
  
  // Default colors
  public final Color gridColor = new Color(230, 230, 230);
  private Color headerColor = new Color(49, 101, 255);
  public final Color lineColor = new Color(230, 230, 230);
  public final Color bandColor = new Color(240, 240, 240);
  public final Color processColorA = new Color(185, 194, 226);
  public final Color processColorB = new Color(165, 174, 206);
  public static final Color locationColorA = new Color(226, 156, 156);
  public static final Color locationColorB = new Color(206, 207, 255);
  public static final Color locationColorC = new Color(185, 115, 115);
  public static final Color locationColorD = new Color(165, 174, 206);
  public static final Color locationLabelColor = new Color(70, 70, 70);
  
  private TalvitecSystem system;
  /**
   * Read through getSize, getMaxIndex and getElementAt, with each element cast to ConcreteState or
   * ConcreteTransitionRecord according to its position.
   */
  private TraceListModel2 trace;    // Contains the actual data represented by this component
	private int processCount;
	/**
	 * nameWidths is each column's width, leftX its left edge and lineX the x of its centre line;
	 * all three stay null until computeLayout.
	 */
	private int[] nameWidths, lineX, leftX;

  // Loaded after the defaults above so that stored preferences override them
  static {
    try {
      // Static fields are set in textual order, so the derived values above are fixed
      // before this block runs. If stored preferences change logRoundCorner, the spacing and arrow
      // sizes keep their old values unless they are stored too. If the lookup fails, a message is
      // printed and the defaults stay.
      StaticFieldPreferences.loadPrefs(Class.forName("com.talvitec.gui.simulator2.MessageSequenceChart"), "msc");
    } catch (ClassNotFoundException e) {
      System.err.println("Do not obfuscate com.talvitec.gui.simulator2.MessageSequenceChart");
    }
  }
  
	public MessageSequenceChart(TalvitecSystem system, TraceListModel2 trace) {
    this.system = system;
		this.trace = trace;
		// The process count is read once here, so the layout follows the system's process count as
		// it was at construction.
		processCount = system.getNoOfProcesses();
	}

  public static int getHeaderHeight() {
	  return MessageSequenceChart.headerHeight;
	}
	
  /**
   * One row per trace element plus 50 px; for example, 7 elements give 7*30+50 = 260 with the
   * defaults.
   */
  public final int getChartHeight() {	  
    return trace.getSize()*logEventHeight+50;
  }

  public final int getChartWidth() {
    if(nameWidths==null)return 0;
    // Right edge of the last column plus the left margin. With widths 40 and 60, leftX[1] =
    // 10+40+10 = 60, so the width is 60+60+10 = 130.
    return nameWidths[processCount-1]+leftX[processCount-1]+logLeftMargin;
  }
  
  public static int eventIndexToY(int index) {
    // Top of a row: with the defaults, index 3 gives 30*3+10+15 = 115.
    return logEventHeight*index+logTopMargin+15;
  }
  
  public static int yToEventIndex(double y) {
    // Inverse of eventIndexToY: y=115 gives 3, and because the cast truncates toward zero, any y
    // above -5 and below 55 gives 0.
    return (int)((y-logTopMargin-15)/logEventHeight);
  }

	public final TalvitecSystem getSystem() {
		return system;
	}

	public final TraceListModel2 getTrace() {
	  return trace;
	}
	
	private static int stringWidth(Graphics g,String str) {
	  // Measures with whatever font is currently set on g, so callers set the font first; the
	  // width is truncated to an int.
	  return (int)g.getFontMetrics().getStringBounds(str,g).getWidth();
  }
  
  /* Note: returns true iff the event is to be considered part of the trace continuation */
  private boolean isPastEnd(int k) {
    // An index equal to getMaxIndex already counts as past the end.
    if(k<trace.getMaxIndex())return false;
    return true;
  }
  
  /**
   * Column widths take the widest of the process name in the header font and the location and edge
   * names in the state font, so g should have the same metrics as the Graphics used for painting.
   */
  public final void computeLayout(Graphics g) {
	  nameWidths = new int[processCount];
	  lineX = new int[processCount];
	  leftX = new int[processCount];
	  
	  g.setFont(stateFont);
	  // Width of the "-" shown for unnamed locations plus 4; no column is narrower than this.
	  int minWidth = stringWidth(g,"-")+4, xCoord = 0;
	  for(int p=0;p<processCount;p++) {
	    com.talvitec.model.system.Process process = system.getProcess(p);
	    g.setFont(headerFont);
		  nameWidths[p] = stringWidth(g,process.getName());
	    
	    g.setFont(stateFont);
      for(SystemLocation location : process.getLocations()) {
  		  String name = location.getName();
  		  if(name!=null&&name.length()>0)nameWidths[p] = Math.max(nameWidths[p],stringWidth(g,name));
      }
      
    	for(SystemEdge edge : process.getEdges()) {
	  	  String name = edge.getName();
	  		if(name!=null&&name.length()>0) {
  	  		// The last character is dropped before measuring, just as drawEvents drops it when
  	  		// labelling a message; the length check keeps substring from getting -1.
  	  		name = name.substring(0,name.length()-1);
  	  		nameWidths[p] = Math.max(nameWidths[p],stringWidth(g,name));
	  	  }
      }
      
	    nameWidths[p] = Math.max(minWidth,nameWidths[p]);
	    
      // Columns sit side by side with logEventHorizontalSpacing between them; for example, widths
      // 40 and 60 give leftX 10 and 60, and lineX 30 and 90.
      leftX[p] = logLeftMargin+xCoord+p*logEventHorizontalSpacing;
      lineX[p] = leftX[p]+nameWidths[p]/2;
      xCoord += nameWidths[p];
	  }
	}
	
  /* Draw the headers */
	public final void drawHeader(Graphics2D g,int width) {
  	g.setColor(Color.black);
    g.drawLine(0,MessageSequenceChart.headerHeight-1,width,MessageSequenceChart.headerHeight-1);
    
  	g.setColor(headerColor);
  	g.setFont(headerFont);
  	for(int p=0;p<processCount;p++) {
	    String processName = system.getProcess(p).getName();
	    // A 30 px name in a 40 px column at leftX 10 starts at 1+10+5 = 16.
	    g.drawString(processName,1+leftX[p]+(nameWidths[p]-stringWidth(g,processName))/2,13);    
  	}
  }
  
  
  /* Draw all vertical lines, labels and information in the trace log */
  public final void drawEvents(Graphics2D g,int trStart,int trEnd,int selectionEntry) {
    // The bottom bars start at (transitionCount + stateCount) rows. Size 7 gives 3 + 4 = 7 rows
    // (210 px); size 8 gives 4 + 5 = 9 rows.
    int transitionCount = trace.getSize()/2, stateCount = 1+transitionCount;
    
    int i;
    int currentEventY;
    boolean arrowUp, arrowDown;

		// Narrows the inclusive range trStart..trEnd to its first and last state and its first and
		// last transition, so each loop below can step by 2 over one kind of element.
		int locTrStart = TraceListModel2.isStateIndex(trStart)?trStart:trStart+1;
		int locTrEnd = TraceListModel2.isStateIndex(trEnd)?trEnd:trEnd-1;
		int msgTrStart = TraceListModel2.isTransitionIndex(trStart)?trStart:trStart+1;
		int msgTrEnd = TraceListModel2.isTransitionIndex(trEnd)?trEnd:trEnd-1;
		
    g.setColor(Color.black);
    
    // Top bars belong above index 0 only, so they are drawn only when the painted range starts
    // there.
    if(trStart==0) {
	    // Draw top bars for each process
	    for(i=0;i<processCount;i++) {
	      g.drawRect(leftX[i],MessageSequenceChart.logTopMargin,nameWidths[i],5);
	      g.drawLine(lineX[i],MessageSequenceChart.logTopMargin+5,lineX[i],MessageSequenceChart.logTopMargin+20);
	    }
    }
   
    
    // Draw messages/edges
    for(i=msgTrStart;i<=msgTrEnd;i+=2) {
      boolean pastEnd = isPastEnd(i);

      currentEventY = MessageSequenceChart.eventIndexToY(i);
    	ConcreteTransitionRecord transition = (ConcreteTransitionRecord)trace.getElementAt(i);
      
      g.setColor(pastEnd?Color.red:Color.black);
      for(int procId = 0; procId<processCount;procId++) {
        // A process is active in a transition when any selected edge belongs to it; active
        // processes get a solid line, idle ones a shaded bar between two outline lines.
        boolean currentBarActive = false;
        for(SystemEdgeSelect sel : transition.getEdges()) {
         currentBarActive |= sel.getProcess().getIndex()==procId;
        }        
        
        if(currentBarActive) {
          g.setColor(Color.black);
          // The line reaches logEventMargin above and below the row, so the rows above and below
          // join it.
          g.drawLine(lineX[procId],currentEventY-MessageSequenceChart.logEventMargin,lineX[procId],currentEventY+MessageSequenceChart.logEventHeight+MessageSequenceChart.logEventMargin);
        } else {
          g.setColor(MessageSequenceChart.locationColorB);
          // The bar is logRoundCorner wide, centred on lineX, and 30+2*5 = 40 px tall with the
          // defaults, from y-5 to y+35.
          g.fillRect(lineX[procId]-MessageSequenceChart.logRoundCorner/2,currentEventY-MessageSequenceChart.logEventMargin,MessageSequenceChart.logRoundCorner,MessageSequenceChart.logEventHeight+(MessageSequenceChart.logEventMargin<<1));
          g.setColor(MessageSequenceChart.locationLabelColor);
          g.drawLine(lineX[procId]-MessageSequenceChart.logRoundCorner/2-1,currentEventY-MessageSequenceChart.logEventMargin,lineX[procId]-MessageSequenceChart.logRoundCorner/2-1,currentEventY+MessageSequenceChart.logEventHeight+MessageSequenceChart.logEventMargin);
          g.drawLine(lineX[procId]+MessageSequenceChart.logRoundCorner/2+1,currentEventY-MessageSequenceChart.logEventMargin,lineX[procId]+MessageSequenceChart.logRoundCorner/2+1,currentEventY+MessageSequenceChart.logEventHeight+MessageSequenceChart.logEventMargin);
        }
      }
    }
    

    /* Draw locations */
    g.setFont(stateFont);
    for(i=locTrStart;i<=locTrEnd;i+=2) {
      boolean pastEnd = isPastEnd(i);
      
      currentEventY = MessageSequenceChart.eventIndexToY(i);
      for(int procId=0;procId<processCount;procId++) {
        // Both flags start true, so the initial state at index 0 always gets a box.
        arrowDown = arrowUp = true;

        g.setColor(pastEnd?Color.red:Color.black);
        if(i>0) {
          // arrowUp is true when the preceding transition moves this process.
          arrowUp = false;
          ConcreteTransitionRecord transition;
          transition = (ConcreteTransitionRecord)trace.getElementAt(i-1);
          for(SystemEdgeSelect sel : transition.getEdges()) {
            arrowUp |= sel.getProcess().getIndex()==procId;
          }
          // For the last element there is no following transition, so the box is always drawn. For
          // example, with size 7, index 6 fails 6<6 and gets true.
          arrowDown = i<trace.getSize()-1?arrowUp:true;
          // arrowDown ends true when either neighbouring transition moves this process, and the
          // next transition is only read when the previous one did not.
          if(!arrowDown) {
            transition = (ConcreteTransitionRecord)trace.getElementAt(i+1);
            for(SystemEdgeSelect sel : transition.getEdges()) {
              arrowDown |= sel.getProcess().getIndex()==procId;
            }
          }
        }
        

        // A process untouched by both neighbouring transitions gets an idle bar, unless this state
        // is the selected entry.
        if(!arrowUp&&!arrowDown&&selectionEntry!=i) {
          g.setColor(MessageSequenceChart.locationColorB);
          g.fillRect(lineX[procId]-MessageSequenceChart.logRoundCorner/2,currentEventY+MessageSequenceChart.logEventMargin,MessageSequenceChart.logRoundCorner,MessageSequenceChart.logEventHeight);
          g.setColor(MessageSequenceChart.locationLabelColor);
          g.drawLine(lineX[procId]-MessageSequenceChart.logRoundCorner/2-1,currentEventY+MessageSequenceChart.logEventMargin,lineX[procId]-MessageSequenceChart.logRoundCorner/2-1,currentEventY+MessageSequenceChart.logEventHeight);
          g.drawLine(lineX[procId]+MessageSequenceChart.logRoundCorner/2+1,currentEventY+MessageSequenceChart.logEventMargin,lineX[procId]+MessageSequenceChart.logRoundCorner/2+1,currentEventY+MessageSequenceChart.logEventHeight);
        } else {
          ConcreteState state = (ConcreteState)trace.getElementAt(i);
          String locationName = state.getLocations()[procId].getName();
          if(locationName==null||locationName.length()==0)locationName = "-";
          
          // The box is the text width plus the horizontal spacing; the +5 text offset below
          // centres the text when the spacing is the default 10.
          int stateTextWidth = MessageSequenceChart.stringWidth(g,locationName)+MessageSequenceChart.logEventHorizontalSpacing;
          // The box top is at y+margin and its height is 30-10 = 20 with the defaults.
          RoundRectangle2D.Float locationBox = new RoundRectangle2D.Float(lineX[procId]-stateTextWidth/2,currentEventY+MessageSequenceChart.logEventMargin,stateTextWidth,MessageSequenceChart.logEventHeight-(MessageSequenceChart.logEventMargin<<1),MessageSequenceChart.logRoundCorner,MessageSequenceChart.logRoundCorner);
          // States not entered by the previous transition use the lighter pair A/B with a grey
          // outline, entered ones use C/D with a black outline, and past-end states take A or C.
          if(!arrowUp) {
            g.setColor(pastEnd?MessageSequenceChart.locationColorA:MessageSequenceChart.locationColorB);
            g.fill(locationBox);
            g.setColor(MessageSequenceChart.locationLabelColor);
            g.draw(locationBox);
          }else {
            g.setColor(pastEnd?MessageSequenceChart.locationColorC:MessageSequenceChart.locationColorD);
            g.fill(locationBox);
            g.setColor(Color.black);
            g.draw(locationBox);
          }

          // If ascent is 12, leading 0 and descent 3, the height is 9 and the baseline lands at
          // y+9+(30-9)/2 = y+19.
          int stateTextHeight = g.getFontMetrics().getAscent()-g.getFontMetrics().getLeading()-g.getFontMetrics().getDescent();
          g.drawString(locationName,lineX[procId]-stateTextWidth/2+5,currentEventY+stateTextHeight+(MessageSequenceChart.logEventHeight-stateTextHeight)/2);
        }
      }
    }
    

    // Draw message labels
    g.setFont(messageFont);

    g.setColor(Color.red);
    for(i=msgTrStart;i<=msgTrEnd;i+=2) {
      boolean rightArrow = false, leftArrow = false;
    	// Every message stroke and label in this pass is red.
    	ConcreteTransitionRecord transition = (ConcreteTransitionRecord)trace.getElementAt(i);
      SystemEdgeSelect[] edges = transition.getEdges();
      
      // Arrows run through the middle of the transition row, which is y+15 with the defaults.
      int transitionY = MessageSequenceChart.eventIndexToY(i)+MessageSequenceChart.logEventHeight/2;
      // The first edge is taken as the sender and the others as receivers; the label comes from
      // the sender's edge name.
      int sendProcessIndex = edges[0].getProcess().getIndex();
      String transitionName = edges[0].getName();

      // A transition whose first edge has no name gets no arrow and no label.
      if(transitionName!=null&&transitionName.length()!=0) {
        transitionName = transitionName.substring(0,transitionName.length()-1);
        for(int receiver=1;receiver<edges.length;receiver++) {
          int receiverProcessIndex = edges[receiver].getProcess().getIndex();
          // A receiver to the right gets a rightward arrow; any other receiver, including one in
          // the same column, gets a leftward arrow. Each head is two strokes logArrowLength back
          // and logArrowWidth up and down.
          if(sendProcessIndex<receiverProcessIndex) {
            g.drawLine(lineX[sendProcessIndex]+1,transitionY,lineX[receiverProcessIndex]-1,transitionY);
            g.drawLine(lineX[receiverProcessIndex]-1,transitionY,lineX[receiverProcessIndex]-1-MessageSequenceChart.logArrowLength,transitionY-MessageSequenceChart.logArrowWidth);
            g.drawLine(lineX[receiverProcessIndex]-1,transitionY,lineX[receiverProcessIndex]-1-MessageSequenceChart.logArrowLength,transitionY+MessageSequenceChart.logArrowWidth);
            rightArrow = true;
          } else {
            g.drawLine(lineX[sendProcessIndex]-1,transitionY,lineX[receiverProcessIndex]+1,transitionY);
            g.drawLine(lineX[receiverProcessIndex]+1,transitionY,lineX[receiverProcessIndex]+1+MessageSequenceChart.logArrowLength,transitionY-MessageSequenceChart.logArrowWidth);
            g.drawLine(lineX[receiverProcessIndex]+1,transitionY,lineX[receiverProcessIndex]+1+MessageSequenceChart.logArrowLength,transitionY+MessageSequenceChart.logArrowWidth);
            leftArrow = true;
          }
        }

        // Rightward labels start just right of the sender line and leftward ones end just left of
        // it, so a sender with receivers on both sides gets two labels.
        if(rightArrow){
          g.drawString(transitionName,lineX[sendProcessIndex]+2,transitionY-3);
        }
        if(leftArrow) {
          g.drawString(transitionName,lineX[sendProcessIndex]-1-MessageSequenceChart.stringWidth(g,transitionName),transitionY-3);
        }

        // With no receivers, a double-headed arrow spans the sender's column width and the label
        // is centred above it.
        if(edges.length==1) {
          g.drawLine(lineX[sendProcessIndex]-nameWidths[sendProcessIndex]/2,transitionY,lineX[sendProcessIndex]+nameWidths[sendProcessIndex]/2,transitionY);
          g.drawLine(lineX[sendProcessIndex]+nameWidths[sendProcessIndex]/2,transitionY,lineX[sendProcessIndex]+nameWidths[sendProcessIndex]/2-MessageSequenceChart.logArrowLength,transitionY-MessageSequenceChart.logArrowWidth);
          g.drawLine(lineX[sendProcessIndex]+nameWidths[sendProcessIndex]/2,transitionY,lineX[sendProcessIndex]+nameWidths[sendProcessIndex]/2-MessageSequenceChart.logArrowLength,transitionY+MessageSequenceChart.logArrowWidth);
          g.drawLine(lineX[sendProcessIndex]-nameWidths[sendProcessIndex]/2,transitionY,lineX[sendProcessIndex]-nameWidths[sendProcessIndex]/2+MessageSequenceChart.logArrowLength,transitionY-MessageSequenceChart.logArrowWidth);
          g.drawLine(lineX[sendProcessIndex]-nameWidths[sendProcessIndex]/2,transitionY,lineX[sendProcessIndex]-nameWidths[sendProcessIndex]/2+MessageSequenceChart.logArrowLength,transitionY+MessageSequenceChart.logArrowWidth);
          g.drawString(transitionName,lineX[sendProcessIndex]-MessageSequenceChart.stringWidth(g,transitionName)/2,transitionY-3);          
        }
      }
    }

    
    // Bottom bars are drawn only when the range reaches the last element.
    if(trEnd==trace.getSize()-1) {
    //Draw bottom bars for each process
      g.setColor(Color.black);
      for(i=0;i<processCount;i++) {
        int bottom = stateCount*MessageSequenceChart.logEventHeight+transitionCount*MessageSequenceChart.logEventHeight;
        // With 7 elements, the closing line runs from y=230 to y=245 and the 5 px bar sits at
        // y=245.
        g.drawLine(lineX[i],bottom+MessageSequenceChart.logTopMargin+10,lineX[i],bottom+MessageSequenceChart.logTopMargin+25);
        g.fillRect(leftX[i],bottom+MessageSequenceChart.logTopMargin+25,nameWidths[i],5);
      }
    }

  }
  

}
