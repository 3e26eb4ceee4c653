/*
 * Block for the converters: each instance fixes a direction, either FE into EU or EU out to FE,
 * plus an optional tier. It keeps a FACING property, set on placement so the front points back at
 * the placing player, and creates a FeConverterEntity that ticks only on the server. Right-click
 * shows the entity's status. The IC2 wrench can turn the block, after which capabilities are
 * invalidated and the EU port is reloaded so neighbours see the new sides. Wrench removal drops
 * the block itself.
 */
package ic2.core.block.energybridge;

import com.mojang.serialization.MapCodec;

import ic2.api.tile.IWrenchAble;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class FeConverterBlock extends BaseEntityBlock implements IWrenchAble {

    public final boolean toEu;
    /**
     * A null tier makes the entity use the defaults in RfConverterConfig.
     */
    public final ConverterTier tier;

    public FeConverterBlock(boolean toEu, BlockBehaviour.Properties properties) {
        this(toEu, null, properties);
    }

    public FeConverterBlock(boolean toEu, ConverterTier tier, BlockBehaviour.Properties properties) {
        super(properties);
        this.toEu = toEu;
        this.tier = tier;
        registerDefaultState(stateDefinition.any().setValue(DirectionalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec rebuilds the block with this instance's direction and tier; only the
        // properties come from the decoded data.
        return simpleCodec(p -> new FeConverterBlock(toEu, tier, p));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DirectionalBlock.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(DirectionalBlock.FACING, ctx.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FeConverterEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; on the server only the shared converter entity type is ticked.
        return level.isClientSide ? null : createTickerHelper(
                type, RfConverters.FE_ENTITY.get(), (world, pos, blockState, be) -> be.tick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FeConverterEntity be) {
            be.showStatus(player);
        }
        // Returns sidedSuccess with the client flag, so both sides report the click as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        super.onRemove(state, level, pos, next, moved);
        // Capabilities are dropped only when a different block replaces this one, not on a state
        // change of the same block.
        if (state.getBlock() != next.getBlock()) {
            level.invalidateCapabilities(pos);
        }
    }

    @Override
    public Direction getFacing(Level level, BlockPos pos) {
        return level.getBlockState(pos).getValue(DirectionalBlock.FACING);
    }

    @Override
    public boolean setFacing(Level level, BlockPos pos, Direction facing, Player player) {
        // Refuses players who may not build or interact at this position.
        if (!player.mayBuild() || !level.mayInteract(player, pos)) {
            return false;
        }
        if (level.isClientSide) {
            // The client reports success without changing anything; the server makes the change.
            return true;
        }
        // Flag 3 notifies neighbours and sends the new state to clients.
        boolean changed = level.setBlock(pos, level.getBlockState(pos).setValue(DirectionalBlock.FACING, facing), 3);
        if (changed) {
            level.invalidateCapabilities(pos);
            if (level.getBlockEntity(pos) instanceof FeConverterEntity be) {
                // load() sees the new facing, so it unregisters and re-registers the EU tile.
                be.eu.load();
            }
        }
        return changed;
    }

    @Override
    public boolean wrenchCanRemove(Level level, BlockPos pos, Player player) {
        return player.mayBuild() && level.mayInteract(player, pos);
    }

    @Override
    public List<ItemStack> getWrenchDrops(Level level, BlockPos pos, BlockState state, BlockEntity entity, Player player, int fortune) {
        // Drops the block's own item no matter what energy is stored.
        return List.of(new ItemStack(this));
    }
}
