package ru.pelvaFen.ui.events;

/** The simplified mode or the rating rows changed. */
public class SimplifiedEvent {
}
