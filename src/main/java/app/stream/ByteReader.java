package app.stream;

import java.nio.charset.StandardCharsets;

/**
 * Reads the little-endian fields that ByteWriter writes, from data at position; rewind() goes back
 * to the start. No method checks position against the buffer length.
 */
public class ByteReader
{
    public byte[] data;
    public int position;

    public ByteReader(int size)
    {
        this.data = new byte[size];
        this.position = 0;
    }

    public void rewind()
    {
        this.position = 0;
    }

    public byte readByte()
    {
        return this.data[this.position++];
    }

    public short readShort()
    {
        // Low byte first: bytes 0x34 0x12 read as 0x1234; & 0xFF stops sign extension.
        int val = (this.data[this.position] & 0xFF) | ((this.data[this.position + 1] & 0xFF) << 8);
        this.position += 2;
        return (short) val;
    }

    public int readInt()
    {
        // Bytes 01 00 00 00 give 1; the top byte's shift carries the sign.
        int val = (this.data[this.position] & 0xFF)
                | ((this.data[this.position + 1] & 0xFF) << 8)
                | ((this.data[this.position + 2] & 0xFF) << 16)
                | ((this.data[this.position + 3] & 0xFF) << 24);
        this.position += 4;
        return val;
    }

    public byte[] readBytes(int count)
    {
        byte[] out = new byte[count];
        System.arraycopy(this.data, this.position, out, 0, count);
        this.position += count;
        return out;
    }

    /**
     * A fixed field of count bytes holding a zero-terminated UTF-8 string.
     */
    public String readString(int count)
    {
        int len = 0;
        // Stops at the first zero or after count bytes, but always advances by the full count.
        while (len < count && this.data[this.position + len] != 0)
        {
            len++;
        }
        String val = new String(this.data, this.position, len, StandardCharsets.UTF_8);
        this.position += count;
        return val;
    }
}
