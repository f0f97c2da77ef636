/*
 * Plain dialog fragment that shows a centred message. Its Builder adds an icon resource id and a
 * message to the base builder fields and travels through the fragment arguments as a parcel.
 * createContentView builds the message TextView in code and keeps it in a field, and
 * bindCustomViews later sets the builder's message on it, so that view must exist before binding.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class NormalModernDialogFragment extends BaseModernDialogFragment {
    /**
     * onCreate reads the builder from these arguments, so the fragment should be created here
     * rather than with the bare constructor.
     */
    public static NormalModernDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        NormalModernDialogFragment fragment = new NormalModernDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    public static class Builder extends BaseBuilder implements Parcelable {
        /**
         * Written and read as a plain int in the parcel, and 0 when never set.
         */
        private int iconResId;
        private String message;

        public Builder() {
        }

        // Read in the order writeToParcel writes them, after the base fields.
        protected Builder(Parcel in) {
            super(in);
            iconResId = in.readInt();
            message = in.readString();
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(iconResId);
            dest.writeString(message);
        }

        @Override
        public BaseModernDialogFragment build() {
            return create();
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }


        /**
         * getMessage2 and setMessage3 read and write the text that the fragment shows.
         */
        public String getMessage2() {
            return message;
        }

        public void setMessage3(String message) {
            this.message = message;
        }

        public NormalModernDialogFragment create() {
            return NormalModernDialogFragment.newInstance(this);
        }
    }

    private Builder builder;
    private TextView messageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from newInstance; a fragment without arguments fails here.
        builder = getArguments().getParcelable(BUILDER_KEY);
    }


    @Override
    protected void bindCustomViews(View view) {
        // Relies on createContentView having already created messageView.
        messageView.setText(builder.getMessage2());
    }


    @Override
    protected View createContentView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        // Full width and wrap-content height. The CENTER gravity inside the LinearLayout, together
        // with the text gravity below, centres the message.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        messageView = new TextView(getContext());
        messageView.setLayoutParams(params);
        // 16 dp of padding on every side, converted to pixels by the base helper.
        messageView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        // The size is in whole pixels from the dimension resource, hence COMPLEX_UNIT_PX.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(AppResources.DimenResources.normal_dialog_message_text_size));
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        parent.addView(layout);
        // The new layout is added to parent, and parent itself is returned.
        return parent;
    }

    @Override
    protected int getPrimaryColor() {
        return builder.getIconResId();
    }


}
