/*
 * Robolectric tests that write models to SOAP and parse them back, checking that each field keeps
 * its value. overTheWire does the round trip for every test: the model's SOAP object goes into a
 * SOAP 1.1 envelope, is written as UTF-8 XML to memory, and is parsed back into a new envelope
 * body. sipConfiguration builds one configuration that two tests share. The last test checks the
 * defaults SoapReader gives for missing, empty and nil values. AppContext is initialized from the
 * Robolectric application before each test.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import app.sip.config.SipAccount;
import app.sip.config.SipAuthCredentials;
import app.sip.config.SipConfiguration;
import app.sip.config.SipStunServer;

import com.tormemex.reportit.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/** The models travel to the server and back through SOAP without losing a value. */
@RunWith(RobolectricTestRunner.class)
public class SoapMappingTest
{
	@Before
	public void setUp()
	{
		AppContext.initialize(RuntimeEnvironment.getApplication());
	}

	/** Writes the object as a SOAP message and reads it back, as the client and the server do. */
	static SoapObject overTheWire(SoapObject object) throws Exception
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(object);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(out, "UTF-8");
		envelope.write(writer);
		XmlPullParser parser = Xml.newPullParser();
		// Namespace processing must be on before parsing, because envelope.parse reads elements by
		// namespace and name.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(out.toByteArray()), "UTF-8");
		envelope.parse(parser);
		// bodyIn holds the first element parsed from the body, which is the object that was
		// written.
		return (SoapObject) envelope.bodyIn;
	}

	@Test
	public void ftpSettingsKeepTheirValuesAndEncryptedPassword() throws Exception
	{
		FtpSettings share = new FtpSettings();
		share.setSettingsName("Newsroom");
		share.setHost("ftp.newsroom.example");
		share.setPort(2121);
		share.setUserName("uploader");
		share.setPassword("s3cret");
		share.setEncryption(FtpSettings.EncryptionType.FTPES);
		share.setDirectory("/incoming");
		share.setEncodeSampleRate(48000f);
		share.setEncodeFormat(AudioEncodeFormat.BWAVE);
		share.setType("NETIA");
		share.setOption1("Europe/Paris");
		share.setOption2("SITE_CUSTOM");
		share.setOption3("tag");
		share.setDisableEpasv(true);

		SoapObject soap = share.toSoap();
		// The id is added to the message after toSoap, and fromSoap is expected to read it back as
		// settings id 7.
		soap.addProperty("id", 7);
		FtpSettings read = FtpSettings.fromSoap(overTheWire(soap));

		assertEquals(Integer.valueOf(7), read.getSettingsId());
		assertEquals("ftp.newsroom.example", read.getHost());
		assertEquals(2121, read.getPort());
		assertEquals(FtpSettings.EncryptionType.FTPES, read.getEncryption());
		// The password read back equals the one set, whatever form it takes inside the message.
		assertEquals("s3cret", read.getPassword());
		assertEquals(AudioEncodeFormat.BWAVE, read.getEncodeFormat());
		assertEquals(Float.valueOf(48000f), read.getEncodeSampleRate());
		assertEquals("Europe/Paris", read.getOption1());
		assertEquals("SITE_CUSTOM", read.getOption2());
		assertEquals(true, read.isDisableEpasv());
	}

	private static SoapObject endPoint(int id, String name, int weight)
	{
		return new SoapObject("", "endPoint").addProperty("channelMask", 0).addProperty("codecAddress", "10.0.0." + id)
				.addProperty("id", id).addProperty("endPointName", name).addProperty("profileNumber", 1)
				.addProperty("redundantEnabled", true).addProperty("redundantCodecAddress", "10.1.0." + id)
				.addProperty("redundantUdpAudioPort", 9001).addProperty("redundantTcpSessionPort", 9003)
				.addProperty("redundantVia", "VIA_CELLULAR_ONLY").addProperty("tcpSessionPort", 9002)
				.addProperty("udpAudioPort", 9000).addProperty("via", "VIA_WIFI_ONLY").addProperty("weight", weight);
	}

	@Test
	public void tiePhoneContactKeepsItsEndPointsSortedByWeight() throws Exception
	{
		SoapObject codec = new SoapObject("", "codec").addProperty("id", 3).addProperty("serialNumber", "1234")
				.addProperty("user", new SoapObject("", "user").addProperty("userName", "admin@newsroom.example"))
				.addProperty("alias", "Studio").addProperty("name", "Studio").addProperty("platform", "TLR6200")
				.addProperty("authorizationMode", "AUTHORIZATION_REQUIRED");
		// The additionalEndpoints property is repeated, once per endpoint: Backup with weight 12
		// comes before Remote with weight 11.
		SoapObject server = new SoapObject("", "TiePhoneContact").addProperty("id", 4).addProperty("contactName", "Studio")
				.addProperty("codecAddress", "").addProperty("tcpSessionPort", 9002).addProperty("udpAudioPort", 9000)
				.addProperty("defaultEndpoint", endPoint(10, "Main", 0)).addProperty("codec", codec)
				.addProperty("additionalEndpoints", endPoint(12, "Backup", 12))
				.addProperty("additionalEndpoints", endPoint(11, "Remote", 11))
				.addProperty("displayContactName", true);
		// The model is built from the server-shaped message, then sent round through its own
		// toSoapObject.
		TiePhoneContact contact = TiePhoneContact.fromSoapObject(server);

		TiePhoneContact read = TiePhoneContact.fromSoapObject(overTheWire(contact.toSoapObject()));

		assertEquals(contact, read);
		// Remote (id 11, weight 11) now comes before Backup (id 12, weight 12), the reverse of the
		// server's order, so the endpoints are expected in ascending weight.
		assertEquals(Arrays.asList(11, 12), Arrays.asList(read.getAdditionalEndpoints().get(0).getContactId(),
				read.getAdditionalEndpoints().get(1).getContactId()));
		// The redundant via, sent as the text VIA_CELLULAR_ONLY, comes back as the ViaType
		// constant.
		assertEquals(ViaType.VIA_CELLULAR_ONLY, read.getDefaultEndpoint().getRedundantVia());
		assertEquals("Studio", read.getCodec().getName());
	}

	/**
	 * Builds one account with one set of credentials and one STUN server; two tests use it.
	 */
	private static SipConfiguration sipConfiguration()
	{
		SipAuthCredentials credentials = new SipAuthCredentials();
		credentials.setUsername("reporter");
		credentials.setEncryptedData("sip-password");
		SipAccount account = new SipAccount();
		account.setAccountEnabled(true);
		account.setAccountUri("sip:reporter@sip.newsroom.example");
		// No port is set on the account; the configuration test expects getPort to return 5070,
		// the port in this registrar URI.
		account.setRegistrarUri("sip:registrar.newsroom.example:5070");
		account.setAuthCreds(Collections.singletonList(credentials));
		SipStunServer stun = new SipStunServer();
		stun.setHost("stun.newsroom.example");
		stun.setPort(3479);
		SipConfiguration config = new SipConfiguration();
		config.setAccount(account);
		config.setStunServers(Collections.singletonList(stun));
		config.setTurnPassword("turn-password");
		config.setSessionPort(5062);
		return config;
	}

	@Test
	public void sipConfigurationKeepsAccountCredentialsAndStunServers() throws Exception
	{
		SipConfiguration read = SipConfiguration.fromSoap(overTheWire(sipConfiguration().toSoap()));

		assertEquals(Integer.valueOf(5062), read.getSessionPort());
		assertEquals("turn-password", read.getTurnPassword());
		assertEquals(Boolean.TRUE, read.getAccount().getAccountEnabled());
		assertEquals("sip:reporter@sip.newsroom.example", read.getAccount().getAccountUri());
		assertEquals(Integer.valueOf(5070), read.getAccount().getPort());
		assertEquals("reporter", read.getAccount().getAuthCreds().get(0).getUsername());
		assertEquals("sip-password", read.getAccount().getAuthCreds().get(0).getEncryptedData());
		assertEquals("stun.newsroom.example", read.getStunServers().get(0).getHost());
		assertEquals(Integer.valueOf(3479), read.getStunServers().get(0).getPort());
	}

	@Test
	public void settingsStoreKeepsItsValues() throws Exception
	{
		SettingsStore store = new SettingsStore();
		store.setInitialAudioBitrate(128000);
		store.setAudioMode(AudioMode.OPUS);
		store.setRecordingMode(RecordingMode.CXN_RECORDING_ACTIVE);
		store.setShareOnDisconnect(true);
		store.setReportPrefix("NEWS");
		// 0xff is -1 as a Java byte, so the logo holds a negative byte as well as small positive
		// ones.
		store.setLogoImage(new byte[] {1, 2, 3, (byte) 0xff});
		store.setAnswerMode(AnswerMode.ANSWER_MODE_AUTO);
		// The caller id is stored as the enum's value and mapped back with fromValue when checked.
		store.setCallerId(CallerIdType.CUSTOM.getValue());
		store.setCallerIdCustom("Studio 1");
		store.setAudioRoute(3);
		store.setVia(ViaType.VIA_WIFI_ONLY);
		store.setJitterBufferMode(JitterBufferMode.FIXED_JITTER);
		store.setFixedJitterDepth(450);
		store.setFecLevel(FecLevel.FEC_33_PERCENT);
		store.setSipConfiguration(sipConfiguration());

		SettingsStore read = SettingsStore.fromSoap(overTheWire(store.toSoap()));

		assertEquals(Integer.valueOf(128000), read.getInitialAudioBitrate());
		assertEquals(AudioMode.OPUS, read.getAudioMode());
		assertEquals(RecordingMode.CXN_RECORDING_ACTIVE, read.getRecordingMode());
		assertEquals(true, read.isShareOnDisconnect());
		assertEquals("NEWS", read.getReportPrefix());
		assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, read.getLogoImage());
		assertEquals(AnswerMode.ANSWER_MODE_AUTO, read.getAnswerMode());
		assertEquals(CallerIdType.CUSTOM, CallerIdType.fromValue(read.getCallerId()));
		assertEquals("Studio 1", read.getCallerIdCustom());
		assertEquals(Integer.valueOf(3), read.getAudioRoute());
		assertEquals(ViaType.VIA_WIFI_ONLY, read.getVia());
		assertEquals(JitterBufferMode.FIXED_JITTER, read.getJitterBufferMode());
		assertEquals(450, read.getFixedJitterDepth());
		assertEquals(FecLevel.FEC_33_PERCENT, read.getFecLevel());
		// The nested SIP configuration is checked only through its TURN password.
		assertEquals("turn-password", read.getSipConfiguration().getTurnPassword());
	}

	@Test
	public void soapReaderGivesDefaultsForMissingAndEmptyValues() throws Exception
	{
		// The record holds an empty string, a null value, a number, a false flag and a status
		// text; no property named missing is added.
		SoapObject so = overTheWire(new SoapObject("", "record").addProperty("empty", "").addProperty("nil", null)
				.addProperty("count", 5).addProperty("flag", false).addProperty("status", "SOMETHING_NEW"));

		// Missing and empty numbers read as 0; getIntOrDefault falls back on its default for the
		// empty value but returns the real 5 for count.
		assertEquals(0, SoapReader.getInt(so, "missing"));
		assertEquals(0, SoapReader.getInt(so, "empty"));
		assertEquals(9, SoapReader.getIntOrDefault(so, "empty", 9));
		assertEquals(5, SoapReader.getIntOrDefault(so, "count", 9));
		// getBoolean gives its default for missing and empty values, yet the stored false wins
		// over the default true.
		assertEquals(true, SoapReader.getBoolean(so, "missing", true));
		assertEquals(true, SoapReader.getBoolean(so, "empty", true));
		assertEquals(false, SoapReader.getBoolean(so, "flag", true));
		// A null value reads as "" through getString but as the default through
		// getStringOrDefault, and a missing one with a null default stays null.
		assertEquals("", SoapReader.getString(so, "nil"));
		assertEquals("fallback", SoapReader.getStringOrDefault(so, "nil", "fallback"));
		assertNull(SoapReader.getStringOrDefault(so, "missing", null));
		assertEquals(0f, SoapReader.getFloat(so, "empty"), 0f);
		// getEnum falls back on its default for an empty value, for the status text and for a
		// missing property.
		assertEquals(ConnectionState.ONLINE, SoapReader.getEnum(so, "empty", ConnectionState.ONLINE));
		assertEquals(ConnectionState.ONLINE, SoapReader.getEnum(so, "status", ConnectionState.ONLINE));
		assertEquals(ConnectionState.OFFLINE, SoapReader.getEnum(so, "missing", ConnectionState.OFFLINE));
	}
}
