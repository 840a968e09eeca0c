/*
 * Holds a thumbnail list, page count and page size for a custom H5 upload; thumbnailList starts
 * null.
 */
package im.zego.superboard.model;

public class ZegoUploadCustomH5Config {
    public String[] thumbnailList;
    public int pageCount;
    public int width;
    public int height;
}
