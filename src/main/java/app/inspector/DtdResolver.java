/*
 * Resolves DTD references to copies bundled on the class path so a StAX parser can read them
 * locally. The identifiers and resource names are read once from a resource bundle when the class
 * loads. resolveEntity compares the incoming public and system IDs against two configured pairs
 * and opens a stream on the matching local DTD.
 */
package app.inspector;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.xml.stream.XMLResolver;

public final class DtdResolver implements XMLResolver {
    private static ResourceBundle properties = ResourceBundle.getBundle("com.talvitec.resource.talvitec");
    private static String publicID = properties.getString("publicID");
    private static String systemID = properties.getString("systemID");
    private static URL dtdUrl = ClassLoader.getSystemResource(properties.getString("dtdResource"));
    private static String publicID34 = properties.getString("publicID34");
    private static String systemID34 = properties.getString("systemID34");
    private static URL dtdUrl34 = ClassLoader.getSystemResource(properties.getString("dtdResource34"));

    @Override
    public final Object resolveEntity(String publicId, String systemId, String baseURI, String namespace) {
        // Both identifiers must match exactly; a matching public ID with a different system ID
        // falls through to the second pair, or to null.
        if (publicID.equals(publicId) && systemID.equals(systemId)) {
            try {
                return dtdUrl.openStream();
            } catch (IOException e) {
                System.err.println("Warning: Local DTD not found");
                return null;
            }
        }
        if (publicID34.equals(publicId) && systemID34.equals(systemId)) {
            try {
                return dtdUrl34.openStream();
            } catch (IOException e) {
                System.err.println("Warning: Local DTD not found");
                return null;
            }
        }
        return null; //will result in using the external subset, if any
    }
}
