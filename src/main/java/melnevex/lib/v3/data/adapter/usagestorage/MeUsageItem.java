/*
 * Presents one downloaded issue in one format as a UsageItemTarget for the storage-usage screens.
 * Code and name are read from the wrapped DownloadState on every call, so the source must not be
 * null. The size, the size text and the modified date are plain fields that callers fill in.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.Date;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * The files of one issue in one format, with their size and last change.
 */
public class MeUsageItem implements UsageItemTarget {
    private final DownloadState source;
    private final ActiveFormat format;
    private long datasizeMB;
    /**
     * Shown as "-" until setTxtSize is called; datasizeMB stays 0 and modifiedDate stays null
     * until they are set.
     */
    private String txtSize = "-";
    private Date modifiedDate;

    public MeUsageItem(DownloadState source, ActiveFormat format) {
        this.source = source;
        this.format = format;
    }

    public DownloadState getSource() {
        return source;
    }

    @Override
    public String getCode() {
        return source.getIssueCode();
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public ActiveFormat getFormat() {
        return format;
    }

    @Override
    public String getPinKeyCode() {
        // For example, issue code "A1" gives "A1_pin". A chapter item whose code is "A1" and whose
        // chapter is 3 gives "A1_3_pin" instead.
        return getCode() + "_pin";
    }

    public long getDatasizeMB() {
        return datasizeMB;
    }

    public void setDatasizeMB(long datasizeMB) {
        this.datasizeMB = datasizeMB;
    }

    public String getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
