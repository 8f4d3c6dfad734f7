/*
 * A reply with one text field, mass, set only by parsing.
 */
package ru.pelvaFen.net.responses;

public class BaseResponse {

    private String mass;

    public String getMass() {
        return mass;
    }
}
