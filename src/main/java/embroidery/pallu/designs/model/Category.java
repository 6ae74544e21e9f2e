package embroidery.pallu.designs.model;

/**
 * A category or a design file from the web service: the file or thumbnail path and a label.
 */
public class Category {
    private final String path;
    private final String text;

    public Category(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }
}
