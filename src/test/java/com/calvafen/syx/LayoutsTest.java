/*
 * Both tests build a FragmentActivity so the inflater has a themed context, then inflate into a
 * FrameLayout parent without attaching. The first maps each file under src/main/res/layout to its
 * R.layout field by reflection. The second loads each generated ClassName_ViewBinding class and
 * runs its (target, View) constructor on a target allocated through Unsafe, so no target
 * constructor or lifecycle code runs. Only the binding's own view lookups are exercised. A failure
 * names the layout or binding entry.
 */
package com.calvafen.syx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import androidx.fragment.app.FragmentActivity;
import sun.misc.Unsafe;

/**
 * Every layout of the app (src/main/res/layout) inflates, and every committed ButterKnife binding finds its ids, with their view
 * classes, in the layout its class shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Each entry is "class under com.calvafen.syx:layout name", with nested holders in "$" binary
     * form so Class.forName finds them. For example, "ui.MD5Act:activity_md5" checks
     * ui.MD5Act_ViewBinding against R.layout.activity_md5. Bindings are not discovered, so a new
     * one needs an entry here.
     */
    private static final String[] BINDINGS = {
            "ui.SaveSuccessAct:activity_save_success", "ui.VipAct:activity_vip",
            "ui.VideoClipAct2:activity_video_clip2", "ui.CalvaFenSuccessAct:activity_remove_watermark_success",
            "ui.WebAct:activity_webview", "ui.fragment.MyFragment:fragment_my", "ui.fragment.HomeFragment:fragment_home",
            "ui.fragment.GuideFragment:fragment_guide", "ui.RegisterAct:activity_register", "ui.MainAct:activity_main",
            "ui.VideoWatermarkingAct:activity_video_watermarking", "ui.SignInAct:activity_sign_in",
            "ui.adapter.ClipVideoAdapter$ViewHolder:clip_video_item",
            "ui.adapter.TimeFrameAdapter$ViewHolder:adapter_item_time_frame",
            "ui.adapter.Number2Adapter$FooterHolder:recycler_number_2",
            "ui.adapter.Number2Adapter$ViewHolder:recycler_number_1",
            "ui.adapter.GuideAdapter$ViewHolder:listview_item_guide",
            "ui.adapter.VipRechargeAdapter$ViewHolder:recycler_vip_recharge",
            "ui.adapter.FrameVideoAdapter$ViewHolder:frame_video_item", "ui.LoginAct:activity_login",
            "ui.VideoSpeedChangeAct:activity_video_speed_change",
            "ui.VideoWatermarkRemovalAct:activity_video_watermark_removal", "ui.VideoClipAct:activity_video_clip",
            "ui.VideoModificationCoverAct:activity_video_modify_cover", "ui.VideoToGIFAct:activity_video_to_gif",
            "ui.VideoSaveSuccessAct:activity_video_save_success", "ui.PictureDisplayAct:activity_picture_display",
            "ui.MD5Act:activity_md5", "ui.VideoPlaybackAct:activity_video_playback",
            "ui.PreservationAct:activity_preservation"};

    /**
     * Passing a parent with attachToRoot false resolves the root's layout params without adding
     * the view anywhere.
     */
    private View inflate(FragmentActivity activity, int layout) {
        return LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The path is relative to the working directory, so the test must run from the module
        // root; otherwise list() returns null and the next line throws.
        String[] files = new File("src/main/res/layout").list();
        // Guards against an empty or wrong folder passing with nothing checked.
        assertTrue(files.length > 40);
        for (String file : files) {
            // "activity_md5.xml" becomes "activity_md5". A file without a matching R.layout field
            // throws the checked NoSuchFieldException, which escapes as a test error instead of
            // reaching fail.
            String name = file.replace(".xml", "");
            try {
                inflate(activity, R.layout.class.getField(name).getInt(null));
            } catch (RuntimeException e) {
                fail("layout " + name + ": " + e);
            }
        }
    }

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        for (String binding : BINDINGS) {
            String[] parts = binding.split(":");
            Class<?> target = Class.forName("com.calvafen.syx." + parts[0]);
            Class<?> bindingClass = Class.forName(target.getName() + "_ViewBinding");
            int layout = R.layout.class.getField(parts[1]).getInt(null);
            // A binding class without a public (target, View) constructor throws
            // NoSuchMethodException here as a test error.
            Constructor<?> constructor = bindingClass.getConstructor(target, View.class);
            try {
                // allocateInstance skips the target's constructor, leaving its fields empty for
                // the binding to assign. A missing id or wrong view class in the binding surfaces
                // as InvocationTargetException, whose cause is reported.
                constructor.newInstance(unsafe.allocateInstance(target), inflate(activity, layout));
            } catch (java.lang.reflect.InvocationTargetException e) {
                fail(binding + ": " + e.getCause());
            }
        }
    }
}
