/*
 * Declares a two-constant enum, ONLINE and OFFLINE, with no other members.
 */
package app.model;

public enum ConnectionState
{
		ONLINE, OFFLINE
}
