package ru.pelvaFen.ui.events;

/** Tells the side menu whether the server has a newer version of the app. */
public class UpdateMenu {

    private final boolean newVersion;

    public UpdateMenu(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isNewVersion() {
        return newVersion;
    }
}
