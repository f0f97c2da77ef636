/*
 * Records each step of an in-app purchase as a row in a local ORMLite table and reports the same
 * record to the server. A record is built with with() from the purchasable item, a product id and
 * an action code, and it fills in the signed-in user from the session. Calling logToServer()
 * stamps the time and a per-sequence order index, saves the row, then sends it. When the server
 * confirms, the row is saved again and marked as logged. A record whose send fails or is not
 * confirmed stays in the table with the logged flag false.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import melnevex.lib.data.inapp.PurchaseInfoInAppBilling;
import melnevex.lib.data.interfaces.HelpShiftDebug;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = "UserPurchaseLogInfo")
public class UserPurchaseLogInfo extends PurchaseInfoInAppBilling implements Serializable, HelpShiftDebug {

    /**
     * Shared by every instance in the process. It counts the steps since the last buy-button click
     * and is copied into orderIndex each time a record is logged.
     */
    public static int ORDER_INDEX = 1;
    /**
     * Default stored time stamp for a record that has not yet been logged; logToServer() replaces
     * it with the current time.
     */
    private static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

    /**
     * Starts at 0, so the first createOrUpdate inserts a row and ORMLite writes the generated key
     * back here. Later saves then update that same row.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @DatabaseField
    private String timeStamp = dummyTimeStamp;
    @DatabaseField
    private int orderIndex = 1;
    @DatabaseField
    private String serviceResult;
    /**
     * Becomes true only after the server confirms the log. Rows whose send has not succeeded keep
     * false.
     */
    @DatabaseField
    private boolean isLoggedToServer;
    @DatabaseField
    private String userName = "";
    /**
     * Audio items store their numeric id here. Every other kind stores its id in contentCode
     * instead and leaves this at 0.
     */
    @DatabaseField
    private int contentId;
    /**
     * Holds 1 for books, 2 for magazines and newspapers and 3 for audio, as tested by isBook,
     * isMagazine and isAudio. Any other content kind keeps 0.
     */
    @DatabaseField
    private int contentType;
    @DatabaseField
    private String contentCode;
    @DatabaseField
    private String productId;
    @DatabaseField
    private int resultCode;
    @DatabaseField
    private String message;
    @DatabaseField
    private int melnevexNumbericId;
    @DatabaseField
    private String receipt;

    @DatabaseField
    private String actionCode;

    public UserPurchaseLogInfo() {
    }

    /**
     * Maps the item's content kind onto contentId or contentCode and the numeric contentType. For
     * example, an AUDIO item with id "42" gives contentId 42 and type 3, while a BOOK with the
     * same id gives contentCode "42" and type 1. An audio id that is not a whole number makes
     * Integer.parseInt throw. A signed-in session must exist, because the user name and the
     * numeric profile id are read from it.
     */
    private UserPurchaseLogInfo(PurchasableItem purchasableItem, String productId, ActionCode actionCode) {
        ContentType contentType_ = purchasableItem.getType();
        if (contentType_ == ContentType.AUDIO) {
            this.contentId = Integer.parseInt(purchasableItem.getId());
            this.contentType = 3;
        } else {
            this.contentCode = purchasableItem.getId();
            if (contentType_ == ContentType.BOOK) {
                this.contentType = 1;
            } else if (contentType_ == ContentType.MAGAZINE || contentType_ == ContentType.NEWSPAPER) {
                this.contentType = 2;
            }
        }

        this.productId = productId;
        // New records start with a success code and an empty message. logResponseToServer()
        // overwrites both once a response is known.
        this.resultCode = 200;
        this.message = "";
        userName = ObClientMeService.getInstance().getSession().getUser().getUserName();
        melnevexNumbericId = ObClientMeService.getInstance().getSession().getUser().getProfile().getId();
        this.actionCode = actionCode.getStrValue();
    }

    /**
     * Entry point for building a record. The constructor is private, so every new step record is
     * created here.
     */
    public static UserPurchaseLogInfo with(PurchasableItem purchasableItem, String productId, ActionCode actionCode) {
        return new UserPurchaseLogInfo(purchasableItem, productId, actionCode);
    }

    public String getActionCode() {
        return actionCode;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isBook() {
        return contentType == 1;
    }

    public boolean isMagazine() {
        return contentType == 2;
    }

    public boolean isAudio() {
        return contentType == 3;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContentCode() {
        return contentCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * Returns this so a receipt can be chained onto with(...) before logging.
     */
    public UserPurchaseLogInfo setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServiceResult() {
        return serviceResult;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setIsLoggedToServer(boolean isLoggedToServer) {
        this.isLoggedToServer = isLoggedToServer;
    }

    public boolean isLoggedToServer() {
        return isLoggedToServer;
    }

    public String getUserName() {
        return userName;
    }

    public int getMelnevexNumbericId() {
        return melnevexNumbericId;
    }

    /**
     * The time and order index are set before the first save so the local row matches what is
     * sent. The row is saved before the send so it survives a failed request. For example, a
     * click-buy record gets index 1, BEFORE_CANPURCHASE then gets 2 and RESPONSE_CANPURCHASE gets
     * 3.
     */
    public void logToServer() {
        timeStamp = DateUtils2.currentIsoTimestamp();
        // A buy-button click starts a new sequence; later steps increment the order index
        if (getActionCode().equalsIgnoreCase(ActionCode.USER_CLICK_BUY_BUTTON.getStrValue())) {
            ORDER_INDEX = 1;
        } else {
            ORDER_INDEX++;
        }
        this.orderIndex = ORDER_INDEX;
        this.createOrUpdateToDatabase();
        // The overload receives StorageManager.folderName as its token argument and the current
        // profile id as the user id.
        this.logToServer(StorageManager.folderName, ObClientMeService.getInstance().getSession().getUser().getProfile().getId());
    }

    @Override
    public String getTitleHeader() {
        return "Google Play";
    }

    /**
     * Stores the response code and a message built from the action name, then logs the record,
     * which also advances the shared order index. For example, RESPONSE_REDEEM with success false
     * gives "RESPONSE_REDEEM is fail".
     */
    public void logResponseToServer(int responseCode, boolean success) {
        this.setResultCode(responseCode);
        String msg = success ? "success" : "fail";
        this.setMessage(this.getActionCode() + " is " + msg);
        this.logToServer();
    }

    private void logToServer(String token, int userId) {

        // Sends this record through the purchase options API. Both the cached-body and the
        // completion callbacks mark the record logged and save it again, which updates the row
        // created in logToServer().
        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(this, token, userId, new RequestListener<BooleanCore>() {
            @Override
            public void onCachingBody(BooleanCore booleanCore) {
                // The outer response and its payload must both report success. A null response
                // leaves the row unlogged.
                if (booleanCore != null && booleanCore.isSuccess() && booleanCore.getData().isSuccess()) {
                    setIsLoggedToServer(true);
                    createOrUpdateToDatabase();
                }
            }

            // Token expiry and errors do nothing here, so the row stays saved with
            // isLoggedToServer false.
            @Override
            public void onTokenExpired(@NotNull String s) {

            }

            @Override
            public void onComplete(BooleanCore booleanCore) {
                if (booleanCore != null && booleanCore.isSuccess() && booleanCore.getData().isSuccess()) {
                    setIsLoggedToServer(true);
                    createOrUpdateToDatabase();
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }
        });
    }


    /**
     * @return true when the record was created or updated, else false
     */
    public boolean createOrUpdateToDatabase() {
        try {

            // ORMLite picks insert or update by the id field: an unset id inserts a new row, and a
            // set id updates the matching row or inserts one if none exists.
            Dao.CreateOrUpdateStatus createOrUpdateStatus = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().createOrUpdate(this);
            return createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * @return number of deleted rows, 0 on failure
     */
    public int deleteFromDatabase() {
        int returnValue = 0;
        try {
            // Deletes the row matching this record's id. An exception is printed and leaves the
            // result at 0.
            returnValue = OrmUserPurchaseLogDbManager.INSTANCE.getHelper().getUserPurchaseInfoDao().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Step names stored in actionCode. USER_CLICK_BUY_BUTTON is the only one that restarts the
     * order index in logToServer().
     */
    public enum ActionCode {
        USER_CLICK_BUY_BUTTON("USER_CLICK_BUY_BUTTON"),
        BEFORE_CANPURCHASE("BEFORE_CANPURCHASE"),
        RESPONSE_CANPURCHASE("RESPONSE_CANPURCHASE"),
        BEFORE_REQUEST_PURCHASE_PLAYSTORE("BEFORE_REQUEST_PURCHASE_PLAYSTORE"),
        RESPONSE_FROM_PLAYSTORE("RESPONSE_FROM_PLAYSTORE"),
        BEFORE_USER_REDEEM("BEFORE_USER_REDEEM"),
        RESPONSE_REDEEM("RESPONSE_REDEEM");

        private String strValue;

        ActionCode(String actionClicked) {
            this.strValue = actionClicked;
        }

        public String getStrValue() {
            return strValue;
        }
    }


}
