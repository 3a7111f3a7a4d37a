package app.model;

public enum AudioEncodeFormat
{
		AAC_LC(1633772320), WAVE(1819304813), BWAVE(1650817140);

		private int code;

		AudioEncodeFormat(int c)
		{
				this.code = c;
		}

		public int getCode()
		{
				return code;
		}

		public static AudioEncodeFormat fromCode(int i)
		{
				if (i == AAC_LC.code)
						return AudioEncodeFormat.AAC_LC;
				if (i == WAVE.code || i == 0)
						return AudioEncodeFormat.WAVE;
				if (i == BWAVE.code)
						return AudioEncodeFormat.BWAVE;
				throw new IllegalArgumentException("Unknown value for Encode type "
								+ i);
		}

}
