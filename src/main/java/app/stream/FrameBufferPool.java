/*
 * Marks indexed byte buffers as free through an inUse flag. Only indexes below count are
 * considered, so while count is zero nothing is released.
 */
package app.stream;

public class FrameBufferPool
{
    public Buffer2[] buffers = null;
    public int capacity;
    public int count;

    public FrameBufferPool(int capacity)
    {
        this.capacity = capacity;
    }

    public int releaseBuffer(int index)
    {
        // Out-of-range and already-free slots are left as they are; the method returns 0 in every
        // case.
        if ((index < 0) || (index >= this.count))
        {
            return 0;
        }

        if (!this.buffers[index].inUse)
        {
            return 0;
        }
        this.buffers[index].inUse = false;
        return 0;
    }

    public class Buffer2
    {
        public byte[] data = null;
        public boolean inUse = false;

        /**
         * Replaces data with a new array of the given length, dropping any earlier contents.
         */
        public int allocate(int position)
        {
            this.data = new byte[position];
            return 0;
        }
    }
}
