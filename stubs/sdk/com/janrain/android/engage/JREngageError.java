// Stand-in for Janrain Engage's com.janrain.android.engage.JREngageError: the app only names the type.
package com.janrain.android.engage;

public class JREngageError {
}
