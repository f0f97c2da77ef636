/*
 * Shows a dialog listing one URL setting per service, where each service can be set to production,
 * staging or a custom address, over HTTP or HTTPS. When the view is created, the settings are
 * copied from NetworkHelper.UrlStore into an ordered map. A header with two global switches is
 * then added, and a RecyclerView adapter renders one row per map entry. The global switches
 * rewrite the environment or protocol of every entry, while each row's spinner and toggle edit
 * only that row's entry. The whole map is serialized with Gson and written through
 * AppPrefs.Writer.saveDebugUrls on most edits and again in onDestroy, and an updating flag marks
 * the span of a row binding.
 */
package melnevex.lib.debugurl;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.net.NetworkHelper;
import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.prefs.AppPrefs;

/**
 * Both show overloads apply the no-frame debug style before the dialog is created, so the fragment
 * gets that style only when opened through them.
 */
public class DebugUrlFragment extends DialogFragment {
    /**
     * Keyed by each setting's key, with insertion order fixing row order, since rows index into
     * values() by adapter position. A put with an existing key keeps the entry's place, so the
     * re-puts after edits never reorder rows.
     */
    private LinkedHashMap<String, DebugUrlSetting> urls = new LinkedHashMap<>();

    private View rootView;

    private RecyclerView recyclerView;
    private UrlAdapter adapter;
    private ArrayAdapter<String> spinnerAdapter;
    private LinearLayout listContainer;
    private LinearLayout switchContainer;
    private SwitchCompat envSwitch;
    private SwitchCompat protocolSwitch;
    /**
     * True while a row is being bound; the header switch listeners and setHttps/setHttp check it
     * to skip notifyDataSetChanged during that span.
     */
    private boolean updating;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.dialog_debug_url, container);

        // loadUrls must run before setupViews, because the adapter created there reads urls.size()
        // for its row count.
        loadUrls();
        findViews();
        setupViews();

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Switch service URL");

        return dialog;
    }

    private void findViews() {
        recyclerView = rootView.findViewById(AppResources.IdRes.recycler_view);
        // This container is emptied and given the switch header at the end of setupViews.
        listContainer = rootView.findViewById(AppResources.IdRes.layout_header);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UrlAdapter();
        recyclerView.setAdapter(adapter);

        // The header is inflated without a parent, so its root layout params are not applied; it
        // is attached to listContainer by hand below.
        switchContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.layout_debug_url_header, null);
        protocolSwitch = switchContainer.findViewById(AppResources.IdRes.switch_https);
        envSwitch = switchContainer.findViewById(AppResources.IdRes.switch_production);
        // Both switches are checked before their listeners exist, so this initial state rewrites
        // no stored settings; it shows production and HTTPS regardless of what the loaded entries
        // hold.
        envSwitch.setChecked(true);
        protocolSwitch.setChecked(true);

        protocolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change rewrites the protocol of every entry and saves, then relabels the
                // switch to match.
                if (isChecked) {
                    setHttps();
                    buttonView.setText("HTTPS");
                } else {
                    setHttp();
                    buttonView.setText("HTTP");
                }
                if (!updating) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        envSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setProduction and setStaging do not refresh the adapter themselves, so the
                // notify below is what makes rows re-bind and show the address for the new
                // environment.
                if (isChecked) {
                    setProduction();
                    buttonView.setText("Production");
                } else {
                    setStaging();
                    buttonView.setText("Staging");
                }
                if (!updating) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Any earlier children are removed first, so the container holds only the switch header.
        listContainer.removeAllViews();
        listContainer.addView(switchContainer);
    }

    /**
     * Fills the spinner with the environment choices
     */
    public void populateSpinner(Spinner spinner) {
        // The list order defines spinner positions 0, 1 and 2, which bind and the selection
        // listener treat as the environment codes for production, staging and custom.
        List<String> envList = new ArrayList<>();
        envList.add("Production");
        envList.add("Staging");
        envList.add("Custom");

        // Each call replaces spinnerAdapter, so the field holds only the adapter of the most
        // recently created row.
        spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, envList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Resolves the address shown in a row. Code 0 maps to the service's production getter in
     * ServiceUrls, code 1 to its development getter, and code 2 to the entry's own custom URL; an
     * unknown key gets placeholder text.
     */
    private String urlFor(DebugUrlSetting item) {
        int env = item.getEnvironment();
        // an environment other than 0, 1 or 2 falls through to the next case
        switch (item.getKey()) {
            case "key_debug_url_account_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getAccountsProdUrl();
                    case 1:
                        return ServiceUrls.getAccountsDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_catalog_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getMeCatalogProdUrl();
                    case 1:
                        return ServiceUrls.getMeCatalogDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_shopv4_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getShopV4ProdUrl();
                    case 1:
                        return ServiceUrls.getShopV4DevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_userapi_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getMeUserProdUrl();
                    case 1:
                        return ServiceUrls.getMeUserDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_userlibrary_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getUserLibraryProdUrl();
                    case 1:
                        return ServiceUrls.getUserLibraryDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_2c2p_payment_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.get2c2pProdUrl();
                    case 1:
                        return ServiceUrls.get2c2pDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            // These three keys ignore the environment code and return one getter each, so the
            // selection listener shows that fixed address even after custom is chosen.
            case "key_debug_url_store_service":
                return ServiceUrls.getStoreUrl();
            case "key_debug_url_bookservice_service":
                return ServiceUrls.getBookServiceEndpoint();
            case "key_debug_url_messageapi_service":
                return ServiceUrls.getMessageProdUrl();
            case "key_debug_url_audiocatalog_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getAuCatalogProdUrl();
                    case 1:
                        return ServiceUrls.getAuCatalogDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_auuserapi_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getAuUserProdUrl();
                    case 1:
                        return ServiceUrls.getAuUserDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_redeem_googleplay":
                switch (env) {
                    case 0:
                        return ServiceUrls.getPaymentRedeemProdUrl();
                    case 1:
                        return ServiceUrls.getPaymentRedeemDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_push_noti_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getPushNotiProdUrl();
                    case 1:
                        return ServiceUrls.getPushNotiDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_paysbuy_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getPaysbuyProdUrl();
                    case 1:
                        return ServiceUrls.getPaysbuyHttpUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_omise_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getOmiseProdUrl();
                    case 1:
                        return ServiceUrls.getOmiseDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_123_payment_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.get123ProdUrl();
                    case 1:
                        return ServiceUrls.get123DevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_mpay_payment_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getMpayProdUrl();
                    case 1:
                        return ServiceUrls.getMpayDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_report_problem_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getBackendProdUrl();
                    case 1:
                        return ServiceUrls.getBackendDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_counterservice_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getCounterProdUrl();
                    case 1:
                        return ServiceUrls.getCounterDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_center_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getPaymentCenterServiceProdUrl();
                    case 1:
                        return ServiceUrls.getPaymentCenterServiceDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_airpay":
                switch (env) {
                    case 0:
                        return ServiceUrls.getAirpayProdUrl();
                    case 1:
                        return ServiceUrls.getAirpayDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_payment_payplus":
                switch (env) {
                    case 0:
                        return ServiceUrls.getPayplusProdUrl();
                    case 1:
                        return ServiceUrls.getPayplusDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_content_api_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getContentProdUrl();
                    case 1:
                        return ServiceUrls.getContentDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_collection_api_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getCollectionProdUrl();
                    case 1:
                        return ServiceUrls.getCollectionDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            case "key_debug_url_article_api_service":
                switch (env) {
                    case 0:
                        return ServiceUrls.getArticleProdUrl();
                    case 1:
                        return ServiceUrls.getArticleDevUrl();
                    case 2:
                        return item.getCustomUrl();
                }
            default:
                // Keys not listed above show this text in the row instead of an address.
                return "url not available";
        }
    }

    /**
     * Clearing first drops entries from any earlier load. putAll stores the same DebugUrlSetting
     * references the returned map holds, so the setters called later mutate those objects.
     */
    private void loadUrls() {
        urls.clear();
        urls.putAll(NetworkHelper.UrlStore.getUrls());
    }

    /**
     * Set all service url as https
     */
    private void setHttps() {
        // The key already exists, so this put is not a structural change and does not disturb the
        // iteration over values(). saveUrls writes the full map on each pass, so n entries give n
        // writes, and the last one holds every change.
        for (DebugUrlSetting url : urls.values()) {
            url.setHttps(true);
            urls.put(url.getKey(), url);
            saveUrls();
        }

        // The header switch listener also refreshes after this returns, outside a binding.
        if (!updating)
            adapter.notifyDataSetChanged();
    }

    /**
     * Sets all service url as http
     */
    private void setHttp() {
        // Same pass as setHttps with the flag cleared.
        for (DebugUrlSetting url : urls.values()) {
            url.setHttps(false);
            urls.put(url.getKey(), url);
            saveUrls();
        }

        if (!updating)
            adapter.notifyDataSetChanged();
    }

    /**
     * Set all service url as production
     */
    private void setProduction() {
        // Code 0 matches spinner position 0; no refresh happens here, the caller does it.
        for (DebugUrlSetting url : urls.values()) {
            url.setEnvironment(0);
            urls.put(url.getKey(), url);
            saveUrls();
        }
    }

    /**
     * Sets all service url as staging
     */
    private void setStaging() {
        // Code 1 matches spinner position 1. Entries set to custom are moved to staging too, while
        // their stored custom URL is kept.
        for (DebugUrlSetting url : urls.values()) {
            url.setEnvironment(1);
            urls.put(url.getKey(), url);
            saveUrls();
        }
    }

    /**
     * Serializes the entire map, not just the changed entry, and passes the JSON to AppPrefs with
     * the current activity as context.
     */
    private void saveUrls() {
        String json = toJson(urls);
        AppPrefs.Writer.saveDebugUrls(getActivity(), json);
    }

    private String toJson(HashMap<String, DebugUrlSetting> map) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the full generic type HashMap<String,
        // DebugUrlSetting>, which Gson uses to decide how keys and values are written.
        Type type = new TypeToken<HashMap<String, DebugUrlSetting>>() {
        }.getType();
        return gson.toJson(map, type);
    }

    private HashMap<String, DebugUrlSetting> parseUrls(String json) {
        Gson gson = new Gson();
        gson.fromJson(json, new TypeToken<HashMap<String, DebugUrlSetting>>() {
        }.getType());
        return gson.fromJson(json, new TypeToken<HashMap<String, DebugUrlSetting>>() {
        }.getType());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The style must be set before super.show, which creates the dialog it applies to.
        setStyle(STYLE_NO_FRAME, AppResources.StyleRes.DebugUrlDialog);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(STYLE_NO_FRAME, AppResources.StyleRes.DebugUrlDialog);
        return super.show(transaction, tag);
    }

    @Override
    public void onDestroy() {
        // Writes the map again on destruction, which persists spinner changes to production or
        // staging that onItemSelected keeps only in memory.
        saveUrls();
        super.onDestroy();
    }

    /**
     * Rows read the fragment's urls map directly; position n is the n-th value in insertion order.
     */
    public class UrlAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((UrlViewHolder) holder, position);
        }

        public UrlViewHolder createHolder(ViewGroup parent, int viewType) {
            View urlItemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_debug_url, parent, false);
            return new UrlViewHolder(urlItemView);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Every row uses the default view type 0, so a pool limit of zero makes holders that
            // reach the recycled pool get dropped instead of handed to other positions.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        public void bindHolder(UrlViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Row count is the current map size, read whenever the list lays out.
            return urls.size();
        }

        public class UrlViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView titleText;
            public TextView saveButton;
            public SwitchCompat protocolToggle;
            public AppCompatEditText urlInput;
            public Spinner envSpinner;

            public UrlViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(AppResources.IdRes.text_title);
                saveButton = itemView.findViewById(AppResources.IdRes.text_save);
                protocolToggle = itemView.findViewById(AppResources.IdRes.switch_item_https);
                urlInput = itemView.findViewById(AppResources.IdRes.edit_url);
                envSpinner = itemView.findViewById(AppResources.IdRes.spinner_environment);

                // Each holder builds its own spinner adapter with the three environment choices
                // when it is created.
                populateSpinner(envSpinner);
            }

            public void bind(final int position) {
                // Set before listeners are detached and state is restored, and cleared at the end
                // of bindSwitches, so header-switch refreshes are skipped for this binding.
                updating = true;
                // Positions index into a fresh array of the map's values, so each lookup copies
                // the values once and relies on the map order staying fixed.
                final DebugUrlSetting item = (DebugUrlSetting) urls.values().toArray()[position];

                int spinnerPosition = 0; //production
                String url = item.getCustomUrl();
                int env = item.getEnvironment();

                titleText.setText(item.getTitle());
                // Listeners from the previous binding are removed so that restoring the toggle and
                // spinner below does not fire them.
                protocolToggle.setOnCheckedChangeListener(null);
                envSpinner.setOnItemSelectedListener(null);

                // Example: environment 1 selects Staging, shows urlFor's development address and
                // locks the field, while environment 2 shows the stored custom URL and unlocks it.
                // Any other code leaves spinnerPosition at 0 and keeps the text and enabled state
                // from the previous binding.
                switch (env) {
                    case 0:
                        spinnerPosition = 0; //production
                        urlInput.setText(urlFor(item));
                        urlInput.setEnabled(false);
                        break;
                    case 1:
                        spinnerPosition = 1; //Staging
                        urlInput.setText(urlFor(item));
                        urlInput.setEnabled(false);
                        break;
                    case 2:
                        spinnerPosition = 2; //custom
                        urlInput.setText(url);
                        urlInput.setEnabled(true);
                        break;
                }
                bindSwitches(item, spinnerPosition);
            }

            private void bindSwitches(DebugUrlSetting item, int spinnerPosition) {
                // State is restored before the listener is attached, so this call triggers no
                // save.
                protocolToggle.setChecked(item.isHttps());
                protocolToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The entry is looked up again by getAdapterPosition() when the toggle
                        // fires, so it matches the row the holder shows at that moment.
                        DebugUrlSetting item = (DebugUrlSetting) urls.values().toArray()[getAdapterPosition()];
                        if (isChecked) {
                            buttonView.setText("isHttps");
                        } else {
                            buttonView.setText("isHttp");
                        }

                        // update hashmap and commit to preferences
                        item.setHttps(isChecked);
                        urls.put(item.getKey(), item);
                        saveUrls();
                    }
                });

                // Selecting before the listener is attached keeps this restore from entering the
                // listener's branches in this call.
                envSpinner.setSelection(spinnerPosition);
                envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        DebugUrlSetting item = (DebugUrlSetting) urls.values().toArray()[getAdapterPosition()];
                        // Positions 0 and 1 change only the in-memory entry and lock the field;
                        // position 2 also saves at once and wires the save button. Example:
                        // picking Custom sets environment 2 and saves the map, and a later tap on
                        // save stores the typed text as the custom URL.
                        switch (position) {
                            case 0: // production
                                urlInput.setEnabled(false);
                                item.setEnvironment(0);
                                urls.put(item.getKey(), item);
                                break;
                            case 1: // staging
                                urlInput.setEnabled(false);
                                item.setEnvironment(1);
                                urls.put(item.getKey(), item);
                                break;
                            case 2: // custom
                                urlInput.setEnabled(true);
                                item.setEnvironment(2);
                                urls.put(item.getKey(), item);
                                saveUrls();
                                // The click listener is attached only once custom has been picked
                                // in this holder, and it keeps the item found at that moment;
                                // picking production or staging later leaves it attached.
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The input text replaces the stored custom URL and the
                                        // whole map is saved; the toast echoes the same text.
                                        item.setCustomUrl(urlInput.getText().toString());
                                        saveUrls();
                                        Toast.makeText(getActivity(), urlInput.getText().toString() + " has saved", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                        }
                        // After any choice the field shows urlFor's result, which for custom is
                        // the stored custom URL except for the keys urlFor maps to a fixed getter.
                        urlInput.setText(urlFor(item));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Cleared only here, at the end of the binding path that starts in bind.
                updating = false;
            }
        }
    }
}
