package tellarix.client;

import net.fabricmc.api.ClientModInitializer;

/** The mod's {@code client} entrypoint. */
public final class TellaRixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
