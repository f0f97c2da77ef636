/*
 * Collects a review title, body and star rating in a dialog and hands them to a ReviewListener on
 * submit. The constructor inflates the layout and binds the fields, the close button and the
 * submit listener. It also adds a watcher that shows how many of 1000 characters remain. onStart
 * and onStop keep the static title reference in step with whichever dialog is showing.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.ReviewListener;

public class ReviewDialog extends Dialog {
    /**
     * Hold the typed texts only while a submit is handled, and are reset to null once the listener
     * has been called.
     */
    private String titleText, bodyText;
    private int rating;
    private EditText titleField;
    private EditText bodyField;
    private RatingBar ratingBar;
    private TextView charCountView;
    private ImageView closeButton;
    /**
     * Static, so setTitle changes the most recently constructed or shown dialog. It is cleared
     * when that dialog stops, and setTitle then does nothing until a dialog is constructed or shown.
     */
    private static TextView titleView;

    /**
     * Called on a valid submit without a null check, so setListener must be called before the user
     * can submit.
     */
    private ReviewListener listener;

    public void setListener(ReviewListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing unless a ReviewDialog has been constructed or shown and not stopped since.
     */
    public static void setTitle(String newTitle){
        if (titleView != null) {
            titleView.setText(newTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points the static reference back at this dialog's header each time it is shown, so
        // setTitle works again after a stop.
        titleView = (TextView) findViewById(AppResources.ViewIds.review_title_text);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the reference only if it still belongs to this dialog, so a dialog built since
        // then keeps its header reachable.
        if (titleView == findViewById(AppResources.ViewIds.review_title_text)) {
            titleView = null;
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             if(view.getId() == AppResources.ViewIds.submit_review_button) {
                 // Hides the keyboard before validating, so it closes even when the empty-field
                 // toast is shown.
                 InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                 titleText = titleField.getText().toString();
                 bodyText = bodyField.getText().toString();
                 // Both texts are required; text made only of spaces counts as filled in.
                 if(titleText.length() == 0 || bodyText.length() == 0){
                     Toast.makeText(getContext(), "Please insert review", Toast.LENGTH_SHORT).show();
                 } else {
                     // The cast drops the fraction: a 3.5-star rating is sent as 3.
                     rating = (int) ratingBar.getRating();
                     listener.onSubmitReview(titleText, bodyText, rating);
                     // Clearing the fields lets the same dialog start blank if shown again; the
                     // text watcher then sets the counter back to 1000.
                     bodyField.setText("");
                     titleField.setText("");
                     titleText = null;
                     bodyText = null;
                     dismiss();
                 }
             }
        }

        private void showSummitToast() {
            Toast.makeText(getContext(), "Summit", Toast.LENGTH_SHORT).show();
        }
    };

    public ReviewDialog(Context context, String title) {
        super(context);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutIds.dialog_review);

        titleView = (TextView) findViewById(AppResources.ViewIds.review_title_text);

        titleView.setText(title);

        titleField = (EditText) findViewById(AppResources.ViewIds.review_title_edit_text);
        bodyField = (EditText) findViewById(AppResources.ViewIds.review_body_edit_text);
        ratingBar = (RatingBar) findViewById(AppResources.ViewIds.review_rating_bar);
        charCountView = (TextView) findViewById(AppResources.ViewIds.review_count_text);
        closeButton = (ImageView) findViewById(AppResources.ViewIds.review_dismiss_image);

        bindSubmitButton();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bodyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Example: after 25 characters are typed, the counter reads 975.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters out of 1000
                charCountView.setText(String.valueOf(1000-s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindSubmitButton(){
        Button submitButton = (Button) findViewById(AppResources.ViewIds.submit_review_button);
        submitButton.setOnClickListener(submitClickListener);
    }

}
