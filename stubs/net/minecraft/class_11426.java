// Stand-in for Minecraft's MultiActionDialog (not served here): a dialog with a list of buttons and an exit button;
// printed as the client would show it, the buttons numbered from 1.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_11426(class_11417 common, List<class_11519> actions, Optional<class_11519> exitAction, int columns)
        implements class_11419 {
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("dialog: " + common.title().getString());
        for (class_11432 b : common.body()) s.append("\n  ").append(b.toString().replace("\n", "\n  "));
        for (class_11424 in : common.inputs()) s.append("\n  input ").append(in.key()).append(": ").append(in.control());
        for (int i = 0; i < actions.size(); i++) s.append("\n  button ").append(i + 1).append(": ").append(actions.get(i));
        exitAction.ifPresent(e -> s.append("\n  exit: ").append(e));
        return s.toString();
    }
}
