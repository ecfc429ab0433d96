/*
 * Takes a pasted share link and requests its media. setView fills the field from the extra, and
 * creates CalvaFenModel and the VIP dialog, whose sure button opens the vipprice page in WebAct.
 * setListener wires the back and extract buttons. Extracting sends the trimmed text through
 * mModel.clean behind a progress dialog. A null entity opens the VIP dialog, and an entity with no
 * video, music or pictures shows a failure toast. Any other entity opens CalvaFenSuccessAct with
 * the media and the source link.
 */
package com.calvafen.syx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.CalvaFenVideoEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.CalvaFenModel;
import com.calvafen.syx.ui.dialog.TipsDialog;

/**
 * Extracts the media of a typed share link. The optional extra "url" fills the field.
 */
public class DewateringAct extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private EditText mUrlEt;
    private TextView mExtractTv;

    private CalvaFenModel mModel;

    private TipsDialog mVipTipsDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dewatering);
        mBackIv = findViewById(R.id.dewatering_back_iv);
        mUrlEt = findViewById(R.id.dewatering_url_et);
        mExtractTv = findViewById(R.id.dewatering_extract_tv);
    }

    @Override
    protected void setView() {
        setActivityName(DewateringAct.class.getSimpleName());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
            mUrlEt.setText(bundle.getString("url"));
        }
        mModel = new CalvaFenModel();
        // A single dialog for this screen, reused by each showVipTipsDialog call.
        mVipTipsDialog = new TipsDialog(this);
        mVipTipsDialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickSure() {
                Bundle bundle = new Bundle();
                // The page URL is the value AppApplication.get returns for baseacturl, with
                // RequestConfig.DEFAULT_API_URL as its second argument, followed by /vipprice.
                bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/vipprice");
                startIntent(WebAct.class, bundle);
            }

            @Override
            public void onClickCancel() {

            }

            public void onClickNeutral() {

            }
        });
    }

    @Override
    protected void setListener() {
        mBackIv.setOnClickListener(this);
        mExtractTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dewatering_back_iv:
                finish();
                break;
            case R.id.dewatering_extract_tv:
                toCalvaFen();
                break;
            default:
                break;
        }
    }

    private String getVideoUrl() {
        // Trimmed, so a field holding only spaces counts as empty.
        return mUrlEt.getText().toString().trim();
    }

    /**
     * 去水印
     */
    private void toCalvaFen() {
        // A blank field only shows a toast; no request is sent.
        if (TextUtils.isEmpty(getVideoUrl())) {
            Notification.showToastMsg(getString(R.string.please_enter_release_content));
            return;
        }
        // Each of the three callbacks below closes this dialog, so every outcome of the request
        // clears it.
        createDlg();
        setDlgText(getString(R.string.extraction_of));
        mModel.clean(getVideoUrl(), new OnRequestChangeListener<CalvaFenVideoEntity>() {
            @Override
            public void onSuccess(CalvaFenVideoEntity entity) {
                closeDlg();
                CommonUtils.setClipboardText("");
                // A null entity opens the VIP tips dialog instead of a result.
                if (entity == null) {
                    showVipTipsDialog();
                    return;
                }

                // A result fails only when video, music and pictures are all missing. Any one of
                // them suffices, so a picture post with an empty video_url still opens the result
                // screen.
                if (TextUtils.isEmpty(entity.getVideoUrl()) && TextUtils.isEmpty(entity.getMusic())) {
                    if (entity.getPhoto() == null || entity.getPhoto().size() <= 0) {
                        Notification.showToastMsg(getString(R.string.extract_fail));
                        return;
                    }
                }
                toCalvaFenSuccess(entity);
            }

            @Override
            public void onFailure() {
                // Failure and error close the dialog without any message to the user here.
                closeDlg();
                CommonUtils.setClipboardText("");
            }

            @Override
            public void onError() {
                closeDlg();
                CommonUtils.setClipboardText("");
            }
        });
    }

    private void toCalvaFenSuccess(CalvaFenVideoEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", entity.getVideoUrl());
        // The picture list is passed even when it is empty.
        bundle.putStringArrayList("photo_path", entity.getPhoto());
        bundle.putString("music_path", entity.getMusic());
        bundle.putString("source_url", getVideoUrl());
        startIntent(CalvaFenSuccessAct.class, bundle);
    }

    private void showVipTipsDialog() {
        mVipTipsDialog.setContent(getString(R.string.vip_tips_dialog_content));
        mVipTipsDialog.setSureText(getString(R.string.vip_tips_dialog_sure_text));
        mVipTipsDialog.setCancelText(getString(R.string.cancel));
        // The texts are reset on each call; the isShowing check avoids a second show while the
        // dialog is open.
        if (!mVipTipsDialog.isShowing()) {
            mVipTipsDialog.showDialog();
        }
    }
}
