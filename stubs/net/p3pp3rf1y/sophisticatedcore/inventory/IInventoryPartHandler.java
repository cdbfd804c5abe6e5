// Stand-in for Sophisticated Core's inventory parts; Default holds plain items.
package net.p3pp3rf1y.sophisticatedcore.inventory;

public interface IInventoryPartHandler {
    final class Default implements IInventoryPartHandler {}
}
