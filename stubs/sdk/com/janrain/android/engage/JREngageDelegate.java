// Stand-in for Janrain Engage's com.janrain.android.engage.JREngageDelegate: the callbacks the app implements.
package com.janrain.android.engage;

import com.janrain.android.engage.net.async.HttpResponseHeaders;
import com.janrain.android.engage.types.JRActivityObject;
import com.janrain.android.engage.types.JRDictionary;

/**
 * Declares ten void callbacks that an implementing class must all provide; the interface itself
 * carries no state.
 */
public interface JREngageDelegate {
    void jrEngageDialogDidFailToShowWithError(JREngageError error);

    void jrAuthenticationDidNotComplete();

    void jrAuthenticationDidSucceedForUser(JRDictionary authInfo, String provider);

    void jrAuthenticationDidReachTokenUrl(String tokenUrl, HttpResponseHeaders response, String payload,
                                          String provider);

    void jrAuthenticationDidFailWithError(JREngageError error, String provider);

    void jrAuthenticationCallToTokenUrlDidFail(String tokenUrl, JREngageError error, String provider);

    void jrSocialDidNotCompletePublishing();

    void jrSocialDidCompletePublishing();

    void jrSocialDidPublishJRActivity(JRActivityObject activity, String provider);

    void jrSocialPublishJRActivityDidFail(JRActivityObject activity, JREngageError error, String provider);
}
