package tellarix.perf;

import java.util.concurrent.atomic.AtomicLong;

import tellarix.TellaRix;

/**
 * Cross-checks of the fast paths' caches against the plain lookups they stand for, switched on with
 * {@code -Dtellarix.cacheverify=true}; each disagreement is counted and the first 50 are logged.
 */
public final class CacheVerify {
    public static final boolean ON = Boolean.getBoolean("tellarix.cacheverify");
    private static final AtomicLong CHECKS = new AtomicLong();
    private static final AtomicLong FAILS = new AtomicLong();

    private CacheVerify() {
    }

    /** Counts one check of the cache {@code name}; {@code ok} false is a disagreement. */
    public static void check(String name, boolean ok) {
        CHECKS.incrementAndGet();
        if (!ok && FAILS.incrementAndGet() <= 50) TellaRix.LOGGER.warn("[CacheVerify] MISMATCH in {}", name);
    }

    /** The totals, logged on stop while verification is on. */
    public static void onServerStopping() {
        if (ON) TellaRix.LOGGER.info("[CacheVerify] checks={} mismatches={}", CHECKS.get(), FAILS.get());
    }
}
