package ru.pelvaFen.ui.events;

/**
 * EventBus message: the preview format changed (0 vertical, 1 horizontal) on the page at position.
 */
public class ChangeFormatMessage {
    public final int type;
    public final int position;

    public ChangeFormatMessage(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
