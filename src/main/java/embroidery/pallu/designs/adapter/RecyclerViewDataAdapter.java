package embroidery.pallu.designs.adapter;

/**
 * Declared as the type of HomeMainActivity.recycleradapter; no screen creates one.
 */
public class RecyclerViewDataAdapter {
}
