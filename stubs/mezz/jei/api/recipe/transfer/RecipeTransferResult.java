// Stand-in for JEI's outcome of a transfer that completes later.
package mezz.jei.api.recipe.transfer;

public enum RecipeTransferResult {
    SUCCESS, REJECTED
}
