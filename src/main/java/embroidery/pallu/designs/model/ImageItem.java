package embroidery.pallu.designs.model;

/**
 * One design: its id, the title shown and used for saved file names, the .dst URL (or a local
 * path for saved designs) and its thumbnail.
 */
public class ImageItem {
    private final String id;
    private final String title;
    private final String url;
    private final String thumbUrl;

    public ImageItem(String id, String title, String url, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
