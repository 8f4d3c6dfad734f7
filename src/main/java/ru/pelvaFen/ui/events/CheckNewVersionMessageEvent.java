package ru.pelvaFen.ui.events;

/**
 * EventBus event: the sections response was handled, the stored current version may be new.
 */
public class CheckNewVersionMessageEvent {
}
