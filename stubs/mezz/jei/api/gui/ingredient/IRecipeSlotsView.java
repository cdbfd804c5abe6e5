// Stand-in for JEI's view of a recipe's slots; nothing here reads it.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
