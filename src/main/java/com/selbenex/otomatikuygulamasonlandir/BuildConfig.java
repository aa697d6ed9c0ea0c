package com.selbenex.otomatikuygulamasonlandir;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
