package tellarix.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import tellarix.platform.Internals;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;

/** Client to server: the settings screen asks for one setting to take a value. */
public record SettingsClick(String key, String value) implements class_8710 {
    public static final class_8710.class_9154<SettingsClick> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("tellarix", "settings_click"));
    public static final class_9139<ByteBuf, SettingsClick> CODEC = class_9139.method_56438(
            (click, buf) -> {
                SettingsSnapshot.writeString(buf, click.key);
                SettingsSnapshot.writeString(buf, click.value);
            },
            buf -> new SettingsClick(SettingsSnapshot.readString(buf), SettingsSnapshot.readString(buf)));

    @Override
    public class_8710.class_9154<SettingsClick> method_56479() {
        return TYPE;
    }

    /**
     * Server side: applies the click through {@link SettingsCli#apply} as {@code player}, operators only, saves
     * the settings and answers with a fresh snapshot; a refused value is told to the player as an error.
     */
    public static void receive(SettingsClick click, class_3222 player) {
        class_2168 source = player.method_64396();
        if (!class_2170.method_71774(class_2170.field_31839).method_75032(source)) return;
        GameplaySettingsScope scope = GameplaySettingsScope.global();
        try {
            SettingsCli.apply(source, scope, click.key, click.value);
            scope.persist(source.method_9211());
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
        if (Internals.get().hasSettingsClient(player)) {
            Internals.get().sendSettings(player, new SettingsSnapshot(SettingsCli.entries(scope)));
        }
    }
}
