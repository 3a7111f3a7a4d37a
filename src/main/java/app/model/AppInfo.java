package app.model;

import org.ksoap2.serialization.SoapObject;

/**
 * The app info contains build and device information.
 */
public class AppInfo {

	private String build;
	private DeviceInfo device;

	private AppInfo() {
		// hide default constructor
	}

	/**
	 * creates the app info object from given soap object.
	 * 
	 * @param soapObject
	 *            the soap object to use.
	 * @return AppInfo instance.
	 */
	public static AppInfo fromSoapObject(SoapObject soapObject) {
		AppInfo appInfo = new AppInfo();

		SoapReader.getString(soapObject, "appId");

		appInfo.build = SoapReader.getString(soapObject, "build");

		SoapObject deviceSoap = (SoapObject) soapObject.getProperty("device");
		appInfo.device = DeviceInfo.fromSoap(deviceSoap);
		return appInfo;
	}

	/**
	 * @return the build string
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * @return the device
	 */
	public DeviceInfo getDevice() {
		return device;
	}

}
