/*
 * Lets the user write a post of text plus up to nine images, then uploads the images one at a time
 * and submits the post. listJSONObject holds each picked image path under "url", with a trailing
 * "kong" entry as the add cell, and camera and gallery results arrive through onActivityResult to
 * replace that entry. Pressing the header's right button turns the grid into listFiles, and the
 * Handler then runs a chain: message 9008 uploads listFiles[uploadIndex], each successful upload
 * appends its server path to listImg and posts 9008 again, and after the last file 9009 sends the
 * record. Upload or record failures call resetUpload so the post can be retried from the start.
 */
package com.cn.lanritec.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.SendImgAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.SendLog;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.MaxLengthWatcher;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.WithScrollGridView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends BaseActivity implements View.OnClickListener {
    private ImageViewUtil imageUtil;
    private TextViewUtil textUtil;
    private WithScrollGridView gridView;
    private SendImgAdapter sendImgAdapter;
    private EditText content;
    private Context context;
    private Window window;
    private WindowManager.LayoutParams p_lp;
    /**
     * Request code for CameraPreviewActivity, started from the camera result (request 16) rather
     * than directly from a tap.
     */
    public static final int CAMERA_PREVIEW = 0x2;
    /**
     * Path of the first image, read from the "img" extra only when type is 16.
     */
    private String imgUrl = "";
    /**
     * Backing list for the image grid, shared with SendImgAdapter; each entry is {"url": path},
     * and the last entry is "kong" while fewer than nine images are held. Every change must be
     * followed by notifyDataSetChanged on the adapter.
     */
    private List<JSONObject> listJSONObject = new ArrayList<JSONObject>();
    /**
     * Index into listFiles of the file being uploaded; advanced only after a successful upload
     * response and set back to 0 by resetUpload.
     */
    private int uploadIndex = 0;
    /**
     * Files to upload, filled from listJSONObject by uploadImg when publishing and cleared by
     * resetUpload.
     */
    private ArrayList<File> listFiles = new ArrayList<File>();
    /**
     * Sent as isCircle in the record: 1 while the w4 checkbox is checked, 0 otherwise; it starts
     * at 1 until the checkbox changes.
     */
    private int isCircle = 1;
    /**
     * Server paths returned by each upload, in upload order, sent as imgUrls; replaced with a new
     * array by resetUpload.
     */
    private JSONArray listImg = new JSONArray();
    private boolean sending = true; // 没发送出去是可发;点了发布后转为false,防止暴力发布
    private UserInfo userInfo = UserInfo.getUserInfo();
    /**
     * Mode from the "type" extra, 16 when absent; only 16 sets up the grid, runs uploads and adds
     * recordType to the record.
     */
    private int type;
    /**
     * Request code for picking an address, handled in onActivityResult.
     */
    public static final int to_Address = 1002;
    /**
     * Set from the to_Address result; when present, its longitude, latitude and content keys are
     * read as the record is built, and a missing key throws JSONException there, so no record is
     * sent.
     */
    private JSONObject addr;// 发送地址
    /**
     * context, window and its attributes are stored before initView because popPhoto later dims
     * the window through p_lp.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_send);
        imageUtil = new ImageViewUtil(act);
        textUtil = new TextViewUtil(act);
        context = this;
        window = getWindow();
        p_lp = window.getAttributes();
        content = (EditText) findViewById(R.id.content);
        content.addTextChangedListener(new MaxLengthWatcher(140, content));
        // A JSONException while building the grid entries is only logged.
        try {
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "-------------------onCreate");
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the header buttons to onClick and the checkbox to isCircle, and for type 16 seeds the
     * grid with the passed image and the add cell.
     */
    private void initView() throws JSONException {
        imageUtil.id(R.id.left1).image(R.drawable.arrow_back)
                .visible().clicked(this); 
        
        textUtil.id(R.id.headRight).text("发布").textColor(getResources().getColor(R.color.white)).visible().clicked(this);

        
        CheckBox chebox = (CheckBox) findViewById(R.id.w4);
        chebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCircle = 1;
                } else {
                    isCircle = 0;
                }
            }
        });
        // When the "form" extra is "shequ" the view w2 is hidden; a missing extra leaves it shown.
        String form = getIntent().getStringExtra("form");
        if (form != null) {
            if (form.equals("shequ")) {
                findViewById(R.id.w2).setVisibility(View.GONE);
            }
        }
        
        type = getIntent().getIntExtra("type", 16);
        if (type == 16) {
            imgUrl = getIntent().getStringExtra("img");
            // Seeding gives [{url: img}, {url: kong}], size 2, which is the smallest list that
            // passes the publish check in onClick.
            listJSONObject.add(new JSONObject().put("url", imgUrl));
            listJSONObject.add(new JSONObject().put("url", "kong"));
            gridView = (WithScrollGridView) findViewById(R.id.gridView);
            sendImgAdapter = new SendImgAdapter(context, listJSONObject);
            gridView.setAdapter(sendImgAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Only a tap on the last cell while it holds "kong" opens the picker; taps on
                    // image cells do nothing here.
                    if (listJSONObject.size() <= 9) {
                        try {
                            String kong = listJSONObject.get(position).getString("url");
                            if (position == listJSONObject.size() - 1
                                    && "kong".equals(kong)) {
                                // The keyboard is hidden first so it does not stay over the popup.
                                if (getCurrentFocus() != null) {
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                popPhoto(view);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left1:
            finish();
            break;
        case R.id.headRight: // 发布
            // sending blocks repeated presses: it is cleared before any work and set back only by
            // the size check below or by resetUpload.
            if (sending) {
                sending = false;
                // A size of 1 or less means at most the add cell is present; the seeded [image,
                // kong] has size 2 and passes.
                if (listJSONObject.size() <= 1) {
                    sending = true;
                    ToastTool.showShortMsg(context, "至少需要一张图片!");
                } else {
                    // The loading dialog stays up until ajaxFile dismisses it after the last
                    // upload or on a failure.
                    DialogView.creatLoadingDialog(context, "正在上传图片", R.drawable.logo);
                    DialogView.show();
                    try {
                        if (type == 16) {
                            uploadImg();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            break;
        }
    }

    /**
     * Turns grid entries into File objects in grid order, skipping a trailing add cell, then posts
     * 9008 to start the chain at uploadIndex. Example: [a, b, kong] has len 3, so indexes 0 and 1
     * give two files; a full grid of nine images with no add cell takes all nine.
     */
    private void uploadImg() throws FileNotFoundException, JSONException { // 上传图片
        int len = listJSONObject.size();
        if ("kong".equals(listJSONObject.get(len - 1).getString("url"))) { // 最后一格是添加按钮,不上传
            for (int i = 0; i < len - 1; i++) {
                try {
                    listFiles.add((new File(listJSONObject.get(i).getString("url"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < len; i++) {
                try {
                    listFiles.add((new File(listJSONObject.get(i).getString("url"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every upload, including the first, starts from the handler's 9008 case.
        handler.sendEmptyMessage(9008);
        
    }

    /**
     * Created on the main thread during field setup, so its messages run on the main looper.
     * params is built fresh for each message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject params = new JSONObject();
            switch (msg.what) {
            case 9008:
                try {
                    // Upload metadata, sent as the "data" form field by ajaxFile.
                    params.put("fileType", "1");
                    params.put("moduleType", "2");
                    params.put("memberId", userInfo.getMemberId());
                    // Only the file at uploadIndex is sent; the next one starts from ajaxFile's
                    // success callback, so uploads run strictly one after another and listImg
                    // keeps grid order.
                    ajaxFile(listFiles.get(uploadIndex), params);
                    Log.e("listFiles.get(m)", listFiles.get(uploadIndex).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 9009:
                try {
                    // Record body; imgUrls carries the server paths gathered in listImg, not the
                    // local file paths.
                    JSONObject obj = new JSONObject();
                    obj.put("memberId", userInfo.getMemberId());
                    if (type == 16) {
                        obj.put("recordType", 1);
                    }

                    if (addr != null) {
                        obj.put("longitude", addr.getString("longitude"));
                        obj.put("latitude", addr.getString("latitude"));
                        obj.put("address", addr.getString("content"));
                    }
                    obj.put("imgUrls", listImg);
                    obj.put("recordContent", content.getText().toString());
                    obj.put("isCircle", isCircle);
                    
                    // Tag 4 is passed back to the callback, and the response body is parsed as
                    // TaskResult<SendLog>.
                    HttpUtil.postTaskJson(4, "http://www.sportapp.example/sportapp/restful/news/sendRecord", obj, new TypeToken<TaskResult<SendLog>>() {
                    }.getType(), new TaskHttpCallBack<SendLog>() {

                        @Override
                        public void success(int tag, TaskResult<SendLog> json) {
                            if (json.isSuccess()) {
                                SendLog sendLog = json.body;
                                // When the server reports a completed task, a dialog with its
                                // subject and score is shown before the screen closes.
                                if (sendLog != null && sendLog.taskResult) {
                                    ToastTool.showTaskDialog(act, sendLog.tosubject, sendLog.toscore);
                                }
                                // Returns RESULT_OK to the launching activity and closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A rejected record clears all upload state, so a retry uploads
                                // every image again.
                                resetUpload();
                                ToastTool.showLongMsg(context, "发送失败,请重新发送");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        };
    };
    /**
     * Only RESULT_OK results are handled; a cancelled pick leaves the grid as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case to_Address:
                // The "address" extra is a JSON string; its title is shown in et and the whole
                // object is kept in addr for the record.
                String address = data.getStringExtra("address");
                try {
                    addr = new JSONObject(address);
                    textUtil.id(R.id.et).text(addr.getString("title"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 17: // 相册
                try {
                    JSONObject jb = new JSONObject();
                    // Replaces the trailing add cell with the new image, then re-adds the add cell
                    // while fewer than nine entries remain. Example: [a, kong] becomes [a, b] and
                    // then [a, b, kong]; with eight images plus kong, the new image makes nine and
                    // no add cell is appended, so the grid is full.
                    listJSONObject.remove(listJSONObject.size() - 1);
                    // ImageTool turns the gallery result into a local path, stored as the entry's
                    // url.
                    listJSONObject.add(jb.put("url", new File(ImageTool.getLocalImageUrl(context, data)).toString()));

                    if (listJSONObject.size() < 9) {
                        listJSONObject.add(new JSONObject().put("url", "kong"));
                    }
                    sendImgAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 16: // 拍照
                if (data != null) {
                    Log.i("TAG", "111data=" + data);
                }
                // Rebuilds the cache path given to the camera in popPhoto from the static
                // fileName, then hands it to CameraPreviewActivity; the grid changes only when
                // that screen returns CAMERA_PREVIEW.
                File imgFile = new File(MApplication.cacheDir.getPath()
                        + File.separator 
                        + fileName + ".png");
                Log.i("TAG", "TO_CAMERA=" + imgFile);
                Intent intent = new Intent(context, CameraPreviewActivity.class);
                intent.putExtra("imgPath", imgFile.toString());
                startActivityForResult(intent, CAMERA_PREVIEW);
                break;
            case CAMERA_PREVIEW:
                try {
                    JSONObject jb = new JSONObject();
                    // The path returned by the preview screen is stored as it is, with the same
                    // add-cell rule as the gallery case.
                    String path = data.getStringExtra("imgPath");
                    Log.i("TAG", "path=" + path);
                    listJSONObject.remove(listJSONObject.size() - 1);
                    listJSONObject.add(jb.put("url", path));

                    if (listJSONObject.size() < 9) {
                        listJSONObject.add(new JSONObject().put("url", "kong"));
                    }
                    sendImgAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            
            }
        }
    }

    /**
     * Static, so the camera file name set in popPhoto is still readable when result 16 arrives,
     * even in a new instance of this activity within the same process.
     */
    private static String fileName;

    /**
     * Formats the current time with the pattern yyyyMMdd_HHmmss.
     */
    private String getFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Posts one multipart request with the JSON metadata as "data" and the file as "file";
     * RequestParams.put with a File throws FileNotFoundException if the file is missing, before
     * any request is sent.
     */
    private void ajaxFile(File file, JSONObject obj) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("data", obj.toString());
        params.put("file", file);
        params.put("content-type","application/octet-stream");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.sportapp.example/sportapp/outface/uploadFile.do", params,
                new AsyncHttpResponseHandler() {

                    public void onStart() {
                    }

                    // The response must be JSON with result "200" and data.filePath; any other
                    // result clears upload state and asks the user to upload again.
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        try {
                            JSONObject data = new JSONObject(new String(bytes));
                            if (data.getString("result").equals("200")) {
                                if (type == 16) {
                                    // Example with three files: responses at indexes 0 and 1 each
                                    // advance the index and post 9008; at index 2, 2 is not below
                                    // len - 1 = 2, so the dialog closes and 9009 sends the record.
                                    listImg.put(data.getJSONObject("data").getString("filePath"));
                                    int len = listFiles.size();
                                    if (uploadIndex < len - 1) {
                                        uploadIndex++;
                                        handler.sendEmptyMessage(9008);
                                    } else {
                                        DialogView.dismiss();
                                        handler.sendEmptyMessage(9009);
                                    }
                                }
                            } else {
                                DialogView.dismiss();
                                resetUpload();
                                ToastTool.showLongMsg(act, "图片上传失败,请重新上传");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network or HTTP failure gets the same reset as a rejected upload, so the
                    // next press starts again at index 0.
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        DialogView.dismiss();
                        resetUpload();
                        ToastTool.showLongMsg(act, "更换头像,请重新上传");
                    }
                });
    }

    /**
     * Returns to the state before publishing. uploadImg rebuilds listFiles from the grid, so
     * without clearing it a retry would append the same files again, and a new listImg drops paths
     * from earlier uploads.
     */
    private void resetUpload() {
        sending = true;
        uploadIndex = 0;
        listFiles.clear();
        listImg = new JSONArray();
    }
    
    /**
     * Shows a popup with three choices for the tapped add cell: camera, gallery or close. A new
     * PopupWindow is built on each call.
     */
    private void popPhoto(View v) {
        View pop_photo_view = LayoutInflater.from(context).inflate(R.layout.pop_photo, null);
        // Only lp's width and height values are copied to the popup.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
        popPhoto.setHeight(lp.height);
        popPhoto.setWidth(lp.width);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // close the popup and fire the dismiss listener.
        popPhoto.setBackgroundDrawable(new BitmapDrawable());
        popPhoto.setOutsideTouchable(true);
        popPhoto.setFocusable(true);
        popPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha dimming applied when the popup was shown.
                p_lp.alpha = 1.0f;
                window.setAttributes(p_lp);
            }
        });

        if (popPhoto.isShowing()) {
            popPhoto.dismiss();
        } else {
            p_lp.alpha = 0.5f;
            window.setAttributes(p_lp);
            popPhoto.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, MApplication.screenInfo.getHeight() - popPhoto.getHeight());
        }
        
        pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhoto.dismiss();
                // The current millis become the file name, kept in the static fileName so result
                // 16 can rebuild this path; any file with that name is deleted and an empty one
                // created before the camera app writes to it.
                fileName = (System.currentTimeMillis() + "");
                File imgFile = new File(MApplication.cacheDir.getPath() + File.separator + fileName + ".png");
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                try {
                    imgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("TAG", "pop_photo_view=" + imgFile.toString());
                // Request code 16 sends the result to the camera case in onActivityResult.
                IntentTool.camera(act, imgFile.toString(), "", 1, 16);
            }
        });
        pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhoto.dismiss();
                
                // Request code 17 sends the pick to the gallery case.
                IntentTool.localImage(context, 17);
                
            }
        });
        pop_photo_view.findViewById(R.id.quite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhoto.dismiss();
            }
        });
    }

    /**
     * Decodes srcPath scaled down toward the screen size, then recompresses it. The first decode
     * only reads dimensions; inSampleSize is the whole-number ratio of the longer side to the
     * matching screen side. Example: a 4000x3000 image on a 1080-wide screen gives be = (int)(4000
     * / 1080) = 3, while a square image matches neither branch and keeps be = 1.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        ScreenInfo info = new ScreenInfo(context);
        float hh = info.getHeight();
        float ww = info.getWidth();

        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against a ratio that truncates to 0, since inSampleSize must be at least 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality by 10 each pass until the data is at most
     * 100 KB or quality runs out, then decodes the bytes back into a Bitmap. The first pass inside
     * the loop still uses quality 100, so the qualities tried are 100, 100, 90, 80 and so on.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division sets the cut-off: 103,423 bytes gives 100 and ends the loop, while
        // 103,424 gives 101 and continues.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options <= 0)
                break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

}
