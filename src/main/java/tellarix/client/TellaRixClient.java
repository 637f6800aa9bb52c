package tellarix.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import tellarix.net.SettingsSnapshot;

/** The mod's {@code client} entrypoint: the settings screen opens on a snapshot from the server; the kit save command. */
public final class TellaRixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(SettingsSnapshot.TYPE, (data, context) -> SettingsScreen.open(data));
        KitSaveCommand.register();
    }
}
