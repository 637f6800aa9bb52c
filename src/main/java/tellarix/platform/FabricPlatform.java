package tellarix.platform;

import net.fabricmc.loader.api.FabricLoader;

import tellarix.TellaRix;

/** Fabric implementation: the version comes from the loaded mod's {@code fabric.mod.json}. */
public final class FabricPlatform implements Platform {
    @Override
    public String modVersion() {
        return FabricLoader.getInstance().getModContainer(TellaRix.MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
    }

    @Override
    public String loaderName() {
        return "Fabric";
    }
}
