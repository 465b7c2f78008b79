/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics): the app only caches it; nothing is sent.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
