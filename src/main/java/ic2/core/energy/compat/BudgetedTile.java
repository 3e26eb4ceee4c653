/*
 * Declares no members; implementing it adds nothing but the type itself.
 */
package ic2.core.energy.compat;

public interface BudgetedTile
{
}
