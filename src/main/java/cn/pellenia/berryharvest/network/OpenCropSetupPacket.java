/*
 * Carries a block's crop setup from server to client so the client can open an editing screen. It
 * also supplies the bounded string-list codec that SaveCropSetupPacket reuses.
 */
package cn.pellenia.berryharvest.network;

import cn.pellenia.berryharvest.client.ClientHooks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenCropSetupPacket(UUID token, BlockPos pos, String block,
                                  Map<String, String> states,
                                  List<String> selected, List<String> items,
                                  int mode, String seed, String tool,
                                  Direction support) {
    /**
     * Field order here must match decode exactly, with the same length cap per field.
     */
    public static void encode(OpenCropSetupPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.token);
        buf.m_130064_(packet.pos);
        buf.m_130072_(packet.block, 256);
        buf.m_130130_(packet.states.size());
        packet.states.forEach((k, v) -> {buf.m_130072_(k, 64); buf.m_130072_(v, 128);});
        writeList(buf, packet.selected, 16, 64);
        writeList(buf, packet.items, 64, 256);
        buf.m_130130_(packet.mode);
        buf.m_130072_(packet.seed, 256);
        buf.m_130072_(packet.tool, 256);
        buf.m_130068_(packet.support);
    }

    public static OpenCropSetupPacket decode(FriendlyByteBuf buf) {
        UUID token = buf.m_130259_();
        BlockPos pos = buf.m_130135_();
        String block = buf.m_130136_(256);
        int count = buf.m_130242_();
        // Only decode bounds the state map, so more than 32 entries fails on the receiving side
        // rather than when sending.
        if (count < 0 || count > 32) throw new IllegalArgumentException("state count");
        // Keeps properties in wire order, and a repeated key keeps only its last value.
        Map<String, String> states = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            states.put(buf.m_130136_(64), buf.m_130136_(128));
        }
        // Java evaluates these arguments left to right, which is what makes the reads follow the
        // order encode wrote them.
        return new OpenCropSetupPacket(token, pos, block, states,
                readList(buf, 16, 64), readList(buf, 64, 256),
                buf.m_130242_(), buf.m_130136_(256), buf.m_130136_(256), buf.m_130066_(Direction.class));
    }

    public static List<String> readList(FriendlyByteBuf buf, int max, int length) {
        int count = buf.m_130242_();
        // A negative or over-limit count throws before any string is read, for example count 17
        // with max 16.
        if (count < 0 || count > max) {
            throw new IllegalArgumentException("list count");
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(buf.m_130136_(length));
        }
        return out;
    }

    public static void writeList(FriendlyByteBuf buf, List<String> list, int max, int length) {
        // This mirrors readList's cap, so a list the peer would refuse is never sent.
        if (list.size() > max) {
            throw new IllegalArgumentException("list count");
        }
        buf.m_130130_(list.size());
        list.forEach(item -> buf.m_130072_(item, length));
    }

    public static void handle(OpenCropSetupPacket packet, Supplier<NetworkEvent.Context> context) {
        // The work runs on the main thread and only on the client dist, so a dedicated server
        // never touches ClientHooks.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHooks.openCropSetup(packet)));
        context.get().setPacketHandled(true);
    }
}
