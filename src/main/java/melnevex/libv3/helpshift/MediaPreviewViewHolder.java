/*
 * Binds one media item into a preview cell of a RecyclerView. The constructor records the image
 * view's inflated layout params, scale type and bounds setting, plus the item height. bind
 * restores them first, because loadFullImage rewrites them and the holder is reused for other
 * items. Images load after a posted layout pass: the holder whose position is 1 gets the
 * full-width image and any other holder a thumbnail sized to the cell height. Video and audio
 * items only show the play icon.
 */
package melnevex.libv3.helpshift;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import melnevex.libv3.R;
import melnevex.libv3.listener.DeleteClickListener;
import melnevex.libv3.listener.ItemClickListener;
import melnevex.libv3.utilities.MediaPreviewModel;

public class MediaPreviewViewHolder extends RecyclerView.ViewHolder {
    private ImageView playIcon;
    private ImageView deleteButton;
    private ImageView mediaImage;
    private MediaPreviewModel media;
    private ViewGroup.LayoutParams mediaImageParams;
    private ImageView.ScaleType mediaImageScaleType;
    private boolean mediaImageAdjustViewBounds;
    private int itemHeight;
    private int position;

    public MediaPreviewViewHolder(View itemView) {
        super(itemView);

        // Cells size to their content horizontally. bind repeats this because loadFullImage
        // switches the width to match parent.
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.invalidate();

        mediaImage = (ImageView) itemView.findViewById(R.id.media_image);
        playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);

        mediaImageParams = mediaImage.getLayoutParams();
        mediaImageScaleType = mediaImage.getScaleType();
        mediaImageAdjustViewBounds = mediaImage.getAdjustViewBounds();
        // Height as inflated, restored by bind for the same reason.
        itemHeight = itemView.getLayoutParams().height;
    }

    public void bind(MediaPreviewModel _media) {
        media = _media;
        mediaImage.setLayoutParams(mediaImageParams);
        mediaImage.setScaleType(mediaImageScaleType);
        mediaImage.setAdjustViewBounds(mediaImageAdjustViewBounds);
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.getLayoutParams().height = itemHeight;
        switch (media.getType()) {
            case IMAGE:
                // Posting defers the load until after layout, when mediaImage.getHeight() has been
                // measured. It also reads position only at that time, so setPosition may be called
                // just after bind.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (position == 1) {
                            loadFullImage();

                        } else {
                            loadImage();
                        }
                    }
                });

                playIcon.setVisibility(View.GONE);
                break;

            case VIDEO:
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int currentPosition = position;
                    }
                });

                playIcon.setVisibility(View.VISIBLE);
                break;

            case AUDIO:
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                playIcon.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void loadImage() {
        if (media.getType() == null) return;

        // DiskCacheStrategy.ALL caches both the source and the resized bitmap. Returning false
        // from both callbacks lets Glide still put the bitmap or the error into the view.
        Glide.with(itemView.getContext()).load(media.getUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_placeholder).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Only a bitmap shorter than the view changes the view's width; taller bitmaps
                // leave the layout alone. Example: a 400x200 bitmap in a 300 px tall view gives a
                // ratio of 2.0 and a width of 600 px.
                if (resource.getHeight() < mediaImage.getHeight()) {
                    if (resource.getHeight() != resource.getWidth()) {
                        float ratio = (float) resource.getWidth() / resource.getHeight();
                        int newImageViewWidth = (int) (mediaImage.getHeight() * ratio);
                        mediaImage.getLayoutParams().width = newImageViewWidth;
                        mediaImage.requestLayout();
                        mediaImage.invalidate();

                    } else {
                        // For a square bitmap the width parameter copies the height parameter,
                        // which makes the view square when that height is a fixed size.
                        mediaImage.getLayoutParams().width = mediaImage.getLayoutParams().height;
                        mediaImage.requestLayout();
                        mediaImage.invalidate();
                    }
                }

                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).into(mediaImage);
    }

    private void loadFullImage() {
        if (media.getType() == null) return;

        // On success the image fills the cell width with center crop and adjusted bounds, and the
        // item itself stretches to full width and content height. bind undoes this when the holder
        // is reused.
        Glide.with(itemView.getContext()).load(media.getUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter().dontTransform().placeholder(R.drawable.image_placeholder).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                mediaImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaImage.setAdjustViewBounds(true);
                mediaImage.requestLayout();
                mediaImage.invalidate();

                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.invalidate();

                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).into(mediaImage);
    }

    public void setOnItemClickListener(final ItemClickListener<MediaPreviewModel> listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so shifts after binding are reflected.
                // It can be RecyclerView.NO_POSITION (-1) while the item is being removed or
                // before a layout pass.
                listener.onItemClick(media, getAdapterPosition());
            }
        });
    }

    public void setOnDeleteClickListener(final DeleteClickListener<Integer> listener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getAdapterPosition());
            }
        });
    }

    /**
     * Read by the runnable that bind posts, so it only needs to be set before that runnable runs.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
