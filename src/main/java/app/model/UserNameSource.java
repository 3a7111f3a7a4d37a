/*
 * Declares five constants, three prefixed TIESERVER_ and two prefixed SITE_, with no other
 * members.
 */
package app.model;

public enum UserNameSource
{
		TIESERVER_USERNAME,
		TIESERVER_TAG,
		TIESERVER_BYLINE,
		SITE_USERNAME,
		SITE_CUSTOM
}
