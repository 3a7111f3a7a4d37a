/*
 * Declares a single-constant enum, UNKNOWN, with no other members.
 */
package app.model;

public enum UnknownMarker
{
		UNKNOWN
}
