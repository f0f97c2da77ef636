/*
 * Carries a ListLibraryIssue as the data of an ApiResponse and tags it with an update type.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class LibraryCore extends ApiResponse<ListLibraryIssue> implements Serializable {
    private static final long serialVersionUID = -3626443226091162271L;
    /**
     * Every new instance, including a clone, starts as MAGAZINE.
     */
    private UpdateType updateType = UpdateType.MAGAZINE;

    public LibraryCore(){
        this.setData(new ListLibraryIssue());
    }

    public LibraryCore(ListLibraryIssue listLibraryIssue){
        this.setData(listLibraryIssue);
    }

    /**
     * Copies the data through ListLibraryIssue.cloneObject. The clone comes from the no-arg
     * constructor, so its update type is the MAGAZINE default rather than this instance's value.
     */
    public LibraryCore cloneObject(){
        LibraryCore clone = new LibraryCore();
        clone.setData(this.getData().cloneObject());
        return clone;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public enum UpdateType{
        BOOK,
        MAGAZINE,
        AUDIO
    }
}
