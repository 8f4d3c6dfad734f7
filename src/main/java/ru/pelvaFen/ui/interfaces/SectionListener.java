/*
 * Callback told which Section was chosen, receiving the Section itself.
 */
package ru.pelvaFen.ui.interfaces;

import ru.pelvaFen.net.entities.Section;

public interface SectionListener {
    void sectionSelect(Section section);
}
