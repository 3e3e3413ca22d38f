package com.evrovia.allpointsrewards;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
