// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf (not the real class): a growable byte
// buffer that writes and reads back the values the mod sends, in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            writeTag(out, tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (byte b : bytes.toByteArray()) {
            writeByte(b);
        }
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (data[readerIndex] == 0) {
            readByte();
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
        try (DataInputStream din = new DataInputStream(in)) {
            CompoundTag tag = (CompoundTag) readTag(din, din.readByte());
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void writeTag(DataOutputStream out, Tag tag) throws IOException {
        out.writeByte(tag.m_7060_());
        if (tag instanceof CompoundTag c) {
            for (String key : c.m_128431_()) {
                out.writeUTF(key);
                writeTag(out, c.m_128423_(key));
            }
            out.writeUTF("");
        } else if (tag instanceof ListTag l) {
            out.writeInt(l.size());
            for (Tag t : l) {
                writeTag(out, t);
            }
        } else {
            CompoundTag probe = new CompoundTag();
            probe.m_128365_("v", tag);
            switch (tag.m_7060_()) {
                case 1 -> out.writeByte(probe.m_128445_("v"));
                case 3 -> out.writeInt(probe.m_128451_("v"));
                case 4 -> out.writeLong(probe.m_128454_("v"));
                case 6 -> out.writeDouble(probe.m_128459_("v"));
                default -> out.writeUTF(probe.m_128461_("v"));
            }
        }
    }

    private static Tag readTag(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (String key = in.readUTF(); !key.isEmpty(); key = in.readUTF()) {
                    c.m_128365_(key, readTag(in, in.readByte()));
                }
                return c;
            }
            case 9 -> {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    l.add(readTag(in, in.readByte()));
                }
                return l;
            }
            default -> {
                CompoundTag probe = new CompoundTag();
                switch (type) {
                    case 1 -> probe.m_128344_("v", in.readByte());
                    case 3 -> probe.m_128405_("v", in.readInt());
                    case 4 -> probe.m_128356_("v", in.readLong());
                    case 6 -> probe.m_128347_("v", in.readDouble());
                    default -> probe.m_128359_("v", in.readUTF());
                }
                return probe.m_128423_("v");
            }
        }
    }
}
