package com.tormemex.reportit.webservice;

import app.model.SettingsStore;

/**
 * The ReportIT settings part of the TieServer web service.
 */
public interface WebService
{
	SettingsStore getUserSettings(String userName) throws WebServiceException;
}
