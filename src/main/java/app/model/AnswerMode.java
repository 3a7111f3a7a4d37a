package app.model;

import com.tormemex.reportit.app.StringResources;

public enum AnswerMode {
	ANSWER_MODE_NONE(StringResources.ANSWER_MODE_NONE, "ANSWER_MODE_NONE"), ANSWER_MODE_AUTO(StringResources.ANSWER_MODE_AUTO, "ANSWER_MODE_AUTO"), ANSWER_MODE_MANUAL(StringResources.ANSWER_MODE_MANUAL, "ANSWER_MODE_MANUAL");

	private final int value;
	private final String label;

	private AnswerMode(int value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * Convenience method to get AnswerMode instance from label.
	 * 
	 * @param label
	 *            the label to look up
	 * @return AnswerMode instance. if no answer mode is found,
	 *         ANSWER_MODE_NONE is returned
	 */
	public static AnswerMode fromLabel(String label) {
		AnswerMode result = ANSWER_MODE_NONE;
		AnswerMode[] values = values();

		for (AnswerMode answerMode : values) {
			if (answerMode.label.equals(label)) {
				result = answerMode;
				break;
			}
		}
		return result;

	}

	/**
	 * 
	 * @return the string constant
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 
	 * @return the value for that answer mode.
	 */
	public int getValue() {
		return value;
	}

}
