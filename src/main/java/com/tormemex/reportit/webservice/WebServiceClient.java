/*
 * Public operations share one path: request() names the operation, the arguments become
 * properties, call() sends it, and one(), list(), result() or SoapReader read the reply. call()
 * keeps currentServer between calls, so a server that failed is skipped until the rotation comes
 * back to it. Only a missing or unreadable answer moves on to the next server. Session state lives
 * in the fields after the server list: logIn fills the credentials, account type, roles and SIP
 * support, and logOut clears the credentials, account type and roles and turns sipEnabled off.
 */
package com.tormemex.reportit.webservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.model.AccountType;
import app.model.AppInfo;
import app.model.DeviceInfo;
import app.model.FtpSettings;
import app.model.LicenseType;
import app.model.SettingsStore;
import app.model.SoapReader;
import app.model.SubTiePhoneAccount;
import app.model.TiePhoneContact;
import app.model.UserAccount;
import app.sip.config.SipContact;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP client of the TieServer admin web service. Each operation is a SOAP 1.1 request named
 * after the method, sent with the logged-in user's credentials (HTTP basic authentication) to the
 * first of the servers that answers; the answer's "return" elements are read into the model.
 */
public class WebServiceClient implements TiePhoneClient, WebService
{
	private static final String NAMESPACE = "http://service.enterprise.vendor.example/";
	private static final String SERVICE_PATH = "/TieServer/AdminService";
	/**
	 * Passed to HttpTransportSE as its timeout in milliseconds and applied on each server attempt,
	 * so with three unresponsive servers a call can wait around 90 seconds before failing.
	 */
	private static final int TIMEOUT = 30000;

	private final String appId;
	private List<String> servers;
	private boolean useSsl;
	/**
	 * Index in servers of the server to try first; call() advances it on failure and leaves it at
	 * the server that last answered. It is read and written under this object's lock.
	 */
	private int currentServer;

	private String userName;
	private String password;
	private AccountType accountType;
	/**
	 * Empty until logIn reads the answer's roles elements, and emptied again by logOut; never
	 * null.
	 */
	private Collection<String> roles = Collections.emptyList();
	private boolean sipEnabled;
	/**
	 * Taken from the log in answer, unlike sipEnabled, which only the setter changes and logOut
	 * turns off.
	 */
	private boolean sipSupported;

	public WebServiceClient(String appId, List<String> servers, boolean useSsl)
	{
		this.appId = appId;
		this.servers = servers;
		this.useSsl = useSsl;
	}

	// Session

	public synchronized void setServers(List<String> servers)
	{
		this.servers = servers;
		// Back to the first server, so the index stays within the new list even when that list is
		// shorter.
		currentServer = 0;
	}

	public void setUseSsl(boolean useSsl)
	{
		this.useSsl = useSsl;
	}

	public synchronized String getServer()
	{
		// null when the list is empty; otherwise the server the next call tries first.
		return servers.isEmpty() ? null : servers.get(currentServer);
	}

	/** Remembers a user that logged in before: the calls that follow authenticate as that user. */
	public synchronized void setCredentials(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public void logIn(String userName, String password, android.app.Application application) throws WebServiceException
	{
		// Stored before the request because call() builds the Authorization header from these
		// fields, so the log in request itself carries them.
		setCredentials(userName, password);
		try
		{
			SoapObject result = result(call(request("logIn")
					.addProperty("appId", appId)
					.addProperty("udid", new DeviceInfo(application).getAndroidId())));
			// Any account type text other than the master constant's name, including an empty one,
			// counts as a sub account.
			accountType = SoapReader.getString(result, "accountType").equals(AccountType.MASTER_TIEPHONE_ACCOUNT.name())
					? AccountType.MASTER_TIEPHONE_ACCOUNT : AccountType.SUB_TIEPHONE_ACCOUNT;
			roles = strings(result, "roles");
			// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
			// different value means no SIP support.
			sipSupported = Boolean.parseBoolean(SoapReader.getString(result, "sipSupported"));
		}
		catch (WebServiceException e)
		{
			// A failed log in leaves no user behind, so isLoggedIn returns false and later calls
			// carry no Authorization header.
			setCredentials(null, null);
			throw e;
		}
	}

	public void logOut()
	{
		try
		{
			// Sent before the credentials are cleared so the request still carries the
			// Authorization header; a failure is only logged and the local state below is cleared
			// anyway.
			call(request("logOut"));
		}
		catch (WebServiceException e)
		{
			timber.log.Timber.w(e, "Log out failed on the server");
		}
		setCredentials(null, null);
		accountType = null;
		roles = Collections.emptyList();
		sipEnabled = false;
	}

	public synchronized boolean isLoggedIn()
	{
		// Depends only on the stored user name, so setCredentials alone also counts as logged in,
		// with no request to the server.
		return userName != null;
	}

	public synchronized String getUserName()
	{
		return userName;
	}

	public AccountType getAccountType()
	{
		return accountType;
	}

	public Collection<String> getRoles()
	{
		return roles;
	}

	public boolean isSipEnabled()
	{
		return sipEnabled;
	}

	public void setSipEnabled(boolean sipEnabled)
	{
		this.sipEnabled = sipEnabled;
	}

	public boolean isSipSupported()
	{
		return sipSupported;
	}

	// Application record and device registration

	/** @return this device's record of the app on the server, or null when there is none or no answer */
	public AppInfo getApplication(Context context)
	{
		try
		{
			SoapObject result = result(call(request("getApplication")
					.addProperty("appId", appId)
					.addProperty("udid", new DeviceInfo(context).getAndroidId())));
			// result() gives null when the answer has no non-empty return object, and that null is
			// passed on; a failed call is logged and also gives null.
			return result == null ? null : AppInfo.fromSoapObject(result);
		}
		catch (WebServiceException e)
		{
			timber.log.Timber.w(e, "Unable to read the application record");
			return null;
		}
	}

	public void updateApplicationInfo(Context context)
	{
		try
		{
			// The installed package's versionCode, sent as text; a failed package lookup is caught
			// together with a failed call and only logged.
			String build = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			call(request("updateApplicationInfo")
					.addProperty("appId", appId)
					.addProperty("build", build)
					.addProperty("device", toSoap(new DeviceInfo(context))));
		}
		catch (WebServiceException | PackageManager.NameNotFoundException e)
		{
			timber.log.Timber.w(e, "Unable to update the application record");
		}
	}

	public void updateRegistration(Context context)
	{
		try
		{
			call(request("updateRegistration")
					.addProperty("appId", appId)
					.addProperty("device", toSoap(new DeviceInfo(context))));
		}
		catch (WebServiceException e)
		{
			timber.log.Timber.w(e, "Unable to register the device");
		}
	}

	// User accounts

	public LicenseType getLicenseType() throws WebServiceException
	{
		// The license type comes back as the text of the return element itself, not as a nested
		// object, so SoapReader reads it directly; a name that matches no LicenseType constant
		// gives UNKNOWN.
		String type = SoapReader.getString(call(request("getLicenseType")), "return");
		for (LicenseType licenseType : LicenseType.values())
		{
			if (licenseType.name().equals(type))
			{
				return licenseType;
			}
		}
		return LicenseType.UNKNOWN;
	}

	public ArrayList<UserAccount> getDomainUserAccountDTOs() throws WebServiceException
	{
		return list(call(request("getDomainUserAccountDTOs")), UserAccount::fromSoap);
	}

	public SubTiePhoneAccount getUserAccount(Integer userAccountId) throws WebServiceException
	{
		return one(call(request("getUserAccount").addProperty("userAccountId", userAccountId)), SubTiePhoneAccount::fromSoapObject);
	}

	public SubTiePhoneAccount setUserAccount(String currentUserName, String newUserName, String emailAddress, Boolean enabled, String tag) throws WebServiceException
	{
		return one(call(request("setUserAccount")
				.addProperty("currentUserName", currentUserName)
				.addProperty("newUserName", newUserName)
				.addProperty("emailAddress", emailAddress)
				.addProperty("enabled", enabled)
				.addProperty("tag", tag)), SubTiePhoneAccount::fromSoapObject);
	}

	public SubTiePhoneAccount clearUserAccount(String userName) throws WebServiceException
	{
		return one(call(request("clearUserAccount").addProperty("userName", userName)), SubTiePhoneAccount::fromSoapObject);
	}

	public SubTiePhoneAccount setUserAccountEnabled(String userName, Boolean enabled) throws WebServiceException
	{
		return one(call(request("setUserAccountEnabled")
				.addProperty("userName", userName)
				.addProperty("enabled", enabled)), SubTiePhoneAccount::fromSoapObject);
	}

	public void setUserAccountPassword(String userName, String newPassword) throws WebServiceException
	{
		call(request("setUserAccountPassword")
				.addProperty("userName", userName)
				.addProperty("password", newPassword));
	}

	// ReportIT settings

	public SettingsStore getDefaultSettings() throws WebServiceException
	{
		return one(call(request("getDefaultSettings")), SettingsStore::fromSoap);
	}

	public SettingsStore getUserSettings(String userName) throws WebServiceException
	{
		return one(call(request("getUserSettings").addProperty("userName", userName)), SettingsStore::fromSoap);
	}

	public boolean setDefaultSettings(SettingsStore settings) throws WebServiceException
	{
		// The echoed settings are parsed only to test for presence: the result is true when the
		// answer holds a non-empty return object and false when it holds none.
		return one(call(request("setDefaultSettings").addProperty("settings", settings.toSoap())), SettingsStore::fromSoap) != null;
	}

	public boolean setUserSettings(String userName, SettingsStore settings) throws WebServiceException
	{
		return one(call(request("setUserSettings")
				.addProperty("userName", userName)
				.addProperty("settings", settings.toSoap())), SettingsStore::fromSoap) != null;
	}

	/** Makes the user follow the domain's defaults again; @return the defaults */
	public SettingsStore resetUserSettings(String userName) throws WebServiceException
	{
		return one(call(request("resetUserSettings").addProperty("userName", userName)), SettingsStore::fromSoap);
	}

	// Shares

	public ArrayList<FtpSettings> getAllFTPSettings() throws WebServiceException
	{
		return list(call(request("getAllFTPSettings")), FtpSettings::fromSoap);
	}

	public ArrayList<FtpSettings> getFTPSettingsForUser(String userName) throws WebServiceException
	{
		return list(call(request("getFTPSettingsForUser").addProperty("userName", userName)), FtpSettings::fromSoap);
	}

	public FtpSettings getDefaultFTPSettingsForUser(String userName) throws WebServiceException
	{
		return one(call(request("getDefaultFTPSettingsForUser").addProperty("userName", userName)), FtpSettings::fromSoap);
	}

	public void setFTPSettingsForUser(String userName, Set<Integer> settingsIds) throws WebServiceException
	{
		// Each id becomes its own settingsIds element, in the set's iteration order; an empty set
		// sends the user name alone.
		call(addAll(request("setFTPSettingsForUser").addProperty("userName", userName), "settingsIds", settingsIds));
	}

	public FtpSettings setDefaultFTPSettings(Integer settingsId) throws WebServiceException
	{
		return one(call(request("setDefaultFTPSettings").addProperty("settingsId", settingsId)), FtpSettings::fromSoap);
	}

	public FtpSettings setDefaultFTPSettingsForUser(String userName, Integer settingsId) throws WebServiceException
	{
		return one(call(request("setDefaultFTPSettingsForUser")
				.addProperty("userName", userName)
				.addProperty("settingsId", settingsId)), FtpSettings::fromSoap);
	}

	public FtpSettings addFTPSettings(String settingsName, String host, String userName, String password, String directory, Float encodeSampleRate, int encodeFormat) throws WebServiceException
	{
		return one(call(request("addFTPSettings")
				.addProperty("settingsName", settingsName)
				.addProperty("host", host)
				.addProperty("userName", userName)
				.addProperty("password", password)
				.addProperty("directory", directory)
				.addProperty("encodeSampleRate", encodeSampleRate)
				.addProperty("encodeFormat", encodeFormat)), FtpSettings::fromSoap);
	}

	public FtpSettings updateFTPSettings(FtpSettings settings) throws WebServiceException
	{
		return one(call(request("updateFTPSettings").addProperty("settings", settings.toSoap())), FtpSettings::fromSoap);
	}

	public void deleteFTPSettings(Integer settingsId) throws WebServiceException
	{
		call(request("deleteFTPSettings").addProperty("settingsId", settingsId));
	}

	// Codecs

	public ArrayList<TiePhoneContact> getTiePhoneContacts() throws WebServiceException
	{
		return list(call(request("getTiePhoneContacts")), TiePhoneContact::fromSoapObject);
	}

	public ArrayList<TiePhoneContact> getTiePhoneContactsForUser(String userName) throws WebServiceException
	{
		return list(call(request("getTiePhoneContactsForUser").addProperty("userName", userName)), TiePhoneContact::fromSoapObject);
	}

	public TiePhoneContact getDefaultTiePhoneContact() throws WebServiceException
	{
		return one(call(request("getDefaultTiePhoneContact")), TiePhoneContact::fromSoapObject);
	}

	public TiePhoneContact getDefaultTiePhoneContactForUser(String userName) throws WebServiceException
	{
		return one(call(request("getDefaultTiePhoneContactForUser").addProperty("userName", userName)), TiePhoneContact::fromSoapObject);
	}

	public TiePhoneContact addCodec(int serialNumber, String name, String macAddress, String productCode) throws WebServiceException
	{
		return one(call(request("addCodec")
				.addProperty("serialNumber", serialNumber)
				.addProperty("name", name)
				.addProperty("macAddress", macAddress)
				.addProperty("productCode", productCode)), TiePhoneContact::fromSoapObject);
	}

	public Boolean updateTiePhoneContact(TiePhoneContact contact) throws WebServiceException
	{
		return one(call(request("updateTiePhoneContact").addProperty("contact", contact.toSoapObject())), TiePhoneContact::fromSoapObject) != null;
	}

	public TiePhoneContact setDefaultTiePhoneContact(Integer contactId, Integer endPointId) throws WebServiceException
	{
		return one(call(request("setDefaultTiePhoneContact")
				.addProperty("contactId", contactId)
				.addProperty("endPointId", endPointId)), TiePhoneContact::fromSoapObject);
	}

	public TiePhoneContact setDefaultTiePhoneContactForUser(String userName, Integer contactId, Integer endPointId) throws WebServiceException
	{
		return one(call(request("setDefaultTiePhoneContactForUser")
				.addProperty("userName", userName)
				.addProperty("contactId", contactId)
				.addProperty("endPointId", endPointId)), TiePhoneContact::fromSoapObject);
	}

	public void setTiePhoneContactsEndPointsAuthorizationForUser(String userName, List<Integer> contactIds, List<Integer> endPointIds) throws WebServiceException
	{
		SoapObject request = request("setTiePhoneContactsEndPointsAuthorizationForUser").addProperty("userName", userName);
		// Every contact id is appended first and every end point id after it, each as a repeated
		// element of the same request.
		call(addAll(addAll(request, "contactIds", contactIds), "endPointIds", endPointIds));
	}

	// SIP contacts

	public ArrayList<SipContact> getSIPContacts() throws WebServiceException
	{
		return list(call(request("getSIPContacts")), SipContact::fromSoapObject);
	}

	public ArrayList<SipContact> getSIPContactsForUser(String userName) throws WebServiceException
	{
		return list(call(request("getSIPContactsForUser").addProperty("userName", userName)), SipContact::fromSoapObject);
	}

	public SipContact getDefaultSIPContact() throws WebServiceException
	{
		return one(call(request("getDefaultSIPContact")), SipContact::fromSoapObject);
	}

	public SipContact getDefaultSIPContactForUser(String userName) throws WebServiceException
	{
		return one(call(request("getDefaultSIPContactForUser").addProperty("userName", userName)), SipContact::fromSoapObject);
	}

	public SipContact addSIPContact(SipContact contact) throws WebServiceException
	{
		return one(call(request("addSIPContact").addProperty("contact", contact.toSoapObject())), SipContact::fromSoapObject);
	}

	public SipContact updateSIPContact(SipContact contact) throws WebServiceException
	{
		return one(call(request("updateSIPContact").addProperty("contact", contact.toSoapObject())), SipContact::fromSoapObject);
	}

	public boolean deleteSIPContact(Integer contactId) throws WebServiceException
	{
		// The answer's return text is parsed with Boolean.parseBoolean, so anything other than
		// "true" in some letter case reports false.
		return Boolean.parseBoolean(SoapReader.getString(call(request("deleteSIPContact").addProperty("contactId", contactId)), "return"));
	}

	public void setSIPContactsForUser(String userName, List<Integer> contactIds) throws WebServiceException
	{
		call(addAll(request("setSIPContactsForUser").addProperty("userName", userName), "contactIds", contactIds));
	}

	public SipContact setDefaultSIPContact(Integer contactId) throws WebServiceException
	{
		return one(call(request("setDefaultSIPContact").addProperty("contactId", contactId)), SipContact::fromSoapObject);
	}

	public SipContact setDefaultSIPContactForUser(String userName, Integer contactId) throws WebServiceException
	{
		return one(call(request("setDefaultSIPContactForUser")
				.addProperty("userName", userName)
				.addProperty("contactId", contactId)), SipContact::fromSoapObject);
	}

	// SOAP

	private SoapObject request(String operation)
	{
		// The operation name also forms the SOAPAction in call(), as the namespace followed by
		// this name.
		return new SoapObject(NAMESPACE, operation);
	}

	private SoapObject call(SoapObject request) throws WebServiceException
	{
		// One envelope serves every attempt below, so the request is built once however many
		// servers are tried.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		List<HeaderProperty> headers = new ArrayList<>();
		// User name and password are read together under the lock, so a concurrent setCredentials
		// cannot mix an old name with a new password. With no user, the request goes out without
		// authentication.
		synchronized (this)
		{
			if (userName != null)
			{
				// For user u and password p the text u:p encodes to dTpw, giving the header Basic
				// dTpw; NO_WRAP keeps line breaks out of the header value.
				String credentials = userName + ":" + password;
				headers.add(new HeaderProperty("Authorization",
						"Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
			}
		}

		Exception failure = null;
		// At most one attempt per server. Example with three servers and currentServer 1: server 1
		// fails, the index moves to 2, server 2 answers and the index stays at 2 for the next
		// call. With an empty list no attempt runs, and the exception below is thrown with failure
		// still null.
		for (int attempt = 0; attempt < servers.size(); attempt++)
		{
			String server = getServer();
			try
			{
				new HttpTransportSE((useSsl ? "https://" : "http://") + server + SERVICE_PATH, TIMEOUT)
						.call(NAMESPACE + request.getName(), envelope, headers);
				if (envelope.bodyIn instanceof SoapFault)
				{
					throw new WebServiceUnavailableException((SoapFault) envelope.bodyIn);
				}
				return (SoapObject) envelope.bodyIn;
			}
			catch (HttpResponseException e)
			{
				// HttpResponseException is an IOException in ksoap2, so this catch must stay
				// before the IOException one. An HTTP error status ends the call at once without
				// trying another server, and 401 means the credentials were refused.
				if (e.getStatusCode() == 401)
				{
					throw new UnknownCredentialsException();
				}
				throw new WebServiceUnavailableException(e);
			}
			catch (IOException | XmlPullParserException e)
			{
				// try the next server
				timber.log.Timber.w(e, "No answer from %s", server);
				// Kept so the final exception can carry the last server's error.
				failure = e;
				synchronized (this)
				{
					// Modulo wraps from the last server back to the first, for example from index
					// 2 to 0 with three servers.
					currentServer = (currentServer + 1) % servers.size();
				}
			}
		}
		// Reached only when every attempt ended in an I/O or XML parsing error.
		throw new WebServiceUnavailableException(failure);
	}

	private static SoapObject addAll(SoapObject request, String name, Collection<Integer> values)
	{
		// Appends one element per value, in iteration order; an empty collection adds nothing, so
		// the request simply lacks the element.
		for (Integer value : values)
		{
			request.addProperty(name, value);
		}
		return request;
	}

	/** @return the answer's single object, or null when it returned nothing */
	private static SoapObject result(SoapObject response)
	{
		List<SoapObject> results = results(response);
		// Only the first return object counts; any later ones are ignored here.
		return results.isEmpty() ? null : results.get(0);
	}

	/** @return the answer's "return" objects, in order */
	private static List<SoapObject> results(SoapObject response)
	{
		List<SoapObject> results = new ArrayList<>();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < response.getPropertyCount(); i++)
		{
			response.getPropertyInfo(i, info);
			// Only nested objects named return that have at least one child count. A primitive
			// return value or an empty return element yields no result at all, which one() turns
			// into null and list() into an empty list.
			if ("return".equals(info.name) && info.getValue() instanceof SoapObject
					&& ((SoapObject) info.getValue()).getPropertyCount() > 0)
			{
				results.add((SoapObject) info.getValue());
			}
		}
		return results;
	}

	private static List<String> strings(SoapObject object, String name)
	{
		// Collects the text of every property with that name, in order, skipping those whose value
		// is null; logIn uses it for the repeated roles elements.
		List<String> values = new ArrayList<>();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++)
		{
			object.getPropertyInfo(i, info);
			if (name.equals(info.name) && info.getValue() != null)
			{
				values.add(info.getValue().toString());
			}
		}
		return values;
	}

	/** Reads one model object from its SOAP form. */
	private interface Reader<T>
	{
		/**
		 * Implemented by the model classes' static fromSoap or fromSoapObject methods, passed as
		 * method references.
		 */
		T read(SoapObject soap);
	}

	/** @return the answer's object read by the reader, or null when it returned nothing */
	private static <T> T one(SoapObject response, Reader<T> reader)
	{
		SoapObject result = result(response);
		// The reader is never called for an empty answer, so model parsers never receive null.
		return result == null ? null : reader.read(result);
	}

	private static <T> ArrayList<T> list(SoapObject response, Reader<T> reader)
	{
		// Always a new list, empty when the answer had no return objects, never null.
		ArrayList<T> list = new ArrayList<>();
		for (SoapObject object : results(response))
		{
			list.add(reader.read(object));
		}
		return list;
	}

	private static SoapObject toSoap(DeviceInfo device)
	{
		// Element names do not all match the getters: name carries getAudioLatencyInfo and type
		// carries getManufacturer. The namespace is empty, as for the settings object in
		// SettingsStore.toSoap.
		return new SoapObject("", "Device")
				.addProperty("udid", device.getAndroidId())
				.addProperty("name", device.getAudioLatencyInfo())
				.addProperty("type", device.getManufacturer())
				.addProperty("model", device.getModel())
				.addProperty("systemName", device.getOsName())
				.addProperty("systemVersion", device.getOsVersion())
				.addProperty("locale", device.getCountryCode());
	}
}
