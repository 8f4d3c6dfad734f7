/*
 * A reply with one text field, mess, read through getMess.
 */
package ru.pelvaFen.net.responses;

public class DeleteUser {

    private String mess;

    public String getMess() {
        return mess;
    }
}
