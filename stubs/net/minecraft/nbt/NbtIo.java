// Stand-in for Minecraft 1.20.1: reader of gzipped binary NBT files (structure templates).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class NbtIo {
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(new GZIPInputStream(in));
        if (d.readByte() != 10) throw new IOException("Root tag must be a compound");
        d.readUTF();
        return (CompoundTag) read(d, 10);
    }

    /**
     * No nesting depth limit, unlike Minecraft, which fails beyond 512 levels.
     */
    static Tag read(DataInput d, int t) throws IOException {
        switch (t) {
            case 1: return new NumericTag((byte) 1, d.readByte());
            case 2: return new NumericTag((byte) 2, d.readShort());
            case 3: return new NumericTag((byte) 3, d.readInt());
            case 4: return new NumericTag((byte) 4, d.readLong());
            case 5: return new NumericTag((byte) 5, d.readFloat());
            case 6: return new NumericTag((byte) 6, d.readDouble());
            case 7: return list(d, 1);
            case 8: return new StringTag(d.readUTF());
            case 9: return list(d, d.readByte());
            case 10:
                CompoundTag c = new CompoundTag();
                for (int e; (e = d.readByte()) != 0; ) c.m.put(d.readUTF(), read(d, e));
                return c;
            case 11: return list(d, 3);
            case 12: return list(d, 4);
            default: throw new IOException("Bad NBT tag id " + t);
        }
    }

    static ListTag list(DataInput d, int e) throws IOException {
        ListTag l = new ListTag();
        for (int n = d.readInt(); n > 0; n--) l.add(read(d, e));
        return l;
    }
}
