/*
 * A lazily created singleton. The first call to getInstance builds the one Redmine, and getService
 * returns its RedmineService.
 */
package com.galvotor.redmine;

public class Redmine {

    private static Redmine sInstance;

    private RedmineService mService;

    private Redmine() {
    }

    public static Redmine getInstance() {
        if(sInstance == null) {
            sInstance = new Redmine();
        }

        return sInstance;
    }

    public RedmineService getService() {
        return mService;
    }
}
