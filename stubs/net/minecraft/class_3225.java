// Stand-in for Minecraft's ServerPlayerInteractionManager (not served here): a player's use of the item in a
// hand. A wind charge flies at once along the look to the first solid block within 64 blocks and bursts there,
// pushing every living entity within 2.4 blocks away from the burst (harder the nearer it is), then cools down
// for 10 ticks; a trident starts being used (charged), a bow or crossbow too (drawn, charged) when
// the player has arrows, and food eaten (unless the player is full and the food is not always
// edible); a charged crossbow shoots its arrow at speed 3.15; an ender pearl flies at 1.5 blocks a tick under
// gravity 0.03 and drag 0.99, and the thrower is moved to the last free spot before it hits a block, then it
// cools down for 20 ticks. Other items do nothing.
package net.minecraft;

public class class_3225 {
    private static final double BURST_RADIUS = 2.4, BURST_POWER = 1.22;

    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (player.method_7357().method_7904(stack)) return class_1269.field_5811;
        if (class_1764.method_7781(stack)) {
            stack.method_57379(class_9334.field_49649, null);
            player.method_51469().others.add(new class_1667(world, player, 3.15f));
            return class_1269.field_5812;
        }
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null && (food.canAlwaysEat() || player.method_7344().method_7586() < 20) || stack.method_31574(class_1802.field_8547)
                || (stack.method_31574(class_1802.field_8102)
                || stack.method_31574(class_1802.field_8399)) && !player.method_18808(stack).method_7960()) {
            player.method_6019(hand);
            return class_1269.field_5812;
        }
        if (stack.method_31574(class_1802.field_8634)) return pearl(player, world, stack);
        if (!stack.method_31574(class_1802.field_49098) || !(world instanceof class_3218 level)) return class_1269.field_5811;
        player.method_7357().method_62835(stack, 10);
        stack.method_7939(stack.method_7947() - 1);
        class_243 eye = player.method_33571(), look = player.method_5720();
        class_239 hit = world.method_17742(new class_3959(eye, eye.method_1031(look.field_1352 * 64, look.field_1351 * 64, look.field_1350 * 64),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_239.class_240.field_1333) return class_1269.field_5812;
        class_243 c = hit.method_17784();
        System.out.println(player.method_5820() + "'s wind charge bursts at " + c);
        for (class_3222 e : level.method_18456()) {
            double d = Math.sqrt(Math.pow(e.method_23317() - c.field_1352, 2) + Math.pow(e.method_23318() - c.field_1351, 2)
                    + Math.pow(e.method_23321() - c.field_1350, 2)) / BURST_RADIUS;
            class_243 away = e.method_33571().method_1031(-c.field_1352, -c.field_1351, -c.field_1350);
            double len = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1351 * away.field_1351 + away.field_1350 * away.field_1350);
            if (d >= 1 || len < 1e-6) continue;
            class_243 push = away.method_1021((1 - d) * BURST_POWER / len);
            e.method_18799(e.method_18798().method_1031(push.field_1352, push.field_1351, push.field_1350));
            e.field_6037 = true;
        }
        return class_1269.field_5812;
    }

    private static class_1269 pearl(class_3222 player, class_1937 world, class_1799 stack) {
        player.method_7357().method_62835(stack, 20);
        stack.method_7934(1);
        class_243 at = player.method_33571(), v = player.method_5720().method_1021(1.5);
        for (int t = 0; t < 200; t++) {
            class_243 next = at.method_1031(v.field_1352, v.field_1351, v.field_1350);
            if (world.method_17742(new class_3959(at, next, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player))
                    .method_17783() != class_239.class_240.field_1333) break;
            at = next;
            v = new class_243(v.field_1352 * 0.99, (v.field_1351 - 0.03) * 0.99, v.field_1350 * 0.99);
        }
        System.out.println(player.method_5820() + "'s ender pearl lands at " + at);
        player.method_5814(at.field_1352, at.field_1351, at.field_1350);
        return class_1269.field_5812;
    }
}
