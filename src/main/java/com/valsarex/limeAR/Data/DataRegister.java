/*
 * Keeps the signed-in user's email in one process-wide instance, in memory only; it is null until
 * set.
 */
package com.valsarex.limeAR.Data;

/**
 * The signed-in user's email, in memory.
 */
public class DataRegister {
    private static final DataRegister ourInstance = new DataRegister();
    private String email;

    public static DataRegister getInstance() {
        return ourInstance;
    }

    private DataRegister() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
