/*
 * Unchecked, so code that writes account data can throw it without declaring it.
 */
package com.galvotor.config;

/**
 * Thrown when account data is written while the device holds no account of the app's type.
 */
public class AccountNotFoundException extends RuntimeException {
    public AccountNotFoundException() {
        super("No account");
    }
}
