/*
 * Carries a maid id, revision, action code and tag from a client, and passes it to
 * FarmService.handle only once NetworkAccess.allow approves the sender for "farm_edit".
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.farm.FarmService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record FarmPacket(UUID maid, int revision, int action, CompoundTag data) {
    public static void encode(FarmPacket p, FriendlyByteBuf b) {
        b.m_130077_(p.maid);
        b.writeInt(p.revision);
        b.m_130130_(p.action);
        b.m_130079_(p.data);
    }

    public static FarmPacket decode(FriendlyByteBuf b) {
        UUID maid = b.m_130259_();
        int revision = b.readInt();
        int action = b.m_130242_();
        // The remaining bytes are capped at 65536 before the tag is parsed, and a null tag becomes
        // an empty one, so the handler never sees null data.
        if (b.readableBytes() > 64 * 1024) throw new IllegalArgumentException("farm packet size");
        CompoundTag data = b.m_130260_();
        return new FarmPacket(maid, revision, action, data == null ? new CompoundTag() : data);
    }

    public static void handle(FarmPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        if (NetworkAccess.allow(ctx.getSender(), "farm_edit", 4)) FarmService.handle(ctx.getSender(), packet);
        // Marked handled even when access is refused.
        ctx.setPacketHandled(true);
    }
}
