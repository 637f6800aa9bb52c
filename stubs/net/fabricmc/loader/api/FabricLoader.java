// Stand-in for the Fabric loader (not served here): the loaded mods, as the stand-in host read them
// from fabric.mod.json.
package net.fabricmc.loader.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host side: a mod the launcher loaded. */
    public void add(ModContainer mod) {
        mods.put(mod.getMetadata().getId(), mod);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }
}
