/*
 * Part of the TieServer replacement (stubs/server): the in-memory state of one ReportIT domain and
 * the web-service operations that WebServiceClient calls on it. What one call stores, the next
 * reads; records are kept as the client sent them, with the ids the server gives.
 */
package tieserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Domain
{
	/** A SOAP fault: its text is the faultstring the client maps to a message. */
	static final class Fault extends RuntimeException
	{
		Fault(String faultString)
		{
			super(faultString);
		}
	}

	static final class Account
	{
		int id;
		String userName;
		String password = "";
		String emailAddress = "";
		String tag;
		boolean enabled = true;
		boolean placeholder;
		boolean deleted;
		boolean master;
		Set<String> roles = new LinkedHashSet<>();
		El settings;
		Set<Integer> shareIds = new LinkedHashSet<>();
		Integer defaultShareId;
		Set<Integer> sipContactIds = new LinkedHashSet<>();
		Integer defaultSipContactId;
		Set<Integer> codecContactIds = new LinkedHashSet<>();
		Set<Integer> codecEndPointIds = new LinkedHashSet<>();
		Integer defaultCodecId;
		Integer defaultCodecEndPointId;
	}

	static final String DEFAULT_SETTINGS_ID = "1";

	final String name = "newsroom.example";
	final List<Account> accounts = new ArrayList<>();
	String licenseType = "MULTI_USER_REPORTER_TALENT_LICENCE";
	boolean sipSupported = true;
	int maxDeviceRegistrations = 5;

	final Map<String, El> applications = new HashMap<>();
	final Map<String, El> registrations = new LinkedHashMap<>();
	final Set<String> sessions = new LinkedHashSet<>();
	El defaultSettings = new El("settings").add("id", DEFAULT_SETTINGS_ID);
	final Map<Integer, El> shares = new LinkedHashMap<>();
	final Map<Integer, El> contacts = new LinkedHashMap<>();
	final Map<Integer, El> sipContacts = new LinkedHashMap<>();
	private int nextId = 100;

	Domain()
	{
		Account admin = account("admin", "admin-password");
		admin.master = true;
		admin.roles.addAll(Arrays.asList("TTS_Admin", "TTS_SIPAdmin"));
		account("reporter", "reporter-password").emailAddress = "reporter@newsroom.example";
		for (int slot = 3; slot <= 5; slot++)
		{
			account("slot" + slot, null).placeholder = true;
		}
	}

	private Account account(String user, String password)
	{
		Account account = new Account();
		account.id = accounts.size() + 1;
		account.userName = user + "@" + name;
		account.password = password;
		accounts.add(account);
		return account;
	}

	/** @return the enabled account with these credentials, or null */
	synchronized Account authenticate(String userName, String password)
	{
		for (Account account : accounts)
		{
			if (!account.placeholder && !account.deleted && account.userName.equalsIgnoreCase(userName)
					&& account.password != null && account.password.equals(password))
			{
				return account;
			}
		}
		return null;
	}

	static boolean needsAuthentication(String operation)
	{
		return !operation.equals("getApplication") && !operation.equals("updateApplicationInfo")
				&& !operation.equals("updateRegistration");
	}

	/**
	 * Runs one operation for the caller (null for the device-level operations).
	 * @return an El or a list of them (each a "return" element), a plain value, or null (no return)
	 */
	synchronized Object call(String operation, El request, Account caller)
	{
		if (caller != null)
		{
			if (!caller.enabled)
			{
				throw new Fault("DISABLED_USER_ACCOUNT");
			}
			if (!caller.master && !operation.equals("logIn") && !operation.equals("logOut"))
			{
				throw new Fault("INSUFFICIENT_PERMISSIONS");
			}
			if (operation.contains("SIPContact") && !caller.roles.contains("TTS_SIPAdmin"))
			{
				throw new Fault("INSUFFICIENT_PERMISSIONS");
			}
		}
		String user = request.text("userName");
		switch (operation)
		{
			// Session, application record and device registration
			case "logIn":
				sessions.add(caller.userName + "/" + request.text("udid"));
				return new El("return")
						.add("accountType", caller.master ? "MASTER_TIEPHONE_ACCOUNT" : "SUB_TIEPHONE_ACCOUNT")
						.addAll("roles", caller.roles)
						.add("sipSupported", sipSupported);
			case "logOut":
				sessions.removeIf(session -> session.startsWith(caller.userName + "/"));
				return null;
			case "getApplication":
				return applications.get(request.text("appId") + "/" + request.text("udid"));
			case "updateApplicationInfo":
				register(request.child("device"));
				applications.put(request.text("appId") + "/" + request.child("device").text("udid"),
						new El("return").add("appId", request.text("appId")).add("build", request.text("build"))
								.add("device", request.child("device")));
				return null;
			case "updateRegistration":
				register(request.child("device"));
				El application = applications.get(request.text("appId") + "/" + request.child("device").text("udid"));
				if (application != null)
				{
					application.set("device", request.child("device"));
				}
				return null;

			// User accounts
			case "getLicenseType":
				return licenseType;
			case "getDomainUserAccountDTOs":
				List<El> dtos = new ArrayList<>();
				for (Account account : accounts)
				{
					dtos.add(new El("return").add("deletedAccount", account.deleted).add("enabled", account.enabled)
							.add("id", account.id).add("placeholder", account.placeholder)
							.add("tag", account.tag).add("userName", account.userName));
				}
				return dtos;
			case "getUserAccount":
				for (Account account : accounts)
				{
					if (account.id == request.integer("userAccountId"))
					{
						return subAccount(account);
					}
				}
				throw new Fault("INVALID_USER_NAME");
			case "setUserAccount":
				return subAccount(setUserAccount(slot(request.text("currentUserName")), request.text("newUserName"),
						request.text("emailAddress"), request.flag("enabled"), request.text("tag")));
			case "clearUserAccount":
				Account cleared = user(user);
				cleared.deleted = true;
				cleared.enabled = false;
				cleared.password = null;
				cleared.emailAddress = "";
				cleared.tag = null;
				cleared.settings = null;
				cleared.shareIds.clear();
				cleared.defaultShareId = null;
				cleared.sipContactIds.clear();
				cleared.defaultSipContactId = null;
				cleared.codecContactIds.clear();
				cleared.codecEndPointIds.clear();
				cleared.defaultCodecId = null;
				cleared.defaultCodecEndPointId = null;
				return subAccount(cleared);
			case "setUserAccountEnabled":
				Account enabled = user(user);
				enabled.enabled = request.flag("enabled");
				return subAccount(enabled);
			case "setUserAccountPassword":
				String password = request.text("password");
				if (password == null || password.length() < 6)
				{
					throw new Fault("INCORRECT_USER_PASSWORD: the password is too short");
				}
				user(user).password = password;
				return null;

			// ReportIT settings
			case "getDefaultSettings":
				return defaultSettings;
			case "getUserSettings":
				Account owner = user(user);
				return owner.settings != null ? owner.settings : defaultSettings;
			case "setDefaultSettings":
				defaultSettings = request.child("settings").copy("settings").set("id", DEFAULT_SETTINGS_ID);
				return defaultSettings;
			case "setUserSettings":
				Account settingsOwner = user(user);
				String storeId = settingsOwner.settings != null ? settingsOwner.settings.text("id") : String.valueOf(nextId++);
				settingsOwner.settings = request.child("settings").copy("settings").set("id", storeId);
				return settingsOwner.settings;
			case "resetUserSettings":
				user(user).settings = null;
				return defaultSettings;

			// Shares
			case "getAllFTPSettings":
				return new ArrayList<>(shares.values());
			case "getFTPSettingsForUser":
				return existing(shares, user(user).shareIds);
			case "getDefaultFTPSettingsForUser":
				return shares.get(user(user).defaultShareId);
			case "setFTPSettingsForUser":
				Account sharesUser = user(user);
				sharesUser.shareIds.clear();
				sharesUser.shareIds.addAll(allKnown(shares, request.integers("settingsIds")));
				return null;
			case "setDefaultFTPSettings":
				return shares.get(master().defaultShareId = known(shares, request.integer("settingsId"), "INVALID_DEFAULT_FTP_SETTINGS"));
			case "setDefaultFTPSettingsForUser":
				return shares.get(user(user).defaultShareId = known(shares, request.integer("settingsId"), "INVALID_DEFAULT_FTP_SETTINGS"));
			case "addFTPSettings":
				int shareId = nextId++;
				El share = new El("FTPSettings").add("id", shareId).add("settingsName", request.text("settingsName"))
						.add("host", request.text("host")).add("userName", request.text("userName"))
						.add("password", request.text("password")).add("directory", request.text("directory"))
						.add("encodeSampleRate", request.text("encodeSampleRate"))
						.add("encodeFormat", request.text("encodeFormat")).add("type", "FTP")
						.add("disableEPASV", false);
				shares.put(shareId, share);
				return share;
			case "updateFTPSettings":
				El settings = request.child("settings");
				Integer updatedId = settings.integer("id");
				if (!shares.containsKey(updatedId))
				{
					throw new Fault("INVALID_FTP_SETTINGS");
				}
				shares.put(updatedId, settings.copy("FTPSettings"));
				return shares.get(updatedId);
			case "deleteFTPSettings":
				Integer deletedShare = request.integer("settingsId");
				if (shares.remove(deletedShare) == null)
				{
					throw new Fault("INVALID_FTP_SETTINGS");
				}
				for (Account account : accounts)
				{
					account.shareIds.remove(deletedShare);
					if (deletedShare.equals(account.defaultShareId))
					{
						account.defaultShareId = null;
					}
				}
				return null;

			// Codecs
			case "getTiePhoneContacts":
				return new ArrayList<>(contacts.values());
			case "getTiePhoneContactsForUser":
				return existing(contacts, user(user).codecContactIds);
			case "getDefaultTiePhoneContact":
				return contacts.get(master().defaultCodecId);
			case "getDefaultTiePhoneContactForUser":
				return contacts.get(user(user).defaultCodecId);
			case "addCodec":
				return addCodec(request);
			case "updateTiePhoneContact":
				return updateContact(request.child("contact"));
			case "setDefaultTiePhoneContact":
				return setDefaultCodec(master(), request);
			case "setDefaultTiePhoneContactForUser":
				return setDefaultCodec(user(user), request);
			case "setTiePhoneContactsEndPointsAuthorizationForUser":
				Account codecsUser = user(user);
				codecsUser.codecContactIds.clear();
				codecsUser.codecContactIds.addAll(allKnown(contacts, request.integers("contactIds")));
				codecsUser.codecEndPointIds.clear();
				codecsUser.codecEndPointIds.addAll(request.integers("endPointIds"));
				return null;

			// SIP contacts
			case "getSIPContacts":
				return new ArrayList<>(sipContacts.values());
			case "getSIPContactsForUser":
				return existing(sipContacts, user(user).sipContactIds);
			case "getDefaultSIPContact":
				return sipContacts.get(master().defaultSipContactId);
			case "getDefaultSIPContactForUser":
				return sipContacts.get(user(user).defaultSipContactId);
			case "addSIPContact":
				int sipContactId = nextId++;
				sipContacts.put(sipContactId, request.child("contact").copy("SIPContact").set("id", sipContactId));
				return sipContacts.get(sipContactId);
			case "updateSIPContact":
				Integer updatedContact = request.child("contact").integer("id");
				if (!sipContacts.containsKey(updatedContact))
				{
					throw new Fault("INVALID_CONTACT");
				}
				sipContacts.put(updatedContact, request.child("contact").copy("SIPContact"));
				return sipContacts.get(updatedContact);
			case "deleteSIPContact":
				Integer deletedContact = request.integer("contactId");
				for (Account account : accounts)
				{
					account.sipContactIds.remove(deletedContact);
					if (deletedContact.equals(account.defaultSipContactId))
					{
						account.defaultSipContactId = null;
					}
				}
				return sipContacts.remove(deletedContact) != null;
			case "setSIPContactsForUser":
				Account sipUser = user(user);
				sipUser.sipContactIds.clear();
				sipUser.sipContactIds.addAll(allKnown(sipContacts, request.integers("contactIds")));
				return null;
			case "setDefaultSIPContact":
				return sipContacts.get(master().defaultSipContactId = known(sipContacts, request.integer("contactId"), "INVALID_DEFAULT_CONTACT"));
			case "setDefaultSIPContactForUser":
				return sipContacts.get(user(user).defaultSipContactId = known(sipContacts, request.integer("contactId"), "INVALID_DEFAULT_CONTACT"));
			default:
				throw new Fault("Unknown operation " + operation);
		}
	}

	private void register(El device)
	{
		String udid = device.text("udid");
		if (!registrations.containsKey(udid) && registrations.size() >= maxDeviceRegistrations)
		{
			throw new Fault("Number of availiable device registrations exceeded");
		}
		registrations.put(udid, device.copy("device"));
	}

	private Account master()
	{
		for (Account account : accounts)
		{
			if (account.master)
			{
				return account;
			}
		}
		throw new IllegalStateException("no master account");
	}

	/** @return the account of that user: the admin or a user that is not deleted */
	private Account user(String userName)
	{
		for (Account account : accounts)
		{
			if (!account.deleted && account.userName.equalsIgnoreCase(userName))
			{
				return account;
			}
		}
		throw new Fault("INVALID_USER_NAME: " + userName);
	}

	/** @return the account of that user, or else the deleted account of that name: a freed slot */
	private Account slot(String userName)
	{
		try
		{
			return user(userName);
		}
		catch (Fault e)
		{
			for (Account account : accounts)
			{
				if (account.deleted && account.userName.equalsIgnoreCase(userName))
				{
					return account;
				}
			}
			throw e;
		}
	}

	private Account setUserAccount(Account account, String newUserName, String emailAddress, boolean enabled, String tag)
	{
		if (!newUserName.matches("[^@\\s]+@(?i)" + name.replace(".", "\\.")))
		{
			throw new Fault("INVALID_USER_NAME_FORMAT");
		}
		for (Account other : accounts)
		{
			if (other != account && !other.deleted && !other.placeholder && other.userName.equalsIgnoreCase(newUserName))
			{
				throw new Fault("User already exists: " + newUserName);
			}
		}
		if (emailAddress != null && !emailAddress.isEmpty() && !emailAddress.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
		{
			throw new Fault("INVALID_EMAIL_ADDRESS_FORMAT");
		}
		if (account.placeholder || account.deleted)
		{
			account.password = "";
		}
		account.userName = newUserName;
		account.emailAddress = emailAddress == null ? "" : emailAddress;
		account.enabled = enabled;
		account.tag = tag;
		account.placeholder = false;
		account.deleted = false;
		return account;
	}

	private El subAccount(Account account)
	{
		return new El("return").add("id", account.id)
				.add("user", new El("user").add("userName", account.userName)
						.add("displayName", account.userName.substring(0, account.userName.indexOf('@')))
						.add("enabled", account.enabled))
				.add("emailAddress", account.emailAddress).add("tag", account.tag)
				.add("deletedAccount", account.deleted).add("placeholder", account.placeholder)
				.add("userDomainGroupId", 1)
				.add("defaultTiePhoneContactEndPointId", account.defaultCodecEndPointId);
	}

	private static List<El> existing(Map<Integer, El> records, Collection<Integer> ids)
	{
		List<El> found = new ArrayList<>();
		for (Integer id : ids)
		{
			if (records.containsKey(id))
			{
				found.add(records.get(id));
			}
		}
		return found;
	}

	private static List<Integer> allKnown(Map<Integer, El> records, List<Integer> ids)
	{
		for (Integer id : ids)
		{
			if (!records.containsKey(id))
			{
				throw new Fault("INVALID_CONTACT: " + id);
			}
		}
		return ids;
	}

	/** @return the id, when it is null or a record's; else the fault */
	private static Integer known(Map<Integer, El> records, Integer id, String fault)
	{
		if (id != null && !records.containsKey(id))
		{
			throw new Fault(fault);
		}
		return id;
	}

	private El setDefaultCodec(Account account, El request)
	{
		account.defaultCodecId = known(contacts, request.integer("contactId"), "INVALID_DEFAULT_CONTACT");
		account.defaultCodecEndPointId = account.defaultCodecId == null ? null : request.integer("endPointId");
		return contacts.get(account.defaultCodecId);
	}

	private El endPoint(String name, int weight)
	{
		return new El("endPoint").add("channelMask", 0).add("codecAddress", "").add("id", nextId++)
				.add("endPointName", name).add("profileNumber", 0).add("redundantEnabled", false)
				.add("redundantCodecAddress", "").add("redundantUdpAudioPort", 9001)
				.add("redundantTcpSessionPort", 9002).add("redundantVia", "VIA_ANY")
				.add("tcpSessionPort", 9002).add("udpAudioPort", 9000).add("via", "VIA_ANY").add("weight", weight);
	}

	El addCodec(El request)
	{
		String serialNumber = request.text("serialNumber");
		for (El contact : contacts.values())
		{
			if (serialNumber.equals(contact.child("codec").text("serialNumber")))
			{
				throw new Fault("INVALID_CONTACT: a codec with serial number " + serialNumber + " exists");
			}
		}
		int codecId = nextId++;
		El codec = new El("codec").add("id", codecId).add("serialNumber", serialNumber)
				.add("user", new El("user").add("userName", master().userName))
				.add("alias", request.text("name")).add("name", request.text("name")).add("contactPort", 9002)
				.add("status", "OFFLINE").add("platformString", request.text("productCode"))
				.add("macAddress", request.text("macAddress")).add("access", "ENABLED")
				.add("visibility", "DOMAIN").add("authorizationMode", "AUTHORIZATION_REQUIRED");
		int contactId = nextId++;
		El contact = new El("TiePhoneContact").add("id", contactId).add("contactName", request.text("name"))
				.add("codecAddress", "").add("tcpSessionPort", 9002).add("udpAudioPort", 9000)
				.add("defaultEndpoint", endPoint(request.text("name"), 0)).add("codec", codec)
				.add("displayContactName", false);
		contacts.put(contactId, contact);
		return contact;
	}

	private El updateContact(El sent)
	{
		Integer contactId = sent.integer("id");
		El stored = contacts.get(contactId);
		if (stored == null)
		{
			throw new Fault("INVALID_CONTACT: " + contactId);
		}
		El contact = sent.copy("TiePhoneContact");
		// the client sends the codec's owner by name: keep the owner the server holds
		contact.child("codec").set("user", stored.child("codec").child("user")).set("id", stored.child("codec").text("id"));
		for (El endPoint : contact.children)
		{
			if ((endPoint.name.equals("defaultEndpoint") || endPoint.name.equals("secondaryEndpoint")
					|| endPoint.name.equals("additionalEndpoints")) && endPoint.integer("id") == null)
			{
				endPoint.set("id", nextId++);
			}
		}
		contacts.put(contactId, contact);
		return contact;
	}
}
