// Stand-in for Minecraft's SingleOptionInputControl (not served here): a choice of entries; the chosen id is posted.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_11442(int width, List<class_11443> entries, class_2561 label, boolean labelVisible)
        implements class_11438 {
    /** One entry: its id, shown text and whether it is chosen at first. */
    public record class_11443(String comp_4348, Optional<class_2561> comp_4349, boolean initial) {
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(label.getString() + " [");
        for (class_11443 e : entries) s.append(e == entries.get(0) ? "" : ", ").append(e.comp_4348()).append(e.initial() ? "*" : "");
        return s.append(']').toString();
    }
}
