/*
 * Dialog that asks the user to choose between a regular payment and a one-time payment. The
 * constructor styles the window, then init wires all four views to one click listener. The two
 * radio buttons uncheck each other. OK passes the payment value given at construction to the
 * listener's matching callback and closes the dialog; Cancel only closes it.
 */
package melnevex.libv3.service.shop.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.app.AppConstants;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.PaymentStatusListener;

public class SMARTAirtimeDialog extends Dialog
{
    public SMARTAirtimeDialog(Context context,
        PaymentStatusListener listener,int payment)
    {
        super(context);
        this.mPayMethod = payment;
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(AppResources.LayoutIds.dialog_smart_airtime);
        // When AppConstants.isAudioEnabled is false the window wraps its content; otherwise it
        // takes its fixed size from the dialog_width and dialog_height dimensions, cast down to
        // whole pixels.
        if (!AppConstants.isAudioEnabled)
            this.getWindow().setLayout(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        else
            this.getWindow().setLayout(
                (int) (getContext().getResources()
                    .getDimension(AppResources.DimenIds.dialog_width)),
                (int) (getContext().getResources().getDimension(
                    AppResources.DimenIds.dialog_height)));

        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        this.getWindow().setBackgroundDrawable(
            new ColorDrawable(android.graphics.Color.TRANSPARENT));
        _listener = listener;
        // Has to follow setContentView, because findViewById in init only finds views once the
        // layout is inflated.
        init();
    }

    private Context context;
    private RadioButton radioRegular;
    private RadioButton radioOnetime;
    private Button btnCancel;
    private Button btnOK;
    private PaymentStatusListener _listener;
    /**
     * The payment value passed in, handed back unchanged to whichever listener callback runs.
     */
    private int mPayMethod;

    private void init()
    {
        radioRegular = (RadioButton) findViewById(AppResources.ViewIds.radio_regular);
        radioRegular.setOnClickListener(_click);
        radioOnetime = (RadioButton) findViewById(AppResources.ViewIds.radio_onetime);
        radioOnetime.setOnClickListener(_click);
        btnCancel = (Button) findViewById(AppResources.ViewIds.btn_cancel);
        btnCancel.setOnClickListener(_click);
        btnOK = (Button) findViewById(AppResources.ViewIds.btn_ok);
        btnOK.setOnClickListener(_click);
    }

    /**
     * A single listener serves all four views and branches on the id of the clicked view.
     */
    private View.OnClickListener _click = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (view.getId() == AppResources.ViewIds.btn_ok)
            {
                summit();
            }
            else if (view.getId() == AppResources.ViewIds.btn_cancel)
            {
                dismiss();
            }
            else if (view.getId() == AppResources.ViewIds.radio_regular)
            {
                // Unchecking the other button keeps at most one of the two radio buttons checked.
                radioOnetime.setChecked(false);
            }
            else if (view.getId() == AppResources.ViewIds.radio_onetime)
            {
                radioRegular.setChecked(false);
            }
        }
    };

    /**
     * Only radioRegular is tested: if neither button is checked, the one-time callback fires. The
     * dialog closes after the callback returns.
     */
    private void summit()
    {
        if (radioRegular.isChecked())
            _listener.onRegularSelected(mPayMethod);
        else
            _listener.onOneTimeClickSelected(mPayMethod);
        dismiss();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
