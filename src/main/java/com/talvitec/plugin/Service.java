package com.talvitec.plugin;

/**
 * A service a plug-in offers to others through the {@link Registry}.
 */
public interface Service {
}
