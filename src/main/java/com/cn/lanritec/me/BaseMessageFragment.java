/*
 * Shows and edits the signed-in member's profile. Every row of the inflated layout goes through
 * one onClick switch, which opens a popup, a dialog or another activity. Sex and age choices are
 * written to a label first and then posted through manageMember as a JSON string. Signature and
 * area come back through onActivityResult. Both popups dim the activity window through the
 * attribute object captured in onCreate and restore full opacity when dismissed. The photo popup
 * hands camera and gallery work to IntentTool, with the request codes declared below, and keeps
 * the camera target file in the static imgFile.
 */
package com.cn.lanritec.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.ImageViewPageActivity;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.YearAgeUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageFragment extends Fragment implements OnClickListener {
    /**
     * Request codes for the activities started from this screen; only to_SIGNATURE is matched in
     * onActivityResult here, while to_CAIJIAN and to_XIANGCE are handed to IntentTool together
     * with the activity.
     */
    public static final int TO_CAMERA = 1000;
    public static final int to_XIANGCE = 1001;
    public static final int to_CAIJIAN = 1002;
    public static final int to_NICK = 1003;
    public static final int to_SIGNATURE = 1004;
    public static final int to_CAIJIAN1dd = 1111111;
    private View view;
    private Activity act;
    /**
     * Static, so the camera target outlives this fragment instance; each tap on the camera option
     * replaces it with a new file.
     */
    public static File imgFile;
    /**
     * Holds the most recently created sex dialog; the tv_nan and tv_nv cases dismiss it, so they
     * rely on that dialog having been shown first.
     */
    private Dialog dialog;
    /**
     * Attributes of the activity window, changed in place and reapplied to dim the screen behind
     * either popup and undim it on dismiss.
     */
    private LayoutParams p_lp;
    private Window window;
    private TextView u2, u4, u5, u8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window and its attributes are captured once here, because both popups and their
        // dismiss listeners reuse them later.
        act = getActivity();
        window = act.getWindow();
        p_lp = window.getAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so initView runs only once and the label
        // texts survive when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_message, container, false);
            initView();
        } else {
            // A View can have only one parent, so the cached view is detached before it is
            // returned again; removeAllViewsInLayout clears every child of that old parent, not
            // just this view.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        return view;
    }

    /**
     * Row listeners all point at this fragment; u2 seeds the nick editor, u4 holds the age as
     * digits, u5 shows the sex and u8 seeds the signature editor.
     */
    private void initView() {
        view.findViewById(R.id.u1_base).setOnClickListener(this);
        view.findViewById(R.id.head).setOnClickListener(this);
        view.findViewById(R.id.nick).setOnClickListener(this);
        view.findViewById(R.id.ago).setOnClickListener(this);
        view.findViewById(R.id.sex).setOnClickListener(this);
        view.findViewById(R.id.solgan).setOnClickListener(this);
        view.findViewById(R.id.area).setOnClickListener(this);
        u2 = (TextView) view.findViewById(R.id.u2);
        u4 = (TextView) view.findViewById(R.id.u4);
        u5 = (TextView) view.findViewById(R.id.u5);
        u8 = (TextView) view.findViewById(R.id.u8);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // One dispatcher serves both the profile rows and the sex dialog's two options, because
        // the dialog registers this same listener.
        switch (v.getId()) {
        case R.id.head:
            popPhoto(v);
            break;
        case R.id.nick:
            // Started without a request code, so no result for the nick comes back through
            // onActivityResult.
            Intent intent = new Intent(act, NickActivity.class);
            intent.putExtra("str", u2.getText().toString());
            startActivity(intent);
            break;
        case R.id.ago:
            popBirthday(v);
            break;
        case R.id.sex:
            View view_sex = LayoutInflater.from(act).inflate(R.layout.dialog_sex,
                    null);
            // A new dialog is built on every tap and replaces the one held in the field.
            dialog = DialogView.creatDialog(act, view_sex);
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
            dialog.findViewById(R.id.tv_nv).setOnClickListener(this);
            dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
            dialog.findViewById(R.id.tv_nv).setOnClickListener(this);

            break;
        case R.id.solgan:
            Intent intent_signature = new Intent(act, SignatureActivity.class);
            intent_signature.putExtra("str", u8.getText().toString());
            startActivityForResult(intent_signature, to_SIGNATURE);
            break;
        case R.id.tv_nan:
            try {
                // Sex is sent as code 1 here and 2 in the next case; the label changes before the
                // post and neither manageMember callback touches it, so the label keeps the choice
                // whatever the server replies.
                JSONObject obj = new JSONObject();
                obj.put("memberId", UserInfo.getUserInfo().getMemberId());
                obj.put("sex", 1);
                u5.setText("男");
                dialog.dismiss();
                manageMember(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case R.id.tv_nv:
            try {
                JSONObject obj = new JSONObject();
                obj.put("memberId", UserInfo.getUserInfo().getMemberId());
                obj.put("sex", 2);
                u5.setText("女");
                dialog.dismiss();
                manageMember(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case R.id.u1_base:
            // Wraps the avatar URL as a one-element array, [{"imageUrl": head}], so the image
            // pager opens it at position 0.
            JSONObject obj1 = new JSONObject();
            try {
                obj1.put("imageUrl", UserInfo.getUserInfo().getHead());
                JSONArray ja = new JSONArray();
                ja.put(obj1);
                Intent intent_image = new Intent(act,ImageViewPageActivity.class);
                intent_image.putExtra("position", 0);
                intent_image.putExtra("datas", ja.toString());
                startActivity(intent_image);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            break;
        case R.id.area:
            Intent intent_area= new Intent(act, AreaChoiceActivity.class);
            // 3001 is the request code that the area case in onActivityResult matches.
            startActivityForResult(intent_area, 3001);
            break;
        default:
            break;
        }
    }

    /**
     * Posts a profile change with tag 0; both callbacks are empty, so callers update their labels
     * themselves.
     */
    private void manageMember(JSONObject obj) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole object goes as one string under the key data, for example {"memberId":...,
        // "age":39}.
        params.put("data", obj.toString());
        HttpUtil
                .postMap(
                        0,
                        "http://www.gym-service.example/gym/outface/manageMember.do",
                        params, new TypeToken<Result<MemberRoot>>() {
                        }.getType(), new HttpCallBack<MemberRoot>() {

                            @Override
                            public void success(int tag,
                                    Result<MemberRoot> json) {

                            }

                            @Override
                            public void error(int tag, String desc) {

                            }

                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "BaseMessageFragment_onActivityResult");
        switch (resultCode) {
        case to_SIGNATURE:
            TextView signature = (TextView) view.findViewById(R.id.u8);
            String signatureString = data.getStringExtra("solgan");
            if (signatureString != null) {
                signature.setText(signatureString);
            }
            break;
        case 3001:
            // u6 is only looked up here, not held in a field.
            TextView area = (TextView) view.findViewById(R.id.u6);
            String areaString = data.getStringExtra("area");
            if (areaString != null) {
                area.setText(areaString);
            }
            break;
        }
    }

    /**
     * The yyyyMMdd_HHmmss pattern stamps the name to the second; createTempFile adds its own
     * random part, so two photos in one second still get different files.
     */
    private String getFileName() {
        Date date = new Date(System.currentTimeMillis()); // 系统当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    private void popPhoto(View v) {

        View pop_photo_view = LayoutInflater.from(act).inflate(
                R.layout.pop_photo, null);
        // Only the width and height (MATCH_PARENT and WRAP_CONTENT) are read from lp into the
        // popup; the margins are not passed on.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
        popPhoto.setHeight(lp.height);
        popPhoto.setWidth(lp.width);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        popPhoto.setBackgroundDrawable(dw);
        popPhoto.setOutsideTouchable(true);
        popPhoto.setFocusable(true);
        // Runs on every way of closing, so the window returns to full opacity whichever button or
        // touch closed the popup.
        popPhoto.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                p_lp.alpha = 1.0f;
                window.setAttributes(p_lp);
            }
        });
        if (popPhoto.isShowing()) {
            popPhoto.dismiss();
        } else {
            // The window is dimmed to half opacity, then the popup is placed at x 0 and y equal to
            // the screen height minus the popup height.
            p_lp.alpha = 0.5f;
            window.setAttributes(p_lp);
            popPhoto.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
                    MApplication.screenInfo.getHeight() - popPhoto.getHeight());
        }
        pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popPhoto.dismiss();
                        // FileTool supplies the directory; the photo file is created inside it
                        // before the camera starts, so the path exists when the capture is
                        // written.
                        File file = FileTool.createFile("xingan", "image");
                        try {
                            // Named image_<timestamp><random>.jpg and stored in the static
                            // imgFile, then handed to IntentTool with MApplication.outFile and
                            // to_CAIJIAN.
                            imgFile = File.createTempFile("image_"
                                    + getFileName(), ".jpg", file);
                            IntentTool.camera(act, imgFile.toString(),
                                    MApplication.outFile, 0, to_CAIJIAN);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
        pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popPhoto.dismiss();
                        // The gallery pick is started through the activity with request code
                        // to_XIANGCE.
                        IntentTool.localImage(act, to_XIANGCE);
                    }
                });
        pop_photo_view.findViewById(R.id.quite).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popPhoto.dismiss();
                    }
                });
    }

    private void popBirthday(View v) {
        // Defaults are used when the age label is empty or "0"; the month is only ever shown,
        // never read from the label.
        int currentYear = 1985;
        int currentMonth = 6;
        String age = u4.getText().toString();
        if (!"".equals(age) && !"0".equals(age)) {
            // parseInt throws NumberFormatException if the age label holds anything other than an
            // integer.
            currentYear = YearAgeUtil.getYear(Integer.parseInt(age));
        }

        View view = LayoutInflater.from(act).inflate(R.layout.pop_weight, null);

        final WheelView wv_year = (WheelView) view
                .findViewById(R.id.weight_bef);
        // The year wheel covers 1950 to 1997 inclusive, 48 items, and the item index is year minus
        // 1950, so 1985 becomes index 35.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(act,
                1950, 1997);
        wv_year.setViewAdapter(numericWheelAdapter);
        wv_year.setCyclic(true);
        wv_year.setCurrentItem(currentYear - 1950);
        wv_year.setVisibleItems(7);

        final WheelView wv_month = (WheelView) view.findViewById(R.id.weight_aft);
        NumericWheelAdapter numericWheelAdapter_small = new NumericWheelAdapter(
                act, 1, 12);
        wv_month.setViewAdapter(numericWheelAdapter_small);
        wv_month.setCyclic(true);
        // Index 5 is month 6, the same as the currentMonth default; the month wheel does not
        // follow the stored age.
        wv_month.setCurrentItem(5);
        wv_month.setVisibleItems(7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        final PopupWindow popBirthday = new PopupWindow(view);
        popBirthday.setHeight(lp.height);
        popBirthday.setWidth(lp.width);
        BitmapDrawable dw = new BitmapDrawable();
        popBirthday.setBackgroundDrawable(dw);
        popBirthday.setOutsideTouchable(true);
        popBirthday.setFocusable(true);
        popBirthday.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                p_lp.alpha = 1.0f;
                window.setAttributes(p_lp);
            }
        });
        if (popBirthday.isShowing()) {
            popBirthday.dismiss();
        } else {
            p_lp.alpha = 0.5f;
            window.setAttributes(p_lp);
            popBirthday.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
                    MApplication.screenInfo.getHeight() - popBirthday.getHeight());
        }

        TextView tv_pop_pre = (TextView) view.findViewById(R.id.tv_pop_cancle);
        tv_pop_pre.setText("取消");
        tv_pop_pre.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popBirthday.dismiss();
            }
        });

        TextView tv_pop_next = (TextView) view.findViewById(R.id.tv_pop_ok);
        tv_pop_next.setText("确定");
        tv_pop_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popBirthday.dismiss();
                // Only the year wheel feeds the result: index 35 gives 1985, which YearAgeUtil
                // turns into the age that is posted; the month is not sent.
                int age = YearAgeUtil.getAge(wv_year.getCurrentItem() + 1950);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("memberId", UserInfo.getUserInfo().getMemberId());
                    obj.put("age", age);
                    manageMember(obj);
                    // The label is set after the post is queued; if building the JSON throws, both
                    // the post and the label update are skipped.
                    u4.setText(age + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView mTextTip = (TextView) view.findViewById(R.id.tv_pop_tip);
        // The tip starts from the defaults or the derived year and is rewritten whenever either
        // wheel stops scrolling.
        mTextTip.setText(currentYear + "年" + currentMonth + "月");

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads both wheels whichever one stopped; +1950 and +1 turn the zero-based
                // indices back into a year and a month.
                mTextTip.setText((wv_year.getCurrentItem() + 1950)
                        + "年"
                        + (wv_month.getCurrentItem() + 1) + "月");
            }
        };
        wv_year.addScrollingListener(scrollListener);
        wv_month.addScrollingListener(scrollListener);
    }
}
