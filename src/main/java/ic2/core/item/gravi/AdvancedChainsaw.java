/*
 * Chainsaw tool that only hands four fixed values to its base class.
 */
package ic2.core.item.gravi;

import ic2.core.item.tool.ItemElectricToolChainsaw;

public class AdvancedChainsaw extends ItemElectricToolChainsaw {
    public AdvancedChainsaw() {
        super(200, 45_000, 500, 2);
    }
}
