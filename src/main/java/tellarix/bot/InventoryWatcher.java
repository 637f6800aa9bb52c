package tellarix.bot;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9331;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.platform.Internals;

/**
 * An optional inventory index for players.
 *
 * <p>{@link Slots} is a {@link class_2371} that replaces a player inventory's main stack list, so every
 * path that uses the inventory keeps working unchanged. It also observes slot writes and keeps a
 * reverse map from item kind to the bitmask of slots holding it, so {@link #find}/{@link #count} only
 * check those slots instead of scanning the whole list. Slots that were written as empty are kept in a
 * pending mask and re-indexed lazily once they hold something. Every hit is checked against the live
 * stack before it is trusted.
 *
 * <p>With {@code -Dtellarix.invverify} every indexed query is also run as a full scan, and any
 * disagreement is counted and reported.
 */
public final class InventoryWatcher {

    // -------------------------------------------------------------------------------------------
    // Observability (debug). Enable with -Dtellarix.invverify to cross-check every indexed search
    // against the full linear scan.
    // -------------------------------------------------------------------------------------------
    private static final Logger LOGGER = LoggerFactory.getLogger("TellaRix-Inventory");
    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    private static final boolean VERIFY = Boolean.getBoolean("tellarix.invverify");
    private static final AtomicLong VERIFY_QUERIES = new AtomicLong();
    private static final AtomicLong VERIFY_MISMATCHES = new AtomicLong();

    /** Logs the verification totals on server stop (only when verification is on). */
    public static void onServerStopping(MinecraftServer server) {
        if (VERIFY) LOGGER.info(verifyLine());
    }

    private InventoryWatcher() {}

    // =====================================================================================
    //  The watched storage
    // =====================================================================================

    /**
     * A {@link class_2371} that mirrors writes into a reverse map {@code kind -> bitmask of slots
     * holding it} (so a by-kind search visits only those slots), plus a {@code frontier} of slots that
     * were written as empty and may have been filled since.
     */
    public static final class Slots extends class_2371<class_1799> {

        /** Indexed items are few, so two parallel arrays + a linear scan beat a map. */
        private final class_1792[] kinds;
        /**
         * Parallel to kinds. An entry is dropped once its mask reaches zero, so every entry owns
         * at least one slot, and kindCount never exceeds the slot count these arrays are sized to.
         */
        private final long[] masks;
        private int kindCount;

        /** Slots written as empty and not yet re-indexed, by bit. */
        private long frontier;
        /** The kind each indexed slot currently contributes to. */
        private final class_1792[] slotKind;

        /** Bumped on every observed write and every re-indexed slot. */
        private int version;

        Slots(List<class_1799> items) {
            super(items, class_1799.field_8037);
            int size = items.size();
            kinds = new class_1792[size];
            masks = new long[size];
            slotKind = new class_1792[size];
            for (int i = 0; i < size; i++) enter(i, items.get(i));
        }

        @Override
        public class_1799 set(int index, class_1799 stack) {
            // Order matters. The slot's old bucket and frontier bit are cleared before the new
            // stack is indexed, so a slot is never in two buckets, or in a bucket and the frontier
            // at once.
            class_1799 prev = super.set(index, stack);
            // Every write bumps version, even one storing the same stack.
            version++;
            strike(index);
            enter(index, stack);
            return prev;
        }

        /** Write counter for callers that cache something derived from this inventory. */
        public int version() {
            return version;
        }

        /** Drops whatever the index held for {@code slot} (frontier bit and kind bucket). */
        private void strike(int slot) {
            // Java masks a long shift count to its low six bits, so slot 64 would give 1L << 64 ==
            // 1L and alias slot 0. This is why install refuses lists over 64.
            long bit = 1L << slot;
            frontier &= ~bit;
            class_1792 old = slotKind[slot];
            if (old == null) return;
            slotKind[slot] = null;
            for (int j = 0; j < kindCount; j++) {
                if (kinds[j] == old) {
                    masks[j] &= ~bit;
                    // Entry order is not stable: removing entry 0 of [A, B, C] leaves [C, B].
                    if (masks[j] == 0) {   // last slot of that kind left: drop the entry (swap-last)
                        int last = --kindCount;
                        kinds[j] = kinds[last];
                        masks[j] = masks[last];
                        kinds[last] = null;
                        masks[last] = 0L;
                    }
                    return;
                }
            }
        }

        /** Indexes {@code slot} as holding {@code stack}: frontier if empty, else by kind. */
        private void enter(int slot, class_1799 stack) {
            if (stack == class_1799.field_8037) return;   // the shared empty stack can never be filled
            long bit = 1L << slot;
            if (stack.method_7960()) {
                frontier |= bit;
                return;
            }
            class_1792 kind = stack.method_7909();
            slotKind[slot] = kind;
            for (int j = 0; j < kindCount; j++) {
                if (kinds[j] == kind) { masks[j] |= bit; return; }
            }
            // No bounds check is needed here: by the invariant on masks, there is always room for
            // a new kind.
            kinds[kindCount] = kind;
            masks[kindCount] = bit;
            kindCount++;
        }

        /** Lazily re-registers frontier slots whose stack has since been filled. */
        private void resolvePending() {
            long p = frontier;
            while (p != 0L) {
                int slot = Long.numberOfTrailingZeros(p);
                // Clears the lowest set bit: 0b1010 becomes 0b1000. Each pending slot is visited
                // once, in ascending order.
                p &= p - 1L;
                class_1799 s = get(slot);
                if (s.method_7960()) continue;              // still empty — stays in the frontier
                frontier &= ~(1L << slot);
                // The index changed without a set call, so version moves too and any memo keyed to
                // it no longer matches.
                version++;
                enter(slot, s);                     // now holds a stack → index it by kind
            }
        }

        /** Slots that may hold {@code kind}: its bucket. */
        long logged(class_1792 kind) {
            // Frontier slots are resolved first, so a stack filled in place rather than through
            // set is still found.
            if (frontier != 0L) resolvePending();
            for (int j = 0; j < kindCount; j++) {
                if (kinds[j] == kind) return masks[j];
            }
            return 0L;
        }

        /** Slots that may hold something with {@code tag}: the union of the buckets of every tagged item. */
        long logged(class_6862<class_1792> tag) {
            if (frontier != 0L) resolvePending();
            long mask = 0L;
            // Cost is tag members times kindCount. Each item matches at most one entry, hence the
            // break.
            for (class_6880<class_1792> member : class_7923.field_41178.method_40286(tag)) {
                class_1792 item = member.comp_349();
                for (int j = 0; j < kindCount; j++) {
                    if (kinds[j] == item) {
                        mask |= masks[j];
                        break;
                    }
                }
            }
            return mask;
        }

        /**
         * Slots holding a stack with component {@code type}, found by a full pass over the slots on
         * every call: a stack may gain a component in place, with no write that {@link #version} sees.
         */
        long loggedWith(class_9331<?> type) {
            if (frontier != 0L) resolvePending();
            long mask = 0L;
            int n = size();
            for (int i = 0; i < n; i++) {
                if (get(i).method_57826(type)) mask |= 1L << i;
            }
            return mask;
        }
    }

    /** Installs a {@link Slots} into {@code player}'s inventory, adopting every existing stack. */
    public static void install(class_1657 player) {
        class_1661 inv = player.method_31548();
        class_2371<class_1799> cur = inv.method_67533();
        // Each slot needs its own bit in a long, so more than 64 slots cannot be indexed and the
        // inventory is left as is. A second install is a no-op.
        if (cur instanceof Slots || cur.size() > 64) return;   // already ours, or too large for a packed bitmask
        class_1799[] copy = new class_1799[cur.size()];
        for (int i = 0; i < copy.length; i++) copy[i] = cur.get(i);   // adopt (don't copy) the stacks
        Internals.get().replaceInventoryItems(inv, new Slots(Arrays.asList(copy)));  // swap the backing list
    }

    /** @return the player's {@link Slots}, or {@code null} if this inventory isn't indexed. */
    public static Slots of(class_1657 player) {
        // null marks an unindexed inventory; the searches below fall back to full scans in that
        // case.
        return player.method_31548().method_67533() instanceof Slots s ? s : null;
    }

    // =====================================================================================
    //  Indexed hot searches (fall back to the exact scan for any non-indexed inventory)
    // =====================================================================================

    /** First main-inventory slot holding {@code item}, or -1. Indexed when available. */
    public static int find(class_1657 player, class_1792 item) {
        class_2371<class_1799> items = player.method_31548().method_67533();
        if (items instanceof Slots s) {
            int found = -1;
            // Bits are taken lowest first, so the first confirmed hit is the lowest slot, the same
            // answer scan gives. A set bit is only a hint and is rechecked against the live stack.
            for (long m = s.logged(item); m != 0; m &= m - 1L) {
                int slot = Long.numberOfTrailingZeros(m);
                if (items.get(slot).method_31574(item)) { found = slot; break; }
            }
            // The scan runs in addition to the indexed search, so verification doubles the cost of
            // every query.
            if (VERIFY) verify("find " + item, player, found, scan(items, item));
            return found;
        }
        return scan(items, item);
    }

    /** First main-inventory slot whose item matches {@code tag}, or -1. Indexed when available. */
    public static int find(class_1657 player, class_6862<class_1792> tag) {
        class_2371<class_1799> items = player.method_31548().method_67533();
        if (items instanceof Slots s) {
            int found = -1;
            for (long m = s.logged(tag); m != 0; m &= m - 1L) {
                int slot = Long.numberOfTrailingZeros(m);
                if (items.get(slot).method_31573(tag)) { found = slot; break; }
            }
            if (VERIFY) verify("find " + tag, player, found, scan(items, tag));
            return found;
        }
        return scan(items, tag);
    }

    /** Total count of {@code item} across the main inventory. Indexed when available. */
    public static int count(class_1657 player, class_1792 item) {
        class_2371<class_1799> items = player.method_31548().method_67533();
        if (items instanceof Slots s) {
            int total = 0;
            for (long m = s.logged(item); m != 0; m &= m - 1L) {
                class_1799 stack = items.get(Long.numberOfTrailingZeros(m));
                // Stacks not matching item are skipped, so a stale bit cannot inflate the total.
                if (stack.method_31574(item)) total += stack.method_7947();
            }
            if (VERIFY) verify("count " + item, player, total, scanCount(items, item));
            return total;
        }
        return scanCount(items, item);
    }

    /**
     * Whether any main-inventory stack carries {@code type} on an item other than {@code except}.
     * Uses {@link Slots#loggedWith} when available; fall-back is the exact scan.
     */
    public static boolean holdsWith(class_1657 player, class_9331<?> type, class_1792 except) {
        class_2371<class_1799> items = player.method_31548().method_67533();
        if (items instanceof Slots s) {
            boolean found = false;
            // loggedWith already passes over every slot, so the index saves no work here.
            for (long m = s.loggedWith(type); m != 0; m &= m - 1L) {
                class_1799 stack = items.get(Long.numberOfTrailingZeros(m));
                if (stack.method_57826(type) && !stack.method_31574(except)) { found = true; break; }
            }
            // Booleans are passed as 1 and 0 so the int verifier can compare them.
            if (VERIFY) verify("with " + type, player, found ? 1 : 0, scanWith(items, type, except) ? 1 : 0);
            return found;
        }
        return scanWith(items, type, except);
    }

    private static boolean scanWith(class_2371<class_1799> items, class_9331<?> type, class_1792 except) {
        for (int i = 0, n = items.size(); i < n; i++) {
            class_1799 s = items.get(i);
            if (s.method_57826(type) && !s.method_31574(except)) return true;
        }
        return false;
    }

    // -----------------------------------------------------------------------------------------
    // Exact full scans — the baseline for non-indexed inventories, AND the verifier's oracle.
    // -----------------------------------------------------------------------------------------

    private static int scan(class_2371<class_1799> items, class_1792 item) {
        for (int i = 0, n = items.size(); i < n; i++) {
            if (items.get(i).method_31574(item)) return i;
        }
        return -1;
    }

    private static int scan(class_2371<class_1799> items, class_6862<class_1792> tag) {
        for (int i = 0, n = items.size(); i < n; i++) {
            if (items.get(i).method_31573(tag)) return i;
        }
        return -1;
    }

    private static int scanCount(class_2371<class_1799> items, class_1792 item) {
        int total = 0;
        for (int i = 0, n = items.size(); i < n; i++) {
            class_1799 s = items.get(i);
            if (s.method_31574(item)) total += s.method_7947();
        }
        return total;
    }

    // -----------------------------------------------------------------------------------------
    // Verification — run the indexed query AND the scan, count + warn on any disagreement.
    // -----------------------------------------------------------------------------------------

    private static void verify(String what, class_1657 player, int logged, int scanned) {
        long q = VERIFY_QUERIES.incrementAndGet();
        if (logged != scanned) {
            long bad = VERIFY_MISMATCHES.incrementAndGet();
            // Only the first 50 mismatches are logged; the counter keeps going and shows in the
            // totals.
            if (bad <= 50) {
                LOGGER.warn("[InvVerify] MISMATCH {} for {}: log says {}, full scan says {}",
                        what, player.method_5820(), logged, scanned);
            }
        }
        // 0x1FFFF is 2^17 - 1, so the totals are logged once every 131072 queries.
        if ((q & 0x1FFFFL) == 0L) LOGGER.info(verifyLine());
    }

    private static String verifyLine() {
        return "[InvVerify] searches=" + VERIFY_QUERIES.get() + " mismatches=" + VERIFY_MISMATCHES.get();
    }
}
