/*
 * Builds the header row of a purchasable item in code: a cover sized from the screen density, the
 * title, the author and a hidden button. Each call to bind refills the texts and the cover. It
 * asks the catalog API for the item's membership free info only when the issue code changes. An
 * answer, cached or final, shows the button only if it still belongs to the bound code. Tapping
 * the button hands the stored free info to the action listener with purchase set to false.
 */
package melnevex.libv3.ui.v4.purchase;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;

/**
 * The product row at the top of the price dialog: cover, title and author of what is bought. When
 * the shop says the item is readable with the membership (its free info), the row offers that
 * instead of paying; the free info carries the permission level the reader checks.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {

    private final ImageView coverView;
    private final TextView titleView;
    private final TextView authorView;
    private final Button freeButton;
    private ShopItemAdapter.ItemActionListener actionListener;
    private ObMeFreeInfo freeInfo;
    private String boundCode;

    public ProductViewHolder(View itemView) {
        super(itemView);
        LinearLayout layout = new LinearLayout(itemView.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        coverView = new ImageView(itemView.getContext());
        // This is 64 dp in pixels, and the height is 1.4 times it. At density 2.0 the cover is 128
        // pixels wide and (int) 179.2 = 179 pixels high.
        int coverWidth = (int) (64 * itemView.getResources().getDisplayMetrics().density);
        layout.addView(coverView, new LinearLayout.LayoutParams(coverWidth, (int) (coverWidth * 1.4f)));
        LinearLayout texts = new LinearLayout(itemView.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(itemView.getContext());
        authorView = new TextView(itemView.getContext());
        freeButton = new Button(itemView.getContext());
        // The button stays hidden until showFreeInfo gets a result for the bound code.
        freeButton.setVisibility(View.GONE);
        texts.addView(titleView);
        texts.addView(authorView);
        texts.addView(freeButton);
        layout.addView(texts);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(layout);
        }
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a free info has arrived and a listener has been set.
                if (actionListener != null && freeInfo != null) {
                    actionListener.onFreeInfoAction(freeInfo, false);
                }
            }
        });
    }

    public void bind(PurchasableItem product, ContentType contentType, boolean disney) {
        titleView.setText(product.getTitle());
        authorView.setText(product.getAuthor());
        // Cancels any Glide load still aimed at this recycled view and clears the old image. A
        // slow load for an earlier item can't land here, and an item without a cover URL shows no
        // image.
        Glide.clear(coverView);
        coverView.setImageDrawable(null);
        if (!TextUtils.isEmpty(product.getCoverUrl())) {
            Glide.with(itemView.getContext()).load(product.getCoverUrl()).into(coverView);
        }
        // Binding the same issue code again, as in a rebind after a notify, keeps the current free
        // info and sends no new request. A new code resets the button and starts a new request. A
        // null code equals the initial null boundCode, so a first bind with a null code requests
        // nothing.
        if (!TextUtils.equals(boundCode, product.getIssueCode())) {
            boundCode = product.getIssueCode();
            freeInfo = null;
            freeButton.setVisibility(View.GONE);
            requestFreeInfo(product.getIssueCode(), contentType);
        }
    }

    public void setActionListener(ShopItemAdapter.ItemActionListener actionListener, boolean disney) {
        this.actionListener = actionListener;
    }

    private void requestFreeInfo(final String code, ContentType contentType) {
        // A null or empty code sends no request, so the button stays hidden.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The cached body and the final body both go through showFreeInfo, so the button can
        // appear from the cache and then be set again from the network answer. Errors and token
        // expiry leave the button as it is.
        RequestListener<ObMeFreeRequestResult> listener = new RequestListener<ObMeFreeRequestResult>() {
            @Override
            public void onCachingBody(ObMeFreeRequestResult result) {
                showFreeInfo(code, result);
            }

            @Override
            public void onComplete(ObMeFreeRequestResult result) {
                showFreeInfo(code, result);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        };
        // StorageManager.folderName is sent as the app code of each of the three requests.
        String appCode = StorageManager.folderName;
        // Magazines and newspapers share one endpoint and audio has its own. Every other type,
        // books included, goes to the book endpoint.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            NewObService.Companion.getInstance().getObCatalogAPI().requestGetMelnevexMeFree(code, appCode, listener);
        } else if (contentType == ContentType.AUDIO) {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(code, appCode, listener);
        } else {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForBook(code, appCode, listener);
        }
    }

    private void showFreeInfo(String code, ObMeFreeRequestResult result) {
        // code is the value captured when the request started. If the holder was rebound to
        // another item in the meantime, boundCode differs and the late answer is dropped. A null
        // result or a null inner result keeps the current state.
        if (!TextUtils.equals(code, boundCode) || result == null || result.getResult() == null) {
            return;
        }
        freeInfo = result.getResult();
        freeButton.setText("Read with membership");
        freeButton.setVisibility(View.VISIBLE);
    }
}
