/*
 * Describes a device as seven strings, filled either from the running Android context or from a
 * ksoap2 SoapObject's properties, and is Serializable so instances can be stored or passed as a
 * whole. The context constructor reads platform settings and build constants. fromSoap copies
 * named properties into the same fields. equals and hashCode both cover all seven fields, so two
 * instances built either way compare by content.
 */
package app.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.Serializable;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class DeviceInfo implements Serializable
{
		private String androidId;
		private String audioLatencyInfo;
		private String countryCode;
		private String model;
		private String osName;
		private String osVersion;
		private String manufacturer;

		/**
		 * Used only by fromSoap, which starts from this all-null instance and sets only the fields
		 * it finds.
		 */
		private DeviceInfo()
		{
		}

		public DeviceInfo(Context context)
		{


				// The feature check only chooses the text inside audioLatencyInfo, so a device
				// with the feature yields "Unknown (LLA=YES)" and one without yields "Unknown
				// (LLA=NO)".
				boolean hasLLA = context.getPackageManager()
								.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);

				this.androidId = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				this.audioLatencyInfo = "Unknown (LLA="
								+ (hasLLA ? "YES" : "NO") + ")";
				this.manufacturer = android.os.Build.MANUFACTURER;
				this.model = android.os.Build.MODEL;
				this.osName = "Android";
				this.osVersion = android.os.Build.VERSION.RELEASE;
				// getISO3Country gives a three-letter code, for example "USA" for an en_US default
				// locale, and an empty string when the locale has no country.
				this.countryCode = Locale.getDefault().getISO3Country();
		}

		public static DeviceInfo fromSoap(SoapObject so)
		{

				DeviceInfo info = new DeviceInfo();
				// udid is read without the hasProperty guard that every later field gets.
				info.androidId = so.getPropertyAsString("udid");
				// Each optional property is copied only when present; an absent one leaves its
				// field null, and equals and hashCode treat that null as a value.
				if (so.hasProperty("name"))
						info.audioLatencyInfo = so.getPropertyAsString("name");

				if (so.hasProperty("type"))
						info.manufacturer = so.getPropertyAsString("type");

				if (so.hasProperty("model"))
						info.model = so.getPropertyAsString("model");

				if (so.hasProperty("systemName"))
						info.osName = so.getPropertyAsString("systemName");

				if (so.hasProperty("systemVersion"))
						info.osVersion = so.getPropertyAsString("systemVersion");

				if (so.hasProperty("locale"))
						info.countryCode = so.getPropertyAsString("locale");

				return info;

		}

		public String getAudioLatencyInfo()
		{
				return this.audioLatencyInfo;
		}

		public String getCountryCode()
		{
				return this.countryCode;
		}

		public String getModel()
		{
				return this.model;
		}

		public String getOsName()
		{
				return this.osName;
		}

		public String getAndroidId()
		{
				return this.androidId;
		}

		public String getOsVersion()
		{
				return this.osVersion;
		}

		public String getManufacturer()
		{
				return this.manufacturer;
		}

		/**
		 * Folds the same seven fields that equals compares, with prime 31, and counts a null field
		 * as 0, so equal instances always hash alike.
		 */
		@Override
		public int hashCode()
		{
				final int prime = 31;
				int result = 1;
				result = prime
								* result
								+ ((this.audioLatencyInfo == null) ? 0 : this.audioLatencyInfo
												.hashCode());
				result = prime
								* result
								+ ((this.countryCode == null) ? 0 : this.countryCode
												.hashCode());
				result = prime * result
								+ ((this.model == null) ? 0 : this.model.hashCode());
				result = prime * result
								+ ((this.osName == null) ? 0 : this.osName.hashCode());
				result = prime
								* result
								+ ((this.osVersion == null) ? 0 : this.osVersion
												.hashCode());
				result = prime
								* result
								+ ((this.manufacturer == null) ? 0 : this.manufacturer
												.hashCode());
				result = prime * result
								+ ((this.androidId == null) ? 0 : this.androidId.hashCode());
				return result;
		}

		@Override
		public boolean equals(Object obj)
		{
				if (this == obj)
						return true;
				if (obj == null)
						return false;
				// Comparing exact classes rather than using instanceof means a subclass instance
				// never equals a plain DeviceInfo.
				if (getClass() != obj.getClass())
						return false;
				DeviceInfo other = (DeviceInfo) obj;
				// Every field is compared null-safely: two nulls match, and a null against a
				// non-null does not.
				if (this.audioLatencyInfo == null) {
						if (other.audioLatencyInfo != null)
								return false;
				} else if (!this.audioLatencyInfo.equals(other.audioLatencyInfo))
						return false;
				if (this.countryCode == null) {
						if (other.countryCode != null)
								return false;
				} else if (!this.countryCode.equals(other.countryCode))
						return false;
				if (this.model == null) {
						if (other.model != null)
								return false;
				} else if (!this.model.equals(other.model))
						return false;
				if (this.osName == null) {
						if (other.osName != null)
								return false;
				} else if (!this.osName.equals(other.osName))
						return false;
				if (this.osVersion == null) {
						if (other.osVersion != null)
								return false;
				} else if (!this.osVersion.equals(other.osVersion))
						return false;
				if (this.manufacturer == null) {
						if (other.manufacturer != null)
								return false;
				} else if (!this.manufacturer.equals(other.manufacturer))
						return false;
				if (this.androidId == null) {
						if (other.androidId != null)
								return false;
				} else if (!this.androidId.equals(other.androidId))
						return false;
				return true;
		}

}
