package embroidery.pallu.designs.dst;

/**
 * The thread colour of one colour block of a design (DST files hold none, so DSTViewer picks it).
 */
public class DSTColors {
    public final int color;

    public DSTColors(int color) {
        this.color = color;
    }
}
