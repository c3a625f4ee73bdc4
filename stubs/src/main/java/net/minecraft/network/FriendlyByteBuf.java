// Stand-in for Minecraft (not the real class): packet buffer over a netty ByteBuf with the game's value encodings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public long readLong() {
        return source.readLong();
    }

    public void writeLong(long value) {
        source.writeLong(value);
    }

    /** writeVarInt: 7 bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf with a maximum length in chars. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf with a maximum length in chars. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Real Minecraft throws netty's DecoderException for these cases.
        if (length < 0 || length > maxLength * 3 || length > source.readableBytes())
            throw new IllegalArgumentException("Bad string length " + length + " (max " + maxLength + ")");
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        return text;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Writes three 4-byte ints, 12 bytes in all, where real Minecraft writes the position
        // packed into one 8-byte long, so these bytes do not match the game's wire format.
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return new BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        int ordinal = m_130242_();
        T[] values = type.getEnumConstants();
        // This stub checks the range and throws IllegalArgumentException, while real Minecraft
        // indexes the constants directly, so a bad ordinal there fails with an array index
        // exception.
        if (ordinal < 0 || ordinal >= values.length) throw new IllegalArgumentException("Bad " + type.getSimpleName() + " " + ordinal);
        return values[ordinal];
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130072_(id.toString(), 32767);
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }
}
