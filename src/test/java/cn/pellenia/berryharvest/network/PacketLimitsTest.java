/*
 * Checks that packet encoders and decoders agree byte for byte, and that counts, page numbers and
 * string lengths past the packet limits raise IllegalArgumentException. Each case builds a packet
 * with a helper and passes it through roundTrip, which encodes into a fresh buffer and decodes
 * from that same buffer. The test then either compares the result with the original or expects a
 * throw, so the limits show up as pairs, such as 32 states passing and 33 failing.
 */
package cn.pellenia.berryharvest.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.pellenia.berryharvest.rule.HarvestAction;
import cn.pellenia.berryharvest.rule.HarvestRuleManager;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketLimitsTest {
    /**
     * Besides returning the decoded packet, this requires decode to consume exactly the bytes
     * encode wrote. An exception from either step propagates, and the refusal assertions rely on
     * that.
     */
    static <M> M roundTrip(M packet, BiConsumer<M, FriendlyByteBuf> encode, Function<FriendlyByteBuf, M> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(packet, buf);
        M decoded = decode.apply(buf);
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    static OpenCropSetupPacket open(int states, List<String> selected) {
        Map<String, String> map = new LinkedHashMap<>();
        // LinkedHashMap keeps the entries p0, p1, … in insertion order, so the encoded order is
        // fixed.
        for (int i = 0; i < states; i++) map.put("p" + i, "v" + i);
        // The fixed fields add a negative Y coordinate and an empty string inside a list, so those
        // cases are round-tripped as well.
        return new OpenCropSetupPacket(UUID.randomUUID(), new BlockPos(1, -2, 3), "testmod:fruit", map, selected,
                List.of("", "minecraft:wheat_seeds"), 2, "minecraft:wheat_seeds", "#minecraft:hoes", Direction.EAST);
    }

    static BinderListPacket page(int rows, int page, int pages) {
        HarvestRuleManager.BinderEntry entry = new HarvestRuleManager.BinderEntry("learned", "id", "testmod:fruit",
                List.of("testmod:fruit"), HarvestAction.LEFT_BREAK, true, "ripe when age=3");
        // The same entry is repeated rows times, since only the count matters for the limits.
        return new BinderListPacket(Collections.nCopies(rows, entry), true, 7L, page, pages);
    }

    @Test
    void packetsAtTheirLimitsComeBackAsSent() {
        OpenCropSetupPacket open = open(32, List.of("p0", "p1"));
        assertEquals(open, roundTrip(open, OpenCropSetupPacket::encode, OpenCropSetupPacket::decode));
        // Page 1 of 2 passes while page 2 of 2 fails below, so pages count from zero and must stay
        // below the page count.
        BinderListPacket list = page(50, 1, 2);
        assertEquals(list, roundTrip(list, BinderListPacket::encode, BinderListPacket::decode));
    }

    @Test
    void oversizedCountsAndStringsAreRefused() {
        // Each refusal changes one value of an otherwise ordinary packet: 33 states, 17 selected
        // entries, 51 rows, page 2 of 2, and a string of 161 characters.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(open(33, List.of()), OpenCropSetupPacket::encode, OpenCropSetupPacket::decode));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(open(1, Collections.nCopies(17, "p0")), OpenCropSetupPacket::encode, OpenCropSetupPacket::decode));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(page(51, 0, 2), BinderListPacket::encode, BinderListPacket::decode));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(page(1, 2, 2), BinderListPacket::encode, BinderListPacket::decode));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(new ApproveLearningPacket("x".repeat(161), 0), ApproveLearningPacket::encode, ApproveLearningPacket::decode));
        // A bare -1 is written through m_130130_, so readList, given the bounds 16 and 64, meets
        // it before any element and must refuse it.
        FriendlyByteBuf negative = new FriendlyByteBuf(Unpooled.buffer());
        negative.m_130130_(-1);
        assertThrows(IllegalArgumentException.class, () -> OpenCropSetupPacket.readList(negative, 16, 64));
    }
}
