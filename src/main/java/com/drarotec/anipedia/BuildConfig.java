package com.drarotec.anipedia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
