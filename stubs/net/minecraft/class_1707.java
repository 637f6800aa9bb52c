// Stand-in for Minecraft's GenericContainerScreenHandler (not served here): a chest menu of 9 slots a row.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1707 extends class_1703 {
    private final class_1277 field_17495;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1277 inventory, int rows) {
        super(type, syncId);
        this.field_17495 = inventory;
    }

    public class_1277 method_7629() {
        return field_17495;
    }

    @Override
    public List<class_1799> method_7602() {
        List<class_1799> stacks = new ArrayList<>();
        for (int i = 0; i < field_17495.method_5439(); i++) stacks.add(field_17495.method_5438(i));
        return stacks;
    }
}
