package tellarix.dialog;

import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Dialog button clicks from clients: a custom click on {@link SettingsDialog#CHANNEL} is a submitted form. */
public final class DialogClicks {
    private DialogClicks() {
    }

    /**
     * A player's custom click action with its id and payload (the button's compound with every input's value
     * merged in under the input's id); forms on the settings channel go to {@link SettingsDialog#onSubmit}.
     */
    public static void onCustomClick(class_3222 player, class_2960 id, Optional<class_2520> payload) {
        if (!SettingsDialog.CHANNEL.equals(id)) return;
        class_2487 values = payload.orElse(null) instanceof class_2487 c ? c : new class_2487();
        SettingsDialog.onSubmit(player, new SettingsDialog.Response() {
            @Override
            public Boolean bool(String controlId) {
                return values.method_10577(controlId).orElse(null);
            }

            @Override
            public String text(String controlId) {
                return values.method_10558(controlId).orElse(null);
            }
        });
    }
}
