package com.talvitec.plugin;

/**
 * A plug-in loaded from a jar in the plugins folder; it contributes workspaces (tabs) to the
 * inspector. Implementations have a constructor taking a {@link Registry}, or none.
 */
public interface Plugin {
	/**
	 * Each tab's place among the tabs comes from its getDevelopmentIndex.
	 */
	public PluginWorkspace[] getWorkspaces();
}
