/*
 * Exposes the FileInfo entries from the JSON "items" array through ListHolder. The list starts as
 * an empty ArrayList, so getList returns non-null unless setList is given null.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

public class FileListWrapper implements ListHolder<FileInfo> {
    @JsonProperty("items")
    private List<FileInfo> files = new ArrayList<>();

    @Override
    public void setList(List<FileInfo> files) {
        this.files = files;
    }

    @Override
    public List<FileInfo> getList() {
        return this.files;
    }
}
