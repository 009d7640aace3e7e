package com.belrorix.qabdulbasit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
