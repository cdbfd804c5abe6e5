// Stand-in for the Minecraft client: its player, level, screen, action bar and connection, and a tick that
// runs the work handed to the client thread and then posts ClientTickEvent.Post on the game bus.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public Component actionBar;
    private ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Null while not connected. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins the server as a new player; returns that player's server side. */
    public ServerPlayer connect(MinecraftServer server) {
        tasks.clear();
        ServerPlayer serverPlayer = server.addPlayer();
        level = new ClientLevel(serverPlayer.level().getRecipeManager());
        player = new LocalPlayer(level);
        screen = null;
        actionBar = null;
        connection = new ClientPacketListener(this, server, serverPlayer);
        return serverPlayer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (int i = tasks.size(); i > 0; i--) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
