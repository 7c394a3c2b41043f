/*
 * Rewrites the player summary the server builds for its status response so stealthed players are
 * neither counted nor listed in the sample. It runs after the vanilla method returns and swaps in
 * a new Players record only when some online player is in stealth.
 */
package net.pelsatra.spectator_stealth.mixin;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.pelsatra.spectator_stealth.stealth.StealthManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {
    @Inject(method = "buildPlayerStatus", at = @At("RETURN"), cancellable = true)
    private void spectatorStealth$hideStealthFromStatus(CallbackInfoReturnable<ServerStatus.Players> cir) {
        ServerStatus.Players original = cir.getReturnValue();
        // No summary means there is nothing to filter.
        if (original == null) {
            return;
        }

        MinecraftServer server = (MinecraftServer) (Object) this;
        Set<UUID> hiddenPlayers = server.getPlayerList().getPlayers().stream()
                .filter(StealthManager::isStealth)
                .map(Entity::getUUID)
                .collect(Collectors.toSet());
        if (hiddenPlayers.isEmpty()) {
            return;
        }

        // Clamped at zero; with 5 online and 2 stealthed, 3 is reported.
        int visibleOnline = Math.max(0, original.online() - hiddenPlayers.size());
        List<GameProfile> visibleSample = original.sample().stream()
                .filter(profile -> !hiddenPlayers.contains(profile.getId()))
                .toList();

        // The max slot count is passed through unchanged.
        cir.setReturnValue(new ServerStatus.Players(original.max(), visibleOnline, visibleSample));
    }
}
