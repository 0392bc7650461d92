/*
 * Handles a client request with no payload that performs Konso. A qualifying Shinigami holding a
 * blade, or a player with the Konso admin grant, picks the Lost Soul with the lowest m_20280_
 * among those passing the 1.5 range test. It plays particles and a sound there, calls m_146870_ on
 * that soul and adds 10 Soul Society reputation. This handler checks no stun, spends no reiatsu
 * and sets no cooldown.
 */
package com.welridor.basicmenumod.network;

import com.welridor.basicmenumod.entity.LostSoulMob;
import com.welridor.basicmenumod.item.ZanpakutoData;
import com.welridor.basicmenumod.profile.WelridorProfile;
import com.welridor.basicmenumod.profile.WelridorProfileStore;
import com.welridor.basicmenumod.server.WelridorServerEvents;

import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseSoulDutyPacket {
    public static void encode(ServerboundUseSoulDutyPacket packet, FriendlyByteBuf buffer) {
    }

    public static ServerboundUseSoulDutyPacket decode(FriendlyByteBuf buffer) {
        return new ServerboundUseSoulDutyPacket();
    }

    public static void handle(ServerboundUseSoulDutyPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            WelridorProfile profile = WelridorProfileStore.get(player);
            // The admin grant skips both the race and skill test and the held-item test below.
            boolean adminKonso = WelridorServerEvents.hasAdminSkill(player, "Konso");
            // Calling equals on the literal also rejects a null race. Otherwise the profile needs
            // the race "Shinigami" and isSkillUnlocked(3, 0) to be true.
            if (!adminKonso && (!"Shinigami".equals(profile.getRace()) || !profile.isSkillUnlocked(3, 0))) {
                player.m_5661_(Component.m_237113_("You have not learned Konso."), true);
                return;
            }
            // Only the item from m_21205_ is checked.
            if (!adminKonso && !ZanpakutoData.isShinigamiBlade(player.m_21205_())) {
                player.m_5661_(Component.m_237113_("Hold your Asauchi or Zanpakuto to perform Konso."), true);
                return;
            }

            // The box is only a rough filter; the predicate also requires m_20270_ to be at most
            // 1.5, which cuts off entities in the box corners.
            List<LostSoulMob> souls = player.m_284548_().m_6443_(
                    LostSoulMob.class,
                    player.m_20191_().m_82400_(1.5D),
                    entity -> entity.m_6084_() && player.m_20270_(entity) <= 1.5F
            );
            if (souls.isEmpty()) {
                player.m_5661_(Component.m_237113_("No Lost Soul within Konso range."), true);
                return;
            }

            // When several souls qualify, only the one with the lowest m_20280_ is taken and the
            // rest are left as they are.
            LostSoulMob soul = souls.stream()
                    .min(Comparator.comparingDouble(player::m_20280_))
                    .orElse(null);
            if (soul == null) {
                return;
            }

            ServerLevel level = player.m_284548_();
            // The effects sit one block above the soul's coordinates and are emitted before
            // m_146870_ is called on it.
            level.m_8767_(ParticleTypes.f_123746_, soul.m_20185_(), soul.m_20186_() + 1.0D, soul.m_20189_(), 40, 0.35D, 0.55D, 0.35D, 0.04D);
            level.m_8767_(ParticleTypes.f_123810_, soul.m_20185_(), soul.m_20186_() + 1.0D, soul.m_20189_(), 18, 0.25D, 0.45D, 0.25D, 0.02D);
            level.m_5594_(null, soul.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8F, 1.35F);
            soul.m_146870_();

            // The returned total goes into the second message, while the first reports the fixed
            // +10.
            int reputation = ZanpakutoData.addSoulSocietyReputation(player, 10);
            player.m_213846_(Component.m_237113_("Konso complete. Soul Society Reputation +10."));
            player.m_5661_(Component.m_237113_("Soul Society Reputation: " + reputation), true);
        });
        context.setPacketHandled(true);
    }
}
