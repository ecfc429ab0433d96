/*
 * Shows a membership screen with plans loaded from the app server, the current user's id, expiry
 * and VIP badge, and buttons to buy the selected plan or restore earlier purchases through Google
 * Play Billing. setView loads the plans and opens the billing connection, and a plan tap records
 * its product id and type. Purchase turns the selection into a one-SKU query, then a billing flow
 * whose outcome returns through onPurchasesUpdated. Each purchased item is consumed if
 * unacknowledged and reported to the server with its SKU and token. Restore runs the same handling
 * over purchases Play already holds.
 */
package com.calvafen.syx.ui;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.widget.CircleImageView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.PayOrderEntity;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.entity.VipInfoEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.PayModel;
import com.calvafen.syx.model.VipModel;
import com.calvafen.syx.ui.adapter.VipRechargeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class VipAct extends BaseActivity implements PurchasesUpdatedListener, View.OnClickListener {
    @BindView(R.id.rl_title)
    RelativeLayout mTitleRl;
    @BindView(R.id.rv_vip_info)
    RecyclerView rv_vip_info;
    @BindView(R.id.my_header_civ)
    CircleImageView my_header_civ;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_purchase)
    TextView tv_purchase;
    @BindView(R.id.tv_purchase_recovery)
    TextView tv_purchase_recovery;
    @BindView(R.id.img_isvip)
    ImageView img_isvip;
    @BindView(R.id.back_img)
    ImageView back_img;
    private VipRechargeAdapter adapter;
    private ArrayList<VipInfoEntity> list = new ArrayList<>();
    /**
     * Index of the last tapped plan, written only by the item click listener.
     */
    private int position = 0;
    /**
     * Play product id of the selected plan. It is null until the plan list arrives or a plan is
     * tapped, and Purchase refuses to continue while it is empty.
     */
    private String goodsId;
    private String ordernumber;
    private BillingClient billingClient;
    /**
     * True only from an OK setup until the service disconnects, and googlePay checks it before
     * opening a flow.
     */
    private boolean isConnect;
    private SkuDetails skuDetail;
    /**
     * Reused for each SKU query and cleared first, so the query always names exactly one product.
     */
    private ArrayList<String> skuList = new ArrayList<>();
    /**
     * Copy of the selected plan's is_auto. A value of 1 queries the product as a subscription, and
     * any other value as a one-time in-app product.
     */
    private int inAppOrSubs;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // Fills the @BindView fields, so setView and setListener must run after this.
        ButterKnife.bind(this);

    }

    @Override
    protected void setView() {
        // The translucent status bar is applied only from API 23. The title bar is then padded
        // down by the status bar height so the bar does not cover it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
            // A vip value above zero shows the member badge, and zero or below shows the
            // non-member badge.
            if (UserEntity.getCurUser().vip>0){
                img_isvip.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_vip));
            }else {
                img_isvip.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_not_vip));
            }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_vip_info.setLayoutManager(manager);
        adapter = new VipRechargeAdapter(this, list);
        rv_vip_info.setAdapter(adapter);
        // The plan request starts before the billing client exists and both finish independently.
        // A plan chosen before billing connects gets pay_failure from googlePay.
        getVipInfo();
        // The billing library requires enablePendingPurchases to build the client, and this
        // activity receives purchase results as its listener.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Only an OK setup marks the client usable. Any other code is logged and its debug
                // message shown as a toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnect = true;
                    Log.e("paydebug", "谷歌支付链接成功");
                } else {
                    Log.e("paydebug", billingResult.getResponseCode()+":::"+billingResult.getDebugMessage());
                    Notification.showToastMsg(billingResult.getDebugMessage());
                    isConnect = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // isConnect stays false until setView runs again, and meanwhile googlePay shows
                // pay_failure.
                isConnect = false;

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the id and expiry reflect the current user, for example
        // after returning from LoginAct.
        tv_id.setText("ID:" + String.valueOf(UserEntity.getCurUser().uid));
            tv_time.setText(getString(R.string.member_validity) + UserEntity.getCurUser().vip_et);
    }

    @Override
    protected void setListener() {
        tv_purchase.setOnClickListener(this);
        back_img.setOnClickListener(this);
        tv_purchase_recovery.setOnClickListener(this);

        adapter.setBgItemClickListener(new VipRechargeAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position, VipInfoEntity model) {
                // The parameter shadows the field, hence VipAct.this. All items are cleared first
                // so exactly one stays selected; tapping item 2 of 3 leaves the flags 0, 0, 1.
                VipAct.this.position = position;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isSelect = 0;
                }
                inAppOrSubs=list.get(position).is_auto;
                goodsId = list.get(position).id_product;
                list.get(position).isSelect = 1;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_purchase:
                // A user who is not logged in is sent to LoginAct instead of buying.
                if (UserEntity.isLogin()) {
                    // Apache's TextUtils.isEmpty is true for both null and "", so no chosen plan
                    // gives the select_product toast.
                    if (TextUtils.isEmpty(goodsId)) {
                        Notification.showToastMsg(getString(R.string.select_product));
                    } else {
                        getSkuList(goodsId);
                    }
                } else {
                    startIntent(LoginAct.class);
                }
                break;

            case R.id.tv_purchase_recovery:
                // In-app purchases are checked first, and subscriptions are queried only when the
                // in-app query returns null, which means a non-OK response. An OK but empty in-app
                // list shows no_subscription without checking subscriptions.
                if (queryPurchases(BillingClient.SkuType.INAPP) != null) {
                    for (Purchase purchases : queryPurchases(BillingClient.SkuType.INAPP)) {
                        handlePurchase(purchases);

                    }
                    if (queryPurchases(BillingClient.SkuType.INAPP).size() == 0) {
                        Notification.showToastMsg(getResources().getString(R.string.no_subscription));
                    }
                } else if (queryPurchases(BillingClient.SkuType.SUBS) != null) {
                    for (Purchase purchases : queryPurchases(BillingClient.SkuType.SUBS)) {
                        handlePurchase(purchases);
                    }
                    if (queryPurchases(BillingClient.SkuType.SUBS).size() == 0) {
                        Notification.showToastMsg(getResources().getString(R.string.no_subscription));
                    }
                } else {
                    Notification.showToastMsg(getResources().getString(R.string.no_subscription));
                }


                break;

        }


    }

    private void getSkuList(String goodsId) {
        Log.e("paydebug_sku","进来1:"+goodsId);
        skuList.clear();
        skuList.add(goodsId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // is_auto 1 maps to SUBS; 0 or any other value maps to INAPP.
        if (inAppOrSubs==1){
            Log.e("paydebug_sku","进来2");
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        }else {
            Log.e("paydebug_sku","进来3");

            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    Log.e("paydebug_sku","进来4");
                    // A non-OK result or a null list ends here with no message, and only an OK
                    // empty list shows pay_failure.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        Log.e("paydebug_sku","进来5");
                        if (skuDetailsList.size() > 0) {
                            Log.e("paydebug_sku","进来6");

                            // The query names one SKU, so the first entry is that product; it is
                            // also kept in skuDetail.
                            skuDetail = skuDetailsList.get(0);
                           googlePay(skuDetail);
                        } else {
                            Notification.showToastMsg(getResources().getString(R.string.pay_failure));
                        }
                    }
                }
        );
    }


    public void googlePay(SkuDetails skuDetails) {
        if (isConnect) {
            Log.e("paydebug_sku","进来7");
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // This code only says whether the purchase screen opened. The purchase outcome arrives
            // later in onPurchasesUpdated.
            int i = billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
            if (i != BillingClient.BillingResponseCode.OK) {
                Notification.showToastMsg(getResources().getString(R.string.pay_failure));
            } else {
                Log.e("paydebug_sku","进来8");
            }
        } else {
            Notification.showToastMsg(getResources().getString(R.string.pay_failure));
        }
    }

    void handlePurchase(Purchase purchases) {
        // Only PURCHASED items are handled, and pending or other states are skipped without a
        // message.
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An unacknowledged purchase is consumed by its token, which in Play Billing also
            // acknowledges it and lets the product be bought again. The consume response is
            // ignored by the listener below.
            if (!purchases.isAcknowledged()) {
                ConsumeParams acknowledgePurchaseParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchases.getPurchaseToken()).build();
                billingClient.consumeAsync(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            // These values are only logged, and of them just the SKU and token are sent to the
            // server.
            String DeveloperPayload = purchases.getDeveloperPayload();
            String OrderId = purchases.getOrderId();
            String PackageName = purchases.getPackageName();
            String PurchaseState = purchases.getPurchaseState() + "";
            String PurchaseTime = purchases.getPurchaseTime() + "";
            String PurchaseToken = purchases.getPurchaseToken();
            String Sku = purchases.getSku();
            LogUtils.e("DeveloperPayload:" + DeveloperPayload);
            LogUtils.e("OrderId:" + OrderId);
            LogUtils.e("PackageName:" + PackageName);
            LogUtils.e("PurchaseState:" + PurchaseState);
            LogUtils.e("PurchaseTime:" + PurchaseTime);
            LogUtils.e("Sku:" + Sku);
            PayModel model = new PayModel();
            // Sent right after consumption is started, without waiting for it. The toasts read
            // strings through the application instance, not the activity.
            model.onGooglePayment(Sku, PurchaseToken, new OnRequestChangeListener<String>() {
                @Override
                public void onSuccess(String bean) {
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.pay_success));
                }

                @Override
                public void onFailure() {
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.pay_failure));
                }

                @Override
                public void onError() {
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.pay_failure));
                }
            });
        }
    }

    /**
     * On success it stores out_trade_no, and if that is non-empty it starts the SKU query for the
     * current goodsId. Every outcome calls closeDlg first.
     */
    private OnRequestChangeListener<PayOrderEntity> mCreateAliListener = new OnRequestChangeListener<PayOrderEntity>() {
        @Override
        public void onSuccess(PayOrderEntity bean) {
            closeDlg();
            ordernumber = bean.out_trade_no;
            if (!TextUtils.isEmpty(ordernumber)) {
                getSkuList(goodsId);
            } else {
                Notification.showToastMsg(getResources().getString(R.string.pay_failure));
            }
        }

        @Override
        public void onFailure() {
            closeDlg();
        }

        @Override
        public void onError() {
            closeDlg();
        }
    };


    /**
     * An OK result passes every purchase to handlePurchase. Every other code, cancelled or
     * otherwise, shows pay_cancel.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Notification.showToastMsg(getResources().getString(R.string.pay_cancel));
        } else {
            Notification.showToastMsg(getResources().getString(R.string.pay_cancel));
        }

    }

    /**
     * Consume results are not inspected, and the server report in handlePurchase does not depend
     * on them.
     */
    private ConsumeResponseListener acknowledgePurchaseResponseListener = (result, s) -> {

    };
    /*查询购买*/

    /**
     * @param skuType subs/inapp
     */
    public List<Purchase> queryPurchases(@BillingClient.SkuType String skuType) {
        // Requires setView to have built the client first.
        if (null == billingClient) {
            throw new IllegalArgumentException("acknowledgePurchase(); error . Please call init(); first!");
        }
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(skuType);
        // Returns null on any non-OK code, so callers can tell a failed query from an OK empty
        // list.
        if (queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return queryPurchases.getPurchasesList();
        }
        return null;
    }

    public void getVipInfo() {
        // The list is cleared before the async request, so the screen stays empty until onSuccess.
        // A null or empty reply leaves it empty and goodsId unchanged.
        list.clear();
        new VipModel().setRecharge(new OnRequestChangeListener<ArrayList<VipInfoEntity>>() {
            @Override
            public void onSuccess(ArrayList<VipInfoEntity> beans) {
                if (beans == null || beans.isEmpty()) {
                    return;
                }
                // The first plan is preselected and its product id and type copied, so Purchase
                // works without a tap.
                beans.get(0).isSelect = 1;
                VipAct.this.list.addAll(beans);
                inAppOrSubs=list.get(0).is_auto;
                goodsId = list.get(0).id_product;
                adapter.notifyDataSetChanged();
            }

            // Failure and error leave the list empty with no message.
            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }
}
