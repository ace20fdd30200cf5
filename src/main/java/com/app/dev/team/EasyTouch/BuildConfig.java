package com.app.dev.team.EasyTouch;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
