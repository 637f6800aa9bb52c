// Stand-in for Minecraft's EquipmentSlot (not served here): hands and armour, with their inventory slots.
package net.minecraft;

public enum class_1304 {
    field_6173(-1, "mainhand"), field_6171(40, "offhand"), field_6166(36, "feet"), field_6172(37, "legs"),
    field_6174(38, "chest"), field_6169(39, "head");

    /** The player inventory slot, or -1 for the selected hotbar slot. */
    final int slot;
    private final String id;

    class_1304(int slot, String id) {
        this.slot = slot;
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
