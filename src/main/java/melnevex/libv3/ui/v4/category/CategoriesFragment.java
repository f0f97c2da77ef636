/*
 * Builds a one-column list of category titles entirely in code, requests the categories once its
 * view exists, and opens a category's widget dialog on a tap. The request listener has two success
 * callbacks, a cached body and a completed reply, and each one replaces the whole list, so
 * whichever comes later is what stays on screen. Errors and token expiry change nothing, and
 * setArgument asks again while the list is still empty.
 */
package melnevex.libv3.ui.v4.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.ui.v4.dialog.ContentWidgetFragment;

/**
 * The categories page of the courses tab: the shop's course categories; a category opens its list
 * of courses.
 */
public class CategoriesFragment extends Fragment {

    /**
     * Written only by showCategories and read by the adapter, so an adapter position is an index
     * into this list.
     */
    private final List<CategoryWidgetInfo> categories = new ArrayList<>();
    /**
     * Null until onCreateView runs, which is why showCategories checks it before notifying.
     */
    private CategoryAdapter adapter;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    /**
     * The same type goes to the category request and to each opened category dialog, so the dialog
     * lists items of the type the categories were asked for.
     */
    ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is the RecyclerView itself, with no layout file and no wrapper.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new CategoryAdapter();
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after onCreateView has set the adapter, so a reply can be shown at
        // once.
        loadCategories();
    }

    /**
     * Shown by the shell's tab switcher with the deep link's sub-tab: the category list has none;
     * a list still empty is requested again.
     */
    public void setArgument(String subTab) {
        // Before the view exists, onViewCreated loads anyway; once categories are shown, no new
        // request is made. The sub-tab itself is not used.
        if (getView() != null && categories.isEmpty()) {
            loadCategories();
        }
    }

    private void loadCategories() {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestNewCategory(getContentType(), new RequestListener<CategoryRequestResult>() {
            @Override
            public void onCachingBody(CategoryRequestResult result) {
                // Both callbacks show the result the same way, so a cached body fills the list and
                // the completed reply then replaces it.
                showCategories(result);
            }

            @Override
            public void onComplete(CategoryRequestResult result) {
                showCategories(result);
            }

            // A failed request leaves the list as it was; if it is still empty, the next
            // setArgument call asks again.
            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    void showCategories(CategoryRequestResult result) {
        // A reply with no data or no widget list keeps what is shown rather than emptying it.
        if (result == null || result.getData() == null || result.getData().getWidgets() == null) {
            return;
        }
        // Cleared before adding so that the second delivery replaces the first instead of doubling
        // every category.
        categories.clear();
        categories.addAll(result.getData().getWidgets());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void openCategory(CategoryWidgetInfo category) {
        // The dialog is shown through the child fragment manager, so it belongs to this fragment,
        // and gets the category's link URL and title.
        ContentWidgetFragment.newInstance(category.getLinkUrl(), category.getTitle(), getContentType())
                .show(getChildFragmentManager(), "");
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            // 16dp in pixels: at density 2.0 this is 32 px on each side.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(categories.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not taken from the bind, so it names the
                    // current item even if the list changed since; NO_POSITION during a pending
                    // update is ignored.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        openCategory(categories.get(current));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
