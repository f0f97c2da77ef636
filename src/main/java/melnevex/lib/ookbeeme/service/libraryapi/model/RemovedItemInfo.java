/*
 * Pairs a book's code with its numeric id under the capitalised JSON keys "BookCode" and "BookId".
 * The no-argument constructor leaves the code null and the id 0 until Gson or the setters fill
 * them.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class RemovedItemInfo {
    @SerializedName("BookCode")
    private String bookCode;
    @SerializedName("BookId")
    private int bookId;

    public RemovedItemInfo() {

    }

    public RemovedItemInfo(String bookCode, int bookId) {
        this.bookCode = bookCode;
        this.bookId = bookId;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }
}
