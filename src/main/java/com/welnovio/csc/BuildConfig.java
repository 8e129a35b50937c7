package com.welnovio.csc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
