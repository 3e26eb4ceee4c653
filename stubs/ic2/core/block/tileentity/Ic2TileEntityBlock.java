// Stand-in for IC2's tile entity block (IndustrialCraft 2), which can't be had here: a facing block with its own block entity type and a server ticker, that IC2's wrench turns and removes.
package ic2.core.block.tileentity;

import com.mojang.serialization.MapCodec;

import ic2.api.tile.IWrenchAble;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class Ic2TileEntityBlock extends BaseEntityBlock implements IWrenchAble {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    private final TileFactory factory;
    private BlockEntityType<Ic2TileEntity> type;

    public Ic2TileEntityBlock(Properties properties, TileFactory factory) {
        super(properties);
        this.factory = factory;
        this.type = BlockEntityType.Builder.<Ic2TileEntity>of((pos, state) -> factory.create(this.type, pos, state), this).build(null);
    }

    public BlockEntityType<Ic2TileEntity> getBlockEntityType() { return type; }
    public Ic2TileEntity getDummyTe() { return factory.create(type, BlockPos.ZERO, defaultBlockState()); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(p -> new Ic2TileEntityBlock(p, factory)); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.create(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        return level.isClientSide ? null : (l, pos, s, entity) -> ((Ic2TileEntity) entity).tick();
    }

    @Override public Direction getFacing(Level world, BlockPos pos) { return world.getBlockState(pos).getValue(FACING); }
    @Override public boolean setFacing(Level world, BlockPos pos, Direction facing, Player player) { return world.setBlock(pos, world.getBlockState(pos).setValue(FACING, facing), 3); }
    @Override public boolean wrenchCanRemove(Level world, BlockPos pos, Player player) { return true; }
    @Override public List<ItemStack> getWrenchDrops(Level world, BlockPos pos, BlockState state, BlockEntity te, Player player, int fortune) { return List.of(new ItemStack(this)); }

    @FunctionalInterface
    public interface TileFactory {
        Ic2TileEntity create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }
}
