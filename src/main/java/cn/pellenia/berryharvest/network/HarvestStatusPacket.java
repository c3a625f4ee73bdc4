/*
 * Server-to-client answer for one block, giving its position and dimension plus supported and
 * mature flags. On the client it replaces the single answer in HarvestStatusCache, which compares
 * position and dimension before using it.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.client.HarvestStatusCache;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server's answer on whether a block is harvestable and mature. */
public record HarvestStatusPacket(BlockPos pos, ResourceLocation dimension, boolean supported, boolean mature) {
    public static void encode(HarvestStatusPacket p, FriendlyByteBuf b) {
        // The dimension travels with the position so the client can discard an answer meant for
        // another dimension.
        b.m_130064_(p.pos); b.m_130085_(p.dimension);
        b.writeBoolean(p.supported); b.writeBoolean(p.mature);
    }
    public static HarvestStatusPacket decode(FriendlyByteBuf b) {
        return new HarvestStatusPacket(b.m_130135_(), b.m_130281_(), b.readBoolean(), b.readBoolean());
    }
    public static void handle(HarvestStatusPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> HarvestStatusCache.receive(p)));
        ctx.get().setPacketHandled(true);
    }
}
