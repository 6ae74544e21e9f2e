/*
 * Builds DST data by hand, a 512-byte header of spaces followed by three-byte records, and decodes
 * it with a fresh DSTViewer to check FileInfo's width, length, stitch count and colour count. The
 * hand-built tests trace these values by hand; the last decodes a catalogue design, compares it
 * with its own text header, and checks that every colour reported to the rendering listener
 * appears in the drawn bitmap.
 */
package embroidery.pallu.designs.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The DST decoding rules, and a catalogue design drawn in its colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DSTViewerTest {
    /**
     * Records with every plus bit and every minus bit set on both axes, which the 121 sums in the
     * first test rely on.
     */
    private static final int[] ALL_PLUS = {0xA5, 0xA5, 0x27};
    private static final int[] ALL_MINUS = {0x5A, 0x5A, 0x1B};

    /**
     * The header holds no numbers, so any result must come from the records. No end record is
     * added; tests append one themselves or let the data run out.
     */
    private static byte[] dst(int[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[512];
        Arrays.fill(header, (byte) ' ');
        out.write(header, 0, 512);
        for (int[] record : records) {
            for (int b : record) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static FileInfo decode(byte[] data) {
        // A new viewer for each call, so nothing carries over between decodes.
        DSTViewer viewer = new DSTViewer(RuntimeEnvironment.getApplication());
        viewer.setBytes(data);
        return viewer.getfileinfo();
    }

    @Test
    public void everyBitMovesItsAxisByItsWeight() {
        // +1 +3 +9 +27 +81 on both axes is 121; the minus bits undo it and go as far the other way
        FileInfo info = decode(dst(ALL_PLUS, ALL_MINUS, ALL_MINUS, new int[]{0, 0, 0xF3}));
        // x goes 0, +121, 0, -121, so it spans -121 to 121, that is 242; y does the same. The end
        // record is not a stitch, so three stitches remain, in one colour with no change.
        assertEquals(242, info.Width);
        assertEquals(242, info.Length);
        assertEquals(3, info.StitchCount);
        assertEquals(1, info.ColorCount);
        // x and y apart: x+1 (b0 bit 0) moves only x, y+1 (b0 bit 7) only y
        info = decode(dst(new int[]{0x01, 0, 0x03}, new int[]{0x01, 0, 0x03}, new int[]{0x80, 0, 0x03}));
        // x reaches 2 over the first two records; y reaches 1 only on the third.
        assertEquals(2, info.Width);
        assertEquals(1, info.Length);
    }

    @Test
    public void jumpsAndColourChangesMoveWithoutStitchingAndEndStops() {
        FileInfo info = decode(dst(
                new int[]{0x01, 0x00, 0x03},          // stitch to x 1
                new int[]{0x00, 0x00, 0x8B},          // jump x-81
                new int[]{0x00, 0x00, 0xC3},          // colour change
                new int[]{0x80, 0x00, 0x03},          // stitch y+1 in the second colour
                new int[]{0x00, 0x00, 0xC3},          // a colour change with no stitches after it
                new int[]{0x00, 0x00, 0xF3},          // end
                new int[]{0x01, 0x04, 0x03}));        // after the end: not read
        // x goes to 1, then the jump takes it to -80, so the extent from -80 to 1 is 81. The jump
        // counts for extent but not as a stitch. Only the first change counts as a colour, since
        // the second has no stitches after it.
        assertEquals(81, info.Width);
        assertEquals(1, info.Length);
        assertEquals(2, info.StitchCount);
        assertEquals(2, info.ColorCount);
    }

    @Test
    public void shortOrCutFilesDecodeWhatTheyHold() {
        // 100 bytes is shorter than the header and gives no stitches rather than an error.
        assertEquals(0, decode(new byte[100]).StitchCount);
        // 517 bytes keep one whole record and two bytes of the next; only the whole one is read.
        byte[] cut = Arrays.copyOf(dst(new int[]{0x01, 0, 0x03}, new int[]{0x01, 0, 0x03}), 512 + 5);
        FileInfo info = decode(cut);
        assertEquals(1, info.StitchCount);
        assertEquals(1, info.Width);
        // A viewer given no bytes still returns a FileInfo with no stitches.
        assertEquals(0, new DSTViewer(RuntimeEnvironment.getApplication()).getfileinfo().StitchCount);
    }

    @Test
    public void catalogueDesignDecodesToItsHeaderAndIsDrawnInItsColours() throws Exception {
        byte[] data = Files.readAllBytes(Paths.get("stubs/catalogue/Pallu/5.dst"));
        String header = new String(data, 0, 512, "US-ASCII");
        DSTViewer viewer = new DSTViewer(RuntimeEnvironment.getApplication());
        List<ArrayList<DSTColors>> told = new ArrayList<>();
        // Collects the colour list from each rendering callback.
        viewer.setDSTRenderingListener(told::add);
        viewer.setBytes(data);
        // The callback is posted to the main looper, so it has not run until this idle.
        shadowOf(Looper.getMainLooper()).idle();

        FileInfo info = viewer.getfileinfo();
        // In the DST header, width is the plus-x plus the minus-x extent, and length the same for
        // y. The colour count is the header's number of colour changes plus one.
        assertEquals(field(header, 38) + field(header, 47), info.Width);
        assertEquals(field(header, 56) + field(header, 65), info.Length);
        assertEquals(field(header, 31) + 1, info.ColorCount);
        assertEquals(90, info.StitchCount);
        assertEquals(1, told.size());
        assertEquals(3, told.get(0).size());

        Bitmap bitmap = viewer.getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        for (DSTColors colour : told.get(0)) {
            assertTrue(colours.contains(colour.color));
        }
        // White stands for the bitmap's background around the stitches.
        assertTrue(colours.contains(Color.WHITE));
    }

    /**
     * Skips the three-character label and reads up to the next carriage return. Without one,
     * indexOf gives -1 and substring throws.
     */
    private static int field(String header, int offset) {
        return Integer.parseInt(header.substring(offset + 3, header.indexOf('\r', offset)).trim());
    }
}
