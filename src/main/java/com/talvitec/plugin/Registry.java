package com.talvitec.plugin;

/**
 * A registry associates names with repositories and with services.
 */
public interface Registry {
	public void setRepository(String name, Repository repository);
	public Repository getRepository(String name);
	public void setService(String name, Service service);
	public Service getService(String name);
}
