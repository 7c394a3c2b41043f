/*
 * Registers the mod under the id the other classes subscribe with.
 */
package net.pelsatra.spectator_stealth;

import net.neoforged.fml.common.Mod;

@Mod(SpectatorStealth.MOD_ID)
public final class SpectatorStealth {
    public static final String MOD_ID = "spectator_stealth";
}
