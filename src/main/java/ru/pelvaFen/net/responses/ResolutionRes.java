/*
 * The reply to the resolutions request, with its strings under res.
 */
package ru.pelvaFen.net.responses;

import java.util.List;

public class ResolutionRes {

    private List<String> res;

    public List<String> getRes() {
        return res;
    }
}
