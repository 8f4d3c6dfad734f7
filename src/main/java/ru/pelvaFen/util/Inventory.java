package ru.pelvaFen.util;

/** The purchases the user owns (the app never queries them). */
public class Inventory {
}
