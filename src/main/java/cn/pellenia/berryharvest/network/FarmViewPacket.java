/*
 * Carries a maid id, tag, status text capped at 512 and a close flag to the client, where
 * ClientHooks.farmView receives it; encode and decode must keep the same field order.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.client.ClientHooks;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FarmViewPacket(UUID maid, CompoundTag data, String status, boolean close) {
    public static void encode(FarmViewPacket p, FriendlyByteBuf b) {
        b.m_130077_(p.maid);
        b.m_130079_(p.data);
        b.m_130072_(p.status, 512);
        b.writeBoolean(p.close);
    }

    public static FarmViewPacket decode(FriendlyByteBuf b) {
        UUID maid = b.m_130259_();
        // Checked before the tag is read, so the 65536-byte cap also counts the status and flag
        // that follow.
        if (b.readableBytes() > 64 * 1024) throw new IllegalArgumentException("farm view size");
        CompoundTag data = b.m_130260_();
        return new FarmViewPacket(maid, data == null ? new CompoundTag() : data, b.m_130136_(512), b.readBoolean());
    }

    public static void handle(FarmViewPacket packet, Supplier<NetworkEvent.Context> context) {
        // Runs only on the client dist; the nested lambda keeps ClientHooks from loading
        // elsewhere.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.farmView(packet));
        context.get().setPacketHandled(true);
    }
}
