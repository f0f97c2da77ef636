package melnevex.libv3.ui.v4.view.followbutton.model;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;

/**
 * What a follow button follows, and whether the user follows it already (status 1).
 */
public interface FollowButtonModel {

    int getId();

    String getName();

    int getFollowStatus();

    ContentType getContentType();

    FragmentActivity getActivity();
}
