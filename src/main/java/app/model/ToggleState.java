package app.model;

/**
 * Represents current state of the button.
 * 
 * <ul>
 * <li>{@link #ENABLED}</li>
 * <li>{@link #DISABLED}</li>
 * </ul>
 */
public enum ToggleState {
	ENABLED, DISABLED
}
