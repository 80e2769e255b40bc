// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (not the real class): a growable byte
// buffer that writes and reads back the values the mod sends, in order.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    /**
     * Returns a copy of only the written bytes, where Netty's array() hands back the whole backing
     * array.
     */
    public byte[] array() {
        byte[] out = new byte[writerIndex];
        System.arraycopy(data, 0, out, 0, writerIndex);
        return out;
    }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) {
            data = java.util.Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int v) {
        return m_130103_(v & 0xFFFFFFFFL);
    }

    /** readVarInt */
    public int m_130242_() {
        return (int) m_130258_();
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    /** readVarLong */
    public long m_130258_() {
        // Reads as many bytes as the flags ask, where Minecraft throws once a VarInt passes 5
        // bytes or a VarLong 10.
        long v = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Three VarInts, where Minecraft packs the position into one long.
        m_130130_(pos.m_123341_());
        m_130130_(pos.m_123342_());
        return m_130130_(pos.m_123343_());
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return new BlockPos(m_130242_(), m_130242_(), m_130242_());
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) {
            writeByte(x);
        }
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        // No length cap here, unlike Minecraft's 32767-character limit on strings.
        byte[] b = new byte[m_130242_()];
        for (int i = 0; i < b.length; i++) {
            b[i] = readByte();
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /** writeNbt: a null tag is written as a single 0 byte. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            return writeByte(0);
        }
        writeTag(tag);
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (data[readerIndex] == 0) {
            readByte();
            return null;
        }
        return (CompoundTag) readTag();
    }

    /**
     * Scalars go as text and compounds carry an entry count, unlike Minecraft's binary NBT.
     */
    private void writeTag(Tag tag) {
        writeByte(tag.m_7060_());
        if (tag instanceof CompoundTag c) {
            m_130130_(c.m_128431_().size());
            for (String key : c.m_128431_()) {
                m_130070_(key);
                writeTag(c.m_128423_(key));
            }
        } else if (tag instanceof ListTag l) {
            m_130130_(l.size());
            l.forEach(this::writeTag);
        } else {
            m_130070_(tag.toString());
        }
    }

    private Tag readTag() {
        byte type = readByte();
        if (type == 10) {
            CompoundTag c = new CompoundTag();
            for (int n = m_130242_(); n > 0; n--) {
                c.m_128365_(m_130277_(), readTag());
            }
            return c;
        }
        if (type == 9) {
            ListTag l = new ListTag();
            for (int n = m_130242_(); n > 0; n--) {
                l.add(readTag());
            }
            return l;
        }
        String v = m_130277_();
        CompoundTag probe = new CompoundTag();
        switch (type) {
            case 1 -> probe.m_128344_("v", Byte.parseByte(v));
            case 3 -> probe.m_128405_("v", Integer.parseInt(v));
            case 4 -> probe.m_128356_("v", Long.parseLong(v));
            case 6 -> probe.m_128347_("v", Double.parseDouble(v));
            default -> probe.m_128359_("v", v);
        }
        return probe.m_128423_("v");
    }
}
