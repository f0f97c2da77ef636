/*
 * Subclass of ShopDetailDialog that overrides its three header factories so that each kind of
 * reply (book, magazine, audiobook) is wrapped in its DetailInfo adapter and the action area gets
 * the timer panel. Companion copies a Kotlin companion object: a static field holding the single
 * factory instance. Each newInstance puts the detail type and issue code into the arguments
 * bundle, then hands the fetched detail to the fragment through the setter for its kind.
 */
package melnevex.libv3.ui.v4.detail.ui.common.action;

import android.os.Bundle;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.ShopDetailDialog;
import melnevex.libv3.ui.v4.detail.ui.common.info.AudioDetailInfoAdapter;
import melnevex.libv3.ui.v4.detail.ui.common.info.BookDetailInfoAdapter;
import melnevex.libv3.ui.v4.detail.ui.common.info.MagazineDetailInfoAdapter;

/**
 * Detail page of a freemium item: the shop detail page with the freemium timer panel
 * (FreemiumTimerFragment) in place of the plain action panel. Built through Companion.newInstance,
 * like the freemium detail dialogs call it.
 */
public class FreemiumDetailFragment extends ShopDetailDialog {

    /**
     * Lets callers write FreemiumDetailFragment.Companion.newInstance(...) as they would from
     * Kotlin.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Private, so this field holds the only instance.
         */
        private Companion() {
        }

        public FreemiumDetailFragment newInstance(ContentType detailType, String issueCode, BookDetailInfo info) {
            FreemiumDetailFragment fragment = create(detailType, issueCode);
            fragment.setBookDetail(info);
            return fragment;
        }

        public FreemiumDetailFragment newInstance(ContentType detailType, String issueCode, MagazineDetailInfo info) {
            FreemiumDetailFragment fragment = create(detailType, issueCode);
            fragment.setMagazineDetail(info);
            return fragment;
        }

        public FreemiumDetailFragment newInstance(ContentType detailType, String issueCode, AudioDetailJson.AudioDetailInfo info) {
            FreemiumDetailFragment fragment = create(detailType, issueCode);
            fragment.setAudioDetail(info);
            return fragment;
        }

        /**
         * Shared by the three factories; the type goes into the bundle as its int value, next to
         * the issue code.
         */
        private FreemiumDetailFragment create(ContentType detailType, String issueCode) {
            Bundle args = new Bundle();
            args.putInt(detailTypeArgKey, detailType.getIntValue());
            args.putString(issueCodeArgKey, issueCode);
            FreemiumDetailFragment fragment = new FreemiumDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected DetailActionFragment createHeaderFragment(MagazineDetailInfo detailInfo) {
        // detailItem has to be set before createTimerFragment, which builds the timer panel from
        // it; the same holds for the two overloads below.
        this.detailItem = new MagazineDetailInfoAdapter(detailInfo);
        return createTimerFragment();
    }

    @Override
    protected DetailActionFragment createHeaderFragment(BookDetailInfo detailInfo) {
        this.detailItem = new BookDetailInfoAdapter(detailInfo);
        return createTimerFragment();
    }

    @Override
    protected DetailActionFragment createHeaderFragment(AudioDetailJson.AudioDetailInfo detailInfo) {
        this.detailItem = new AudioDetailInfoAdapter(detailInfo);
        return createTimerFragment();
    }

    /**
     * The timer panel reloads this page with the issue it is asked to show, like the plain panel.
     */
    private DetailActionFragment createTimerFragment() {
        // The callback sends the issue code the panel reports back to reloadIssue, and this
        // fragment is passed as the panel's host.
        return FreemiumTimerFragment.newInstance2(detailItem, getDetailType(), new com.async.task.TaskRunner.ResultCallback<String>() {
            @Override
            public void onResult(String issueCode) {
                reloadIssue(issueCode);
            }
        }, this);
    }
}
