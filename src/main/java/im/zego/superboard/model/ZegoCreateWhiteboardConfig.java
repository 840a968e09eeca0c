/*
 * Holds a name, page count and per-page width and height for a new whiteboard, with no
 * initializers, so a fresh config has a null name and all-zero sizes.
 */
package im.zego.superboard.model;

public class ZegoCreateWhiteboardConfig {
    public String name;
    public int pageCount;
    public int perPageWidth;
    public int perPageHeight;
}
