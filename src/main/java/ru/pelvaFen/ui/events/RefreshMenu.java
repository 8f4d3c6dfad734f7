package ru.pelvaFen.ui.events;

/** Asks the side menu to drop its stored sections and load them again. */
public class RefreshMenu {
}
