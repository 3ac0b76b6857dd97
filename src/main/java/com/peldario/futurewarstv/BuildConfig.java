package com.peldario.futurewarstv;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
