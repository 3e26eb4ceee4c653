// Stand-in for IC2's mining drill (IndustrialCraft 2), which can't be had here: an electric tool that pays per mined block.
package ic2.core.item.tool;

public class ItemDrill extends ItemElectricTool {
    public ItemDrill(double operationEnergyCost, double maxCharge, double transferLimit, int tier) {
        super(operationEnergyCost, maxCharge, transferLimit, tier);
    }
}
