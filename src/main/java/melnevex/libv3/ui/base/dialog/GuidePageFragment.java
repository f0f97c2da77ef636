/*
 * Renders one page of the guide pager from a page index and a layout mode. In portrait, indexes 0
 * to 2 inflate the guide page layout and fill in that page's texts and images. Index 3 inflates
 * the offer page, whose button and Later text call onStart and onStop on the LifecycleCallbacks it
 * was given. Landscape mode inflates one landscape layout for every index without binding
 * anything. Page index and layout mode survive recreation through the saved state bundle, while
 * the two listeners come only from the constructor.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import melnevex.libv3.AppResources;
import melnevex.libv3.callback.LifecycleCallbacks;

public class GuidePageFragment extends Fragment {
    private int layoutMode = Configuration.ORIENTATION_PORTRAIT;
    private int pageIndex;
    private LifecycleCallbacks actionListener;
    /**
     * Backgrounds for guide pages 0 to 2, indexed by page number; the offer page does not use this
     * array.
     */
    private int[] pageImages = new int[]{
            AppResources.ImageRes.guideBackground1,
            AppResources.ImageRes.guideBackground2,
            AppResources.ImageRes.guideBackground3
    };
    private View.OnClickListener footerClickListener;
    private View rootView;

    /**
     * The framework uses this empty constructor when it recreates the fragment; pageIndex and
     * layoutMode then come from the saved bundle in onCreate.
     */
    public GuidePageFragment() {
    }

    public GuidePageFragment(int pageIndex, int layoutMode) {
        this.pageIndex = pageIndex;
        this.layoutMode = layoutMode;
    }

    public GuidePageFragment(int pageIndex,
                             int layoutMode, LifecycleCallbacks actionListener,
                             View.OnClickListener footerClickListener) {
        this.actionListener = actionListener;
        this.pageIndex = pageIndex;
        this.layoutMode = layoutMode;
        this.footerClickListener = footerClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved values take precedence; the constructor values are used only when a key is
            // missing.
            pageIndex = savedInstanceState.getInt("pageIndex", pageIndex);
            layoutMode = savedInstanceState.getInt("layoutMode", layoutMode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values are stored. The listeners are not, so a recreated page has none
        // and its taps do nothing.
        outState.putInt("pageIndex", pageIndex);
        outState.putInt("layoutMode", layoutMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Pages 0 to 2 share one layout and differ only in what bindPage puts into it.
        if (layoutMode == Configuration.ORIENTATION_PORTRAIT) {
            switch (pageIndex) {
                case 0: {
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(0);
                    break;
                }
                case 1: {
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(1);
                    break;
                }
                case 2: {
                    rootView = inflater.inflate(AppResources.LayoutIds.guidePage, container, false);
                    bindPage(2);
                    break;
                }
                case 3: {
                    rootView = inflater.inflate(AppResources.LayoutIds.guideOfferPage, container, false);
                    bindButtons();
                    break;
                }
            }
        } else {
            // Landscape pages are inflated as they are, with no call to bindPage or bindButtons.
            rootView = inflater.inflate(AppResources.LayoutIds.guidePageLandscape, container, false);

        }

        // Every page, the offer page included, sends taps on its root to the footer listener,
        // which in BuffetGuideDialog moves on to the next page.
        rootView.setOnClickListener(footerClickListener);

        return rootView;
    }

    private void bindButtons() {
        // The button maps to onStart and the Later text to onStop; BuffetGuideDialog's callbacks
        // handle these as view package and later.
        Button button = (Button) rootView.findViewById(AppResources.ViewIds.viewPackageButton);
        TextView textView = (TextView) rootView.findViewById(AppResources.ViewIds.laterText);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStop();
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onStart();
                }
            }
        });

    }

    private void bindPage(int index) {
        TextView titleText = (TextView) rootView.findViewById(AppResources.ViewIds.guideTitleText);
        TextView aboutText = (TextView) rootView.findViewById(AppResources.ViewIds.guideAboutText);
        TextView noteText = (TextView) rootView.findViewById(AppResources.ViewIds.guideNoteText);

        ImageView backgroundImage = (ImageView) rootView.findViewById(AppResources.ViewIds.guideBackgroundImage);
        ImageView titleImage = (ImageView) rootView.findViewById(AppResources.ViewIds.guideTitleImage);
        ImageView leftImage = (ImageView) rootView.findViewById(AppResources.ViewIds.guideLeftImage);
        ImageView rightImage = (ImageView) rootView.findViewById(AppResources.ViewIds.guideRightImage);
        ImageView backgroundPrice = (ImageView) rootView.findViewById(AppResources.ViewIds.guidePriceImage);

        // index must be 0 to 2 to stay within pageImages.
        backgroundImage.setImageResource(pageImages[index]);

        // Page 0 hides the side and price images and uses the primary title image. Page 1 shows
        // the left image and page 2 the right image, each with its own price image.
        if (index == 0) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            backgroundPrice.setVisibility(View.GONE);

            titleText.setText(getResources().getString(AppResources.StringIds.guidePage1Title));
            aboutText.setText(getResources().getString(AppResources.StringIds.guidePage1About));
            noteText.setText(getResources().getString(AppResources.StringIds.guidePage1Note));

            titleImage.setImageResource(AppResources.ImageRes.guideTitlePrimary);

        } else if (index == 1) {
            backgroundPrice.setVisibility(View.VISIBLE);

            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
            backgroundPrice.setImageResource(AppResources.ImageRes.guidePricePage2);

            titleText.setText(getResources().getString(AppResources.StringIds.guidePage2Title));
            aboutText.setText(getResources().getString(AppResources.StringIds.guidePage2About));
            noteText.setText(getResources().getString(AppResources.StringIds.guidePage2Note));

            titleImage.setImageResource(AppResources.ImageRes.guideTitleSecondary);
        } else if (index == 2) {
            backgroundPrice.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            backgroundPrice.setImageResource(AppResources.ImageRes.guidePricePage3);

            titleImage.setImageResource(AppResources.ImageRes.guideTitlePrimary);

            titleText.setText(getResources().getString(AppResources.StringIds.guidePage3Title));
            // The about text is built as HTML: the plain string, a line break, then the bold
            // string. For example, A and B show as A, a new line, then bold B. Markup inside
            // either resource string is parsed as well.
            aboutText.setText(Html.fromHtml(getResources().getString(AppResources.StringIds.guidePage3About) + "<br/><b>" +
                    getResources().getString(AppResources.StringIds.guidePage3AboutBold) + "</b>"));
            noteText.setText(getResources().getString(AppResources.StringIds.guidePage3Note));

        }
    }

}
