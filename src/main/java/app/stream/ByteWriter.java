/*
 * Serializes values into one fixed-size byte array at a moving cursor: raw bytes, little-endian
 * 32-bit integers and zero-terminated UTF-8 strings. Each write begins at position and advances
 * it, so calls must follow the field order of the target layout.
 */
package app.stream;

import java.io.UnsupportedEncodingException;

public class ByteWriter
{
    public byte[] buffer = null;
    public int position;

    /**
     * The array is allocated once here and never grows, so its size bounds every later write.
     */
    public ByteWriter(int i)
    {
        this.buffer = new byte[i];
        this.position = 0;
    }

    /**
     *
     * @param data      存放写入数据 byte raw[] 。
     */
    public void write(byte[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            this.buffer[(this.position++)] = data[i];
        }
    }

    /**
     *
     * @param val       整形数据
     */
    public void writeInt(int val)
    {
        // The low byte goes first: writeInt(0x01020304) stores 04 03 02 01.
        this.buffer[(this.position + 3)] = ((byte)(val >> 24));
        this.buffer[(this.position + 2)] = ((byte)(val >> 16));
        this.buffer[(this.position + 1)] = ((byte)(val >> 8));
        this.buffer[(this.position + 0)] = ((byte)val);

        this.position += 4;
    }

    public void writeString(String val, int count)
    {
        byte[] raw = null;
        try
        {
            raw = val.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            throw null;
        }
        catch (Throwable e2)
        {
            throw null;
        }

        for (int i = 0; i < raw.length; i++)
        {
            this.buffer[(this.position + i)] = raw[i];
        }
        this.buffer[(this.position + raw.length)] = 0;
        // "ab" with count 0 advances 3 bytes, including the terminator; with count 64 it advances
        // exactly 64, as a fixed-width field.
        if (count <= 0)
        {
            int start = this.position;
            this.position = (raw.length + 1 + start);
        }
        else
        {
            this.position += count;
        }
    }
}
