/*
 * Handles use of the Hogyoku on the server. It reads the player's WelridorProfile and rejects
 * anyone who is not a hollow Vasto Lorde or is already an Arrancar. Otherwise it stores the
 * profile from removeMaskAtMaxLevel, reapplies attributes, resets the Pehkui base scale when that
 * mod is loaded, grants an Asauchi and plays effects. The updated profile is then sent to that
 * player's client. On the client the method changes nothing and only returns a result.
 */
package com.welridor.basicmenumod.item;

import com.welridor.basicmenumod.compat.PehkuiCompat;
import com.welridor.basicmenumod.network.ClientboundProfilePacket;
import com.welridor.basicmenumod.network.WelridorNetwork;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

public class HogyokuItem extends Item {
    public HogyokuItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            WelridorProfile profile = WelridorProfileStore.get(serverPlayer);
            // Accepts only when isHollow and isVastoLorde are both true and isArrancar is false;
            // for example a hollow Vasto Lorde who is already an Arrancar is rejected with the
            // message and the stack is left untouched.
            if (!profile.isHollow() || !profile.isVastoLorde() || profile.isArrancar()) {
                serverPlayer.m_5661_(Component.m_237113_("The Hogyoku rejects your current soul."), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            WelridorProfile updated = profile.removeMaskAtMaxLevel();
            // The store is written first, and the attributes, equipment grant and packet all use
            // this same updated object rather than reading the store again.
            WelridorProfileStore.set(serverPlayer, updated);
            WelridorServerEvents.applyProfileAttributes(serverPlayer, updated);
            if (ModList.get().isLoaded("pehkui")) {
                PehkuiCompat.setBaseScale(serverPlayer, 1.0F);
            }
            // The f_35937_ flag on the player's abilities gates consumption; when it is set the
            // stack keeps its count.
            if (!serverPlayer.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            ShinigamiEquipment.grantArrancarAsauchi(serverPlayer, updated);
            playEvolution(serverPlayer);
            serverPlayer.m_5661_(Component.m_237113_("The Hogyoku completed your evolution into a Vastocar."), true);
            WelridorNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new ClientboundProfilePacket(updated));
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Spawns particles only when the level is a ServerLevel, in three bursts of 80, 70 and 1 with
     * offsets added to m_20186_. The two sounds play at the player's block position in either
     * case.
     */
    private static void playEvolution(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 80, 0.8, 1.0, 0.8, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 70, 0.9, 1.1, 0.9, 0.07);
            serverLevel.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.2,
                    player.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.9F, 1.6F);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.55F, 1.25F);
    }
}
