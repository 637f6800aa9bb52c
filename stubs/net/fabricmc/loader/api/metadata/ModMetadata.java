// Stand-in for the Fabric loader (not served here): what fabric.mod.json says of a mod.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public record ModMetadata(String getId, String getName, Version getVersion) {
}
