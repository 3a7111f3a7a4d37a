/*
 * Plain JUnit test of how TiePhoneContact.fromSoapObject builds a codec contact from a ksoap2
 * SoapObject tree shaped like the server's reply. The endPoint helper builds end points with
 * redundancy enabled but no redundant values, so the test can show that the redundant fields take
 * the primary's values and that the end points are ordered by weight.
 */
package com.tormemex.reportitee.admin.codecs;

import static org.junit.Assert.assertEquals;

import app.model.TiePhoneContact;
import app.model.TiePhoneContactEndPoint;
import app.model.ViaType;

import java.util.Arrays;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

/** The rules of a codec contact, as the server sends it, that the codec editor rests on. */
public class EndPointRulesTest
{
	private static SoapObject endPoint(int id, Integer weight)
	{
		SoapObject endPoint = new SoapObject("", "endPoint").addProperty("id", id).addProperty("codecAddress", "10.0.0." + id)
				.addProperty("udpAudioPort", 9000).addProperty("tcpSessionPort", 9002).addProperty("via", "VIA_WIFI_ONLY")
				.addProperty("redundantEnabled", true);
		return weight == null ? endPoint : endPoint.addProperty("weight", weight);
	}

	@Test
	public void redundantStreamsWithoutValuesTakeThePrimarysAndEndPointsGoByWeight()
	{
		SoapObject codec = new SoapObject("", "codec").addProperty("user", new SoapObject("", "user"))
				.addProperty("authorizationMode", "AUTHORIZATION_REQUIRED");
		// The additional end points are added as 12 (weight 11), then 11 (no weight), after the
		// default 10 (weight 0), so the expected ids 10, 11, 12 show an order that differs from
		// the insertion order.
		TiePhoneContact contact = TiePhoneContact.fromSoapObject(new SoapObject("", "TiePhoneContact").addProperty("id", 1)
				.addProperty("defaultEndpoint", endPoint(10, 0)).addProperty("codec", codec)
				.addProperty("additionalEndpoints", endPoint(12, 11)).addProperty("additionalEndpoints", endPoint(11, null)));

		TiePhoneContactEndPoint main = contact.getDefaultEndpoint();
		assertEquals("10.0.0.10", main.getRedundantCodecAddress());
		assertEquals(Integer.valueOf(9002), main.getRedundantTcpSessionPort());
		assertEquals(ViaType.VIA_WIFI_ONLY, main.getRedundantVia());
		// an end point without a weight goes first
		assertEquals(Arrays.asList(10, 11, 12), contact.getAllEndpointIds());
	}
}
