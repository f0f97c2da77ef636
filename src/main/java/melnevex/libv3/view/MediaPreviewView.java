package melnevex.libv3.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.adapter.MediaPreviewAdapter;
import melnevex.libv3.listener.DeleteClickListener;
import melnevex.libv3.utilities.MediaPreviewModel;

/**
 * Horizontal row of attached media. In MODE_EDIT a delete click removes the medium from the list
 * given to setInfo; in MODE_VIEW the row only shows them.
 */
public class MediaPreviewView extends RecyclerView {

    public static final int MODE_EDIT = 1;
    public static final int MODE_VIEW = 2;

    private final MediaPreviewAdapter adapter = new MediaPreviewAdapter();
    private List<MediaPreviewModel> items;
    private int mode = MODE_EDIT;

    public MediaPreviewView(Context context) {
        this(context, null);
    }

    public MediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
        adapter.setOnDeleteClickListener(new DeleteClickListener<Integer>() {
            @Override
            public void onClick(Integer position) {
                if (mode == MODE_EDIT && items != null && position >= 0 && position < items.size()) {
                    items.remove((int) position);
                    adapter.setItems(items);
                }
            }
        });
    }

    /**
     * Shows the given media; in MODE_EDIT deletions are made in this same list.
     */
    public void setInfo(List<MediaPreviewModel> items) {
        this.items = items;
        adapter.setItems(items);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
