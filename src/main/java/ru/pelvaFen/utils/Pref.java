package ru.pelvaFen.utils;

/** Type of MenuFragment's (unused) preferences field; the app keeps its settings in DataStoreEditor. */
public class Pref {
}
