package embroidery.pallu.designs.dst;

/**
 * What a decoded design holds: its size in 0.1 mm, its stitches (jumps and colour changes not
 * counted) and its colour blocks that have stitches. All 0 until a design is decoded.
 */
public class FileInfo {
    public int Width;
    public int Length;
    public int StitchCount;
    public int ColorCount;
}
