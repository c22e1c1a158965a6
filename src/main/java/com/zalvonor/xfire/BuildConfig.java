package com.zalvonor.xfire;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
