/*
 * Maps integer format codes to the three encoding formats and back. fromCode also treats 0 as WAVE
 * and throws IllegalArgumentException on any other unknown code.
 */
package app.model;

public enum AudioEncodeFormat
{
		AAC_LC(1633772320), WAVE(1819304813), BWAVE(1650817140);

		private int code;

		AudioEncodeFormat(int code)
		{
				this.code = code;
		}

		public int getCode()
		{
				return code;
		}

		public static AudioEncodeFormat fromCode(int code)
		{
				if (code == AAC_LC.code)
						return AudioEncodeFormat.AAC_LC;
				if (code == WAVE.code || code == 0)
						return AudioEncodeFormat.WAVE;
				if (code == BWAVE.code)
						return AudioEncodeFormat.BWAVE;
				throw new IllegalArgumentException("Unknown value for Encode type "
								+ code);
		}

}
