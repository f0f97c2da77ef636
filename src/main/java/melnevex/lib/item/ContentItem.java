/*
 * Holds a named piece of content with its ContentType, an ActiveFormat detail and a DownloadItem
 * tracking its download. The progress object can be replaced outright, or swapped by reset() for a
 * copy of itself on the same item.
 */
package melnevex.lib.item;

import melnevex.lib.DownloadItem;
import melnevex.lib.data.type.ContentType;

public class ContentItem
{
    private String name;
    private ContentType contentType;

    private ActiveFormat detail;
    private DownloadItem progress;

    public ContentItem(String name, ContentType contentType, DownloadItem progress, ActiveFormat detail)
    {
        this.name = name;
        this.contentType = contentType;
        this.detail = detail;
        this.progress = progress;
    }

    /**
     * Leaves contentType and progress null, so reset() on an item built here needs setProgress
     * called first.
     */
    public ContentItem(String name, ActiveFormat detail)
    {
        this.name = name;
        this.detail = detail;
    }

    public String getName()
    {
        return name;
    }

    public ContentType getContentType()
    {
        return contentType;
    }

    public ActiveFormat getDetail()
    {
        return detail;
    }

    public DownloadItem getProgress()
    {
        return progress;
    }

    public void setProgress(DownloadItem progressTracker)
    {
        this.progress = progressTracker;
    }

    public ContentItem reset()
    {
        setProgress(progress.copy());
        return this;
    }

}
