/*
 * Holds one set of settings as the server stores them, either the domain's defaults or a single
 * user's, and converts it to and from ksoap2 objects. fromSoap starts from a new store, so every
 * element the answer leaves out keeps the field's initial value. toSoap writes the same element
 * names back, skipping optional ones that are null and writing each list entry as its own repeated
 * element. copy() gives an editable store whose logo bytes, SIP configuration and answer lists are
 * its own, so edits to it leave this store unchanged.
 */
package app.model;

import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;

import app.sip.config.SipConfiguration;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * The ReportIT settings of the domain (its defaults) or of one user, as the server stores them
 * ("tiePhoneSettings").
 */
public class SettingsStore implements Serializable, Cloneable
{
		/**
		 * null when the answer had no id element, and toSoap then sends no id either.
		 */
		private Integer id;
		/**
		 * The initial values of this and the other defaulted fields double as fallbacks in
		 * fromSoap: 64000 is kept when the answer has no initialAudioBitrate element.
		 */
		private Integer initialAudioBitrate = 64000;
		private AudioMode audioMode = AudioMode.MUSIC;
		private RecordingMode recordingMode = RecordingMode.CXN_RECORDING_NONE;
		private boolean shareOnDisconnect;
		private boolean returnChannel;
		private boolean allowMute;
		private boolean monitorInput;
		private boolean monitorInputOverride;
		private boolean bluetoothInput;
		private boolean setOwnPassword;
		private boolean rememberPassword;
		private String reportPrefix;
		private String logoName;
		private boolean displayLogo;
		/**
		 * Raw image bytes that fromSoap decodes from the Base64 text of logoImage; null stands for
		 * no logo.
		 */
		private byte[] logoImage;
		private String logoByline;
		private AnswerMode answerMode = AnswerMode.ANSWER_MODE_NONE;
		private SipConfiguration sipConfiguration;
		private boolean autoReconnect;
		/**
		 * Kept as the CallerIdType number rather than the enum; CallerIdType.fromValue maps null
		 * or an unknown number back to TIESERVER_SIMPLE_USER_NAME.
		 */
		private Integer callerId = CallerIdType.TIESERVER_SIMPLE_USER_NAME.getValue();
		private String callerIdCustom;
		/**
		 * -1 is kept when the answer has no audioRoute element.
		 */
		private Integer audioRoute = -1;
		private boolean allowUserReneg;
		private ViaType via = ViaType.VIA_ANY;
		private ViaType viaPlus = ViaType.VIA_ANY;
		private boolean allowSmartStreamPlus;
		private JitterBufferMode jitterBufferMode = JitterBufferMode.AUTO_JITTER_MIDPOINT;
		private int fixedJitterDepth = 300;
		private int maximumJitterDepth = 1000;
		private FecLevel fecLevel = FecLevel.OFF;
		/**
		 * One entry per repeated answerWhitelist element, in the order the server sent them;
		 * duplicates are kept.
		 */
		private ArrayList<String> answerWhitelist = new ArrayList<>();
		private ArrayList<String> answerBlacklist = new ArrayList<>();

		/**
		 * Numeric and string elements go through SoapReader with the field's current value as
		 * fallback, so a missing element leaves the default in place; booleans fall back to false.
		 */
		public static SettingsStore fromSoap(SoapObject so)
		{
				SettingsStore store = new SettingsStore();
				// id is read only when the element exists, so a missing id gives null rather than
				// a number.
				store.id = so.hasProperty("id") ? SoapReader.getInt(so, "id") : null;
				store.initialAudioBitrate = SoapReader.getIntOrDefault(so, "initialAudioBitrate", store.initialAudioBitrate);
				// fromName gives null for a name it does not know, and the default MUSIC is then
				// kept.
				AudioMode mode = AudioMode.fromName(SoapReader.getString(so, "audioMode"));
				store.audioMode = mode == null ? store.audioMode : mode;
				store.recordingMode = SoapReader.getEnum(so, "recordingMode", store.recordingMode);
				store.shareOnDisconnect = SoapReader.getBoolean(so, "shareOnDisconnect", false);
				store.returnChannel = SoapReader.getBoolean(so, "returnChannel", false);
				store.allowMute = SoapReader.getBoolean(so, "allowMute", false);
				store.monitorInput = SoapReader.getBoolean(so, "monitorInput", false);
				store.monitorInputOverride = SoapReader.getBoolean(so, "monitorInputOverride", false);
				store.bluetoothInput = SoapReader.getBoolean(so, "bluetoothInput", false);
				store.setOwnPassword = SoapReader.getBoolean(so, "setOwnPassword", false);
				store.rememberPassword = SoapReader.getBoolean(so, "rememberPassword", false);
				store.reportPrefix = SoapReader.getStringOrDefault(so, "reportPrefix", null);
				store.logoName = SoapReader.getStringOrDefault(so, "logoName", null);
				store.displayLogo = SoapReader.getBoolean(so, "displayLogo", false);
				// An empty logoImage means no logo and yields null; any other text is
				// Base64-decoded, and text that is not valid Base64 makes Base64.decode throw
				// IllegalArgumentException.
				String logo = SoapReader.getString(so, "logoImage");
				store.logoImage = logo.isEmpty() ? null : Base64.decode(logo, Base64.DEFAULT);
				store.logoByline = SoapReader.getStringOrDefault(so, "logoByline", null);
				store.answerMode = AnswerMode.fromLabel(SoapReader.getString(so, "answerMode"));
				// The SIP configuration is parsed only when the element is a nested object; a
				// primitive or missing value leaves the field null.
				if (so.hasProperty("sipConfiguration") && so.getProperty("sipConfiguration") instanceof SoapObject)
				{
						store.sipConfiguration = SipConfiguration.fromSoap((SoapObject) so.getProperty("sipConfiguration"));
				}
				store.autoReconnect = SoapReader.getBoolean(so, "autoReconnect", false);
				store.callerId = SoapReader.getIntOrDefault(so, "callerId", store.callerId);
				store.callerIdCustom = SoapReader.getStringOrDefault(so, "callerIdCustom", null);
				store.audioRoute = SoapReader.getIntOrDefault(so, "audioRoute", store.audioRoute);
				store.allowUserReneg = SoapReader.getBoolean(so, "allowUserReneg", false);
				// ViaType.fromValue falls back to VIA_ANY for a null, empty or unknown name, so
				// via and viaPlus are never null after reading.
				store.via = ViaType.fromValue(SoapReader.getString(so, "via"));
				store.viaPlus = ViaType.fromValue(SoapReader.getString(so, "viaPlus"));
				store.allowSmartStreamPlus = SoapReader.getBoolean(so, "allowSmartStreamPlus", false);
				// The current mode's own number is the fallback, so with no jitterBufferMode
				// element fromValue receives the number of AUTO_JITTER_MIDPOINT.
				store.jitterBufferMode = JitterBufferMode.fromValue(SoapReader.getIntOrDefault(so, "jitterBufferMode", store.jitterBufferMode.value));
				store.fixedJitterDepth = SoapReader.getIntOrDefault(so, "fixedJitterDepth", store.fixedJitterDepth);
				store.maximumJitterDepth = SoapReader.getIntOrDefault(so, "maximumJitterDepth", store.maximumJitterDepth);
				store.fecLevel = FecLevel.fromValue(SoapReader.getIntOrDefault(so, "fecLevel", store.fecLevel.value));
				// The answer lists arrive as repeated elements sharing one name, so every property
				// is scanned by index and each one named answerWhitelist or answerBlacklist
				// appends its text; all other names are skipped here.
				for (int i = 0; i < so.getPropertyCount(); i++)
				{
						PropertyInfo info = new PropertyInfo();
						so.getPropertyInfo(i, info);
						if ("answerWhitelist".equals(info.name))
						{
								store.answerWhitelist.add(so.getProperty(i).toString());
						}
						else if ("answerBlacklist".equals(info.name))
						{
								store.answerBlacklist.add(so.getProperty(i).toString());
						}
				}
				return store;
		}

		/**
		 * Writes the settings under the element names fromSoap reads, as a TiePhoneSettings object
		 * in the empty namespace. addPropertyIfValue leaves out an element whose value is null,
		 * and each enum is written in the form its reader in fromSoap parses: name, label or
		 * number.
		 */
		public SoapObject toSoap()
		{
				SoapObject so = new SoapObject("", "TiePhoneSettings");
				so.addPropertyIfValue("id", id);
				so.addPropertyIfValue("initialAudioBitrate", initialAudioBitrate);
				so.addProperty("audioMode", audioMode.getName());
				so.addProperty("recordingMode", recordingMode.name());
				so.addProperty("shareOnDisconnect", shareOnDisconnect);
				so.addProperty("returnChannel", returnChannel);
				so.addProperty("allowMute", allowMute);
				so.addProperty("monitorInput", monitorInput);
				so.addProperty("monitorInputOverride", monitorInputOverride);
				so.addProperty("bluetoothInput", bluetoothInput);
				so.addProperty("setOwnPassword", setOwnPassword);
				so.addProperty("rememberPassword", rememberPassword);
				so.addPropertyIfValue("reportPrefix", reportPrefix);
				so.addPropertyIfValue("logoName", logoName);
				so.addProperty("displayLogo", displayLogo);
				so.addPropertyIfValue("logoImage", logoImage);
				so.addPropertyIfValue("logoByline", logoByline);
				so.addProperty("answerMode", answerMode.getLabel());
				// With no SIP configuration the element is left out entirely, which fromSoap reads
				// back as null.
				if (sipConfiguration != null)
				{
						so.addProperty("sipConfiguration", sipConfiguration.toSoap());
				}
				so.addProperty("autoReconnect", autoReconnect);
				so.addPropertyIfValue("callerId", callerId);
				so.addPropertyIfValue("callerIdCustom", callerIdCustom);
				so.addPropertyIfValue("audioRoute", audioRoute);
				so.addProperty("allowUserReneg", allowUserReneg);
				so.addProperty("via", via.getValue());
				so.addProperty("viaPlus", viaPlus.getValue());
				so.addProperty("allowSmartStreamPlus", allowSmartStreamPlus);
				so.addProperty("jitterBufferMode", jitterBufferMode.value);
				so.addProperty("fixedJitterDepth", fixedJitterDepth);
				so.addProperty("maximumJitterDepth", maximumJitterDepth);
				so.addProperty("fecLevel", fecLevel.value);
				// Each entry becomes its own answerWhitelist element, the form the loop in
				// fromSoap collects; an empty list writes none.
				for (String entry : answerWhitelist)
				{
						so.addProperty("answerWhitelist", entry);
				}
				for (String entry : answerBlacklist)
				{
						so.addProperty("answerBlacklist", entry);
				}
				return so;
		}

		/**
		 * @return a copy to edit, sharing nothing that an edit changes with this store
		 */
		public SettingsStore copy()
		{
				try
				{
						// super.clone gives a shallow copy, so the SIP configuration, logo array
						// and both lists would be shared; each is replaced with its own copy
						// below, while strings, boxed numbers and enums can stay shared because
						// they cannot change.
						SettingsStore copy = (SettingsStore) super.clone();
						copy.sipConfiguration = sipConfiguration == null ? null : new SipConfiguration(sipConfiguration);
						copy.logoImage = logoImage == null ? null : logoImage.clone();
						copy.answerWhitelist = new ArrayList<>(answerWhitelist);
						copy.answerBlacklist = new ArrayList<>(answerBlacklist);
						return copy;
				}
				catch (CloneNotSupportedException e)
				{
						// Cannot happen, since this class implements Cloneable.
						throw new AssertionError(e);
				}
		}

		public Integer getId()
		{
				return id;
		}

		public Integer getInitialAudioBitrate()
		{
				return initialAudioBitrate;
		}

		public void setInitialAudioBitrate(Integer initialAudioBitrate)
		{
				this.initialAudioBitrate = initialAudioBitrate;
		}

		public AudioMode getAudioMode()
		{
				return audioMode;
		}

		public void setAudioMode(AudioMode audioMode)
		{
				this.audioMode = audioMode;
		}

		public RecordingMode getRecordingMode()
		{
				return recordingMode;
		}

		public void setRecordingMode(RecordingMode recordingMode)
		{
				this.recordingMode = recordingMode;
		}

		public boolean isShareOnDisconnect()
		{
				return shareOnDisconnect;
		}

		public void setShareOnDisconnect(boolean shareOnDisconnect)
		{
				this.shareOnDisconnect = shareOnDisconnect;
		}

		public boolean isReturnChannel()
		{
				return returnChannel;
		}

		public void setReturnChannel(boolean returnChannel)
		{
				this.returnChannel = returnChannel;
		}

		public boolean isAllowMute()
		{
				return allowMute;
		}

		public void setAllowMute(boolean allowMute)
		{
				this.allowMute = allowMute;
		}

		public boolean isMonitorInput()
		{
				return monitorInput;
		}

		public void setMonitorInput(boolean monitorInput)
		{
				this.monitorInput = monitorInput;
		}

		public boolean isMonitorInputOverride()
		{
				return monitorInputOverride;
		}

		public void setMonitorInputOverride(boolean monitorInputOverride)
		{
				this.monitorInputOverride = monitorInputOverride;
		}

		public boolean isBluetoothInput()
		{
				return bluetoothInput;
		}

		public void setBluetoothInput(boolean bluetoothInput)
		{
				this.bluetoothInput = bluetoothInput;
		}

		public boolean isSetOwnPassword()
		{
				return setOwnPassword;
		}

		public void setSetOwnPassword(boolean setOwnPassword)
		{
				this.setOwnPassword = setOwnPassword;
		}

		public boolean isRememberPassword()
		{
				return rememberPassword;
		}

		public void setRememberPassword(boolean rememberPassword)
		{
				this.rememberPassword = rememberPassword;
		}

		public String getReportPrefix()
		{
				return reportPrefix;
		}

		public void setReportPrefix(String reportPrefix)
		{
				this.reportPrefix = reportPrefix;
		}

		public String getLogoName()
		{
				return logoName;
		}

		public boolean isDisplayLogo()
		{
				return displayLogo;
		}

		public void setDisplayLogo(boolean displayLogo)
		{
				this.displayLogo = displayLogo;
		}

		/**
		 * Returns the stored array itself, so changing its bytes changes this store; copy() is the
		 * way to get independent bytes.
		 */
		public byte[] getLogoImage()
		{
				return logoImage;
		}

		/**
		 * Stores the caller's array without copying it.
		 */
		public void setLogoImage(byte[] logoImage)
		{
				this.logoImage = logoImage;
		}

		public String getLogoByline()
		{
				return logoByline;
		}

		public void setLogoByline(String logoByline)
		{
				this.logoByline = logoByline;
		}

		public AnswerMode getAnswerMode()
		{
				return answerMode;
		}

		public void setAnswerMode(AnswerMode answerMode)
		{
				this.answerMode = answerMode;
		}

		/**
		 * Returns the stored object, so edits to it show in this store.
		 */
		public SipConfiguration getSipConfiguration()
		{
				return sipConfiguration;
		}

		public void setSipConfiguration(SipConfiguration sipConfiguration)
		{
				this.sipConfiguration = sipConfiguration;
		}

		public boolean isAutoReconnect()
		{
				return autoReconnect;
		}

		public void setAutoReconnect(boolean autoReconnect)
		{
				this.autoReconnect = autoReconnect;
		}

		public Integer getCallerId()
		{
				return callerId;
		}

		public void setCallerId(Integer callerId)
		{
				this.callerId = callerId;
		}

		public String getCallerIdCustom()
		{
				return callerIdCustom;
		}

		public void setCallerIdCustom(String callerIdCustom)
		{
				this.callerIdCustom = callerIdCustom;
		}

		public Integer getAudioRoute()
		{
				return audioRoute;
		}

		public void setAudioRoute(Integer audioRoute)
		{
				this.audioRoute = audioRoute;
		}

		public boolean isAllowUserReneg()
		{
				return allowUserReneg;
		}

		public void setAllowUserReneg(boolean allowUserReneg)
		{
				this.allowUserReneg = allowUserReneg;
		}

		public ViaType getVia()
		{
				return via;
		}

		public void setVia(ViaType via)
		{
				this.via = via;
		}

		public ViaType getViaPlus()
		{
				return viaPlus;
		}

		public void setViaPlus(ViaType viaPlus)
		{
				this.viaPlus = viaPlus;
		}

		public boolean isAllowSmartStreamPlus()
		{
				return allowSmartStreamPlus;
		}

		public void setAllowSmartStreamPlus(boolean allowSmartStreamPlus)
		{
				this.allowSmartStreamPlus = allowSmartStreamPlus;
		}

		public JitterBufferMode getJitterBufferMode()
		{
				return jitterBufferMode;
		}

		public void setJitterBufferMode(JitterBufferMode jitterBufferMode)
		{
				this.jitterBufferMode = jitterBufferMode;
		}

		public int getFixedJitterDepth()
		{
				return fixedJitterDepth;
		}

		public void setFixedJitterDepth(int fixedJitterDepth)
		{
				this.fixedJitterDepth = fixedJitterDepth;
		}

		public int getMaximumJitterDepth()
		{
				return maximumJitterDepth;
		}

		public void setMaximumJitterDepth(int maximumJitterDepth)
		{
				this.maximumJitterDepth = maximumJitterDepth;
		}

		public FecLevel getFecLevel()
		{
				return fecLevel;
		}

		public void setFecLevel(FecLevel fecLevel)
		{
				this.fecLevel = fecLevel;
		}

		/** @return the callers whose SIP calls are always answered, in order; edited in place */
		public ArrayList<String> getAnswerWhitelist()
		{
				return answerWhitelist;
		}

		/** @return the callers whose SIP calls are never answered, in order; edited in place */
		public ArrayList<String> getAnswerBlacklist()
		{
				return answerBlacklist;
		}
}
