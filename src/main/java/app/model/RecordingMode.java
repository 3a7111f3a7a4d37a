package app.model;

import com.tormemex.reportit.app.StringResources;

/**
 * Whether ReportIT starts recording when a connection is made.
 */
public enum RecordingMode
{
		CXN_RECORDING_NONE(StringResources.StartRecordingOffCxn),
		CXN_RECORDING_ACTIVE(StringResources.StartRecordingOnCxn);

		private final int labelRes;

		private RecordingMode(int labelRes)
		{
				this.labelRes = labelRes;
		}

		public int getLabelRes()
		{
				return labelRes;
		}
}
