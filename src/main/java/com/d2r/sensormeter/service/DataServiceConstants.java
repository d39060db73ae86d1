/*
 * Name of the app preference file, its keys, and the view count of 30 at which DataService reports
 * the rate prompt as due.
 */
package com.d2r.sensormeter.service;

public interface DataServiceConstants {
    String SHARED_PREF_APP = "com.d2r.sensormeter.app";
    String DEFAULT_APP_LANGUAGE = "default.app.language";
    String RATE_THIS_APP_COMPLETE = "rate.this.app.complete";
    String VIEW_COUNT_FOR_RATE_APP = "view.count.for.rate.app";
    int VIEW_COUNT_FOR_RATE_APP_THRESHOLD = 30;
}
