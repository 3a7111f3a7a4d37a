/*
 * Checks how FtpSettings converts to and from SOAP objects, and the string arrays that the share
 * forms build their lists from, with no server involved. AppContext only needs the Robolectric
 * application. The read helper builds a small SOAP reply that fromSoap parses. Each test then
 * traces values through fromSoap, the setters and toSoap.
 */
package com.tormemex.reportitee.admin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import app.model.AudioEncodeFormat;
import app.model.FtpSettings;
import app.model.FtpSettings.EncryptionType;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of FtpSettings that the share screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FtpSettingsRulesTest
{
	@Before
	public void setUp()
	{
		AppContext.initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds an "FTPSettings" object with id 7 and encode format code 0; the "encryption" property
	 * is added only when one is given, so null exercises the parser's fallback.
	 */
	private static FtpSettings read(String host, String encryption)
	{
		SoapObject so = new SoapObject("", "FTPSettings").addProperty("id", 7).addProperty("host", host)
				.addProperty("encodeFormat", 0);
		return FtpSettings.fromSoap(encryption == null ? so : so.addProperty("encryption", encryption));
	}

	@Test
	public void theHostAndPortComeFromTheHostUriOrTheEncryptionsDefaultPort()
	{
		FtpSettings share = read("ftps://ftp.newsroom.example:2121", "FTPES");
		assertEquals("ftp.newsroom.example", share.getHost());
		assertEquals(2121, share.getPort());
		// With no port in the URI, the port comes from the encryption type; FTPES without a port
		// reads as 990.
		assertEquals(990, read("ftps://ftp.newsroom.example", "FTPES").getPort());
		assertEquals(EncryptionType.FTPS.defaultPort, read("ftp.newsroom.example", "FTPS").getPort());
		share = read("ftp.newsroom.example", null);
		assertEquals("ftp.newsroom.example", share.getHost());
		// A bare host with no encryption property falls back to the NONE type's default port.
		assertEquals(EncryptionType.NONE.defaultPort, share.getPort());
		assertEquals("ftp://ftp.newsroom.example:21", share.toSoap().getPropertyAsString("host"));

		share.setEncryption(EncryptionType.FTPS);
		// The port is set together with the encryption; the URI written then carries the "ftps"
		// scheme and 990.
		share.setPort(EncryptionType.FTPS.defaultPort);
		assertEquals("ftps://ftp.newsroom.example:990", share.toSoap().getPropertyAsString("host"));
	}

	@Test
	public void theEncodeFormatsTravelAsCodesInTheOrderTheFormListsThem()
	{
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		String[] codes = resources.getStringArray(R.array.encoder_types_codes);
		for (AudioEncodeFormat format : AudioEncodeFormat.values())
		{
			assertEquals(format, AudioEncodeFormat.fromCode(format.getCode()));
			// Each format's name sits at its ordinal in encoder_types_codes, so a position in that
			// array and the enum order agree.
			assertEquals(format.name(), codes[format.ordinal()]);
		}
		assertEquals(AudioEncodeFormat.WAVE, read("ftp.newsroom.example", null).getEncodeFormat());
		// Code 0 reads back as WAVE, while code 1 belongs to no format and fromCode throws instead
		// of returning null.
		assertThrows(IllegalArgumentException.class, () -> AudioEncodeFormat.fromCode(1));
		// Display and code arrays must be the same length, and the encryption list needs one entry
		// per EncryptionType, so that list positions line up.
		assertEquals(resources.getStringArray(R.array.encoder_types_display).length, codes.length);
		assertEquals(EncryptionType.values().length, resources.getStringArray(R.array.ftp_encryption_types).length);
	}
}
