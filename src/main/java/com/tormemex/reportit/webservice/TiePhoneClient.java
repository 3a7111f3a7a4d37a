/*
 * Declares the account, SIP contact and codec operations that WebServiceClient carries out over
 * SOAP, on top of the settings call inherited from WebService.
 */
package com.tormemex.reportit.webservice;

import java.util.ArrayList;
import java.util.List;

import app.model.SubTiePhoneAccount;
import app.model.TiePhoneContact;
import app.model.UserAccount;
import app.sip.config.SipContact;

/**
 * The user account, SIP contact and codec contact part of the TieServer web service.
 */
public interface TiePhoneClient extends WebService
{
	/**
	 * Not a server call: the implementation returns the stored login name, or null when no one is
	 * logged in.
	 */
	String getUserName();

	ArrayList<UserAccount> getDomainUserAccountDTOs() throws WebServiceException;

	SubTiePhoneAccount setUserAccount(String currentUserName, String newUserName, String emailAddress, Boolean enabled, String tag) throws WebServiceException;

	SubTiePhoneAccount clearUserAccount(String userName) throws WebServiceException;

	SipContact addSIPContact(SipContact contact) throws WebServiceException;

	SipContact updateSIPContact(SipContact contact) throws WebServiceException;

	boolean deleteSIPContact(Integer contactId) throws WebServiceException;

	void setSIPContactsForUser(String userName, List<Integer> contactIds) throws WebServiceException;

	SipContact setDefaultSIPContact(Integer contactId) throws WebServiceException;

	SipContact setDefaultSIPContactForUser(String userName, Integer contactId) throws WebServiceException;

	/**
	 * Sends both ids in one request and returns the codec contact the server answers with, or null
	 * when the answer holds none.
	 */
	TiePhoneContact setDefaultTiePhoneContact(Integer contactId, Integer endPointId) throws WebServiceException;

	TiePhoneContact setDefaultTiePhoneContactForUser(String userName, Integer contactId, Integer endPointId) throws WebServiceException;

	/**
	 * The implementation sends every contact id and then every end point id as repeated elements
	 * of one request.
	 */
	void setTiePhoneContactsEndPointsAuthorizationForUser(String userName, List<Integer> contactIds, List<Integer> endPointIds) throws WebServiceException;
}
