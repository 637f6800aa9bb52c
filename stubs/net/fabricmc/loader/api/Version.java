// Stand-in for the Fabric loader (not served here): a mod's version as written in fabric.mod.json.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {
}
