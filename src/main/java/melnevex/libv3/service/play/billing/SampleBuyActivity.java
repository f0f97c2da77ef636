/*
 * Lists a fixed set of sample and test SKUs and starts a billing purchase for whichever row is
 * tapped. onCreate starts BillingHelper setup, builds one head/tail map per SKU and binds the maps
 * to the list through the inner adapter. onActivityResult only parses the returned purchase JSON
 * and logs the product id; it neither redeems nor closes the activity.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger;
import melnevex.libv3.AppResources;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("HardeCodedStringLiteral")
public class SampleBuyActivity extends Activity {

    private BillingHelper billingHelper;
    /**
     * Assigned nowhere in this class, so the int default 0 is what reaches BillingHelper.
     */
    private int contentType;
    /**
     * sku is set on each row tap; widgetId is read from the launching intent and only logged.
     */
    private String sku, widgetId;

    /**
     * Uses the same request code and extra keys as BuyActivity.
     */
    public static final int REQUEST_BUY_ITEM = 1001;
    public static final String SKU_KEY = "buy_sku";
    public static final String WIDGET_ID_KEY = "buy_widget_id";

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //explicitly destroy billing helper instance
        billingHelper.dispose();
    }

    @Override
    protected void onActivityResult(final int request, final int result, final Intent intent) {
        super.onActivityResult(request, result, intent);

        if (request == REQUEST_BUY_ITEM) {

            int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only an OK result is parsed; any other result is dropped without logging.
            if (result == RESULT_OK) {

                try {
                    // Malformed purchase data throws JSONException, which is only logged.
                    JSONObject perchaseDataObject = new JSONObject(purchaseData);

                    String PerchaseItem = perchaseDataObject.getString("productId");
                    Logger.debug("Audio.Billing.Buy", "You have bought the " + PerchaseItem + ". Excellent!");
                } catch (JSONException e) {

                    Logger.debug("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_sample_buy);

        // No setup listener is registered here; purchases start only from row taps.
        billingHelper = new BillingHelper(SampleBuyActivity.this , contentType);
        billingHelper.startSetup();
        List<HashMap<String, String>> aList = new ArrayList<>();

        // skus and names are parallel arrays: row i shows names[i] above skus[i].
        final String[] skus = new String[]{
                "test.audio.book",
                "testaudiobook",
                "android.test.purchased",
                "android.test.canceled",
                "android.test.refunded",
                "android.test.item_unavailable"
        };

        final String[] names = new String[]{
                "simple 1",
                "simple 2",
                "purchase",
                "cancel",
                "refund",
                "unavailable"
        };

        // Keys and view ids pair by index: head goes to text_head and tail to text_tail.
        String[] from = {"head", "tail"};
        int[] to = {AppResources.ViewIds.text_head, AppResources.ViewIds.text_tail};

        // aList of data (2 lines in this case)

        for (int i = 0; i < skus.length; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("head", names[i]);
            hm.put("tail", skus[i]);
            aList.add(hm);
        }

        // instantiate adapter
        Logger.debug("Audio.Billing", "show view ");
        ListView listView = (ListView) findViewById(AppResources.ViewIds.list_items);
        SampleListAdapter simpleAdapter = new SampleListAdapter(SampleBuyActivity.this, AppResources.LayoutIds.item_sample_buy, aList, from, to);

        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = getIntent();
                    sku = skus[position];
                    // Missing extras make getExtras() return null. The resulting exception is
                    // caught below, and the activity closes.
                    widgetId = intent.getExtras().getString(WIDGET_ID_KEY);
                    Logger.debug("Audio.Billing", "sku:" + sku + ", widget_id:" + widgetId);
                    billingHelper.launchPurchase(sku, REQUEST_BUY_ITEM, SampleBuyActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    /**
     * Binds each map to a row by copying the value of key k into view id k. Items live in its own
     * list rather than in the ArrayAdapter base, so getCount is overridden to report their number.
     */
    class SampleListAdapter extends ArrayAdapter<List<HashMap<String, String>>>

    {
        private int[] viewIds;
        private Context context;
        private int layoutResId;

        private List<HashMap<String, String>> items;
        private String[] keys;

        public SampleListAdapter(Context context,
                                 int layoutResourceId,
                                 List<HashMap<String, String>> hashMaps,
                                 String[] keys,
                                 int[] viewIds) {
            super(context, layoutResourceId);

            Logger.debug("Audio", "show list");

            this.context = context;

            this.layoutResId = layoutResourceId;

            this.items = hashMaps;

            this.keys = keys;

            this.viewIds = viewIds;
        }

        /**
         * Reuses a recycled row when one is given; otherwise it inflates a new row without
         * attaching it to the parent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug("Audio", "show" + position);
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResId, parent, false);

            }

            final HashMap<String, String> hashMap = items.get(position);

            // keys must be at least as long as viewIds, and each id must exist in the row layout
            // or the cast TextView is null.
            for (int k = 0; k < viewIds.length; k++) {
                final TextView textView = (TextView) row.findViewById(viewIds[k]);
                textView.setText(hashMap.get(keys[k]));
            }

            return row;
        }

        /**
         * Without this override the base adapter, built with no items, would report zero rows.
         */
        @Override
        public int getCount() {

            return items.size();
        }
    }
}
