/*
 * Holds one home-screen section as three values fixed at construction.
 */
package embroidery.pallu.designs.model;

import java.util.ArrayList;

/**
 * One section of the home screen: a category's title, its designs and its thumbnail.
 */
public class SectionDataModel {
    private final String headerTitle;
    /**
     * The list passed in is kept, not copied, so any later change the caller makes to it shows
     * through getAllItemsInSection.
     */
    private final ArrayList<ImageItem> allItemsInSection;
    private final String thumburl;

    public SectionDataModel(String headerTitle, ArrayList<ImageItem> allItemsInSection, String thumburl) {
        this.headerTitle = headerTitle;
        this.allItemsInSection = allItemsInSection;
        this.thumburl = thumburl;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArrayList<ImageItem> getAllItemsInSection() {
        return allItemsInSection;
    }

    public String getThumburl() {
        return thumburl;
    }
}
