// Stand-in for Janrain Engage's com.janrain.android.engage.net.async.HttpResponseHeaders: the app only names
// the type.
package com.janrain.android.engage.net.async;

public class HttpResponseHeaders {
}
