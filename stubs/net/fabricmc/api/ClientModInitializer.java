// Stand-in for the Fabric loader's API (not served here): the `client` entrypoint type.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
