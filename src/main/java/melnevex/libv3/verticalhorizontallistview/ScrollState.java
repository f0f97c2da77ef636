package melnevex.libv3.verticalhorizontallistview;

/**
 * Where a horizontal row was scrolled to (first visible position and its pixel offset), so a
 * recycled row can be put back there.
 */
public class ScrollState {

    private int firstPosition;
    private int offset;

    public ScrollState(int firstPosition, int offset) {
        this.firstPosition = firstPosition;
        this.offset = offset;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
