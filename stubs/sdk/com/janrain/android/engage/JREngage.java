// Stand-in for Janrain Engage's com.janrain.android.engage.JREngage (social sign-in), which no registry here
// serves. It shows no dialog and completes no sign-in: every authentication is reported to the delegates as
// not completed, unless a test's own call to setUpSignIn gave the provider's result first.
package com.janrain.android.engage;

import android.app.Activity;

import com.janrain.android.engage.types.JRDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JREngage {
    private static JREngage instance;
    private static final Map<String, JRDictionary> signIns = new HashMap<>();

    private final List<JREngageDelegate> delegates = new ArrayList<>();

    public static JREngage initInstance(Activity activity, String appId, String tokenUrl,
                                        JREngageDelegate delegate) {
        // The activity, appId and tokenUrl are ignored here, so no configuration is loaded and no
        // token URL is ever called, unlike Janrain Engage, which uses the appId to fetch the app's
        // sign-in settings from its server.
        instance = new JREngage();
        if (delegate != null) {
            instance.addDelegate(delegate);
        }
        return instance;
    }

    public static JREngage getInstance() {
        return instance;
    }

    /** For tests only: the next authentication with this provider succeeds with this auth info. */
    public static void setUpSignIn(String provider, JRDictionary authInfo) {
        signIns.put(provider, authInfo);
    }

    public synchronized void addDelegate(JREngageDelegate delegate) {
        delegates.add(delegate);
    }

    public synchronized void removeDelegate(JREngageDelegate delegate) {
        delegates.remove(delegate);
    }

    public void showAuthenticationDialog(Activity activity, String provider) {
        JRDictionary authInfo = signIns.remove(provider);
        List<JREngageDelegate> current;
        synchronized (this) {
            current = new ArrayList<>(delegates);
        }
        for (JREngageDelegate delegate : current) {
            if (authInfo != null) {
                delegate.jrAuthenticationDidSucceedForUser(authInfo, provider);
            } else {
                delegate.jrAuthenticationDidNotComplete();
            }
        }
    }
}
