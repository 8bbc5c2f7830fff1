/*
 * Lists only the user's contacts by adding my_contacts=true to the attendee list's base URI.
 */
package com.galvotor.fragments;

import android.net.Uri;

import com.galvotor.util.UriUtils;

/**
 * The user's contacts: the attendees in their own items.
 */
public class MyContactListFragment extends AttendeeListFragment {
    @Override
    public Uri getBaseUri() {
        return UriUtils.appendParameter(super.getBaseUri(), "my_contacts", true);
    }

    @Override
    public String getScreenName() {
        return "/contact/my";
    }
}
