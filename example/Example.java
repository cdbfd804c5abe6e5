// The start: plays the host's part and no more. Loads the mod and the viewers, connects a client to a server,
// opens a crafting table with the ingredients in a shulker box, presses a viewer's transfer button, ticks until
// the reply and prints the grid, the result slot and what is left in the box.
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
    static final Minecraft CLIENT = Minecraft.getInstance();
    static MinecraftServer server;

    public static void main(String[] args) throws Exception {
        Item coal = new Item("coal", 64), stick = new Item("stick", 64), flint = new Item("flint", 64), iron = new Item("iron_ingot", 64);
        var torch = new RecipeHolder<CraftingRecipe>(ResourceLocation.parse("torch"), new ShapedRecipe(1, 2,
                NonNullList.of(Ingredient.of(coal), Ingredient.of(stick)), new ItemStack(new Item("torch", 64), 4)));
        var lighter = new RecipeHolder<CraftingRecipe>(ResourceLocation.parse("flint_and_steel"), new ShapelessRecipe(
                NonNullList.of(Ingredient.of(iron), Ingredient.of(flint)), new ItemStack(new Item("flint_and_steel", 1), 1)));
        ModLoader.load();
        JeiRuntime jei = JeiRuntime.load();
        TransferHandlerRegistry rei = TransferHandlerRegistry.load();
        EmiRecipeFiller.load();
        server = new MinecraftServer(new RecipeManager(List.of(torch, lighter)), true);
        ServerPlayer player = CLIENT.connect(server);
        ItemStack box = new ItemStack(new BlockItem("shulker_box", 1, new ShulkerBoxBlock()), 1);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(
                new ItemStack(coal, 3), new ItemStack(stick, 3), new ItemStack(flint, 2))));
        player.getInventory().setItem(0, box);
        player.getInventory().setItem(1, new ItemStack(iron, 1));
        player.openMenu(CraftingMenu::new);
        tickUntil(() -> CLIENT.screen != null);

        System.out.println("JEI '+' on the torch recipe");
        tickUntil(() -> jei.button(torch) == null);
        jei.press(torch);
        tickUntil(() -> jei.completed != null);
        craft(player, "JEI reported " + jei.completed);

        System.out.println("REI '+' on flint and steel");
        tickUntil(() -> rei.press(lighter.id(), false).isSuccessful());
        rei.press(lighter.id(), true);
        tickUntil(() -> !player.containerMenu.getSlot(0).getItem().isEmpty()
                && player.containerMenu.getSlot(0).getItem().getItem().toString().equals("flint_and_steel"));
        craft(player, "REI transferred");

        System.out.println("EMI fill button on the torch recipe");
        var recipe = new EmiCraftingRecipe(torch.id());
        var button = new RecipeFillButtonWidget(0, 0, recipe);
        tickUntil(() -> button.getTextureOffset(0, 0) == 0);
        button.mouseClicked(0, 0, 0);
        tickUntil(() -> player.containerMenu.getSlot(0).getItem().getItem() != null
                && player.containerMenu.getSlot(0).getItem().getItem().toString().equals("torch"));
        craft(player, "EMI transferred");

        System.out.println("A refused transfer: an item on the server's cursor");
        tickUntil(() -> jei.button(torch) == null);
        player.containerMenu.setCarried(new ItemStack(stick, 1));
        jei.press(torch);
        tickUntil(() -> jei.completed != null);
        System.out.println("JEI reported " + jei.completed + "; action bar: \"" + CLIENT.actionBar.getString() + "\"");
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            CLIENT.tick();
            server.tick();
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) throw new IllegalStateException("No reply");
    }

    /** Prints the grid, the result and the box, then the player takes the result, which uses up the grid. */
    static void craft(ServerPlayer player, String title) throws InterruptedException {
        var menu = player.containerMenu;
        System.out.println("  " + title);
        for (int row = 0; row < 3; row++) {
            System.out.printf("  | %-12s| %-12s| %-12s|%n", menu.getSlot(1 + row * 3).getItem(),
                    menu.getSlot(2 + row * 3).getItem(), menu.getSlot(3 + row * 3).getItem());
        }
        System.out.println("  result: " + menu.getSlot(0).getItem());
        System.out.println("  shulker box: " + player.getInventory().getItem(0).get(DataComponents.CONTAINER).stream().toList());
        for (int i = 1; i <= 9; i++) menu.getSlot(i).set(ItemStack.EMPTY);
        server.tick();
        tickUntil(() -> CLIENT.player.containerMenu.getStateId() == menu.getStateId());
    }
}
