// Stand-in for Minecraft's PlayerInventory (not served here): 36 main slots (0-8 the hotbar),
// then the four armour slots (36-39) and the offhand (40).
package net.minecraft;

public class class_1661 {
    public class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    private final class_2371<class_1799> equipment = class_2371.method_10213(5, class_1799.field_8037);
    private int selectedSlot;

    public class_2371<class_1799> method_67533() {
        return field_7547;
    }

    public int method_5439() {
        return 41;
    }

    public class_1799 method_5438(int slot) {
        return slot < 36 ? field_7547.get(slot) : equipment.get(slot - 36);
    }

    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else equipment.set(slot - 36, stack);
    }

    public void method_5448() {
        for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
    }

    public int method_67532() {
        return selectedSlot;
    }

    public void method_61496(int slot) {
        selectedSlot = slot;
    }

    public class_1799 method_7391() {
        return field_7547.get(selectedSlot);
    }

    /** Puts a stack in the first empty main slot; false when full. */
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < 36; i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
