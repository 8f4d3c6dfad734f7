/*
 * A reply with a success flag, an auch token and a mass text, which the code reads but never sets.
 */
package ru.pelvaFen.net.responses;

public class LoginRes {

    private boolean success;
    private String auch;
    private String mass;

    public boolean isSuccess() {
        return success;
    }

    public String getAuch() {
        return auch;
    }

    public String getMass() {
        return mass;
    }
}
