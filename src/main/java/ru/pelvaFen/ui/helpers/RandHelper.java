package ru.pelvaFen.ui.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the random list (type 3) shared by its pages: the images drawn so far and their count.
 */
public class RandHelper {
    public static List<String> mItems = new ArrayList<>();
    public static int max;
}
