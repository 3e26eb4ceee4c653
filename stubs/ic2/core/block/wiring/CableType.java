// Stand-in for IC2's CableType (IndustrialCraft 2), which can't be had here: capacity (EU a tick) and loss (EU a block) of each cable.
package ic2.core.block.wiring;

public enum CableType {
    tin(32, 0.025D), copper(128, 0.2D), gold(512, 0.4D), iron(2048, 0.8D), glass(8192, 0.025D), splitter(8192, 0.5D);

    public final int capacity;
    public final double loss;

    CableType(int capacity, double loss) {
        this.capacity = capacity;
        this.loss = loss;
    }
}
