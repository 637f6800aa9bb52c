package tellarix.platform;

/** What the loader says about the running mod; installed at start, like {@link Internals}. */
public interface Platform {
    static Platform get() {
        Platform p = Holder.INSTANCE;
        if (p == null) throw new IllegalStateException("[TellaRix] Platform not installed");
        return p;
    }

    static void install(Platform platform) {
        if (platform == null) throw new IllegalArgumentException("platform");
        Holder.INSTANCE = platform;
    }

    /** The mod's version from its metadata. */
    String modVersion();

    /** The loader's name, e.g. "Fabric". */
    String loaderName();

    /** Holds the installed platform. */
    final class Holder {
        static volatile Platform INSTANCE;

        private Holder() {
        }
    }
}
