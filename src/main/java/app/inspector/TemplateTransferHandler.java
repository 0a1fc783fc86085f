/*
 * Gives a template tree drag-and-drop and clipboard support. It exports the selected template and
 * imports templates from the same tree, from other sources as template objects, from XML text,
 * from URI lists or from file lists. createTransferable records the source tree, the template
 * count and the dragged template's position; canImport and importData use these to tell an
 * internal move from an outside import and to limit where a drop may land. exportDone clears the
 * source tree and index. Dropped templates reach the document as insert or move commands executed
 * on it, and a paste is merged into the selected template.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.MoveTemplateCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.XMLReader;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.xml.stream.XMLStreamException;

public final class TemplateTransferHandler extends TransferHandler {
    
	/**
	 * Flavors accepted when the data comes from this same tree: only in-memory template objects.
	 */
	private DataFlavor[] templateFlavors = {TemplateTransferable.exportFlavors.templateFlavor, TemplateTransferable.exportFlavors.lscTemplateFlavor};

	/**
	 * Flavors accepted from any other source: XML text, URI lists and file lists, in this order of
	 * preference.
	 */
	private DataFlavor[] otherFlavors =    {TemplateTransferable.exportFlavors.xmlFlavor, TemplateTransferable.exportFlavors.talvitecXmlFlavor, 
                                            TemplateTransferable.exportFlavors.uriListFlavor, DataFlavor.javaFileListFlavor};
	
	/**
	 * Tree that produced the current transferable; comparing a drop target against it tells an
	 * internal drag from an import.
	 */
	private Component sourceTree = null;
	private int templateCount = 0;
	/**
	 * Position of the dragged template in the document's template list, or -1 when nothing is
	 * being dragged.
	 */
	private int sourceIndex = -1;


	/**
	 * Drag, drop and the handler itself are installed only when the export flavors are enabled;
	 * otherwise the handler is built but not attached.
	 */
	public TemplateTransferHandler(TemplateTree tree) {
		if( TemplateTransferable.exportFlavors.isEnabled() ) {
			tree.setTransferHandler(this);
			tree.setDragEnabled(true);
			tree.setDropMode(DropMode.INSERT);
		}
	}
	
    public final int getSourceActions(JComponent c) { 
    	if( c instanceof TemplateTree )
    		return MOVE | COPY;
    	
    	return NONE;
    }
    
	protected final Transferable createTransferable(JComponent c) {
    	if( !(c instanceof TemplateTree) )
    		return null;
    	
		TemplateTree tree = (TemplateTree)c;
    	TreePath path = tree.getSelectionPath();
    	if(path == null)
    		return null;
    	
    	Object value = path.getLastPathComponent();    	
    	if( value == null )
    		return null;
    	    	
    	// Only template nodes can be exported; the document root or any other node returns null,
    	// which cancels the export.
    	if( value instanceof AbstractTemplate ) {
    		AbstractTemplate aTemplate = (AbstractTemplate)value;
    		// Walks the whole list, so templateCount ends as the number of templates and sourceIndex as the
    		// dragged one's position; e.g. dragging the third of five gives 5 and 2.
    		templateCount = 0;
    		sourceIndex = -1;
    	    Node node = aTemplate.getDocument().getTemplates();
    	    while(node != null){
			    if( value.equals(node) )
			    	sourceIndex = templateCount;
    	    	
    	    	templateCount = templateCount+1;
    	        node = node.getNext();
    	    }
    	    sourceTree = c;
    	    return new TemplateTransferable(aTemplate);
    	}
    	
    	return null;
	}

    /**
     * templateCount is not reset here; createTransferable recounts it on the next export.
     */
    protected final void exportDone(JComponent c, Transferable t, int action) {
    	sourceTree = null;
    	sourceIndex = -1;
    }
    
    /**
     * Returns the first flavor in array order that the transferable supports, so the array order
     * sets the preference, or null if none is supported.
     */
    private static DataFlavor findSupportedFlavor(Transferable t, DataFlavor[] flavors) {
    	 for(DataFlavor flavor : flavors)
    		if(t.isDataFlavorSupported(flavor))
    			return flavor;
    	 
    	 return null;
    }    

	/**
	 * Accepts only when an offered flavor matches one of the two template flavors; the XML, URI
	 * and file flavors are not considered here.
	 */
	public final boolean canImport(JComponent c, DataFlavor[] flavors) {
    	for(DataFlavor templateFlavor : templateFlavors)
    		for(DataFlavor flavor : flavors)
    			if(templateFlavor.match(flavor))
    				return true;
     	
		return false;
	}
	
	public final boolean canImport(TransferHandler.TransferSupport support) {
	    Component c = support.getComponent();
	    if(!(c instanceof TemplateTree))
	    	return false;
	    
		TemplateTree tree = (TemplateTree)c;
	    Transferable t = support.getTransferable();

    	// Data from this tree must offer a template flavor, while data from elsewhere is accepted
    	// only through one of the other flavors.
    	DataFlavor flavor = findSupportedFlavor(t, c == sourceTree ? templateFlavors : otherFlavors);
    	if(flavor == null)
    		return false;

    	if (!(support.getUserDropAction() == TransferHandler.COPY_OR_MOVE ||
    		support.getUserDropAction() == TransferHandler.COPY ||
    		support.getUserDropAction() == TransferHandler.MOVE)) {
    		return false;
    	}
    	       
    	// Paste rather than drop: allowed only while a regular Template is selected, because
    	// importData merges the pasted templates into the selected one.
    	if(!support.isDrop()){
        	Object target = tree.getLastSelectedPathComponent();
        	if( target == null || !(target instanceof Template) )
    	    	return false;
        	
        	return true;
    	}
    	
    	// Do the following if this is a drop.
    	JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
    	TreePath path = dl.getPath();
    	int index = dl.getChildIndex();
    	if(path == null)
    		return false;    	    	
    	
    	Object target = path.getLastPathComponent();
    	if( !(target instanceof Document) )
        	return false;    	
    	
    	Document document = (Document)target;
    	Node node = document.getTemplates();
    	int templateN = 0;
    	int lscTemplateN = 0;
    	// The checks below count child indices up to templateN as regular templates and the ones
    	// after them as LSC templates.
    	while( node != null ) {
    		if( node instanceof Template )
    			templateN++;
    		if( node instanceof LscTemplate )
    			lscTemplateN++;
    		
    		node = node.getNext();
    	}
    	
    	if(c == sourceTree) {
    		// Disallow drop outside existing targets.
        	if( index <= 0 || index > templateN + lscTemplateN + 1 )
        		return false;
    		
    		// Disallow Mixing of Templates among LSCs 
        	if( sourceIndex >= templateN && index <= templateN )
        		return false;
        	// E.g. with 3 templates and 2 LSCs, a regular template (sourceIndex 0 to 2) may land
        	// at gaps 1 to 4 and an LSC (sourceIndex 3 or 4) at gaps 4 to 6.
        	if( sourceIndex < templateN && index > templateN + 1 )
        		return false;

        	// Disallow drop of the dragged item
        	if( support.getUserDropAction() == MOVE && (index == sourceIndex+1 || index == sourceIndex+2) )
        		return false;
        	
        	// Internal drags keep the user's choice of copy or move.
        	support.setDropAction(support.getUserDropAction());
    	}  else {
        	// Allow drop only right after the last regular template
        	if( index != templateN + 1 )
        		return false;

        	// External data is always copied in, whatever action the user asked for.
        	support.setDropAction(COPY);
    	}
    	
    	return true;    		    	
	}	
	
	/**
	 * Appends the linked chain of templates after prev under document, one by one, and returns the
	 * last inserted so callers can keep appending.
	 */
	private static Node insertTemplates(Node document, AbstractTemplate templates, Node prev) {
		if( templates == null )
			return prev;
		while(templates != null) {
       	 AbstractTemplate templ = templates;
       	 // The next link is read before insert because inserting templ into document may relink
       	 // its next pointer and lose the rest of the chain.
       	 templates = (AbstractTemplate)templates.getNext();
       	 document.insert(templ, prev);
       	 prev = templ;
		}
		
		return prev;
	}
	
	/**
	 * Turns the transferred data into a chain of AbstractTemplates linked through getNext. A paste
	 * merges that chain into the selected template, and a drop inserts it into the tree's document
	 * at the drop gap.
	 */
	public final boolean importData(TransferHandler.TransferSupport support) {
	   Component c = support.getComponent();
	   if(!(c instanceof TemplateTree))
		    return false;
		TemplateTree tree = (TemplateTree)c;

	   Transferable t = support.getTransferable();
	   DataFlavor flavor;

	   // Uses the same per-source flavor preference as canImport, so the branch taken below
	   // matches the flavor that passed validation.
	   flavor = findSupportedFlavor(support.getTransferable(), c == sourceTree ? templateFlavors : otherFlavors);
	   if(flavor == null)
	   	return false; 

	   // The tree model's root is the document that receives dropped templates.
	   Document document = (Document)tree.getModel().getRoot();
	   AbstractTemplate templates = null;

	   try {
	       Object data = t.getTransferData(flavor);
	       if(data == null )
	    	   return false;
	       if( TemplateTransferable.exportFlavors.templateFlavor.match(flavor) || TemplateTransferable.exportFlavors.lscTemplateFlavor.match(flavor) ) {
	    	   if( !(data instanceof AbstractTemplate) )
	    		   return false;
  
	    	   templates = (AbstractTemplate)data;
	       }
	       else if( TemplateTransferable.exportFlavors.xmlFlavor.match(flavor) || TemplateTransferable.exportFlavors.talvitecXmlFlavor.match(flavor) || DataFlavor.stringFlavor.match(flavor) ) {	    	   
	    	   if( !(data instanceof String) )
	    		   return false;
	    	   
	    	   try{
	    		   String s = (String)data;
	    		   // The text is encoded as UTF-8 bytes and parsed into a fresh PrototypeDocument;
	    		   // a stream error is printed and cancels the import.
	    		   XMLReader reader = new XMLReader(new ByteArrayInputStream(s.getBytes("UTF-8")));
	    		   Document parsedDocument = reader.parse(new PrototypeDocument());
	    		   templates = parsedDocument.getTemplates();
	    	   }catch(XMLStreamException e){
	    		   System.err.println(e.getMessage());
	    		   return false;
	    	   }
	       }
	       else if( TemplateTransferable.exportFlavors.uriListFlavor.match(flavor) ) {
	    	   // A parentless scratch node collects the templates of every URI in order; a line
	    	   // that fails to load is printed and skipped, so the remaining URIs still import.
	    	   Node tmpDocument = new Node(null);
	    	   Node prev = null;
	    	   
	    	   // One URI per line; trim drops the carriage return of CRLF lists, and empty lines
	    	   // are skipped.
	    	   for( String s : ((String)data).split("\n")) {
	    		   try {
	    			   s = s.trim();
	    			   if( s != null && s.length() != 0 ) {
	    				   PrototypeDocument prototype = new PrototypeDocument();
	    				   Document protoDoc = prototype.load((new URI(s)).toURL());
	    				   prev = insertTemplates(tmpDocument, protoDoc.getTemplates(), prev);
	    			   }
	    		   }catch(IllegalArgumentException e) {
	    			   System.err.println(e.getMessage());
	    		   }catch(URISyntaxException e) {
	    			   System.err.println(e.getMessage());
	    		   }catch(MalformedURLException e) {
	    			   System.err.println(e.getMessage());
	    		   }catch(IOException e) {
	    			   System.err.println(e.getMessage());
	    		   }
	    	   }
	    	   
	    	   templates = (AbstractTemplate)tmpDocument.getFirst();
	       }
	       else if( DataFlavor.javaFileListFlavor.match(flavor) ) {
	    	   // Same scratch-node collection as for URI lists; a file that fails to load is
	    	   // printed and skipped.
	    	   Node tmpDocument = new Node(null);
	    	   Node prev = null;
	    	   
	    	   List<?> list = (List<?>)data;	           
	           for(Object obj : list) {
	        	   try {	        		   
	        		   File file = (File)obj;
	        		   PrototypeDocument prototype = new PrototypeDocument();
					   Document protoDoc = prototype.load(file.toURI().toURL());
					   prev = insertTemplates(tmpDocument, protoDoc.getTemplates(), prev);					   
	        	   }catch(IOException e) {
					System.err.println(e.getMessage());
	        	   }
	           }
	           
	           templates = (AbstractTemplate)tmpDocument.getFirst();
	       } else {
	    	   System.err.println("Unsupported flavor: " + flavor);
	       }
	   }catch(UnsupportedFlavorException ufe){
		   ufe.printStackTrace(System.err);
	   }catch(IOException ieo){
		   ieo.printStackTrace(System.err);
	   }
    	
	   if( templates == null )
		   return false;
 
	   // Paste: the whole chain is merged into the selected template and merge's result is
	   // returned; no command is executed for a paste.
	   if(!support.isDrop()){
        	Object target = tree.getLastSelectedPathComponent();
        	if( !(target instanceof AbstractTemplate) )
    	    	return false;

        	AbstractTemplate targetTemplate = (AbstractTemplate)target;
        	return Document.merge(templates, targetTemplate);
	    }
	   
	   JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
	   int index = dl.getChildIndex();

	   Node prev = null;
	   Node node = document.getTemplates();	   
	   // Steps index-1 nodes along the template list to find the node to insert after; prev stays
	   // null for index 1, meaning insert at the front.
	   for(int i = index-1; i > 0; --i) {
		   // Only template nodes become prev; for index 3 the loop runs twice, leaving prev at the
		   // second template when both nodes are templates.
		   if( node instanceof AbstractTemplate)
			   prev = node;
		   
		   node = node.getNext();
	   }


	   // Internal drop: a move relocates the original template through a MoveTemplateCommand, and
	   // a copy inserts a clone after prev.
	   if( sourceTree != null && sourceTree == c) {
		   if( support.getDropAction() == TransferHandler.MOVE  ) {
			   document.execute( new MoveTemplateCommand( document, prev, templates ) );
		   }

		   if( support.getDropAction() != TransferHandler.COPY  )
			   return false;

		   try {
			   // The clone is inserted, so the dragged template stays where it is; importInto is
			   // called on the clone before the insert command runs.
			   AbstractTemplate copy = (AbstractTemplate)templates.clone();	       
			   copy.importInto(document);
			   document.execute( new InsertTemplateCommand( document, prev, copy ) );
		   }catch(CloneNotSupportedException e) {
			   e.printStackTrace(System.err);
			   return false;
		   }
	   } else if( TemplateTransferable.exportFlavors.templateFlavor.equals(flavor) || TemplateTransferable.exportFlavors.lscTemplateFlavor.equals(flavor) ) {
	    	 try{
					AbstractTemplate copy = (AbstractTemplate)templates.clone();	       
					copy.importInto(document);
					document.execute( new InsertTemplateCommand( document, prev, copy ) );
	    	 }catch(CloneNotSupportedException e) {
	    		 e.printStackTrace(System.err);
	    		 return false;
	    	 }
	   }
	   else if( TemplateTransferable.exportFlavors.xmlFlavor.equals(flavor) || TemplateTransferable.exportFlavors.talvitecXmlFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor) ||
			    TemplateTransferable.exportFlavors.uriListFlavor.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor) ) {
		  // Parsed and loaded templates are fresh objects, so each is inserted directly, and prev
		  // advances so the chain keeps its order after the drop gap.
		  while( templates != null ) {
			  AbstractTemplate templ = templates;	       
			  templates = (AbstractTemplate)templates.getNext();
			  templ.importInto(document);
			  document.execute( new InsertTemplateCommand( document, prev, templ ) );
			  prev = templ;
		  }
	   }

	   return true;
	}
}
