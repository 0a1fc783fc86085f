package com.talvitec.plugin;

/**
 * A producer puts objects into the repository set as its sink.
 */
public interface Producer {
	/**
	 * This repository receives what the producer puts, under the given name.
	 */
	public void setSink(String name, Repository repository);
}
