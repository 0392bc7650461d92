/*
 * Defines the mod's single network channel and registers every message type on it. Each type gets
 * a numeric id from the order of the register calls, with its static encode, decode and handle
 * methods. Both sides must make the same calls in the same order, because a message is matched by
 * id on arrival. The protocol version string is compared on connect, so both sides need matching
 * channel versions.
 */
package com.welridor.basicmenumod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class WelridorNetwork {
    /**
     * Version string sent during the connection handshake. Changing it makes older and newer
     * builds refuse each other on this channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The channel is registered when this class is first loaded. The supplier gives the local
     * version, and the two predicates accept a remote version only when it equals "1". A side
     * without this channel, or with another version string, fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bleachrevival", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * The class only holds static members and is never instantiated.
     */
    private WelridorNetwork() {}

    /**
     * Must run on both sides before any of these messages are sent, because an unregistered type
     * has no id to encode with or decode by.
     */
    public static void register() {
        // Ids start at 0 and grow by one per registration. The 35 calls below use ids 0 through
        // 34. Inserting, removing or reordering a call shifts the id of every message after it.
        int id = 0;
        // Id 0. consumerMainThread has the handler run on the main thread. The handlers still
        // queue their work with enqueueWork themselves.
        CHANNEL.messageBuilder(ClientboundProfilePacket.class, id++)
                .encoder(ClientboundProfilePacket::encode)
                .decoder(ClientboundProfilePacket::decode)
                .consumerMainThread(ClientboundProfilePacket::handle)
                .add();
        // Id 1.
        CHANNEL.messageBuilder(ClientboundZanpakutoInfoPacket.class, id++)
                .encoder(ClientboundZanpakutoInfoPacket::encode)
                .decoder(ClientboundZanpakutoInfoPacket::decode)
                .consumerMainThread(ClientboundZanpakutoInfoPacket::handle)
                .add();
        // Id 2, the request that creates a profile.
        CHANNEL.messageBuilder(ServerboundCreateProfilePacket.class, id++)
                .encoder(ServerboundCreateProfilePacket::encode)
                .decoder(ServerboundCreateProfilePacket::decode)
                .consumerMainThread(ServerboundCreateProfilePacket::handle)
                .add();
        // Id 3. ServerboundAllocateStatPacket.decode accepts a payload without the amount,
        // defaulting it to 1.
        CHANNEL.messageBuilder(ServerboundAllocateStatPacket.class, id++)
                .encoder(ServerboundAllocateStatPacket::encode)
                .decoder(ServerboundAllocateStatPacket::decode)
                .consumerMainThread(ServerboundAllocateStatPacket::handle)
                .add();
        // Id 4.
        CHANNEL.messageBuilder(ServerboundM1AttackPacket.class, id++)
                .encoder(ServerboundM1AttackPacket::encode)
                .decoder(ServerboundM1AttackPacket::decode)
                .consumerMainThread(ServerboundM1AttackPacket::handle)
                .add();
        // Id 5, carrying the single blocking flag.
        CHANNEL.messageBuilder(ServerboundBlockStatePacket.class, id++)
                .encoder(ServerboundBlockStatePacket::encode)
                .decoder(ServerboundBlockStatePacket::decode)
                .consumerMainThread(ServerboundBlockStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundUnlockSkillPacket.class, id++)
                .encoder(ServerboundUnlockSkillPacket::encode)
                .decoder(ServerboundUnlockSkillPacket::decode)
                .consumerMainThread(ServerboundUnlockSkillPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundEvolveHollowPacket.class, id++)
                .encoder(ServerboundEvolveHollowPacket::encode)
                .decoder(ServerboundEvolveHollowPacket::decode)
                .consumerMainThread(ServerboundEvolveHollowPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundRemoveMaskPacket.class, id++)
                .encoder(ServerboundRemoveMaskPacket::encode)
                .decoder(ServerboundRemoveMaskPacket::decode)
                .consumerMainThread(ServerboundRemoveMaskPacket::handle)
                .add();
        // Id 9. This message has an empty payload.
        CHANNEL.messageBuilder(ServerboundBreakSoulChainPacket.class, id++)
                .encoder(ServerboundBreakSoulChainPacket::encode)
                .decoder(ServerboundBreakSoulChainPacket::decode)
                .consumerMainThread(ServerboundBreakSoulChainPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundUseGargantaPacket.class, id++)
                .encoder(ServerboundUseGargantaPacket::encode)
                .decoder(ServerboundUseGargantaPacket::decode)
                .consumerMainThread(ServerboundUseGargantaPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundInnerWorldPacket.class, id++)
                .encoder(ServerboundInnerWorldPacket::encode)
                .decoder(ServerboundInnerWorldPacket::decode)
                .consumerMainThread(ServerboundInnerWorldPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundUseSoulDutyPacket.class, id++)
                .encoder(ServerboundUseSoulDutyPacket::encode)
                .decoder(ServerboundUseSoulDutyPacket::decode)
                .consumerMainThread(ServerboundUseSoulDutyPacket::handle)
                .add();
        // Id 13.
        CHANNEL.messageBuilder(ServerboundRequestZanpakutoInfoPacket.class, id++)
                .encoder(ServerboundRequestZanpakutoInfoPacket::encode)
                .decoder(ServerboundRequestZanpakutoInfoPacket::decode)
                .consumerMainThread(ServerboundRequestZanpakutoInfoPacket::handle)
                .add();
        // Id 14. Client-bound and server-bound types share one id sequence, so ids do not group by
        // direction.
        CHANNEL.messageBuilder(ClientboundOpenSpiritDialoguePacket.class, id++)
                .encoder(ClientboundOpenSpiritDialoguePacket::encode)
                .decoder(ClientboundOpenSpiritDialoguePacket::decode)
                .consumerMainThread(ClientboundOpenSpiritDialoguePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundSpiritDialogueChoicePacket.class, id++)
                .encoder(ServerboundSpiritDialogueChoicePacket::encode)
                .decoder(ServerboundSpiritDialogueChoicePacket::decode)
                .consumerMainThread(ServerboundSpiritDialogueChoicePacket::handle)
                .add();
        // Id 16.
        CHANNEL.messageBuilder(ClientboundCombatStatePacket.class, id++)
                .encoder(ClientboundCombatStatePacket::encode)
                .decoder(ClientboundCombatStatePacket::decode)
                .consumerMainThread(ClientboundCombatStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundHollowM1Packet.class, id++)
                .encoder(ClientboundHollowM1Packet::encode)
                .decoder(ClientboundHollowM1Packet::decode)
                .consumerMainThread(ClientboundHollowM1Packet::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundPlayerM1AnimationPacket.class, id++)
                .encoder(ClientboundPlayerM1AnimationPacket::encode)
                .decoder(ClientboundPlayerM1AnimationPacket::decode)
                .consumerMainThread(ClientboundPlayerM1AnimationPacket::handle)
                .add();
        // Id 19.
        CHANNEL.messageBuilder(ServerboundUseReleasePacket.class, id++)
                .encoder(ServerboundUseReleasePacket::encode)
                .decoder(ServerboundUseReleasePacket::decode)
                .consumerMainThread(ServerboundUseReleasePacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundShikaiStatePacket.class, id++)
                .encoder(ClientboundShikaiStatePacket::encode)
                .decoder(ClientboundShikaiStatePacket::decode)
                .consumerMainThread(ClientboundShikaiStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundFullbringStatePacket.class, id++)
                .encoder(ClientboundFullbringStatePacket::encode)
                .decoder(ClientboundFullbringStatePacket::decode)
                .consumerMainThread(ClientboundFullbringStatePacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundComboHudPacket.class, id++)
                .encoder(ClientboundComboHudPacket::encode)
                .decoder(ClientboundComboHudPacket::decode)
                .consumerMainThread(ClientboundComboHudPacket::handle)
                .add();
        // Id 23.
        CHANNEL.messageBuilder(ServerboundUseImprovedSensePacket.class, id++)
                .encoder(ServerboundUseImprovedSensePacket::encode)
                .decoder(ServerboundUseImprovedSensePacket::decode)
                .consumerMainThread(ServerboundUseImprovedSensePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundUseReiatsuPressurePacket.class, id++)
                .encoder(ServerboundUseReiatsuPressurePacket::encode)
                .decoder(ServerboundUseReiatsuPressurePacket::decode)
                .consumerMainThread(ServerboundUseReiatsuPressurePacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundUseVisualizationPacket.class, id++)
                .encoder(ServerboundUseVisualizationPacket::encode)
                .decoder(ServerboundUseVisualizationPacket::decode)
                .consumerMainThread(ServerboundUseVisualizationPacket::handle)
                .add();
        // Id 26.
        CHANNEL.messageBuilder(ClientboundResourceStatePacket.class, id++)
                .encoder(ClientboundResourceStatePacket::encode)
                .decoder(ClientboundResourceStatePacket::decode)
                .consumerMainThread(ClientboundResourceStatePacket::handle)
                .add();
        // Id 27. The server clamps the amount and charges 50 tokens per point.
        CHANNEL.messageBuilder(ServerboundBuyPhoneStatPointPacket.class, id++)
                .encoder(ServerboundBuyPhoneStatPointPacket::encode)
                .decoder(ServerboundBuyPhoneStatPointPacket::decode)
                .consumerMainThread(ServerboundBuyPhoneStatPointPacket::handle)
                .add();
        // Id 28.
        CHANNEL.messageBuilder(ServerboundClaimCentralQuestPacket.class, id++)
                .encoder(ServerboundClaimCentralQuestPacket::encode)
                .decoder(ServerboundClaimCentralQuestPacket::decode)
                .consumerMainThread(ServerboundClaimCentralQuestPacket::handle)
                .add();
        // Id 29.
        CHANNEL.messageBuilder(ServerboundUseCeroPacket.class, id++)
                .encoder(ServerboundUseCeroPacket::encode)
                .decoder(ServerboundUseCeroPacket::decode)
                .consumerMainThread(ServerboundUseCeroPacket::handle)
                .add();
        // Id 30.
        CHANNEL.messageBuilder(ClientboundCeroFxPacket.class, id++)
                .encoder(ClientboundCeroFxPacket::encode)
                .decoder(ClientboundCeroFxPacket::decode)
                .consumerMainThread(ClientboundCeroFxPacket::handle)
                .add();
        CHANNEL.messageBuilder(ClientboundSetSkillSlotPacket.class, id++)
                .encoder(ClientboundSetSkillSlotPacket::encode)
                .decoder(ClientboundSetSkillSlotPacket::decode)
                .consumerMainThread(ClientboundSetSkillSlotPacket::handle)
                .add();
        // Id 32.
        CHANNEL.messageBuilder(ServerboundSelectHollowVariantPacket.class, id++)
                .encoder(ServerboundSelectHollowVariantPacket::encode)
                .decoder(ServerboundSelectHollowVariantPacket::decode)
                .consumerMainThread(ServerboundSelectHollowVariantPacket::handle)
                .add();
        CHANNEL.messageBuilder(ServerboundSelectTitlePacket.class, id++)
                .encoder(ServerboundSelectTitlePacket::encode)
                .decoder(ServerboundSelectTitlePacket::decode)
                .consumerMainThread(ServerboundSelectTitlePacket::handle)
                .add();
        // Id 34, the last one. New message types appended after this keep every existing id
        // unchanged.
        CHANNEL.messageBuilder(ServerboundHumanPhoneActionPacket.class, id++)
                .encoder(ServerboundHumanPhoneActionPacket::encode)
                .decoder(ServerboundHumanPhoneActionPacket::decode)
                .consumerMainThread(ServerboundHumanPhoneActionPacket::handle)
                .add();
    }
}
