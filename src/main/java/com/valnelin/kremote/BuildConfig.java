package com.valnelin.kremote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
