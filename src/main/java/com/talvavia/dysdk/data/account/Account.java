/*
 * Holds a saved account's name and password as given. AccountStore matches entries by name and
 * writes both fields to JSON.
 */
package com.talvavia.dysdk.data.account;

/**
 * A password account saved on this device.
 */
public class Account {

    private final String name;
    private final String password;

    public Account(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
