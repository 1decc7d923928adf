/*
 * Binds a conversation's messages to chat rows, with a right-hand layout for the local member's
 * messages and a left-hand one for everyone else. Each row is built from the message's string
 * extras: a dialogType code picks text, image, voice, course, article, body-data or appointment
 * content, and the matching view group in the inflated layout is made visible. Rows that need
 * server data fetch it asynchronously through HttpUtil and store the result in a position-keyed
 * cache, so later renders of the same position skip the request. Voice rows share a per-position
 * play flag so that a tap during playback is ignored. refresh reloads the list from the held
 * Conversation and redraws.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.chat.BodyDataActivity;
import com.cn.lanritec.chat.util.TimeFormat;
import com.cn.lanritec.dongtai.ImageViewPageActivity;
import com.cn.lanritec.entity.AppointDesc;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberBasic;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.AppointMsgDescActivity;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ImageTool;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgAdapter extends BaseAdapter {
    /**
     * The same list instance the constructor received, until refresh replaces it; getCount,
     * getItem and getView all read it directly.
     */
    private List<Message> mMsgList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Source for refresh, which replaces the message list with every message this conversation
     * returns.
     */
    private Conversation mConv;
    /**
     * Local member's id; a message whose extras carry this id, or carry no memberId at all, is
     * drawn on the right.
     */
    private String memberId;
    /**
     * The other party's id, used for avatar and body-data requests on left-hand rows instead of
     * the sender id from the extras.
     */
    private String targetId;
    /**
     * Per-position play flag for voice rows: true means idle and tappable, false while that
     * position's clip is playing.
     */
    private SparseBooleanArray maps = new SparseBooleanArray();
    /**
     * Memory and disk caching with EXIF orientation applied, used only for article covers loaded
     * directly through ImageLoader.
     */
    final DisplayImageOptions options;
    /**
     * Position-keyed cache of server objects fetched for rows. The dialogType branch decides which
     * type is stored and cast back, so an entry holds a CourseInfo, NewArticleInfo, Member or
     * AppointDesc.
     */
    private SparseArray<Object> sList = new SparseArray<Object>();
    /**
     * List length captured in the constructor; getView uses it only to find the last row for
     * bottom padding.
     */
    private int size;

    public ChatMsgAdapter(Context context, List<Message> inMsgList, Conversation mConv, String memberId, String targetId) {
        this.context = context;
        this.mMsgList = inMsgList;
        mInflater = LayoutInflater.from(context);
        this.mConv = mConv;
        this.memberId = memberId;
        this.targetId = targetId;
        size = inMsgList.size();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View views, ViewGroup parent) {
        // All rendering reads from the message content's string extras; the keys used here are
        // memberId, dialogType, content and voice_length.
        final Map<String, String> map = mMsgList.get(position).getContent().getStringExtras();
        final String fromMemberId = map.get("memberId");
        // A missing sender id counts as the local member. A new layout is inflated on every call
        // and replaces the view passed in, so no row view is reused.
        if (fromMemberId == null || memberId.equals(fromMemberId)) {
            views = mInflater.inflate(R.layout.item_duihua_msg_right, null);
            final ImageView head = (ImageView) views.findViewById(R.id.head);
            // The avatar is requested on every render; the request body is a map whose data entry
            // holds the JSON with the member id, serialized as a string.
            JSONObject params = new JSONObject();
            try {
                params.put("memberId", memberId);
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("data", params.toString());
                HttpUtil.postMap(0, "https://www.backend.example/app/outface/findMemberBasic.do", m, new TypeToken<Result<MemberBasic>>() {
                }.getType(), new HttpCallBack<MemberBasic>() {

                    @Override
                    public void success(int tag, Result<MemberBasic> json) {
                        // On an unsuccessful reply or empty data the avatar keeps whatever the
                        // layout shows; otherwise the head URL with a fixed suffix is passed
                        // first, the plain URL second, and the default head icon as fallback.
                        if (json.isSuccess()) {
                            MemberBasic mb = json.data;
                            if (mb != null) {
                                Member m = mb.memberBasic;
                                ImageLoaderUtil.displayImageView(head, m.head + "%3F190", m.head, R.drawable.icon_def_head);
                            }
                        }
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            views = mInflater.inflate(R.layout.item_duihua_msg_left, null);
            final ImageView head = (ImageView) views.findViewById(R.id.head);
            JSONObject params = new JSONObject();
            try {
                // Left-hand rows show the conversation partner's avatar by targetId, not by the
                // sender id taken from the extras.
                params.put("memberId", targetId);
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("data", params.toString());
                HttpUtil.postMap(0, "https://www.backend.example/app/outface/findMemberBasic.do", m, new TypeToken<Result<MemberBasic>>() {
                }.getType(), new HttpCallBack<MemberBasic>() {

                    @Override
                    public void success(int tag, Result<MemberBasic> json) {
                        if (json.isSuccess()) {
                            MemberBasic mb = json.data;
                            if (mb != null) {
                                Member m = mb.memberBasic;
                                ImageLoaderUtil.displayImageView(head, m.head + "%3F190", m.head, R.drawable.icon_def_head);
                            }
                        }
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        final View views1 = views;
        // Thirty pixels of padding separate the first row from the top and the last row from the
        // bottom. With a single message both checks hold and the second setPadding replaces the
        // first, so only the bottom padding remains.
        if (position == 0) {
            views1.setPadding(0, 30, 0, 0);
        }
        if (position == size - 1) {
            views1.setPadding(0, 0, 0, 30);
        }

        final Message msg = mMsgList.get(position);
        TextView text = (TextView) views1.findViewById(R.id.send_time_txt);
        long nowDate = msg.getCreateTime();
        // The timestamp header compares only with the previous message. The first row always gets
        // its text but keeps the visibility the layout defines.
        if (position != 0) {
            Message mg = mMsgList.get(position - 1);
            long lastDate = mg.getCreateTime();
            // the time is shown only when more than ten minutes passed since the previous message
            if (nowDate - lastDate > 10 * 60 * 1000) {
                // Example: a previous message at 0 ms and this one at 600001 ms is a gap above
                // 600000, so the header shows; a gap of exactly 600000 hides it.
                TimeFormat tf = new TimeFormat(context, nowDate);
                text.setText(tf.getDetailTime());
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        } else {
            TimeFormat tf = new TimeFormat(context, nowDate);
            text.setText(tf.getDetailTime());
        }

        // The holder is created fresh on each call and used only locally to reach the text content
        // view.
        ViewHolder h = new ViewHolder();
        h.content = (TextView) views1.findViewById(R.id.content);

        final RelativeLayout body = (RelativeLayout) views1.findViewById(R.id.rl_body);
        final ImageView body_img = (ImageView) views1.findViewById(R.id.body_img);
        final TextView body_text = (TextView) views1.findViewById(R.id.body_text);

        final RelativeLayout kecheng = (RelativeLayout) views1.findViewById(R.id.kecheng);
        final RelativeLayout rel_course = (RelativeLayout) views1.findViewById(R.id.rel_course);
        final ImageView kecheng_img = (ImageView) views1.findViewById(R.id.kecheng_img);
        final TextView kecheng_text = (TextView) views1.findViewById(R.id.kecheng_text);
        final RelativeLayout rlAppoint = (RelativeLayout) views1.findViewById(R.id.rl_appoint);

        // Concatenating with an empty string turns a missing type into the text null, which
        // matches no branch below, so every content group stays at its layout default.
        String dialogType = "" + map.get("dialogType");
        if (dialogType.equals("0")) {
            h.content.setVisibility(View.VISIBLE);
            h.content.setText(map.get("content"));
        } else if (dialogType.equals("1")) {
            // Image messages: content is the image URL. The suffixed thumbnail URL is shown first,
            // and a tap opens the pager with a one-element JSON array holding that URL, starting
            // at index 0.
            final ImageView img = (ImageView) views1.findViewById(R.id.img);
            img.setVisibility(View.VISIBLE);
            String url = map.get("content");
            ImageLoaderUtil.displayImageView(img, url + "%3F190", url, 0);
            JSONObject obj = new JSONObject();
            try {
                obj.put("imageUrl", map.get("content"));
                final JSONArray ja = new JSONArray();
                ja.put(obj);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewPageActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("from", "chat");
                        intent.putExtra("datas", ja.toString());
                        context.startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (dialogType.equals("2")) {
            // Voice messages: content is the clip's source, passed straight to
            // MediaPlayer.setDataSource.
            final LinearLayout ll_voice = (LinearLayout) views1.findViewById(R.id.ll_voice);
            ll_voice.setVisibility(View.VISIBLE);
            final ImageView voice_img = (ImageView) views1.findViewById(R.id.voice_img);
            final LinearLayout voice_ll = (LinearLayout) views1.findViewById(R.id.voice_ll);
            // The idle icon matches the bubble side, using the same sender test that chose the
            // layout.
            if (fromMemberId == null || memberId.equals(fromMemberId)) {
                voice_img.setImageResource(R.drawable.voice_icon03_right);
            } else {
                voice_img.setImageResource(R.drawable.voice_icon03_left);
            }
            TextView voice_length = (TextView) views1.findViewById(R.id.voice_length);
            String vLength = map.get("voice_length");
            // A missing length is shown as 11; the value is followed by two apostrophes.
            if (vLength == null)
                vLength = "11";
            voice_length.setText(vLength + "''");
            // Every render marks this position idle, whatever its earlier state was.
            maps.put(position, true);
            voice_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Taps while the flag is false are ignored, so a position plays one clip at a
                    // time; the flag is cleared before playback is set up.
                    if (maps.get(position)) {
                        maps.put(position, false);
                        // A no-argument Handler binds to the looper of the thread running onClick,
                        // the UI thread. It drives a three-frame animation: each message shows
                        // frame arg1 modulo 3 and posts the next with arg1 plus one after 500 ms,
                        // so frames cycle 0, 1, 2, 0 until removed. Every message carries what
                        // equal to position, which lets completion remove them.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                if (fromMemberId == null || memberId.equals(fromMemberId)) {
                                    voice_img.setImageResource(voiceIconRight[msg.arg1 % 3]);
                                } else {
                                    voice_img.setImageResource(voiceIconLeft[msg.arg1 % 3]);
                                }
                                android.os.Message _msg = android.os.Message.obtain();
                                _msg.what = position;
                                _msg.arg1 = msg.arg1 + 1;
                                this.sendMessageDelayed(_msg, 500);
                            }
                        };
                        // A new player is created for each accepted tap, and prepare loads the
                        // source synchronously before start.
                        MediaPlayer player = new MediaPlayer();
                        // If setting the source or preparing throws, the exception is only printed
                        // and the flag stays false, so this row ignores further taps until it is
                        // rendered again and reset to idle.
                        try {
                            Log.i("TAG", "Voice=" + map.get("content"));
                            player.setDataSource(map.get("content"));
                            player.prepare();
                            player.start();
                            // On completion the pending animation messages tagged with this
                            // position are removed, the row becomes tappable again and the idle
                            // icon is restored.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    handler.removeMessages(position);
                                    maps.put(position, true);
                                    if (fromMemberId == null || memberId.equals(fromMemberId)) {
                                        voice_img.setImageResource(R.drawable.voice_icon03_right);
                                    } else {
                                        voice_img.setImageResource(R.drawable.voice_icon03_left);
                                    }
                                }
                            });
                            // The prepared callback starts the animation loop at frame 0.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    android.os.Message msg = android.os.Message.obtain();
                                    msg.what = position;
                                    msg.arg1 = 0;
                                    handler.sendMessage(msg);
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (dialogType.equals("3")) {
            // Course card: content holds the course id. A cached CourseInfo is drawn at once;
            // otherwise courseDetail is requested and the reply is both cached and drawn.
            rel_course.setVisibility(View.VISIBLE);
            if (map != null) {
                final ImageView rel_course_img = (ImageView) views1.findViewById(R.id.rel_course_img);
                final TextView rel_course_text = (TextView) views1.findViewById(R.id.rel_course_text);
                final TextView rel_course_nums = (TextView) views1.findViewById(R.id.rel_course_nums);
                final TextView rel_course_times = (TextView) views1.findViewById(R.id.rel_course_times);
                final TextView rel_course_reads = (TextView) views1.findViewById(R.id.rel_course_reads);
                final CourseInfo course = (CourseInfo) sList.get(position);
                if (course != null) {
                    ImageLoaderUtil.displaySrcImageView(rel_course_img, course.courseImage, 0);
                    rel_course_text.setText(course.courseName);
                    int courseDays = course.courseDays;
                    // A count of one day gets the single-session label; any other count gets the
                    // total-days label built from the number.
                    if (courseDays == 1) {
                        rel_course_nums.setText("单次训练");
                    } else {
                        rel_course_nums.setText("共" + courseDays + "天");
                    }
                    int courseLong = course.courseLong;
                    // courseLong is divided by 1000 before formatting, so 90000 is passed as 90;
                    // integer division drops any remainder below 1000.
                    rel_course_times.setText(DateTool.second2StandardTime(courseLong / 1000));
                    rel_course_reads.setText(course.courseTrain + "人在练");
                    rel_course.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CourseDetailActivity.class);
                            String courseId = course.courseId;
                            intent.putExtra("courseId", courseId);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // The request sends the local member id with the course id. On an unsuccessful
                    // reply nothing is cached and the card stays empty, so the next render asks
                    // again.
                    try {
                        String courseId = map.get("content");
                        JSONObject params = new JSONObject();
                        params.put("memberId", memberId);
                        params.put("courseId", courseId);
                        HttpUtil.postTaskJson(0, "https://www.backend.example/app/restful/course/courseDetail", params, new TypeToken<TaskResult<CourseInfo>>() {
                        }.getType(), new TaskHttpCallBack<CourseInfo>() {

                            @Override
                            public void success(int tag, TaskResult<CourseInfo> json) {
                                if (json.isSuccess()) {
                                    final CourseInfo course = json.body;
                                    // Cached before drawing so that a later render of this
                                    // position takes the branch above without a network call.
                                    sList.put(position, course);
                                    ImageLoaderUtil.displaySrcImageView(rel_course_img, course.courseImage, 0);
                                    rel_course_text.setText(course.courseName);
                                    int courseDays = course.courseDays;
                                    if (courseDays == 1) {
                                        rel_course_nums.setText("单次训练");
                                    } else {
                                        rel_course_nums.setText("共" + courseDays + "天");
                                    }
                                    int courseLong = course.courseLong;
                                    rel_course_times.setText(DateTool.second2StandardTime(courseLong / 1000));
                                    rel_course_reads.setText(course.courseTrain + "人在练");
                                    rel_course.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, CourseDetailActivity.class);
                                            String courseId = course.courseId;
                                            intent.putExtra("courseId", courseId);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else if (dialogType.equals("4")) {
            // Article card: content holds the article id. A cached NewArticleInfo is drawn
            // directly; otherwise articleDetail is requested with that id sent as readId.
            kecheng.setVisibility(View.VISIBLE);
            final NewArticleInfo article = (NewArticleInfo) sList.get(position);
            if (article != null) {
                // A loaded bitmap goes through ImageTool.ImageCrop before display; a null bitmap
                // or a failed load shows the default head icon instead.
                ImageLoader.getInstance().displayImage(article.readImage,
                        kecheng_img, options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    Bitmap map = ImageTool.ImageCrop(loadedImage);
                                    kecheng_img.setImageBitmap(map);
                                } else
                                    kecheng_img.setImageResource(R.drawable.icon_def_head);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                kecheng_img.setImageResource(R.drawable.icon_def_head);

                            }

                        });
                kecheng_text.setText(article.readName);

                // A tap forwards the article id, coach id, cover path and title to the detail
                // screen.
                kecheng.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ArticleXiangQingActivity2.class);
                        intent.putExtra("articleId", article.readId);
                        intent.putExtra("coachId", article.coachId);
                        intent.putExtra("imgPath", article.readImage);
                        intent.putExtra("title", article.readName);
                        context.startActivity(intent);
                    }
                });
            } else {
                final String articleId = map.get("content");
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("readId", articleId);
                    HttpUtil.postTaskJson(1, "https://www.backend.example/app/restful/read/articleDetail", obj, new TypeToken<TaskResult<NewArticleInfo>>() {
                    }.getType(), new TaskHttpCallBack<NewArticleInfo>() {

                        @Override
                        public void success(int tag, TaskResult<NewArticleInfo> json) {
                            // Nothing is cached when the reply is unsuccessful or its body is
                            // null, so the request repeats on the next render.
                            if (json.isSuccess()) {
                                final NewArticleInfo rArticle = json.body;
                                if (rArticle != null) {
                                    sList.put(position, rArticle);
                                    ImageLoader.getInstance().displayImage(rArticle.readImage,
                                            kecheng_img, options, new SimpleImageLoadingListener() {

                                                @Override
                                                public void onLoadingComplete(String imageUri,
                                                                              View view, Bitmap loadedImage) {
                                                    if (loadedImage != null) {
                                                        Bitmap map = ImageTool.ImageCrop(loadedImage);
                                                        kecheng_img.setImageBitmap(map);
                                                    } else
                                                        kecheng_img.setImageResource(R.drawable.icon_def_head);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri,
                                                                            View view, FailReason failReason) {
                                                    kecheng_img.setImageResource(R.drawable.icon_def_head);

                                                }

                                            });
                                    kecheng_text.setText(rArticle.readName);

                                    kecheng.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, ArticleXiangQingActivity2.class);
                                            intent.putExtra("articleId", rArticle.readId);
                                            intent.putExtra("coachId", rArticle.coachId);
                                            intent.putExtra("imgPath", rArticle.readImage);
                                            intent.putExtra("title", rArticle.readName);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (dialogType.equals("5")) {
            // Body-data card: the linked member is chosen by sender, the local member for
            // right-hand rows and targetId for left-hand ones, both for the request and for the
            // tap.
            body.setVisibility(View.VISIBLE);
            final Member member = (Member) sList.get(position);
            if (member != null) {
                body_text.setText(member.nick + "的身体数据信息");
                body.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, BodyDataActivity.class);
                        if (fromMemberId == null || memberId.equals(fromMemberId)) {
                            intent.putExtra("memberId", memberId);
                        } else {
                            intent.putExtra("memberId", targetId);
                        }
                        intent.putExtra("chat", "yes");
                        context.startActivity(intent);
                    }
                });
                // The image is loaded with the suffixed URL first and the plain one second, with
                // no placeholder resource.
                String url = member.head;
                ImageLoaderUtil.displayImageView(body_img, url + "%3F190", url, 0);
            } else {
                // Uses the same findMemberBasic call as the avatar, and caches the returned Member
                // for this position.
                final Map<String, Object> params = new HashMap<String, Object>();
                JSONObject obj = new JSONObject();
                try {
                    if (fromMemberId == null || memberId.equals(fromMemberId)) {
                        obj.put("memberId", memberId);
                    } else {
                        obj.put("memberId", targetId);
                    }
                    params.put("data", obj.toString());
                    HttpUtil.postMap(0, "https://www.backend.example/app/outface/findMemberBasic.do", params, new TypeToken<Result<MemberBasic>>() {
                    }.getType(), new HttpCallBack<MemberBasic>() {

                        @Override
                        public void success(int tag, Result<MemberBasic> json) {
                            if (json.isSuccess()) {
                                MemberBasic mb = json.data;
                                if (mb != null) {
                                    final Member m = mb.memberBasic;
                                    sList.put(position, m);
                                    body_text.setText(m.nick + "的身体数据信息");
                                    body.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Intent intent = new Intent(context, BodyDataActivity.class);
                                            if (fromMemberId == null || memberId.equals(fromMemberId)) {
                                                intent.putExtra("memberId", memberId);
                                            } else {
                                                intent.putExtra("memberId", targetId);
                                            }
                                            intent.putExtra("chat", "yes");
                                            context.startActivity(intent);
                                        }
                                    });
                                    String url = m.head;
                                    ImageLoaderUtil.displayImageView(body_img, url + "%3F190", url, 0);
                                }
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (dialogType.equals("6")) {
            // Appointment card: content holds the invitation uuid. Either a cached AppointDesc or
            // a successful reply with a body is drawn by showAppointView into rlAppoint.
            AppointDesc appointDesc = (AppointDesc) sList.get(position);
            if (appointDesc != null) {
                showAppointView(rlAppoint, appointDesc);
            } else {
                try {
                    final JSONObject jsonObject = new JSONObject();
                    String uuid = map.get("content");
                    jsonObject.put("uuid", uuid);
                    // The callback is built through SKTaskHttpCallback with the adapter's context;
                    // only the success path is handled here, and only a non-null body is cached.
                    HttpUtil.postTaskJson(4, "https://www.backend.example/reservationmgr/invitation/findInvitationByUuid", jsonObject, new TypeToken<TaskResult<AppointDesc>>() {
                    }.getType(), new SKTaskHttpCallback.Build<AppointDesc>(context).callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<AppointDesc>() {
                        @Override
                        public void success(int tag, TaskResult<AppointDesc> json) {
                            if (json.isSuccess() && json.body != null) {
                                AppointDesc appointDesc = json.body;
                                sList.put(position, appointDesc);
                                showAppointView(rlAppoint, appointDesc);
                            }
                        }
                    }).build());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return views1;
    }

    /**
     * Frames indexed by the animation counter modulo 3; the last entry of each array is also the
     * idle icon shown when a voice row is drawn or playback ends.
     */
    private final Integer[] voiceIconLeft = {R.drawable.voice_icon01_left,
            R.drawable.voice_icon02_left, R.drawable.voice_icon03_left};
    private final Integer[] voiceIconRight = {R.drawable.voice_icon01_right,
            R.drawable.voice_icon02_right, R.drawable.voice_icon03_right};

    /**
     * Clears the current list before swapping in the conversation's messages; because the first
     * list is the one handed to the constructor, the caller's list is emptied as well.
     */
    public void refresh() {
        mMsgList.clear();
        mMsgList = mConv.getAllMessage();
        notifyDataSetChanged();
    }

    /**
     * Holds only the text content view; getView creates one per call and does not attach it to the
     * row.
     */
    static class ViewHolder {
        public TextView content;
    }

    /**
     * Fills the appointment card with a title from the coach name, a status label and colour from
     * flag, and a date followed by start and end parts. The card becomes clickable only when
     * MApplication.userType is 0.
     */
    private void showAppointView(View rootView, final AppointDesc appointDesc) {
        rootView.setVisibility(View.VISIBLE);

        TextView tv1 = (TextView) rootView.findViewById(R.id.tv_textview1);
        TextView tv2 = (TextView) rootView.findViewById(R.id.tv_textview2);
        TextView tv3 = (TextView) rootView.findViewById(R.id.tv_textview3);

        // Both time strings must be in the form parse_06 accepts, since their results feed every
        // date shown on the card.
        Date beginTime = DateTool.parse_06(appointDesc.beginTime);
        Date endTime = DateTool.parse_06(appointDesc.endTime);
        // Each format_4 result is split on hyphens, and fields 3 and 4 are joined with a colon for
        // the start and end parts, so each formatted string needs at least five hyphen-separated
        // fields.
        String[] times = DateTool.format_4(beginTime).split("-");
        String[] times2 = DateTool.format_4(endTime).split("-");

        tv1.setText(appointDesc.coachName + "的上课邀请");
        tv3.setText(DateTool.format_7(beginTime) + " " + times[3] + ":" + times[4] + "-" + times2[3] + ":" + times2[4]);
        // Flag 2 is accepted, 1 awaiting, -1 expired and 0 refused, with expired and refused
        // sharing a colour; any other value leaves the status text and colour from the layout.
        switch (appointDesc.flag) {
            case 2:
                tv2.setText("已接受");
                tv2.setTextColor(context.getResources().getColor(R.color.appoint_tv_msg_state_success));
                break;
            case 1:
                tv2.setText("未接受");
                tv2.setTextColor(context.getResources().getColor(R.color.appoint_tv_msg_state_wait));
                break;
            case -1:
                tv2.setText("已失效");
                tv2.setTextColor(context.getResources().getColor(R.color.appoint_tv_msg_state_refuse));
                break;
            case 0:
                tv2.setText("已拒绝");
                tv2.setTextColor(context.getResources().getColor(R.color.appoint_tv_msg_state_refuse));
                break;
        }

        // Only when userType is 0 does a tap open the invitation detail by uuid; for other values
        // no click handler is set here.
        if (MApplication.userType == 0) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AppointMsgDescActivity.class);
                    intent.putExtra("uuid", appointDesc.uuid);
                    context.startActivity(intent);
                }
            });
        }
    }
}
