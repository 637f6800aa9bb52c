// Stand-in for Minecraft's ClientPlayNetworkHandler (not served here): the client's end of its connection to
// the in-process server. A chat command runs as a client command when one matches (as Fabric API's client
// commands make it do) and is otherwise sent to the server as the player's; payloads go to the server's receivers.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class class_634 {
    /** Host side: the client commands, registered when the client joins. */
    public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final class_3222 serverPlayer;
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            System.out.println("[client chat] " + message);
        }

        @Override
        public void sendError(class_2561 message) {
            System.out.println("[client chat] [error] " + message.getString());
        }

        @Override
        public class_746 getPlayer() {
            return class_310.method_1551().field_1724;
        }
    };

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void method_45730(String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            serverPlayer.method_5682().method_3734().method_44252(serverPlayer.method_64396(), command);
        }
    }

    /** Host side: a payload for the server, written and read back through its registered codec. */
    public void send(class_8710 payload) {
        ServerPlayNetworking.receive(serverPlayer, PayloadTypeRegistry.playC2S().copy(payload));
    }
}
