/*
 * Keeps repositories and services by name in two sorted maps. Setting null removes the entry, and
 * a lookup of an unknown name returns null.
 */
package app.inspector;

import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;
import com.talvitec.plugin.Service;

import java.util.Map;
import java.util.TreeMap;

public final class InspectorRegistry implements Registry {
    /**
     * A TreeMap with natural ordering throws NullPointerException on a null name.
     */
    private Map repositories = new TreeMap();
    private Map services = new TreeMap();

    @Override
    public final void setRepository(String serviceName, Repository repository) {
        // Null removes the name instead of storing a null, so get returns null in both cases.
        if (repository==null) { repositories.remove(serviceName); return; }
        repositories.put(serviceName,repository);
    }

    @Override
    public final Repository getRepository(String serviceName) {
        return (Repository) repositories.get(serviceName);
    }

    @Override
    public final void setService(String id,Service service) {
        if (service==null) { services.remove(id); return; }
        services.put(id,service);
    }

    @Override
    public final Service getService(String id) {
        return (Service)services.get(id);
    }
}
