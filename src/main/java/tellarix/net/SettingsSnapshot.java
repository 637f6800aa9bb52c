/*
 * Carries every setting's key, kind, value and optional choice list from server to client; CODEC
 * pairs write and read, which must stay mirror images, field for field and in the same order. Each
 * string goes as an int byte count followed by its UTF-8 bytes, and SettingsClick reuses the same
 * helpers.
 */
package tellarix.net;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import tellarix.settings.SettingsCli;

/** Server to client: every setting with its kind, value and choices, for the settings screen. */
public record SettingsSnapshot(List<SettingsCli.Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<SettingsSnapshot> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("tellarix", "settings_snapshot"));
    public static final class_9139<ByteBuf, SettingsSnapshot> CODEC =
            class_9139.method_56438(SettingsSnapshot::write, SettingsSnapshot::read);

    @Override
    public class_8710.class_9154<SettingsSnapshot> method_56479() {
        return TYPE;
    }

    private void write(ByteBuf buf) {
        buf.writeInt(entries.size());
        for (SettingsCli.Entry e : entries) {
            writeString(buf, e.key());
            writeString(buf, e.kind());
            writeString(buf, e.value());
            // -1 marks a null choice list, kept apart from 0 for an empty one, so the reader can
            // restore null.
            buf.writeInt(e.values() == null ? -1 : e.values().size());
            if (e.values() != null) e.values().forEach(v -> writeString(buf, v));
        }
    }

    private static SettingsSnapshot read(ByteBuf buf) {
        int n = buf.readInt();
        List<SettingsCli.Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String key = readString(buf), kind = readString(buf), value = readString(buf);
            int m = buf.readInt();
            List<String> values = m < 0 ? null : new ArrayList<>(m);
            // With m of -1 the loop never runs, so the null list is never touched.
            for (int j = 0; j < m; j++) values.add(readString(buf));
            entries.add(new SettingsCli.Entry(key, kind, value, values));
        }
        return new SettingsSnapshot(entries);
    }

    static void writeString(ByteBuf buf, String s) {
        // The prefix counts bytes, not characters: "é" is one character but two bytes.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(b.length);
        buf.writeBytes(b);
    }

    static String readString(ByteBuf buf) {
        byte[] b = new byte[buf.readInt()];
        buf.readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        // Shows only the count, not the settings' values.
        return "payload " + TYPE.comp_2242() + " with " + entries.size() + " settings";
    }
}
