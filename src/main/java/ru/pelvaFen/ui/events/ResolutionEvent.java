package ru.pelvaFen.ui.events;

/** The screen resolution for image requests changed. */
public class ResolutionEvent {
}
