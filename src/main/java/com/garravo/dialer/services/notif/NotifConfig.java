/*
 * Plugin ID constants and the one registration method; NotifService finds a plugin by comparing a
 * message's type with these IDs.
 */
package com.garravo.dialer.services.notif;

public interface NotifConfig {
	public static final int NOTIF_PLUGIN_DEFAULT   = -1;
	public static final int NOTIF_PLUGIN_CONTACTS  = 1;
	public static final int NOTIF_PLUGIN_FAVORITES = 2;
	public static final int NOTIF_PLUGIN_GROUPS    = 3;
	public static final int NOTIF_PLUGIN_CARDS     = 4;
	public static final int NOTIF_PLUGIN_INVITE     = 5;

	public boolean addPlugin(NotifPlugin plugin);
}
