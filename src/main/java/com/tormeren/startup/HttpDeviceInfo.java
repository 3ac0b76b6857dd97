/*
 * Contract for reporting a device's identifier and name, and a package's version.
 */
package com.tormeren.startup;

public interface HttpDeviceInfo {
	void HttpSendDeviceInfo(String DEVICE_PVID, String DEVICE_NAME);
	void HttpSendUpdataInfo(String packagename, String version);
}
