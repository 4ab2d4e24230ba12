/*
 * Reads the serialized nine-patch chunk of an Android nine-patch image into padding, stretch
 * divisions and region colors, or returns null when the leading flag byte is zero.
 */
package ui.skin;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    /**
     * Special values an entry of colors can hold, distinct from an ordinary ARGB color.
     */
    public static final int NO_COLOR = 0x00000001;
    public static final int TRANSPARENT_COLOR = 0x00000000;
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    /**
     * Division counts must be even and nonzero, as in 2 or 4; 0 or 3 throws.
     */
    private static void checkDivisionValue(int x) {
        if (x == 0 || (x & 1) != 0)
            throw new RuntimeException("invalid nine-patch: " + x);
    }

    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data)
                .order(ByteOrder.nativeOrder());

        // number of divisions, colors and skip
        if (buffer.get() == 0)
            return null;

        NinePatchChunk chunk = new NinePatchChunk();
        // Counts are signed bytes, so a count above 127 reads negative and the array allocation
        // throws first.
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        checkDivisionValue(chunk.xDivs.length);
        checkDivisionValue(chunk.yDivs.length);

        // These two skips move the position from byte 4 to byte 12, where the padding ints begin.
        buffer.getInt();    // skip(4B)
        buffer.getInt();    // skip(4B)

        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        // Padding ends at byte 28, so this skip puts the arrays at offset 32.
        buffer.getInt();        // skip(4B)

        // A buffer too short for these arrays makes getInt throw BufferUnderflowException.
        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);

        return chunk;
    }

    private static void readInts(int a[], ByteBuffer buffer) {
        for (int i = 0, len = a.length; i < len; ++i) {
            a[i] = buffer.getInt();
        }
    }
}
