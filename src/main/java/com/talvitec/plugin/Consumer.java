package com.talvitec.plugin;

/**
 * A consumer is notified by the repositories it is registered with.
 */
public interface Consumer {
	public void setSource(String name, Repository repository);
	/**
	 * Each call names the repository it came from, so one consumer can listen to several.
	 */
	public void consume(Repository repository, Object item);
	public void replaced(Repository repository, Object item);
	public void updated(Repository repository, Object item);
	public void restructured(Repository repository, Object item);
}
