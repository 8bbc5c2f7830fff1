// Stand-in for the Gimbal SDK's com.gimbal.android.BeaconSighting: the app only names the type.
package com.gimbal.android;

public class BeaconSighting {
}
