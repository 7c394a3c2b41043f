/*
 * Exposes a setter for the packet's entries field; @Mutable strips its final modifier so the list
 * can be replaced after the packet is built.
 */
package net.pelsatra.spectator_stealth.mixin;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundPlayerInfoUpdatePacket.class)
public interface ClientboundPlayerInfoUpdatePacketAccessor {
    @Mutable
    @Accessor("entries")
    void spectatorStealth$setEntries(List<ClientboundPlayerInfoUpdatePacket.Entry> entries);
}
