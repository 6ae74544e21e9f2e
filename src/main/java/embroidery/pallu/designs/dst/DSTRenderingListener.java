package embroidery.pallu.designs.dst;

import java.util.ArrayList;

/**
 * Told on the main thread when DSTViewer has drawn a design, with one colour per colour block.
 */
public interface DSTRenderingListener {
    void renderingCompleted(ArrayList<DSTColors> colors);
}
