/*
 * A text label that switches between Follow and Following for the model's widget. setModel shows
 * the stored status, a tap sends a follow or unfollow request through the follow service, and a
 * successful reply sets the new label. The busy flag ignores further taps until a reply arrives. A
 * reply is dropped when setModel has given the view another model in the meantime.
 */
package melnevex.libv3.ui.v4.view.followbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.urls.ApiCallbacks;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;

/**
 * Follow / Following toggle. A tap asks the follow service to follow (or unfollow) the model's
 * widget for the signed-in user, and shows the new state once the service has answered.
 */
public class ObFollowView extends AppCompatTextView implements View.OnClickListener {

    /**
     * The model status that shows Following; any other value shows Follow.
     */
    public static final int STATUS_FOLLOWING = 1;

    private FollowButtonModel model;
    private boolean following;
    private boolean busy;

    public ObFollowView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ObFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ObFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setModel(FollowButtonModel model) {
        this.model = model;
        // Clears busy so the view takes taps at once for the new model; a late reply for the old
        // model fails the identity check in the callback.
        this.busy = false;
        showState(model.getFollowStatus() == STATUS_FOLLOWING);
    }

    private void showState(boolean following) {
        this.following = following;
        setText(following ? "Following" : "Follow");
        setSelected(following);
    }

    @Override
    public void onClick(View v) {
        if (model == null || busy || model.getActivity() == null) {
            return;
        }
        busy = true;
        // Captured before the request, so the reply shows the state that was asked for.
        final boolean follow = !following;
        final FollowButtonModel requestModel = model;
        ApiCallbacks.Callback<UserFollowInfo> callback = new ApiCallbacks.Callback<UserFollowInfo>() {
            @Override
            public void onResult(PaymentResponse<UserFollowInfo> response) {
                // A reference comparison, so a reply for a replaced model leaves busy and the
                // label to the new model.
                if (model != requestModel) {
                    return;
                }
                busy = false;
                // On a null or failed response busy is still cleared and the label keeps its old
                // state, so the user can tap again.
                if (response != null && response.isSuccess()) {
                    showState(follow);
                }
            }
        };
        int userId = Integer.parseInt(ObClientMeService.getInstance().getClient().getSession().getUser().getUserId());
        if (follow) {
            PayRequestProvider.getInstance().getFollowService().followWidget(model.getActivity(), callback, String.valueOf(model.getId()), userId);
        } else {
            PayRequestProvider.getInstance().getFollowService().unfollowWidget(model.getActivity(), callback, String.valueOf(model.getId()), userId);
        }
    }
}
