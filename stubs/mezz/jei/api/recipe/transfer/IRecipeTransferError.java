// Stand-in for JEI's transfer errors: the button is enabled only without one, or with a cosmetic one.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    Type getType();

    enum Type { INTERNAL, USER_FACING, COSMETIC }
}
