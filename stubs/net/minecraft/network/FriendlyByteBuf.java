// Stand-in for Minecraft 1.20.1: packet buffer over a netty ByteBuf (VarInt, UTF-8 strings).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import static java.nio.charset.StandardCharsets.UTF_8;

public class FriendlyByteBuf {
    final ByteBuf b;

    public FriendlyByteBuf(ByteBuf b) { this.b = b; }
    public int readInt() { return b.readInt(); }
    public void writeInt(int v) { b.writeInt(v); }
    public boolean readBoolean() { return b.readBoolean(); }
    public void writeBoolean(boolean v) { b.writeBoolean(v); }
    public float readFloat() { return b.readFloat(); }
    public void writeFloat(float v) { b.writeFloat(v); }
    public byte readByte() { return b.readByte(); }
    public void writeByte(int v) { b.writeByte(v); }
    public void m_130130_(int v) {
        for (; (v & -128) != 0; v >>>= 7) b.writeByte(v & 127 | 128);
        b.writeByte(v);
    }
    public int m_130242_() {
        int v = 0;
        for (int i = 0; ; i += 7) {
            byte k = b.readByte();
            v |= (k & 127) << i;
            if (k >= 0) return v;
            if (i >= 28) throw new IllegalStateException("VarInt too big");
        }
    }
    /**
     * No length check, unlike Minecraft, which rejects strings over 32767 characters.
     */
    public void m_130070_(String s) { byte[] a = s.getBytes(UTF_8); m_130130_(a.length); b.writeBytes(a); }
    public String m_130136_(int max) {
        int n = m_130242_();
        // Throws IllegalStateException here; Minecraft throws DecoderException.
        if (n < 0 || n > max * 3) throw new IllegalStateException("String of " + n + " bytes is longer than allowed " + max * 3);
        String s = b.readCharSequence(n, UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("String of " + s.length() + " chars is longer than allowed " + max);
        return s;
    }
}
