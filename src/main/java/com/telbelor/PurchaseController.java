/*
 * Sells and tracks one in-app product through Google Play Billing from a single process-wide
 * instance. setupService stores the Activity, builds the SKU lists, connects the BillingClient,
 * then loads the product's SkuDetails and scans purchases already held. buy launches the purchase
 * flow from the cached SkuDetails, and results arrive at purchasesUpdatedListener, which passes
 * each purchase to readPurchase to mark ownership, report through Callback and acknowledge. The
 * notification_ handlers react to NotificationCenter events, and the billing connection listener
 * posts two of them. The last purchase token is kept so resetAndroidBuy can consume it and clear
 * ownership; setupService must run before the other calls.
 */
package com.telbelor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseController {

    private static final String TAG = "PurchaseController";
    private static final int REQUEST_CODE_BUY = 1234;

    /**
     * Created lazily by getInstance; static, so every caller shares one controller and its billing
     * state.
     */
    private static PurchaseController instance = null;
    /**
     * The only SKU this class queries, launches and matches against purchases. buy looks it up in
     * mSkuDetailsMap, so if it is reassigned after querySkuDetails has run, that lookup returns
     * null.
     */
    public static String productId = "com.zalsaren.mystrackmemoriesofshad.unlock_content";

    /**
     * Set to true by buy before the flow starts and reset to false by the purchase success and
     * failure handlers.
     */
    private static boolean _user_triggered_purchase = false;
    private static SharedPreferences _shared_preferences;
    private static SharedPreferences.Editor _preferences_editor;
    private Activity _activity;
    /**
     * Filled asynchronously by querySkuDetails and keyed by SKU string. Until that reply arrives
     * the map is empty, so buy passes null to setSkuDetails, and any exception from that ends in
     * payCanceled.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Purchase token of the last purchase found by the setup scan or by readPurchase. An empty
     * string means no token is held, which is the case resetAndroidBuy checks for.
     */
    private String tokenForReset = "";

    // billing initialization succeeded
    public boolean _billing_initialize_succeeded = false;
    private static List<String> _skus;
    /**
     * Becomes true once a restore notification names the first non-consumable SKU, and stays true
     * until notification_productinformation clears it.
     */
    private static boolean _buy_wall_sku_restored = false;
    /**
     * Both SKU lists are null until setupService creates them. The non-consumable list then holds
     * only productId and the consumable list stays empty.
     */
    public static List<String> _consumable_skus;
    public static List<String> _nonconsumable_skus;

    private boolean _purchase_state_update_requested = false;


    private BillingClient mBillingClient;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PurchaseController() {
        Log.d(TAG, "PurchaseController create instance");
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized PurchaseController getInstance() {
        if (instance == null) {
            instance = new PurchaseController();
        }
        return instance;
    }

    /**
     * Puts the non-consumable SKUs first, then the consumable ones. It needs the lists from
     * setupService, which calls it near its end.
     */
    private void initializeInventory() {
        _skus = new ArrayList<String>();
        _skus.addAll(_nonconsumable_skus);
        _skus.addAll(_consumable_skus);
        Log.d(TAG, "initializeInventory end");
    }

    /**
     * Returns a new list with consumable SKUs first, the reverse of initializeInventory's order.
     * After setupService it returns [productId], and changing the result does not affect either
     * field.
     */
    private List<String> getMergedSKUs() {
        List<String> list = new ArrayList<String>();
        list.addAll(_consumable_skus);
        list.addAll(_nonconsumable_skus);
        return list;
    }

    public static String getStoreName() {
        return "Google";
    }

    /**
     * getStoreName returns a fixed "Google", so this check is always true.
     */
    public static boolean isStoreGoogle() {
        return getStoreName().equalsIgnoreCase("Google");
    }

    public boolean IsInitializeBilling() {
        return _billing_initialize_succeeded;
    }

    /**
     * Runs the billing flow on the UI thread via runOnUiThread. When billing is not connected, it
     * calls payCanceled at once so the wait UI is hidden.
     */
    public void buy() {
        Log.i(TAG, "buy ");

        if (_billing_initialize_succeeded) {
            _user_triggered_purchase = true;

            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(mSkuDetailsMap.get(productId))
                                .build();

                        // The outcome is not returned here; Play delivers it later to
                        // purchasesUpdatedListener.
                        mBillingClient.launchBillingFlow(_activity, billingFlowParams);
                    } catch (Exception ex) {
                        Log.e(TAG, "buy:" + (ex.getMessage() == null ? "buy failed!" : ex.getMessage()));
                        // Any exception, such as one caused by missing SkuDetails, is logged and
                        // ends in payCanceled.
                        payCanceled();
                    }
                }
            });
        } else {
            payCanceled();
            Log.i(TAG, "NOT buy _billing_initialize_succeeded:FALSE");
        }
    }

    /**
     * Consumes the token asynchronously, which in Play Billing lets the product be bought again.
     * Response code 0 is BillingResponseCode.OK, and the listener only logs the result either way.
     */
    public void consumePurchase(String purchase) {
        Log.i(TAG, "consumePurchase purchaseToken:" + purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                if (billingResult.getResponseCode() == 0)
                {
                    Log.i(TAG, "consumePurchase OK");
                }
                else
                {
                    Log.i(TAG, "consumePurchase Failed");
                }
            }
        };

        // Returns before the consume finishes, so callers cannot assume the token is consumed when
        // this call returns.
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Returns an empty string when there are no non-consumable SKUs; otherwise returns the first
     * one, which after setupService is productId.
     */
    public String getBuyWallSku() {
        if (_nonconsumable_skus.size() == 0) {
            return "";
        }
        return _nonconsumable_skus.get(0);
    }

    /**
     * Reads the ownership flag kept by Callback, which payComplete sets to 1 and resetAndroidBuy
     * sets to 0.
     */
    public boolean isBuyWallPurchased() {
        return Callback.IsPortIapPur();
    }

    /**
     * Reports success and hides the wait UI; the SKU carried in the notification is only logged.
     */
    public void notification_purchase_succeeded(NotificationCenter.Notification param) {
        Log.d(TAG, "Purchase Succeeded.");
        String purchaseSKU = (String) param.getInfo();
        _user_triggered_purchase = false;
        Log.d(TAG, "Call: Purchase Succeeded end _buy_wall_sku_restored = " + _buy_wall_sku_restored);

        try {
            Log.d(TAG, "onPurchaseSucceeded: finish " + purchaseSKU);
        } catch (Exception e) {
            Log.d(TAG, "onPurchaseSucceeded: can't finish purchase");
        }

        Callback.purchaseResult(true);
        Callback.fullHideWait();

    }

    /**
     * Hides the wait UI but reports no result through Callback.purchaseResult.
     */
    public void notification_purchase_failed(NotificationCenter.Notification param) {
        String failedSKU = (String) param.getInfo();
        Log.e(TAG, "Purchase Failed. product id: " + failedSKU);
        _user_triggered_purchase = false;
        Callback.fullHideWait();
    }

    public void notification_purchase_revorked(NotificationCenter.Notification param) {
        Log.i(TAG, "Notification purchase revorked.");
    }

    public void notification_purchase_cancelled(NotificationCenter.Notification param) {
        Log.i(TAG, "Notification purchase canceled.");
    }

    public void notification_consume_succeeded(NotificationCenter.Notification notification) {
        Log.i(TAG, "Notification consuming succeeded ");
    }

    public void notification_consume_failed(NotificationCenter.Notification notification) {
        Log.i(TAG, "Notification consuming failed.");
    }

    /**
     * Does nothing when there are no non-consumable SKUs. A restored SKU equal to the buy-wall
     * SKU, ignoring case, sets the flag; any other SKU leaves it as it was. Example: info
     * "other.sku" after no earlier match reports false. The report and the hiding of the wait UI
     * happen only while NeActivity.getInstance() is non-null.
     */
    public void notification_restore_succeeded(NotificationCenter.Notification param) {
        Log.d(TAG, "Call: Notification restore succeeded.");
        if (_nonconsumable_skus.size() == 0)
            return;
        String restoredSKU = (String) param.getInfo();
        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU);

            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }
        Log.d(TAG, "Call: Notification restore succeeded _buy_wall_sku_restored = " + _buy_wall_sku_restored);

        if (NeActivity.getInstance() != null) {
            Callback.purchaseResult(_buy_wall_sku_restored);
            Callback.fullHideWait();
        }
    }


    /**
     * Matches the restored SKU the same way as notification_restore_succeeded and reports the
     * current flag when NeActivity exists. Unlike that handler, it does not hide the wait UI.
     */
    public void notification_restore_completed(NotificationCenter.Notification param) {
        Log.i(TAG, "Call: Notification restore completed. _buy_wall_sku_restored:" + _buy_wall_sku_restored);
        if (_nonconsumable_skus.size() == 0) {
            return;
        }
        String restoredSKU = (String) param.getInfo();
        Log.i(TAG, "restoredSKU:" + restoredSKU);
        Log.i(TAG, "getBuyWallSku():" + getBuyWallSku());
        if (restoredSKU != null) {
            Log.d(TAG, "Call: Notification restore succeeded restoredSKU = " + restoredSKU);

            if (restoredSKU.equalsIgnoreCase(getBuyWallSku())) {
                _buy_wall_sku_restored = true;
            }
        }
        Log.i(TAG, "_nonconsumable_skus.size() != 0 ");
        if (_buy_wall_sku_restored) {
            if (NeActivity.getInstance() != null)
                Callback.purchaseResult(true);
        } else {
            if (NeActivity.getInstance() != null)
                Callback.purchaseResult(false);
        }
    }

    /**
     * The connection listener has already set this flag before posting the notification. The
     * runnable only reads the flag and changes no state.
     */
    public void notification_billing_init_succeeded(NotificationCenter.Notification param) {
        Log.i(TAG, "Call: Notification billing init succeeded.");
        _billing_initialize_succeeded = true;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean initialized = _billing_initialize_succeeded;
                } catch (Exception ex) {
                    Log.e(TAG, "notification_billing_init_succeeded->getInAppPurchases:" + (ex.getMessage() == null ? "notification_billing_init_succeeded->getInAppPurchases failed!" : ex.getMessage()));
                }
            }
        });
    }

    /**
     * Posted by onBillingServiceDisconnected. While the flag is false, buy falls back to
     * payCanceled.
     */
    public void notification_billing_init_failed(NotificationCenter.Notification param) {
        Log.e(TAG, "Call: Notification billing init failed.");
        _billing_initialize_succeeded = false;
    }

    public void notification_productinformation_failed(NotificationCenter.Notification param) {
        Log.e(TAG, "Call: Notification product information failed");
    }

    /**
     * Clears the restore flag, so a later restore must match the buy-wall SKU again before true is
     * reported.
     */
    public void notification_productinformation(NotificationCenter.Notification param)
    {
        Log.i(TAG, "Call: Notification product information");

        _buy_wall_sku_restored = false;

        Log.i(TAG, "Call: productInformation");
    }

    // app lifecycle:
    public void notification_application_resumed(NotificationCenter.Notification param) {
        Log.i(TAG, "Call: Notification application resumed.");
    }

    // app lifecycle:
    public final void setupService( Activity activity ) {
        // The Activity is kept for runOnUiThread calls and dialogs. The SKU lists must exist
        // before initializeInventory and before any restore handler reads them.
        _activity = activity;
        Log.d(TAG, " - onCreate: setupService");

        // initialize the in-app purchases
        _consumable_skus = new ArrayList<String>();
        _nonconsumable_skus = new ArrayList<String>();
        _nonconsumable_skus.add(productId);
        Log.d(TAG,"_nonconsumable_skus[0]:" + _nonconsumable_skus.get(0));

        // Play Billing requires enablePendingPurchases before build(). Purchase results go to
        // purchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // The flag is set and the success notification is posted whatever the response
                // code; the SKU query and the purchase scan run only when the code is OK.
                _billing_initialize_succeeded = true;
                Log.d(TAG, "onServiceConnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitSucceeded, null);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    querySkuDetails();

                    // Each purchase found overwrites tokenForReset, so the last one in the list
                    // wins. Ownership here is matched by SKU only, while readPurchase also
                    // requires the PURCHASED state.
                    List<Purchase> purchases = queryPurchases();
                    for (int i = 0; i < purchases.size(); i++)
                    {
                        String sPurchaseId = purchases.get(i).getSku();
                        String sToken = purchases.get(i).getPurchaseToken();
                        tokenForReset = sToken;
                        Log.d(TAG, " product purchase yet! :" + sPurchaseId);
                        // compareTo returning 0 means an exact, case-sensitive match, unlike the
                        // equalsIgnoreCase checks in the restore handlers.
                        if (productId.compareTo(sPurchaseId) == 0)
                        {
                            payComplete();
                        }
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected()
            {
                // Clears the flag directly, so the flag does not depend on the observer for the
                // posted failure notification.
                _billing_initialize_succeeded = false;
                Log.d(TAG, "onServiceDisconnected _billing_initialize_succeeded:" + _billing_initialize_succeeded);
                NotificationCenter.sharedInstance().postNotification(NotificationCenter.NotificationID.NotificationBillingInitFailed, null);
            }
        });


        initializeInventory();

        // The strings match the handler method names in this class, so renaming those methods
        // means changing these strings too.
        NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_succeeded",   NotificationCenter.NotificationID.NotificationBillingInitSucceeded,   null);
        NotificationCenter.sharedInstance().addObserver(this, "notification_billing_init_failed",   NotificationCenter.NotificationID.NotificationBillingInitFailed,   null);
    }

    // app lifecycle:
    public final void startUsingService() {
        Log.d(TAG, "Call: startUsingService");
    }

    // app lifecycle:
    public final void pauseUsingService() {
        Log.d(TAG, "Call: pauseUsingService" );
    }

    // app lifecycle:
    public final void resumeUsingService() {
        Log.d(TAG, "Call: resumeUsingService");
    }

    // app lifecycle:
    public final void stopUsingService() {
        Log.d(TAG, "Call: stopUsingService");
    }

    // app lifecycle:
    public final void destroyUsingService() {
        // Ends the Play connection and unregisters every observer this instance added.
        Log.d(TAG, "Call: destroyUsingService");

        if( mBillingClient != null )
            mBillingClient.endConnection();

        NotificationCenter.sharedInstance().removeObserver(this);
    }

    // app lifecycle:
    public final void cleanupService() {
        Log.d(TAG, "Call: cleanupService");
    }

    /**
     * Stores the ownership flag as 1 and reports success; it does not hide the wait UI itself.
     */
    private void payComplete()
    {
        Callback.SetPortIapPur(1);
        Callback.purchaseResult(true);
    }

    /**
     * Hides the wait UI without reporting any purchase result.
     */
    private void payCanceled()
    {
        Callback.fullHideWait();
    }

    /**
     * Reports failure first, then hides the wait UI through payCanceled.
     */
    private void payFailed()
    {
        Callback.purchaseResult(false);
        payCanceled();
    }

    /**
     * Shows the failure dialog on the UI thread with texts fetched by string id; any exception is
     * logged rather than thrown.
     */
    public void purchaseFailedDialog()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialogBuilder.operationFailedDialog(_activity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_purchase_failed"), Callback.getStringById("common_cancel"));
                } catch (Exception ex) {
                    Log.e(TAG, "purchaseFailedDialog:" + (ex.getMessage() == null ? "purchaseFailedDialog failed!" : ex.getMessage()));
                }
            }
        });
    }

    /**
     * Requests details only for productId, as an INAPP product. Results are cached asynchronously,
     * and a non-zero response leaves the map unchanged.
     */
    private void querySkuDetails()
    {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                if (billingResult.getResponseCode() == 0)
                {
                    for (SkuDetails skuDetails : skuDetailsList)
                    {
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        Log.i(TAG, "mSkuDetailsMap skuDetails.getSku() = " + skuDetails.getSku() + "; getPrice = " + skuDetails.getPrice() + " state:" + "");
                    }
                }
            }
        };

        mBillingClient.querySkuDetailsAsync(builder.build(), skuDetailsResponseListener);
    }

    /**
     * Synchronous call to the client for INAPP purchases only; it returns the result's purchase
     * list as it is.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        return result.getPurchasesList();
    }

    /**
     * Handles purchase results in two stages. The switch applies code-specific effects:
     * USER_CANCELED hides the wait UI, ITEM_ALREADY_OWNED marks ownership and calls fullBack, and
     * every other code is only logged. The check after the switch then sends OK results that carry
     * purchases to readPurchase and calls payCanceled for everything else.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            int responseCode = billingResult.getResponseCode();
            Log.i(TAG, "onPurchasesUpdated responseCode = " + responseCode + "; purchases = " + purchases);

            try
            {
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                        Log.i(TAG, "responseCode SERVICE_TIMEOUT");
                    }
                    break;

                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                        Log.i(TAG, "responseCode FEATURE_NOT_SUPPORTED");
                    }
                    break;

                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                        Log.i(TAG, "responseCode SERVICE_DISCONNECTED");
                    }
                    break;

                    case BillingClient.BillingResponseCode.OK: {
                        Log.i(TAG, "responseCode OK");
                    }
                    break;

                    case BillingClient.BillingResponseCode.USER_CANCELED: {
                        Log.i(TAG, "responseCode USER_CANCELED");
                        Callback.fullHideWait();
                    }
                    break;

                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                        Log.i(TAG, "responseCode SERVICE_UNAVAILABLE");
                    }
                    break;

                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                        Log.i(TAG, "responseCode BILLING_UNAVAILABLE");
                    }
                    break;

                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                        Log.i(TAG, "responseCode ITEM_UNAVAILABLE");
                    }
                    break;

                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                        Log.i(TAG, "responseCode DEVELOPER_ERROR");
                    }
                    break;

                    case BillingClient.BillingResponseCode.ERROR: {
                        Log.i(TAG, "responseCode ERROR");
                    }
                    break;

                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                        Log.i(TAG, "responseCode ITEM_ALREADY_OWNED");
                        payComplete();
                        Callback.fullBack();
                    }
                    break;

                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                        Log.i(TAG, "responseCode ITEM_NOT_OWNED");
                    }
                    break;
                }
            }
            catch( Exception ex)
            {
                Log.e(TAG, "onPurchasesUpdated:" + (ex.getMessage() == null ? "onPurchasesUpdated failed!" : ex.getMessage()));
                payCanceled();
            }

            // Example: USER_CANCELED with null purchases hides the wait UI in the switch and again
            // through payCanceled here. ITEM_ALREADY_OWNED is also followed by payCanceled after
            // payComplete.
            if (purchases != null && responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase mPurchases : purchases) {
                    Log.i(TAG, "onPurchasesUpdated mPurchases.getSku() = " + mPurchases.getSku() + "; getPurchaseState = " + mPurchases.getPurchaseState());
                    readPurchase(mPurchases);
                }
            } else
                payCanceled();
        }
    };

    /**
     * A purchase counts only if its SKU equals productId exactly and its state is PURCHASED. A
     * PENDING purchase, another SKU, or any exception ends in payCanceled instead.
     */
    private void readPurchase(Purchase Purchases)
    {
        Log.i(TAG, "readPurchase");
        try {
            String sOrder = Purchases.getOrderId();
            String sPackage = Purchases.getPackageName();
            String sOrderId = Purchases.getOrderId();
            long lPurchaseTime = Purchases.getPurchaseTime();
            int PurchaseState = Purchases.getPurchaseState();
            String sDeveloper = Purchases.getDeveloperPayload();
            String sToken = Purchases.getPurchaseToken();
            String sPurchaseId = Purchases.getSku();
            Log.i(TAG, "readPurchase sPurchaseId:" + sPurchaseId + " purchaseState:" + PurchaseState);
            // Only logs the state; the ownership decision is made by the check after this switch.
            switch (Purchases.getPurchaseState()) {
                case Purchase.PurchaseState.UNSPECIFIED_STATE: {
                    Log.i(TAG, "PurchaseState UNSPECIFIED_STATE");
                }
                break;
                case Purchase.PurchaseState.PURCHASED: {
                    Log.i(TAG, "PurchaseState PURCHASED");
                }
                break;
                case Purchase.PurchaseState.PENDING: {
                    Log.i(TAG, "PurchaseState PENDING");
                }
                break;
            }

            if (sPurchaseId.compareTo(productId) == 0 && Purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED ) {
                Log.i(TAG, "readPurchase setInUp true");
                payComplete();
                // Keeps the token so that resetAndroidBuy can consume this purchase later.
                tokenForReset = sToken;
                // acknowledge the purchase if not done yet
                if (!Purchases.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(Purchases.getPurchaseToken())
                                    .build();
                    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                            Log.i(TAG, "readPurchase onConsumeResponse onAcknowledgePurchaseResponse");
                        }
                    };
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
            }
            else
                payCanceled();
        }
        catch( Exception ex)
        {
            Log.e(TAG, "readPurchase:" + (ex.getMessage() == null ? "readPurchase failed!" : ex.getMessage()));
            payCanceled();
        }
    }

    /**
     * Does nothing while no token is held. Otherwise it starts an asynchronous consume, sets the
     * ownership flag to 0, reports false and clears the token before the consume result arrives.
     * Example: after readPurchase saved token T, one call consumes T and a second call does
     * nothing.
     */
    public void resetAndroidBuy()
    {
        if( tokenForReset.compareTo("") != 0 ) {
            consumePurchase(tokenForReset);
            Callback.SetPortIapPur(0);
            Callback.purchaseResult(false);
            tokenForReset = "";
        }
    }
}
