/*
 * Server-to-client outcome of a crop setup. It pairs the setup token with a result key of up to 64
 * characters and hands both to ClientHooks on the client's main thread.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.client.ClientHooks;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CropSetupResultPacket(UUID token, String result) {
    public static void encode(CropSetupResultPacket p, FriendlyByteBuf b) {
        b.m_130077_(p.token); b.m_130072_(p.result, 64);
    }
    public static CropSetupResultPacket decode(FriendlyByteBuf b) {
        return new CropSetupResultPacket(b.m_130259_(), b.m_130136_(64));
    }
    public static void handle(CropSetupResultPacket p, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHooks.cropSetupResult(p)));
        c.get().setPacketHandled(true);
    }
}
