/*
 * Places the shared conference content provider, unchanged, in this app's package.
 */
package com.galvotor.mrsspring14.contentproviders;

public class ConferenceProvider extends com.galvotor.contentproviders.ConferenceProvider {}
