package com.norrera.config;

/**
 * The API server's base URL, from the setting norrera.server.url (a system property); by default a
 * server on this machine.
 */
public class ServerConfig {
    public static String getServerUrl() {
        return System.getProperty("norrera.server.url", "http://127.0.0.1:8089/");
    }
}
