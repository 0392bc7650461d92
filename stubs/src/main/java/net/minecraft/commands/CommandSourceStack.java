// Stand-in for Minecraft's CommandSourceStack: not the real thing, only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player; // null for the server console
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * The broadcastToOps flag is ignored here, while Minecraft also sends the message to operators
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    // Failures are shown in red, as the game does.
    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130938_(style -> style.m_178520_(0xFF5555)));
    }

    private void send(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
