// Stand-in for Forge's ForgeSpawnEggItem: not the real thing, only what the mod calls.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    // A new mob of its type stands in the block before the clicked face; one egg is used (none in creative)
    @Override
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        // Spawns on any level; the game spawns server-side only and returns SUCCESS on clients.
        Vec3 at = hit.m_82450_();
        BlockPos pos = BlockPos.m_274446_(at.m_82549_(player.m_146892_().m_82546_(at).m_82541_().m_82490_(1.0E-3D)));
        Mob mob = type.get().m_20615_(level);
        mob.m_20035_(pos, 0.0F, 0.0F);
        level.m_7967_(mob);
        if (!player.m_150110_().f_35937_) {
            player.m_21120_(hand).m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
