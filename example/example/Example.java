// The start: plays the host's part and no more. Loads the mod and the viewers, connects a client to a server,
// opens a crafting table with the ingredients in a shulker box, presses each viewer's transfer button, ticks
// until the reply and prints the grid, the result slot and what is left in the box.
package example;

import dev.emi.emi.api.recipe.EmiCraftingRecipe;
import dev.emi.emi.api.widget.RecipeFillButtonWidget;
import dev.emi.emi.registry.EmiRecipeFiller;
import java.util.List;
import java.util.function.BooleanSupplier;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;
import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.neoforged.fml.ModLoader;

public final class Example {
    /**
     * Shared with the tests through static import: four ingredient items plus the block item that
     * box builds shulker boxes from.
     */
    public static final Item COAL = new Item("coal", 64), STICK = new Item("stick", 64), FLINT = new Item("flint", 64),
            IRON = new Item("iron_ingot", 64), SHULKER = new BlockItem("shulker_box", 1, new ShulkerBoxBlock());
    /**
     * Shaped recipe one cell wide and two tall, coal over stick, giving four torches; a transfer
     * puts coal in grid slot 1 and stick in slot 4, the cell below it.
     */
    public static final RecipeHolder<CraftingRecipe> TORCH = new RecipeHolder<>(ResourceLocation.parse("torch"), new ShapedRecipe(1, 2,
            NonNullList.of(Ingredient.of(COAL), Ingredient.of(STICK)), new ItemStack(new Item("torch", 64), 4)));
    /**
     * Shapeless recipe of iron and flint giving one flint and steel; the iron ends up in grid slot
     * 1 and the flint in slot 2.
     */
    public static final RecipeHolder<CraftingRecipe> LIGHTER = new RecipeHolder<>(ResourceLocation.parse("flint_and_steel"),
            new ShapelessRecipe(NonNullList.of(Ingredient.of(IRON), Ingredient.of(FLINT)), new ItemStack(new Item("flint_and_steel", 1), 1)));
    /**
     * The single client that tickUntil and craft tick, and the one the viewers act on.
     */
    static final Minecraft CLIENT = Minecraft.getInstance();

    /**
     * The mod loads before the three viewers, and the server knows only the torch and lighter
     * recipes; the true flag makes a server with the mod, without which no transfer is offered.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        JeiRuntime jei = JeiRuntime.load();
        TransferHandlerRegistry rei = TransferHandlerRegistry.load();
        EmiRecipeFiller.load();
        MinecraftServer server = new MinecraftServer(new RecipeManager(List.of(TORCH, LIGHTER)), true);
        ServerPlayer player = CLIENT.connect(server);
        // Every torch ingredient and the flint sit only inside the box in inventory slot 0, so
        // each transfer has to draw on carried storage; only the iron lies loose, in slot 1.
        player.getInventory().setItem(0, box(new ItemStack(COAL, 3), new ItemStack(STICK, 3), new ItemStack(FLINT, 2)));
        player.getInventory().setItem(1, new ItemStack(IRON, 1));
        player.openMenu(CraftingMenu::new);
        // The viewers' buttons act on the open screen, so nothing is pressed until the client
        // shows it.
        tickUntil(server, () -> CLIENT.screen != null);

        System.out.println("JEI '+' on the torch recipe");
        // JEI's button reports an error while the preview is pending and null once the transfer
        // may go ahead, so an earlier press would only get the error.
        tickUntil(server, () -> jei.button(TORCH) == null);
        jei.press(TORCH);
        // The press returns before the server answers; completed is filled in when the reply
        // arrives.
        tickUntil(server, () -> jei.completed != null);
        craft(server, player, "JEI reported " + jei.completed);

        System.out.println("REI '+' on flint and steel");
        // False only asks whether the transfer would succeed, which it does once the preview is
        // ready; only then does true carry it out.
        tickUntil(server, () -> rei.press(LIGHTER.id(), false).isSuccessful());
        rei.press(LIGHTER.id(), true);
        // REI gives no completion value here, so the wait watches the server's grid until iron
        // reaches slot 1.
        tickUntil(server, () -> player.containerMenu.getSlot(1).getItem().getItem() == IRON);
        craft(server, player, "REI transferred");

        System.out.println("EMI fill button on the torch recipe");
        var button = new RecipeFillButtonWidget(0, 0, new EmiCraftingRecipe(TORCH.id()));
        // The texture offset reads 0 once the fill is allowed and another value before that, so it
        // serves as the readiness check.
        tickUntil(server, () -> button.getTextureOffset(0, 0) == 0);
        button.mouseClicked(0, 0, 0);
        tickUntil(server, () -> player.containerMenu.getSlot(1).getItem().getItem() == COAL);
        craft(server, player, "EMI transferred");

        System.out.println("A refused transfer: an item on the server's cursor");
        tickUntil(server, () -> jei.button(TORCH) == null);
        // An item on the server's cursor makes the server refuse, so completed carries the refusal
        // and the action bar shows the mod's status line.
        player.containerMenu.setCarried(new ItemStack(STICK, 1));
        jei.press(TORCH);
        tickUntil(server, () -> jei.completed != null);
        System.out.println("JEI reported " + jei.completed + "; action bar: \"" + CLIENT.actionBar.getString() + "\"");
    }

    /**
     * With no arguments the box is empty; otherwise its container component lists the given stacks
     * in order.
     */
    public static ItemStack box(ItemStack... contents) {
        ItemStack box = new ItemStack(SHULKER, 1);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contents)));
        return box;
    }

    /** Ticks the client and the server until done, for at most two seconds. */
    public static void tickUntil(MinecraftServer server, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true ticks nothing;
        // otherwise 400 rounds at 5 ms each give 2000 ms of sleep, ticking client then server.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            CLIENT.tick();
            server.tick();
            Thread.sleep(5);
        }
        // A final check lets a condition met by the 400th round still pass.
        if (!done.getAsBoolean()) throw new IllegalStateException("No reply");
    }

    /** Prints the grid, the result and the box; then the player takes the result, which uses up the grid. */
    static void craft(MinecraftServer server, ServerPlayer player, String title) throws InterruptedException {
        // The server-side menu; the client's copy only catches up after a server tick.
        var menu = player.containerMenu;
        System.out.println("  " + title);
        // Slot 0 is the result and slots 1 to 9 the grid, row by row: row r shows slots 1 + 3r to
        // 3 + 3r, so row 1 prints slots 4, 5 and 6.
        for (int row = 0; row < 3; row++) {
            System.out.printf("  | %-12s| %-12s| %-12s|%n", menu.getSlot(1 + row * 3).getItem(),
                    menu.getSlot(2 + row * 3).getItem(), menu.getSlot(3 + row * 3).getItem());
        }
        System.out.println("  result: " + menu.getSlot(0).getItem());
        System.out.println("  shulker box: " + player.getInventory().getItem(0).get(DataComponents.CONTAINER).stream().toList());
        // Emptying the nine grid slots uses up the ingredients without touching the result slot,
        // so the next viewer starts from an empty grid.
        for (int i = 1; i <= 9; i++) menu.getSlot(i).set(ItemStack.EMPTY);
        // The tick sends the emptied grid; waiting until the client's state id equals the server's
        // keeps the next transfer from acting on old client contents.
        server.tick();
        tickUntil(server, () -> CLIENT.player.containerMenu.getStateId() == menu.getStateId());
    }
}
