package melnevex.libv3.ui.audio.feature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.AppConstants;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemActions;
import melnevex.libv3.ui.audio.ItemView.HorizontalAudioMainView;
import melnevex.libv3.ui.base.shop.BuffetSetting;

/**
 * The audiobook tab of the shop: the audio feature page the shop serves (banner, sections,
 * covers) in a HorizontalAudioMainView; covers open their detail, samples play in place.
 */
public class AudioTabFragment extends Fragment {

    private HorizontalAudioMainView mainView;
    private boolean loaded;

    private final PullRefreshListener refreshListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            loaded = false;
            loadFeatured();
        }
    };

    public AudioTabFragment() {
    }

    /**
     * The audio tab of the shell; the page opens items itself, so it needs nothing from the tab
     * listener.
     */
    public AudioTabFragment(BuffetSetting callback) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mainView == null) {
            AudioItemActions actions = new AudioItemActions(getActivity());
            mainView = new HorizontalAudioMainView(getActivity(), 0, refreshListener, actions);
            mainView.setItemSelectListener(actions);
        }
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadFeatured();
    }

    /**
     * A deep link argument does not change the audio page; the page is loaded if it was not yet.
     */
    public void setArgument(String argument) {
        loadFeatured();
    }

    /**
     * Loads the audio feature page once; a pull refresh loads it again.
     */
    public void loadFeatured() {
        if (loaded || mainView == null) {
            return;
        }
        loaded = true;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConstants.AUDIO_WIDGET_ID, new RequestListener<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                show(result);
            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                show(result);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                loaded = false;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    private void show(ObAudioWidgetCoreRequestResult result) {
        if (mainView != null && result != null && result.getResult() != null && result.getResult().getWidgets() != null) {
            mainView.setInfo(result.getResult().getWidgets());
        }
    }
}
