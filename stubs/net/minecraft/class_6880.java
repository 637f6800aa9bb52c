// Stand-in for Minecraft's RegistryEntry (not served here): a value held directly, or registered under an id.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** Whether the entry is registered under {@code id}; never for a direct entry. */
    boolean method_40226(class_2960 id);

    /** The id the entry is registered under, as text; {@code [unregistered]} for a direct entry. */
    String method_55840();

    /** A value held directly, not from a registry. */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    record class_6881<T>(T comp_349) implements class_6880<T> {
        public boolean method_40226(class_2960 id) {
            return false;
        }

        public String method_55840() {
            return "[unregistered]";
        }
    }

    /** A registered value; Host side: made with its id by the stand-in's registries and constants. */
    record class_6883<T>(T comp_349, class_2960 id) implements class_6880<T> {
        public boolean method_40226(class_2960 other) {
            return id.equals(other);
        }

        public String method_55840() {
            return id.toString();
        }
    }
}
