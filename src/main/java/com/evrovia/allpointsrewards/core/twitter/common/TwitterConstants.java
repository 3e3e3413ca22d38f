/*
 * Holds the Twitter consumer key and secret in mutable static fields.
 */
package com.evrovia.allpointsrewards.core.twitter.common;

public class TwitterConstants {

    public static String CONSUMER_KEY;
    public static String CONSUMER_SECRET;
}
