package app.tasks.remote;

import app.model.TiePhoneContact;

import java.util.ArrayList;

/**
 * Reads codecs from the web service: the tasks of this package say which, and keep the result.
 */
public abstract class LoadCodecsTask<Params, Result>
		extends LoadTask<Params, Result>
{

	public static class CodecListResult
	{
		private ArrayList<TiePhoneContact> codecs;

		public CodecListResult(ArrayList<TiePhoneContact> codecs)
		{
			this.codecs = codecs;
		}

		public ArrayList<TiePhoneContact> getCodecs()
		{
			return codecs;
		}
	}

	public static class CodecResult
	{
		private TiePhoneContact codec;

		public CodecResult(TiePhoneContact codec)
		{
			this.codec = codec;
		}

		public TiePhoneContact getCodec()
		{
			return codec;
		}
	}
}
