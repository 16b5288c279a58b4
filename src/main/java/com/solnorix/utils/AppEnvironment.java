package com.solnorix.utils;

/**
 * The server environment the app talks to, set at start from the app_environment resource.
 */
public final class AppEnvironment {

    public enum Environment {
        TEST, RELEASE
    }

    private static Environment environment = Environment.RELEASE;

    private AppEnvironment() {
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static void setEnvironment(Environment environment) {
        AppEnvironment.environment = environment;
    }
}
