/*
 * Shows the daily check-in screen. Each onResume calls getChecin, which fetches the check-in state
 * through CalvaFenSuccessModel and fills the text views and a seven-item horizontal day strip. The
 * list field is shared with Number2Adapter, so getChecin rebuilds it in place and notifies the
 * adapter rather than replacing it. is_sign_in comes from the same response and decides which day
 * is highlighted and whether tapping tv_ok sends the request again. A progress dialog from the
 * base class opens before each request and closes on success, failure and error alike.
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

import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.NumberEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.CalvaFenSuccessModel;
import com.calvafen.syx.ui.adapter.Number2Adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_hd_number)
    TextView tv_hd_number;
    @BindView(R.id.tv_tomorrow_count)
    TextView tv_tomorrow_count;
    @BindView(R.id.tv_sy)
    TextView tv_sy;
    @BindView(R.id.tv_day)
    TextView tv_day;//连续签到天数
    @BindView(R.id.rv_number)
    RecyclerView rv_number;
    @BindView(R.id.tv_ok)
    TextView tv_ok;

    @BindView(R.id.title_back_iv)
    ImageView title_back_iv;
    @BindView(R.id.title_rl)
    RelativeLayout title_rl;

    @BindView(R.id.tv_rule_text)
    TextView tv_rule_text; //规则

    /**
     * Read by numberAdapter, so getChecin clears and refills this same instance.
     */
    private ArrayList<NumberEntity> list = new ArrayList<>();
    private Number2Adapter numberAdapter;
    /**
     * Starts at 0 until a response sets it. Only 0 lets tv_ok repeat the request, and only 1
     * switches its background.
     */
    private int is_sign_in = 0;
    private String TAG = "mrchen";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            // 设置 padding top
            title_rl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//创建布局管理

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_number.setLayoutManager(layoutManager);
        numberAdapter = new Number2Adapter(this, list);
        rv_number.setAdapter(numberAdapter);
    }

    @Override
    protected void setListener() {
        tv_ok.setOnClickListener(this);
        title_back_iv.setOnClickListener(this);
        numberAdapter.setItemClickListener(new Number2Adapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * Re-fetches the state on every return to the screen, not only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getChecin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // While not signed in, a tap repeats the check-in request. Once is_sign_in is 1,
                // taps do nothing.
                if (is_sign_in==0){
                    getChecin();
                }
                break;
            case R.id.title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    //获取签到状态
    public void getChecin() {
        // Each call creates a new model and listener; the dialog is closed in whichever of the
        // three callbacks runs.
        createDlg();
        CalvaFenSuccessModel calvaFenSuccessModel = new CalvaFenSuccessModel();
        calvaFenSuccessModel.getChecin(new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, response);
                closeDlg();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString and optInt give empty text or 0 for missing keys rather than
                    // throwing, so only a response that is not a JSON object reaches the catch.
                    tv_hd_number.setText(jsonObject.optString("no_checkin_text"));
                    tv_tomorrow_count.setText(jsonObject.optString("checkin_water_text"));
                    tv_sy.setText(jsonObject.optString("water_count"));
                    int days = jsonObject.optInt("days");//已签到次数
                    String rule_text = jsonObject.optString("rule_text");//规则

                    //连续签到次数
                    tv_day.setText(days + getString(R.string.day));
                    tv_rule_text.setText(rule_text);

                    //is_sign_in   0 未签到  1已签到
                    is_sign_in = jsonObject.optInt("is_sign_in");

                    // The background is only ever switched to the checked-in shape; a later
                    // response with 0 does not restore it.
                    if (is_sign_in ==1){
                        //已签到
                        tv_ok.setBackground(getResources().getDrawable(R.drawable.shape_qk));
                    }
                    // Builds seven day items: the first `days` items are marked claimed, and at
                    // most one item gets day 1. Not checked in with days 3: indices 0 to 2 are
                    // claimed and index 3 is marked as the next day. Checked in with days 3: index
                    // 2, the last claimed day, is marked. With days 0 and checked in, or with days
                    // 7 or more and not checked in, no item is marked.
                    list.clear();
                    for (int i = 0; i < 7; i++) {
                        NumberEntity numberEntity = new NumberEntity();
                        if (i<days){
                            //已签到
                            numberEntity.is_gk = "1";
                        }else {
                            numberEntity.is_gk = "0";
                        }

                        if (is_sign_in==0){
                            //未签到时标记下一天
                            if (i==days){
                                numberEntity.day=1;
                            }else {
                                numberEntity.day=0;
                            }

                        }else {
                            if (i==days-1){
                                numberEntity.day=1;
                            }else {
                                numberEntity.day=0;
                            }
                        }

                        list.add(numberEntity);
                    }
                    numberAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        });
    }
}
