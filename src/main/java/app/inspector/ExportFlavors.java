/*
 * Builds, once per process, the drag-and-drop data flavors used for exporting. Template flavors
 * and XML and URI-list text flavors are fixed. Vector and image flavors come from the FreeHEP
 * export types that match the extensions svg, png, eps, emf and pdf, and each type used is
 * recorded in exportTypes under its MIME type. EMF is then registered with the default system
 * flavor map, and imageFlavor is picked per platform. Any failure while building leaves enabled
 * false, so callers check isEnabled before relying on the flavors.
 */
package app.inspector;

import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

public final class ExportFlavors {
    public DataFlavor templateFlavor;
    public DataFlavor lscTemplateFlavor;
    public DataFlavor talvitecXmlFlavor = null;
    public DataFlavor xmlFlavor = null;
    public DataFlavor uriListFlavor = null;
    public DataFlavor svgFlavor = null;
    private DataFlavor epsFlavor = null;
    public DataFlavor pdfFlavor = null;
    public DataFlavor emfFlavor = null;
    private DataFlavor pngFlavor = null;
    public DataFlavor imageFlavor = null;
    public DataFlavor rtfFlavor = new DataFlavor("text/rtf", "Rich Text Format");
    private boolean enabled;
    /**
     * Export types keyed by the MIME type their flavor was built from; as a TreeMap, it iterates
     * in sorted MIME order.
     */
    public final TreeMap exportTypes = new TreeMap();
    private static ExportFlavors instance = null;

    /**
     * Creates the single instance on first call and returns the same object afterwards.
     */
    public static ExportFlavors getInstance() {
        if (instance == null) {
            instance = new ExportFlavors();
        }
        return instance;
    }

    private ExportFlavors() {
        try {
            // The DataFlavor(String) constructor loads the named class, so a missing class throws
            // ClassNotFoundException and lands in the first catch.
            this.templateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + Template.class.getName());
            this.lscTemplateFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + LscTemplate.class.getName());
            this.talvitecXmlFlavor = new DataFlavor("application/talvitec+xml;class=java.lang.String");
            this.xmlFlavor = new DataFlavor("text/xml;class=java.lang.String");
            this.uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
            // byte[] has the class name [B, so the suffix is ;class="[B" and a MIME type m becomes
            // the flavor m;class="[B".
            StringBuilder sb = new StringBuilder(";class=\"");
            sb.append(byte[].class.getName());
            sb.append("\"");
            String classSuffix = sb.toString();
            // This takes the first matching type that has at least one MIME type and uses its
            // first MIME type. If no type matches, svgFlavor stays null. The png, emf and pdf
            // loops below follow the same rule.
            Iterator svgTypes = getExportFileTypes("svg").iterator();
            while (true) {
                if (!svgTypes.hasNext()) {
                    break;
                }
                AbstractExportFileType exportType = (AbstractExportFileType) svgTypes.next();
                String[] mimeTypes = exportType.getMIMETypes();
                if (mimeTypes.length > 0) {
                    String mimeType = mimeTypes[0];
                    this.svgFlavor = new DataFlavor(mimeType + classSuffix);
                    this.exportTypes.put(mimeType, exportType);
                }
                if (this.svgFlavor != null) {
                    break;
                }
            }
            Iterator pngTypes = getExportFileTypes("png").iterator();
            while (true) {
                if (!pngTypes.hasNext()) {
                    break;
                }
                AbstractExportFileType exportType = (AbstractExportFileType) pngTypes.next();
                String[] mimeTypes = exportType.getMIMETypes();
                if (mimeTypes.length > 0) {
                    String mimeType = mimeTypes[0];
                    this.pngFlavor = new DataFlavor(mimeType + classSuffix);
                    this.exportTypes.put(mimeType, exportType);
                }
                if (this.pngFlavor != null) {
                    break;
                }
            }
            Iterator epsTypes = getExportFileTypes("eps").iterator();
            while (true) {
                if (epsTypes.hasNext()) {
                    AbstractExportFileType exportType = (AbstractExportFileType) epsTypes.next();
                    for (String mimeType : exportType.getMIMETypes()) {
                        // For eps, the only type accepted is one whose description contains
                        // Encapsulated, and its first MIME type is used. The check ignores the
                        // MIME string, so the inner loop either breaks on the first one or skips
                        // the type entirely.
                        if (exportType.getDescription().contains("Encapsulated")) {
                            this.epsFlavor = new DataFlavor(mimeType + classSuffix);
                            this.exportTypes.put(mimeType, exportType);
                            break;
                        }
                    }
                    if (this.epsFlavor != null) {
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator emfTypes = getExportFileTypes("emf").iterator();
            while (true) {
                if (!emfTypes.hasNext()) {
                    break;
                }
                AbstractExportFileType exportType = (AbstractExportFileType) emfTypes.next();
                String[] mimeTypes = exportType.getMIMETypes();
                if (mimeTypes.length > 0) {
                    String mimeType = mimeTypes[0];
                    // The second argument is the human-readable name; the other flavors keep the
                    // default one.
                    this.emfFlavor = new DataFlavor(mimeType + classSuffix, "image/x-emf");
                    this.exportTypes.put(mimeType, exportType);
                }
                if (this.emfFlavor != null) {
                    break;
                }
            }
            Iterator pdfTypes = getExportFileTypes("pdf").iterator();
            while (true) {
                if (!pdfTypes.hasNext()) {
                    break;
                }
                AbstractExportFileType exportType = (AbstractExportFileType) pdfTypes.next();
                String[] mimeTypes = exportType.getMIMETypes();
                if (mimeTypes.length > 0) {
                    String mimeType = mimeTypes[0];
                    this.pdfFlavor = new DataFlavor(mimeType + classSuffix);
                    this.exportTypes.put(mimeType, exportType);
                }
                if (this.pdfFlavor != null) {
                    break;
                }
            }
            SystemFlavorMap systemFlavorMap = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
            // If no emf type was found, emfFlavor is null here and this call throws
            // NullPointerException. The second catch turns that into a disabled state.
            systemFlavorMap.addUnencodedNativeForFlavor(this.emfFlavor, "ENHMETAFILE");
            // The match is exact, so only an os.name of Linux uses RTF as the image flavor and
            // also maps EMF to the native application/x-openoffice-emf. Every other system uses
            // EMF.
            if ("Linux".equals(System.getProperty("os.name"))) {
                this.imageFlavor = this.rtfFlavor;
                systemFlavorMap.addUnencodedNativeForFlavor(this.emfFlavor, "application/x-openoffice-emf");
            } else {
                this.imageFlavor = this.emfFlavor;
            }
            this.enabled = true;
        } catch (ClassNotFoundException e) {
            this.enabled = false;
            PrintStream err = System.err;
            StringBuilder message = new StringBuilder("D&D is disabled due to: ");
            message.append(e.getMessage());
            err.println(message.toString());
        } catch (IllegalArgumentException | NullPointerException e) {
            this.enabled = false;
            PrintStream err = System.err;
            StringBuilder message = new StringBuilder("D&D is disabled due to: ");
            message.append(e.getMessage());
            err.println(message.toString());
        }
    }

    /**
     * The export types of an extension, from ExportFormatSet's list: FreeHEP's
     * ExportFileType.getExportFileTypes fails on Java 9 and later.
     */
    private static List<AbstractExportFileType> getExportFileTypes(String extension) {
        // Builds a fresh ExportFormatSet on each call and keeps the types whose extension array
        // holds the given string exactly, case included, in list order. It returns an empty list
        // when nothing matches.
        List<AbstractExportFileType> types = new ArrayList<AbstractExportFileType>();
        for (AbstractExportFileType type : new ExportFormatSet().types) {
            if (Arrays.asList(type.getExtensions()).contains(extension)) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * True only if the constructor reached its end without one of the caught exceptions.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }
}
