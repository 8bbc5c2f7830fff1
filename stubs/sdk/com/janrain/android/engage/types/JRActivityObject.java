// Stand-in for Janrain Engage's com.janrain.android.engage.types.JRActivityObject: the app only names the type.
package com.janrain.android.engage.types;

public class JRActivityObject {
}
