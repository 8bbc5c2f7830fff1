// Stand-in for Janrain Engage's com.janrain.android.engage.types.JRDictionary: a string-keyed map.
package com.janrain.android.engage.types;

import java.util.HashMap;

public class JRDictionary extends HashMap<String, Object> {
}
