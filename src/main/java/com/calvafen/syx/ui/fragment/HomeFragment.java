/*
 * Drives the home screen: the layout is inflated and bound, the top bar is shifted below the
 * status bar, the banner is loaded from HomeModel, and an optional promo dialog and image are
 * shown from values read through AppApplication.get. Tapping a tool icon stores a numeric tool
 * code in mType and opens the PictureSelector gallery. onActivityResult later reads that code to
 * pick which screen gets the chosen file's path in a Bundle. Other taps open WebAct, the login,
 * VIP or sign-in screens, or DewateringAct. The VIP tips dialog is built once in setView, and its
 * confirm button opens the vip price page through startWebAct.
 */
package com.calvafen.syx.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.base.BaseFragment;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.HomeEntity;
import com.calvafen.syx.entity.CalvaFenVideoEntity;
import com.calvafen.syx.entity.SliderEntity;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.HomeModel;
import com.calvafen.syx.model.CalvaFenModel;
import com.calvafen.syx.ui.DewateringAct;
import com.calvafen.syx.ui.LoginAct;
import com.calvafen.syx.ui.MD5Act;
import com.calvafen.syx.ui.CalvaFenSuccessAct;
import com.calvafen.syx.ui.SignInAct;
import com.calvafen.syx.ui.VideoClipAct;
import com.calvafen.syx.ui.VideoClipAct2;
import com.calvafen.syx.ui.VideoModificationCoverAct;
import com.calvafen.syx.ui.VideoPlaybackAct;
import com.calvafen.syx.ui.VideoSpeedChangeAct;
import com.calvafen.syx.ui.VideoToGIFAct;
import com.calvafen.syx.ui.VideoWatermarkRemovalAct;
import com.calvafen.syx.ui.VideoWatermarkingAct;
import com.calvafen.syx.ui.VipAct;
import com.calvafen.syx.ui.WebAct;
import com.calvafen.syx.ui.dialog.ImageDialog;
import com.calvafen.syx.ui.dialog.TipsDialog;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.ll_home_vip)
    LinearLayout llHomeVip;

    @BindView(R.id.iv_home_erase_watermark)
    ImageView ivHomeEraseWatermark;

    @BindView(R.id.iv_home_video_clip)
    ImageView ivHomeVideoClip;

    @BindView(R.id.iv_home_add_watermark)
    ImageView ivHomeAddWatermark;

    @BindView(R.id.iv_home_canvas)
    ImageView ivHomeCanvas;

    @BindView(R.id.iv_home_subtitle)
    ImageView ivHomeSubtitle;

    @BindView(R.id.iv_home_md5_transcoding)
    ImageView ivHomeMD5Transcoding;

    @BindView(R.id.iv_home_cover)
    ImageView ivHomeCover;

    @BindView(R.id.iv_home_video_speed)
    ImageView ivHomeVideoSpeed;

    @BindView(R.id.banner_home)
    Banner bannerHome;

    @BindView(R.id.iv_home_gif)
    ImageView ivHomeGif;

    @BindView(R.id.iv_home_video_playback)
    ImageView ivHomeVideoPlayback;

    @BindView(R.id.img_url)
    ImageView img_url;

    @BindView(R.id.home_video_url_et)
    EditText mVideoUrlEt;

    @BindView(R.id.home_affirm_tv)
    TextView mAffirmTv;

    @BindView(R.id.img_home_vip)
    ImageView img_home_vip;

    @BindView(R.id.img_sign_in)
    ImageView img_sign_in;
    @BindView(R.id.iv_home_de_watermark)
    ImageView iv_home_de_watermark;

    /**
     * Built in setView with its confirm listener attached there; showVipTipsDialog reuses this
     * instance and creates a new one only when it is null.
     */
    private TipsDialog mVipTipsDialog;

    private CalvaFenModel mModel;

    /**
     * Tool code that onClick sets just before the gallery opens and that onActivityResult reads
     * back to choose the target screen: 1 watermark removal, 2 VideoClipAct2, 3 add watermark, 6
     * MD5Act, 7 cover, 9 speed change, 10 GIF, 11 playback.
     */
    private int mType;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills every @BindView field from this layout; until it has run those fields are null, so
        // listeners and setView must run after it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        // Only from API 23 up is the bar made translucent and the top layout pushed down, by
        // dip2px(15) plus the status bar height; for example, if dip2px(15) gives 45 px and the
        // bar is 72 px tall, topMargin becomes 117 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
            // The cast requires rl_top to sit directly inside a LinearLayout, or a
            // ClassCastException is thrown; the margin is written into the existing params object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dip2px(15) + StatusBarUtil.getStatusBarHeight(mContext);
        }

        mModel = new CalvaFenModel();
        mVipTipsDialog = new TipsDialog(getActivity());
        // The listener is attached once here, so every later show of this same dialog still opens
        // the vip price page on confirm.
        setTipsDialogListener();
        getData();
        // A non-empty stored image_s value makes a dialog show that content; its cancel button
        // opens url_s in WebAct when that value is set, and its confirm button reveals img_url.
        if (!TextUtils.isEmpty(AppApplication.get("image_s", ""))) {
            ImageDialog dialog = new ImageDialog(getActivity());
            dialog.setContent(AppApplication.get("image_s", ""));
            dialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
                @Override
                public void onClickCancel() {
                    if (!TextUtils.isEmpty(AppApplication.get("url_s", ""))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", AppApplication.get("url_s", ""));
                        startIntent(WebAct.class, bundle);
                    }
                }

                @Override
                public void onClickSure() {
                    img_url.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClickNeutral() {

                }
            });
            dialog.showDialog();
        }
        // The same url_s value is loaded here as the img_url picture and opened as a page when
        // img_url is tapped; the default shape shows while loading and if loading fails.
        if (!TextUtils.isEmpty(AppApplication.get("url_s", ""))) {
            Glide.with(mContext).load(AppApplication.get("url_s", ""))
                    .apply(new RequestOptions().placeholder(R.drawable.shape_image_default_bg).error(R.drawable.shape_image_default_bg))
                    .into(img_url);
        }
        // Only the exact string "1" shows the sign-in icon; the default "0" or any other value
        // hides it.
        if (AppApplication.get("checkin_status", "0").equals("1")) {
            img_sign_in.setVisibility(View.VISIBLE);
        } else {
            img_sign_in.setVisibility(View.GONE);
        }
    }

    private void setTipsDialogListener() {
        mVipTipsDialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickSure() {
                startWebAct(AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/vipprice");
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickNeutral() {

            }
        });
    }

    private void getData() {
        // act is captured once, so all three callbacks close the same loading dialog; if the
        // fragment is not attached, act is null and no dialog is shown or closed.
        BaseActivity act = ((BaseActivity) getActivity());
        if (act != null) act.createDlg();
        new HomeModel().getData(new OnRequestChangeListener<HomeEntity>() {
            @Override
            public void onSuccess(HomeEntity data) {
                if (act != null) act.closeDlg();
                // An empty slider list hides the banner. Otherwise the SliderEntity list is handed
                // to the banner, which passes each element to GlideImageLoader.displayImage as its
                // path.
                if (data.sliders.size() == 0) {
                    bannerHome.setVisibility(View.GONE);
                } else {
                    bannerHome.setVisibility(View.VISIBLE);
                    bannerHome.setImages(data.sliders).setImageLoader(new GlideImageLoader()).start();
                }
            }

            // Failure and error both hide the banner, so a failed load leaves no empty banner on
            // screen.
            @Override
            public void onFailure() {
                if (act != null) act.closeDlg();
                bannerHome.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                if (act != null) act.closeDlg();
                bannerHome.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        // Each bound view that reacts to taps routes to onClick, which switches on the view id;
        // banner slides get their own listeners in GlideImageLoader instead.
        llHomeVip.setOnClickListener(this);
        ivHomeEraseWatermark.setOnClickListener(this);
        ivHomeVideoClip.setOnClickListener(this);
        ivHomeAddWatermark.setOnClickListener(this);
        ivHomeCanvas.setOnClickListener(this);
        ivHomeSubtitle.setOnClickListener(this);
        ivHomeMD5Transcoding.setOnClickListener(this);
        ivHomeCover.setOnClickListener(this);
        ivHomeVideoSpeed.setOnClickListener(this);
        ivHomeGif.setOnClickListener(this);
        ivHomeVideoPlayback.setOnClickListener(this);
        img_url.setOnClickListener(this);
        mAffirmTv.setOnClickListener(this);
        img_home_vip.setOnClickListener(this);
        img_sign_in.setOnClickListener(this);
        iv_home_de_watermark.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_vip:
                Bundle vipPriceBundle = new Bundle();
                vipPriceBundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/vipprice");
                startIntent(WebAct.class, vipPriceBundle);
                break;
            // Each tool icon follows the same order: set mType first, then open the gallery
            // limited to one item. The result handler reads mType once the picker returns, so the
            // code must already be in place.
            case R.id.iv_home_erase_watermark:
                mType = 1;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_video_clip:
                mType = 2;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_add_watermark:
                mType = 3;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_canvas:
                mType = 4;
                // The canvas tool alone lets the gallery show all media types instead of video
                // only.
                selectorPicture(PictureMimeType.ofAll(), 1, false);
                break;
            case R.id.iv_home_subtitle:
                mType = 5;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_md5_transcoding:
                mType = 6;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_cover:
                mType = 7;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_video_speed:
                mType = 9;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_gif:
                mType = 10;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.iv_home_video_playback:
                mType = 11;
                selectorPicture(PictureMimeType.ofVideo(), 1, false);
                break;
            case R.id.img_url:
                if (!TextUtils.isEmpty(AppApplication.get("url_s", ""))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppApplication.get("url_s", ""));
                    startIntent(WebAct.class, bundle);
                }
                break;
            case R.id.home_affirm_tv:
                // Passes the field text as typed, untrimmed and possibly empty, under the url key
                // to DewateringAct.
                Bundle bundle = new Bundle();
                bundle.putString("url", String.valueOf(mVideoUrlEt.getText()));
                startIntent(DewateringAct.class, bundle);
                break;
            // VIP and sign-in need a logged-in user; otherwise the login screen opens instead.
            case R.id.img_home_vip:
                if (UserEntity.isLogin()) {
                    startIntent(VipAct.class);
                } else {
                    startIntent(LoginAct.class);
                }
                break;
            case R.id.img_sign_in:
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                } else {
                    startIntent(SignInAct.class);
                }
                break;
            case R.id.iv_home_de_watermark:
                startIntent(DewateringAct.class);
                break;
            default:
                break;
        }
    }

    private void toCommonProblem() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.common_problem_title));
        bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_common_problem));
        startIntent(WebAct.class, bundle);
    }

    /**
     * Opens the gallery for mimeType, allowing at least one and at most maxSelectNum items, and
     * returns the picks to this fragment's onActivityResult under PictureConfig.CHOOSE_REQUEST.
     * Every call in this class passes 1 and false, so the crop settings below matter only to a
     * caller that enables cropping.
     */
    public void selectorPicture(int mimeType, int maxSelectNum, boolean isScaleCrop) {
        PictureSelector.create(this)
                .openGallery(mimeType)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_card_point_animation_style)//主题样式设置
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(isScaleCrop)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, and mType keeps its last value
        // until the next tool tap overwrites it.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Only the first entry is used; the picker's minimum of one selection keeps get(0)
                // within range for a successful result.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                Bundle bundle = new Bundle();
                // Each handled code sends the first file's path in the bundle; codes without a
                // case, including 0 before any tool tap, start no screen.
                switch (mType) {
                    case 1:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoWatermarkRemovalAct.class, bundle);
                        break;
                    case 2:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoClipAct2.class, bundle);
                        break;
                    case 3:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoWatermarkingAct.class, bundle);
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(MD5Act.class, bundle);
                        break;
                    case 7:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoModificationCoverAct.class, bundle);
                        break;
                    case 8:
                        bundle.putString("video_clip_path", selectList.get(0).getPath());
                        startIntent(VideoClipAct.class, bundle);
                        break;
                    case 9:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoSpeedChangeAct.class, bundle);
                        break;
                    case 10:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoToGIFAct.class, bundle);
                        break;
                    case 11:
                        bundle.putString("video_path", selectList.get(0).getPath());
                        startIntent(VideoPlaybackAct.class, bundle);
                        break;
                }
            }
        }
    }

    private void bannerClick(SliderEntity slidersBean) {
        // Opens a slide's data as a page only when it is non-empty and starts with "http", which
        // also lets "https" links through; any other value makes the tap do nothing. The slide
        // title goes along as the page title.
        if (!TextUtils.isEmpty(slidersBean.data) && slidersBean.data.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", slidersBean.data);
            bundle.putString("title", slidersBean.title);
            startIntent(WebAct.class, bundle);
        }
    }

    /**
     * @des 加载轮播图
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner returns each element of data.sliders as path, so this cast holds because
            // getData only ever sets SliderEntity lists.
            SliderEntity slidersBean = (SliderEntity) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Glide is skipped while the fragment has no activity or its activity is destroyed,
            // but the click listener below is still set, so the slide stays tappable.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                Glide.with(context)
                        .load(slidersBean.img)
                        .into(imageView);
            }
            imageView.setOnClickListener(v -> bannerClick(slidersBean));
        }
    }

    private String getVideoUrl() {
        return mVideoUrlEt.getText().toString().trim();
    }

    /**
     * 去水印
     */
    private void toCalvaFen() {
        createDlg();//显示加载
        setDlgText(getString(R.string.extraction_of));
        mModel.clean(getVideoUrl(), new OnRequestChangeListener<CalvaFenVideoEntity>() {
            @Override
            public void onSuccess(CalvaFenVideoEntity data) {
                closeDlg();

                CommonUtils.setClipboardText("");
                if (data == null) {
                    showVipTipsDialog();
                } else {
                    if (TextUtils.isEmpty(data.getVideoUrl()) && TextUtils.isEmpty(data.getMusic()) &&
                            (data.getPhoto() == null || data.getPhoto().size() <= 0)) {
                        //获取的信息为空,解析失败
                        Notification.showToastMsg(getString(R.string.extract_fail));
                    } else {
                        toCalvaFenSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure() {
                closeDlg();
                CommonUtils.setClipboardText("");
            }

            @Override
            public void onError() {
                closeDlg();
                //清空剪切板
                CommonUtils.setClipboardText("");
            }
        });
    }

    /**
     * 跳转到去水印成功页面
     */
    private void toCalvaFenSuccess(CalvaFenVideoEntity data) {
        // Passes the video URL, photo list and music URL under separate keys; any of them may be
        // empty, because the caller needs only one of the three to be present.
        Bundle bundle = new Bundle();
        bundle.putString("video_path", data.getVideoUrl());
        bundle.putStringArrayList("photo_path", data.getPhoto());
        bundle.putString("music_path", data.getMusic());
        startIntent(CalvaFenSuccessAct.class, bundle);
    }

    /**
     * Checks val against the regex stored under regular; an empty val or a missing pattern gives
     * false. find() accepts a match anywhere, so the pattern abc returns true for xxabcxx. The
     * pattern is compiled on each call, and a malformed stored pattern makes compile throw
     * PatternSyntaxException.
     */
    public static boolean isUrlAvailable(String val) {
        String reg = AppApplication.get("regular", null);
        if (TextUtils.isEmpty(val) || TextUtils.isEmpty(reg)) {
            return false;
        }
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(val);
        return matcher.find();
    }

    /**
     * @des 显示权限提示
     */
    private void showVipTipsDialog() {
        // Builds the dialog only if it is absent, resets its three texts on every call, and shows
        // it only when it is not already showing, so repeated calls do not open a second copy.
        if (mVipTipsDialog == null) {
            mVipTipsDialog = new TipsDialog(getActivity());
        }
        mVipTipsDialog.setContent(getString(R.string.vip_tips_dialog_content));
        mVipTipsDialog.setSureText(getString(R.string.vip_tips_dialog_sure_text));
        mVipTipsDialog.setCancelText(getString(R.string.cancel));
        if (!mVipTipsDialog.isShowing()) {
            mVipTipsDialog.showDialog();
        }
    }

    /**
     * Opens WebAct with a url and no title; the VIP tips dialog's confirm button uses it for the
     * vip price page.
     */
    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }
}
