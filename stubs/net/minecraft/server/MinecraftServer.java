// Stand-in for the Minecraft server: one level and its players. A tick advances game time, runs the work handed
// to the server thread and sends changed menu contents to the clients.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

public final class MinecraftServer {
    public final ServerLevel level;
    /** False for a server without the mod: it has none of the mod's channels. */
    public final boolean modded;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(RecipeManager recipes, boolean modded) {
        level = new ServerLevel(recipes);
        this.modded = modded;
    }

    public ServerPlayer addPlayer() {
        ServerPlayer player = new ServerPlayer(level);
        players.add(player);
        return player;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        level.tick();
        for (int i = tasks.size(); i > 0; i--) tasks.poll().run();
        players.forEach(player -> player.containerMenu.broadcastChanges());
    }
}
