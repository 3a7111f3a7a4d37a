/*
 * Lists hardware buttons, each paired with a numeric id and a string resource key; the constructor
 * resolves each key through AppContext.getString when the enum class initializes.
 */
package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

public enum AinaButton {

	EMERGENCY(1, StringResources.settingKeyAinaEmergency),
	/**
	 * PTT1_ANY and PTT1_CENTER share id 0.
	 */
	PTT1_ANY(0, StringResources.settingKeyAinaPtt1Any),
	PTT1_CENTER(0, StringResources.settingKeyAinaPtt1Center),
	PTT1_DOWN(3, StringResources.settingKeyAinaPtt1Down),
	PTT1_UP(4, StringResources.settingKeyAinaPtt1Up),
	PTT1_LEFT(5, StringResources.settingKeyAinaPtt1Left),
	PTT1_RIGHT(6, StringResources.settingKeyAinaPtt1Right),
	PTT2(2, StringResources.settingKeyAinaPtt2);

	private AinaButton(int buttonId, int stringResId) {

		String bitmaskName = AppContext.getString(stringResId);
	}

}
