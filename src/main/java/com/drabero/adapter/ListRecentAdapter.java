/*
 * Binds a list of post JSON objects to row views, choosing among three row layouts and up to
 * twenty view types from the post's topic type and photo count. getView gets the row's holder,
 * builds the caption text through setInfo, builds or reuses the photo grid through showPhoto,
 * buildContent, showImages and loadImage, rebuilds audio buttons only when the audio string
 * changes, and wires like, detail and more-menu clicks. Captions are cached in itemTextArray after
 * one layout pass truncates and styles them, and every data change clears that cache. While
 * scrollerStatus is non-zero, image loading and caption styling are deferred so a later bind does
 * them.
 */
package com.drabero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabero.app.R;
import com.drabero.app.activity.Login;
import com.drabero.http.BaseHttpHandler;
import com.drabero.http.OKHttpUtils;
import com.drabero.myInterface.MoreMenuOnclickHandler;
import com.drabero.myInterface.TextClickListener;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.PlatformUtils;
import com.drabero.utils.SwitchActivityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;
import com.drabero.view.DrawableCenterButton;
import com.drabero.view.MyImageView;
import com.drabero.view.PlayAudioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data list is whatever setData received, so addData, deleteData and modifyData change the
 * caller's list in place, and zanAction edits the same item objects.
 */
public class ListRecentAdapter extends MyBaseAdapter {
    @IdRes
    int baseViewId = 800;
    @IdRes
    int imageViewBaseId = 100;
    private ArrayList<JSONObject> recentInfoArray;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only counts inflated rows so the count can be logged; nothing else reads it.
     */
    private int itemViewCount;
    private JSONArray cangpinTypeArray;
    // 当前要删除或更新的动态实例在数据源中的索引记录
    private int selectedRecentIndex;
    /**
     * Largest number of photos laid out for one post; loadImage shows the full count in
     * imageCountText when a post has more.
     */
    private int maxImageShow;
    /**
     * Styled caption per row, keyed by position + 1, filled by the layout listener in setInfo and
     * cleared on every data change so positions that shift never show another post's text.
     */
    private SparseArray<CharSequence> itemTextArray;

    /**
     * Called with whether the tapped post belongs to the current user; it must be set before a
     * more-menu button is clicked, or the click handler throws.
     */
    private MoreMenuOnclickHandler moreMenuOnclick;

    public ListRecentAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        itemTextArray = new SparseArray<>();
        this.maxImageShow = 9;
    }

    @Override
    public void setMoreMenuOnclickListener(MoreMenuOnclickHandler moreMenuOnclick) {
        this.moreMenuOnclick = moreMenuOnclick;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns, which is 19 for a topic-17
        // post with four or more photos.
        return 20;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type encodes the photo count so a recycled row already holds a grid of the
        // right shape, which lets showPhoto reuse it without rebuilding.
        JSONObject recentObj = getItem(position);
        int topicType = recentObj.optInt("topictype");
        JSONArray photosArray = recentObj.optJSONArray("photoscbk");


        int itemViewType = photosArray == null ? 0 : photosArray.length();
        // Topic types 8, 9 and 13 to 18 show at most four equal thumbnails, so counts above 4
        // share one view type.
        if (topicType == 8 || topicType == 9 || (topicType >= 13 && topicType <= 18)) {
            itemViewType = itemViewType > 4 ? 4 : itemViewType;
        }
        if (topicType == 11) {
            // Topic 11 shows only its first photo, matching showPhoto, which reads only index 0
            // for that type.
            itemViewType = itemViewType > 1 ? 1 : itemViewType;
        }

        itemViewType = itemViewType > maxImageShow ? maxImageShow : itemViewType;
        // Result ranges: 0 to 9 for the photo-grid layout, 10 to 14 for the text layout (topics 8,
        // 9, 13 to 16, 18), 15 to 19 for topic 17. Example: topic 14 with 6 photos caps to 4 and
        // becomes 14; topic 17 with 2 photos becomes 17; an unknown topic 20 becomes 0.
        if (topicType > 7 && topicType != 10 && topicType != 11 && topicType != 12) {
            if (topicType == 17) {
                itemViewType += 15;
            } else if (topicType == 8 || topicType == 9 || (topicType >= 13 && topicType <= 18)) {
                itemViewType += 10;
            } else {
                itemViewType = 0;
            }
        }

        return itemViewType;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData or addData(JSONObject) creates the list.
        if (recentInfoArray == null) {
            return 0;
        }
        return recentInfoArray.size();
    }

    @Override
    public JSONObject getItem(int i) {
        if (recentInfoArray == null) {
            return null;
        }
        return recentInfoArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void zanAction(View view) {

        // A post can only be liked while both uid and nickname are non-blank; otherwise the login
        // screen opens and no request is sent.
        final String uid = AppConfig.getUid();
        final String userName = AppConfig.getUserNickName();
        if (uid == null || uid.trim().length() == 0 || userName == null || userName.trim().length() == 0) {
            Intent intentLogin = new Intent(context, Login.class);
            context.startActivity(intentLogin);
        } else {
            // The tag is the same JSONObject held in the data list, set in getView, so the success
            // handler updates the list entry directly.
            final JSONObject jo = (JSONObject) view.getTag();
            // When the like-share setting is on, the post is also shared through the Sina Weibo
            // platform before the like request is posted.
            if (AppConfig.getLikeShareSetting()) {
                Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                if (platform.isValid() || TextUtils.isEmpty(platform.getDb().getToken())) {
                    PlatformUtils.shareRecent(platform, jo, null, context);
                }
            }

            final String myId = AppConfig.getUid();
            HashMap<String, String> map = new HashMap<>();
            map.put("topicid", jo.optString("id"));
            map.put("uid", myId);

            // Posts topic id and current uid to the liketopic endpoint; the outcome is decided by
            // the boolean "res" in the reply, and a network failure only shows a toast.
            OKHttpUtils.post("liketopic", map, context, new BaseHttpHandler() {

                @Override
                public void onSuccess(Object o) {
                    JSONObject jobj = (JSONObject) o;
                    ToolUtils.log_e("photos list info = " + jobj.toString());

                    if (jobj.optBoolean("res")) {
                        try {
                            // Stored as the string "true" because getView compares isLiked with
                            // "true" as text; the local count is raised by one so the row shows
                            // the new state without reloading.
                            jo.put("isLiked", "true");
                            jo.put("likenum", jo.optInt("likenum") + 1);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppConfig.showToast(R.string.succeeded_to_like);
                        // No push message is sent when users like their own post.
                        if (!myId.equals(jo.optString("uid"))) {
                            OKHttpUtils.pushMessage(context, jo.optString("uid"), "4", jo.optString("id"), "1");
                        }
                    } else {
                        AppConfig.showToast(jobj.optString("msg"));
                    }
                }

                @Override
                public void onFailure() {
                    AppConfig.showToast(R.string.invoke_failed);
                }
            });
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final JSONObject jobj = getItem(position);
        final int topicType = jobj.optInt("topictype");
        JSONArray photoArray = jobj.optJSONArray("photoscbk");
        final int itemViewType = getItemViewType(position);
        final ViewHolder viewHolder;
        // A recycled convertView always matches the view type, because the adapter reports the
        // same getItemViewType the list uses for recycling, so the holder's fields suit this row's
        // layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Types below 10 use the photo-grid layout, 10 to 14 the text layout with head image
            // and time text, and 15 to 19 the news layout; only the text layout fills headImgView
            // and wenziTimeText.
            if (itemViewType < 10) {
                convertView = inflater.inflate(R.layout.list_zp_pho_zl_item, null);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_listItem_Title);
            } else if (itemViewType < 15) {
                convertView = inflater.inflate(R.layout.list_wenzi_item, null);
                viewHolder.headImgView = (CircleImageView) convertView.findViewById(R.id.wenzi_item_headerImg);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_wenziTitle);
                viewHolder.wenziTimeText = (TextView) convertView.findViewById(R.id.wenzi_item_timeText);
            } else {
                if (itemViewType < 20) {
                    convertView = inflater.inflate(R.layout.list_xinwen_item, null);
                    viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_xinwenTitleTime);
                }
            }
            // These lookups run for every layout, so each of the three layouts must contain these
            // ids or the later unguarded calls on the fields throw.
            viewHolder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            viewHolder.yuyinLayout = (LinearLayout) convertView.findViewById(R.id.yuyin_layout);

            viewHolder.reviewCountText = (TextView) convertView.findViewById(R.id.text_reviewCount);

            viewHolder.zanButton = (DrawableCenterButton) convertView.findViewById(R.id.btn_listZan);
            viewHolder.pinlunButton = (DrawableCenterButton) convertView.findViewById(R.id.btn_listPinLun);

            viewHolder.moreMenuImgBtn = (ImageButton) convertView.findViewById(R.id.imgBtn_listMoreMenu);

            convertView.setTag(viewHolder);
            itemViewCount++;
            ToolUtils.log_e("itemViewCount = " + itemViewCount);
        } else {
            ToolUtils.log_e("recent itemViewType = " + itemViewType);
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind resets the title to three lines and a zero bottom margin because recycled
        // rows may hold another topic's settings; topic 13 is left out since setInfo may give it
        // unlimited lines. The cast requires the title's parent to be a LinearLayout.
        if (viewHolder.titleTextView != null && topicType != 13) {
            viewHolder.titleTextView.setMaxLines(3);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.titleTextView
                    .getLayoutParams();
            linearParams.bottomMargin = 0;
            viewHolder.titleTextView.setLayoutParams(linearParams);
        }

        convertView.findViewById(R.id.listItemBottomToolView).setVisibility(View.VISIBLE);

        // Only topics 8, 13 to 16 and 18 reach here, all of which map to the text layout, so
        // wenziTimeText and headImgView are non-null. Topic 8 takes the date from starttime and
        // the others from age.
        if (topicType == 8 || (topicType >= 13 && topicType <= 18 && topicType != 17)) {
            viewHolder.wenziTimeText.setVisibility(View.VISIBLE);
            String dateString = "";
            if (topicType == 8) {
                dateString = getTimeString(jobj.optString("starttime"));
            } else {
                dateString = getTimeString(jobj.optString("age"));
            }
            viewHolder.wenziTimeText.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.wenziTimeText.setText(dateString);
            viewHolder.headImgView.setVisibility(View.GONE);
            // Topic 13 rows drop the toolbar and top background and show a separator line instead.
            if (topicType == 13) {
                convertView.findViewById(R.id.listItemBottomToolView).setVisibility(View.GONE);
                convertView.findViewById(R.id.topBackgroundLayout).setVisibility(View.GONE);
                convertView.findViewById(R.id.wenziItem_line).setVisibility(View.VISIBLE);
                // When the previous item's date prefix is the same, the date is drawn white
                // instead of black. Example: ages "2015-03-08" and "2015-06-01" both give "2015",
                // so the second row's date turns white.
                if (position > 0) {
                    String preDateString = getTimeString(getItem(position - 1).optString("age"));
                    if (dateString.equals(preDateString)) {
                        viewHolder.wenziTimeText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                }

            } else {
                convertView.findViewById(R.id.topBackgroundLayout).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.wenziItem_line).setVisibility(View.GONE);
            }

        } else if (topicType == 9) {
            // Topic 9 shows the head image (filled in setInfo) and hides the date while keeping
            // its space.
            viewHolder.headImgView.setVisibility(View.VISIBLE);
            viewHolder.wenziTimeText.setVisibility(View.INVISIBLE);
        }
        setInfo(jobj, viewHolder, position);

        if (photoArray == null) {
            viewHolder.imagesLayout.setVisibility(View.GONE);
        } else {
            viewHolder.imagesLayout.setVisibility(View.VISIBLE);
            showPhoto(photoArray, viewHolder.imagesLayout, topicType);
        }

        // 处理语音
        String audioUrls = jobj.optString("audio");
        ToolUtils.log_e("audioUrls = " + audioUrls);
        // The literal "null" is treated like an empty value; clearing the tag makes a later
        // non-empty audio string always rebuild the buttons.
        if (TextUtils.isEmpty(audioUrls) || "null".equals(audioUrls)) {
            viewHolder.yuyinLayout.setVisibility(View.GONE);
            viewHolder.yuyinLayout.setTag(null);
        } else {
            Object lastAudioUrl = viewHolder.yuyinLayout.getTag();
            // The tag remembers which audio string the recycled layout already shows, so buttons
            // are rebuilt only when it differs; removeAllViews drops the previous post's buttons
            // first.
            if (!audioUrls.equals(lastAudioUrl)) {
                viewHolder.yuyinLayout.setTag(audioUrls);
                viewHolder.yuyinLayout.removeAllViews();

                // Requires a "user" object on every post that has audio, since the nickname is
                // read from it without a null check.
                String nickName = jobj.optJSONObject("user").optString("username");
                showYuYinList(audioUrls, nickName, viewHolder.yuyinLayout, topicType);
            }
        }
        if (topicType == 17) {
            viewHolder.reviewCountText.setVisibility(View.GONE);
        } else {
            viewHolder.reviewCountText.setVisibility(View.VISIBLE);
            viewHolder.reviewCountText.setText("查看 " + jobj.optString("clicknum"));
        }
        if (jobj.optInt("commentnum") > 0) {
            viewHolder.pinlunButton.setCountText(jobj.optInt("commentnum"));
        } else {
            viewHolder.pinlunButton.setCountText(0);
        }
        // isLiked is compared as text, so only the string "true" shows the filled icon; both icons
        // are bounded to 20dp squares so setCompoundDrawables can draw them.
        if ("true".equals(jobj.optString("isLiked"))) {
            Drawable drawablePraisedRecentL = ContextCompat.getDrawable(context, R.drawable.praised_recent_l);
            drawablePraisedRecentL.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
            viewHolder.zanButton.setCompoundDrawables(drawablePraisedRecentL, null, null, null);
        } else {
            Drawable drawablePraiseRecentL = ContextCompat.getDrawable(context, R.drawable.praise_recent_l);
            drawablePraiseRecentL.setBounds(0, 0, DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20));
            viewHolder.zanButton.setCompoundDrawables(drawablePraiseRecentL, null, null, null);
            viewHolder.zanButton.setEnabled(true);
        }
        if (jobj.optInt("likenum") > 0) {
            viewHolder.zanButton.setCountText(jobj.optInt("likenum"));
        } else {
            viewHolder.zanButton.setCountText(0);
        }
        // The listener reads the post from the button's tag at click time, so a recycled button
        // always acts on the post it was last bound to.
        viewHolder.zanButton.setTag(jobj);
        viewHolder.zanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zanAction(v);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SwitchActivityUtils.startDetailRecentActivity(context, jobj, "");
            }
        });

        // Position is stored in the tag and read at click time; the chosen index is kept in
        // selectedRecentIndex for getSelectedRecentIndex callers such as a delete or edit flow.
        viewHolder.moreMenuImgBtn.setTag(position);
        viewHolder.moreMenuImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedRecentIndex = (Integer) v.getTag();
                // Compares the post author's uid with the logged-in uid; a post without a "user"
                // object would throw here.
                boolean isMine = recentInfoArray.get(selectedRecentIndex).optJSONObject("user").optString("uid")
                        .equals(AppConfig.getUid());
                moreMenuOnclick.moreMenuOnclick(isMine);
            }
        });

        return convertView;
    }

    private void displayImage(String url, MyImageView imageView) {
        String srcUrl = imageView.getSrcUrl();
        // Skips work when the view already shows this URL, which keeps recycled rows from
        // reloading the same image.
        if (!url.equals(srcUrl)) {
            // The URL is recorded only when loading, so while scrolling the view gets a plain
            // color placeholder and a later bind with scrollerStatus 0 still loads the image.
            if (scrollerStatus == 0) {
                imageView.setSrcUrl(url);
                ToolUtils.displayImage(url, imageView, context);
            } else {
                imageView.setImageDrawable(AppConfig.getColorDrawable());
            }
        }
    }

    private void showPhoto(JSONArray photoArray, LinearLayout linearLayout, int topicType) {
        // An empty array hides the grid; getView already hides it when the key is missing.
        if (photoArray.length() <= 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }

        ArrayList<String> photoUrlArray = new ArrayList<>();
        if (photoArray != null && photoArray.length() > 0) {
            // Topic 11 keeps only the first photo URL; every other type keeps them all, and
            // loadImage caps the number displayed.
            for (int k = 0, jLength = topicType == 11 ? 1 : photoArray.length(); k < jLength; k++) {
                JSONObject photoJobj = photoArray.optJSONObject(k);
                photoUrlArray.add(photoJobj.optString("photo"));
            }
        }
        linearLayout.setVisibility(View.VISIBLE);

        // Child views mean this is a recycled row with a grid of the same shape, guaranteed by the
        // view type, so only the images are reloaded.
        if (linearLayout.getChildCount() > 0) {
            loadImage(linearLayout, photoUrlArray, topicType);
        } else {
            // Topics 8, 9 and 13 to 18 get one row of equal thumbnails; all others get the
            // count-specific grid layouts.
            if (topicType == 8 || topicType == 9 || (topicType >= 13 && topicType <= 18)) {
                showImages(linearLayout, photoUrlArray, topicType);
            } else {
                buildContent(linearLayout, photoUrlArray, topicType);
            }
        }
    }

    private void showImages(LinearLayout linearLayout, ArrayList<String> imageUrls, int topicType) {
        // Both branches give 4, so the row is always split into four slots.
        int imageCount = (topicType == 8) ? 4 : 4;
        // Topic 17 rows span the screen minus 20dp; other types lose 100dp, leaving room beside
        // the row.
        int screenWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20);
        if (topicType != 17){
            screenWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 100);
        }
        // Example: a 1080px screen at 3px per dp gives 1080 - 300 = 780 for the row, minus 18px of
        // margin allowance, so each square is 762 / 4 = 190px and the row is 190px tall.
        int viewWidth = (screenWidth - DensityUtils.dp2px(context, 3 * 2)) / imageCount;
        LinearLayout.LayoutParams linearLayoutLP = new LinearLayout.LayoutParams(screenWidth, viewWidth);
        if (topicType == 17){
            linearLayoutLP.leftMargin = DensityUtils.dp2px(context, 10);
        }else {
            linearLayoutLP.leftMargin = 0;
        }
        LinearLayout hLinearLayout = new LinearLayout(context);
        hLinearLayout.setLayoutParams(linearLayoutLP);
        hLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(hLinearLayout);
        LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(viewWidth, viewWidth);
        imageLP.rightMargin = DensityUtils.dp2px(context, 2);

        // Creates one image per URL but stops after the fourth, giving ids 100 to 103 that
        // loadImage finds by imageViewBaseId + i.
        for (int i = 0, imageSize = imageUrls.size(); i < imageSize; i++) {
            MyImageView imageView = new MyImageView(context);
            imageView.setLayoutParams(imageLP);
            imageView.setId(imageViewBaseId + i);
            hLinearLayout.addView(imageView);
            if (i >= imageCount - 1) {
                break;
            }
        }

        loadImage(linearLayout, imageUrls, topicType);
    }


    /**
     * 显示字符串文本信息
     * @param jobj 动态实例json对象
     * @param viewHolder 动态视图列表项视图包装
     * @param position 实例索引
     */
    private void setInfo(JSONObject jobj, ViewHolder viewHolder, int position) {
        // Builds the caption from topic-specific fields joined by ToolUtils.verLine; a separator
        // is added only when something precedes the next field. Optional fields are skipped when
        // ToolUtils.isEmpty reports them missing.
        int topicType = jobj.optInt("topictype");
        String message = jobj.optString("message");
        StringBuffer buffer = new StringBuffer();

        if (topicType == 1) {
            buffer.append(jobj.optString("topictitle"));
            // While the category list is not loaded, the caption is built without the category
            // name and a fetch starts; its success refreshes the list. A failed fetch leaves the
            // array null, so the next bind of a topic-1 post asks again.
            if (cangpinTypeArray == null) {
                getCangpinType();
            } else {
                String cangpinTypeName = ToolUtils.getCangpinTypeName(jobj.optInt("catatype"), cangpinTypeArray);
                if (cangpinTypeName != null) {
                    if (buffer.length() > 0) {
                        buffer.append(ToolUtils.verLine);
                    }
                    buffer.append(cangpinTypeName);
                }
            }

            // Status 1, 2 and 3 start a second line with the expert result; 1 and 2 add age and
            // price, 3 adds the review text, 4 marks it pending, and any other value marks it
            // unappraised.
            int status = jobj.optInt("status");
            if (status == 4) {
                buffer.append(ToolUtils.verLine).append("待鉴定");
            } else if (status == 1) {
                buffer.append("\n专家鉴定结果：真").append(ToolUtils.verLine).append("年代：").append(jobj.optString("age"))
                        .append(ToolUtils.verLine).append("估价：").append(jobj.optString("price"));
            } else if (status == 2) {
                buffer.append("\n专家鉴定结果：假").append(ToolUtils.verLine).append("年代：").append(jobj.optString("age"))
                        .append(ToolUtils.verLine).append("估价：").append(jobj.optString("price"));
            } else if (status == 3) {
                buffer.append("\n专家鉴定结果：无法鉴定").append(ToolUtils.verLine).append(jobj.optString("pingyu"));
            } else {
                buffer.append(ToolUtils.verLine).append("未鉴定");
            }
        } else if (topicType == 2) {
            buffer.append(message);
        } else if (topicType == 3) {
            // 无文本内容
        } else if (topicType == 4) {
            buffer.append(jobj.optString("topictitle"));
            int status = jobj.optInt("status");
            // Only statuses 1 to 3 add the appraised note to the title.
            if (status >= 1 && status <= 3) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append("专家已鉴定");
            }
        } else if (topicType == 5) {
            // 无文本内容
        } else if (topicType == 6) {
            String name = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(name)) {
                buffer.append(name);
            }
            String age = jobj.optString("age");
            if (!ToolUtils.isEmpty(age)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                // The age is always followed by a separator, so a material after an age with no
                // dimensions still has one before it.
                buffer.append(age).append(ToolUtils.verLine);
            }

            // Dimensions are joined with ToolUtils.cheng and end with "cm" once. Example: height
            // "30", width "20", long "0" gives "30", then cheng and "20", and since long is
            // missing the other branch appends "cm".
            String height = jobj.optString("height");
            if (!ToolUtils.isEmpty(height, "0")) {
                buffer.append(height);
            }
            String width = jobj.optString("width");
            if (!ToolUtils.isEmpty(width, "0")) {
                if (!ToolUtils.isEmpty(height, "0")) {
                    buffer.append(ToolUtils.cheng);
                }
                buffer.append(width);
            }
            String longStr = jobj.optString("long");
            if (!ToolUtils.isEmpty(longStr, "0")) {
                if (ToolUtils.isEmpty(width, "0") && ToolUtils.isEmpty(height, "0")) {
                } else {
                    buffer.append(ToolUtils.cheng);
                }
                buffer.append(longStr).append("cm");
            } else {
                if (ToolUtils.isEmpty(width, "0") && ToolUtils.isEmpty(height, "0")) {
                } else {
                    buffer.append("cm");
                }
            }

            String caizhi = jobj.optString("caizhi");
            if (!ToolUtils.isEmpty(caizhi)) {
                // A separator goes before the material only when some dimension was written;
                // otherwise the age's trailing separator already sits there.
                if (ToolUtils.isEmpty(height, "0") && ToolUtils.isEmpty(width, "0") && ToolUtils.isEmpty(longStr, "0")) {
                } else {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(caizhi);
            }
        } else if (topicType == 7) {
            if (ToolUtils.isEmpty(message)) {
                buffer.append(jobj.optString("topictitle"));
            } else {
                buffer.append(message);
            }

            String arttype = jobj.optString("arttype");
            if (!ToolUtils.isEmpty(arttype)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(arttype);
            }
        } else if (topicType == 8) {
            // Topic 8 starts with month and day from starttime; each later field adds a separator
            // only when the field just before it was present, not when the buffer is non-empty.
            String date = getMonthAndDayString(jobj.optString("starttime"));
            if (!ToolUtils.isEmpty(date)) {
                buffer.append(date);
            }

            String title = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(title)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(title);
            }
            String city = jobj.optString("city");
            if (!ToolUtils.isEmpty(city)) {
                if (!ToolUtils.isEmpty(title)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(city);
            }
            String address = jobj.optString("address");
            if (!ToolUtils.isEmpty(address)) {
                if (!ToolUtils.isEmpty(city)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(address);
            }
        } else if (topicType == 9) {
            // "people" may be an object with username and avatar, which loads the avatar into the
            // head image, or a plain name string, which shows the default head. Names equal to
            // "null" are skipped.
            Object obj = jobj.opt("people");
            if (obj instanceof JSONObject) {
                JSONObject peopleJobj = (JSONObject) obj;
                String name = peopleJobj.optString("username");
                if (!ToolUtils.isEmpty(name, "null")) {
                    buffer.append(name);
                }
                String photoUrl = peopleJobj.optString("avatar");
                photoUrl = ToolUtils.getAvatarUrl(photoUrl);
                ToolUtils.displayImageCacheMemory(photoUrl, viewHolder.headImgView, context);
            } else if (obj instanceof String) {
                String name = (String) obj;
                if (!ToolUtils.isEmpty(name, "null")) {
                    buffer.append(name);
                }
                viewHolder.headImgView.setImageResource(R.drawable.default_head);
            }

            String title = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(title, "null")) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(title);
            }
            String age = jobj.optString("age");
            if (!ToolUtils.isEmpty(age, "null")) {
                if (!ToolUtils.isEmpty(title)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(age);
            }
        } else if (topicType == 10) {
            buffer.append(message);
        } else if (topicType == 11) {
            buffer.append(message);

        } else if (topicType == 12) {
            if (ToolUtils.isEmpty(message)) {
                buffer.append(jobj.optString("topictitle"));
            } else {
                buffer.append(message);
            }
        } else if (topicType == 13) {
            // 艺术年表

            if (listDataType == 13) {
                // When the list itself shows only this topic type, topic 13 drops its category
                // label and shows all lines; the same listDataType check removes the label for
                // topics 14, 15, 16 and 18.
                viewHolder.titleTextView.setMaxLines(Integer.MAX_VALUE);
            } else {
                buffer.append("艺术年表");
            }
            // The date comes from age through getMonthAndDayString, so text with no '-' or '/'
            // adds nothing.
            String date = getMonthAndDayString(jobj.optString("age"));

            if (!ToolUtils.isEmpty(date)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(date);
            }

            String msg = jobj.optString("message");
            if (!ToolUtils.isEmpty(msg)) {
                if (!ToolUtils.isEmpty(date)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(msg);
            }
        } else if (topicType == 14) {
            // 荣誉奖项
            if (listDataType != 14) {
                buffer.append("荣誉奖项");
            }
            String date = getMonthAndDayString(jobj.optString("age"));
            if (!ToolUtils.isEmpty(date)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(date);
            }

            String title = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(title)) {
                if (!ToolUtils.isEmpty(date)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(title);
            }

            String award = jobj.optString("award");
            if (!ToolUtils.isEmpty(award)) {
                if (!ToolUtils.isEmpty(title)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(award);
            }

            if (!ToolUtils.isEmpty(message)) {
                if (!ToolUtils.isEmpty(award)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(message);
            }
        } else if (topicType == 15) {
            // 收藏拍卖
            if (listDataType != 15) {
                buffer.append("收藏拍卖");
            }
            String date = getMonthAndDayString(jobj.optString("age"));
            if (!ToolUtils.isEmpty(date)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(date);
            }

            String source = jobj.optString("source");
            if (!ToolUtils.isEmpty(source)) {
                if (!ToolUtils.isEmpty(date)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(source);
            }

            if (!ToolUtils.isEmpty(message)) {
                if (!ToolUtils.isEmpty(source)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(message);
            }
        } else if (topicType == 16) {
            // 公益捐赠
            if (listDataType != 16) {
                buffer.append("公益捐赠");
            }
            String date = getMonthAndDayString(jobj.optString("age"));
            if (!ToolUtils.isEmpty(date)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(date);
            }

            String source = jobj.optString("source");
            if (!ToolUtils.isEmpty(source)) {
                if (!ToolUtils.isEmpty(date)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(source);
            }

            if (!ToolUtils.isEmpty(message)) {
                if (!ToolUtils.isEmpty(source)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(message);
            }
        } else if (topicType == 17) {
            // "source" may be an object, whose username is appended as is, or a string, which is
            // skipped when it contains "null" anywhere.
            Object obj = jobj.opt("source");
            if (obj instanceof JSONObject) {
                JSONObject peopleJobj = (JSONObject) obj;
                String name = peopleJobj.optString("username");
                buffer.append(name);
            } else if (obj instanceof String) {
                String name = (String) obj;
                if (!name.contains("null")) {
                    buffer.append(name);
                }
            }

            String title = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(title)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(title);
            }
        }  else if (topicType == 18) {
            // 出版刊登
            if (listDataType != 18) {
                buffer.append("出版刊登");
            }
            String date = getMonthAndDayString(jobj.optString("age"));
            if (!ToolUtils.isEmpty(date)) {
                if (buffer.length() > 0) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(date);
            }

            String title = jobj.optString("topictitle");
            if (!ToolUtils.isEmpty(title)) {
                if (!ToolUtils.isEmpty(date)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(title);
            }

            if (!ToolUtils.isEmpty(message)) {
                if (!ToolUtils.isEmpty(title)) {
                    buffer.append(ToolUtils.verLine);
                }
                buffer.append(message);
            }
        }
        String resultText = buffer.toString();
        // A cached styled caption is reused as is; otherwise plain text is shown now and styled
        // after layout.
        CharSequence contentString = itemTextArray.get(position + 1);
        if (contentString != null && contentString.length() > 0) {
            viewHolder.titleTextView.setText(contentString);
            setTextMovementMethod(contentString.toString(), viewHolder.titleTextView);
        } else {
            viewHolder.titleTextView.setText(resultText);
            final boolean hasVideo = !ToolUtils.isEmpty(jobj.optString("video"));
            // Only the first three positions can be marked as top, and only when addtop is "1".
            final boolean isTop = position < 3 ? "1".equals(jobj.optString("addtop")) : false;
            // While scrolling no listener is added, so the row keeps the plain text and nothing is
            // cached; the next bind while idle builds the styled version.
            if (scrollerStatus == 0)  {
                viewHolder.titleTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so it runs once; the setText below causes another layout
                        // pass that would otherwise re-enter it.
                        viewHolder.titleTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int maxLines = viewHolder.titleTextView.getMaxLines();

                        String contentString = viewHolder.titleTextView.getText().toString();

                        // The cut point is moved back by this many characters: 9 with a video,
                        // otherwise 2, plus 3 when top, plus, for topic 17, the two spaces and
                        // date appended later. Example: topic 17 with a video, not top, age
                        // "2015-03-08" gives 9 + 10 + 2 = 21.
                        int headerLength = hasVideo ? 9 : 2;
                        headerLength = isTop ? headerLength + 3 : headerLength;
                        String age = jobj.optString("age");
                        if (topicType == 17) {
                            // 添加 "  " + 日期 日期的长度
                            headerLength += age.length() + 2;
                        }
                        // Truncation happens only when the text fills every allowed line and more
                        // than two characters run past the last line's end. Example: 3 lines,
                        // lineEnd 60, length 100, headerLength 2 keeps the first 58 characters and
                        // appends "...".
                        if (viewHolder.titleTextView.getLineCount() >= maxLines) {
                            Layout layout = viewHolder.titleTextView.getLayout();
                            int lineEnd = layout.getLineEnd(maxLines - 1);

                            if (lineEnd + 2 < contentString.length()) {
                                contentString = contentString.substring(0, lineEnd - headerLength);
                                contentString += "...";
                            }
                        }
                        if (topicType == 17) {
                            contentString += "  " + age;
                        }

                        float textSize = viewHolder.titleTextView.getTextSize();
                        CharSequence aContentString = ToolUtils.buidSpanString(contentString, context, textSize, hasVideo, isTop, onTextClickListener);
                        // addXinwenLinkSign needs a SpannableStringBuilder, so a plain String
                        // result is wrapped and any other result is cast, which requires
                        // buidSpanString to return one of those two types.
                        if (topicType == 17) {
                            SpannableStringBuilder ssb = null;
                            if (aContentString instanceof String) {
                                ssb = SpannableStringBuilder.valueOf(aContentString);
                            } else {
                                ssb = (SpannableStringBuilder) aContentString;
                            }
                            ToolUtils.addXinwenLinkSign(ssb);

                            aContentString = ssb;
                        }

                        viewHolder.titleTextView.setText(aContentString);
                        // Cached under the captured position so later binds skip both the layout
                        // wait and the truncation.
                        itemTextArray.put(position + 1, aContentString);
                        setTextMovementMethod(contentString, viewHolder.titleTextView);
                    }
                });
            }
        }
    }

    private void setTextMovementMethod(String contentString, TextView textView) {
        // Link handling is switched on only when the text has at least two '#' characters.
        // Example: "#art# show" has indices 0 and 4, so it applies; one or no '#' gives equal
        // indices and leaves the method unchanged.
        int sinIndex = contentString.indexOf("#");
        int sieIndex = contentString.lastIndexOf("#");
        if (sinIndex < sieIndex) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void buildContent(LinearLayout linearLayout, ArrayList<String> photoUrlArray, int topicType) {
        // Sizes come from the full screen width. Example on a 1080px screen: one photo is 1080
        // square (1080 by 720 for topic 11), two photos 1080 by 540, three to six 1080 by 720,
        // seven to nine 1080 square.
        int screenWidth = DensityUtils.getScreenWidth(context);
        int size = photoUrlArray.size();
        size = size > maxImageShow ? maxImageShow : size;
        // Only the single-photo case creates its view in code; other counts inflate layouts that
        // must contain the imageLayoutN_k ids loadImage looks for.
        if (size == 1) {
            MyImageView imageView = new MyImageView(context);
            if (topicType == 11) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 3));
            } else {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setId(baseViewId);
            linearLayout.addView(imageView);
        } else if (size == 2) {
            LinearLayout hlinearLayout2 = (LinearLayout) inflater.inflate(R.layout.list_image_layout_2, null);
            linearLayout.addView(hlinearLayout2);
            hlinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));
        } else if (size == 3) {
            LinearLayout hlinearLayout = (LinearLayout) inflater.inflate(R.layout.list_image_layout_3, null);
            linearLayout.addView(hlinearLayout);
            hlinearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 3));
        } else if (size == 4) {
            RelativeLayout mrLayout = (RelativeLayout) inflater.inflate(R.layout.list_image_layout_4, null);
            linearLayout.addView(mrLayout);
            mrLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 3));
        } else if (size == 5) {
            RelativeLayout mrLayout = (RelativeLayout) inflater.inflate(R.layout.list_image_layout_5, null);
            linearLayout.addView(mrLayout);
            mrLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 3));
        } else if (size == 6) {
            LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.list_image_layout_6, null);
            linearLayout.addView(lLayout);
            lLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 3));
        } else if (size == 7) {

            LinearLayout mllLayout = (LinearLayout) inflater.inflate(R.layout.list_image_layout_7, null);
            linearLayout.addView(mllLayout);
            mllLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        } else if (size == 8) {
            LinearLayout wmllLayout = (LinearLayout) inflater.inflate(R.layout.list_image_layout_8, null);
            linearLayout.addView(wmllLayout);
            wmllLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        } else if (size == 9) {
            LinearLayout wllLayout = (LinearLayout) inflater.inflate(R.layout.list_image_layout_9, null);
            linearLayout.addView(wllLayout);
            wllLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        }
        loadImage(linearLayout, photoUrlArray, topicType);
    }

    /**
     * 按照 topicType 和图片数量加载图片
     * @param linearLayout
     * @param photoUrlArray
     * @param topicType
     */
    private void loadImage(View linearLayout, ArrayList<String> photoUrlArray, int topicType) {
        // Draws at most maxImageShow photos; with 12 photos the first 9 load and imageCountText
        // shows "12", while 9 or fewer hide the text but keep its space.
        int size = photoUrlArray.size();
        size = size > maxImageShow ? maxImageShow : size;
        TextView textView = (TextView) linearLayout.findViewById(R.id.imageCountText);
        if (textView != null) {
            if (photoUrlArray.size() > maxImageShow) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(photoUrlArray.size()));
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
        // 显示尺寸相等的图片
        if (topicType == 8 || topicType == 9 || (topicType >= 13 && topicType <= 18)) {
            // The equal-thumbnail types load at most four images into ids 100 to 103 with one size
            // suffix and return before the grid cases.
            int imageCount = size;
            imageCount = imageCount > 4 ? 4 : imageCount;
            for (int i = 0; i < imageCount; i++) {
                View view = linearLayout.findViewById(imageViewBaseId + i);
                if (view != null && view instanceof MyImageView) {
                    displayImage(photoUrlArray.get(i) + "!120a", (MyImageView) view);
                }
            }
            return;
        }

        // Each grid slot gets a size suffix picked for its position in that layout; a zero count
        // loads nothing, and a missing slot id passes null to displayImage, which throws.
        if (size == 1) {
            MyImageView imageView = (MyImageView) linearLayout.findViewById(baseViewId);
            displayImage(photoUrlArray.get(0) + "!450a", imageView);
        } else if (size == 2) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout2_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout2_1);
            displayImage(photoUrlArray.get(0) + "!1b2", imageView0);
            displayImage(photoUrlArray.get(1) + "!450a", imageView1);
        } else if (size == 3) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout3_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout3_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout3_2);
            displayImage(photoUrlArray.get(0) + "!1b2", imageView0);
            displayImage(photoUrlArray.get(1) + "!2b1", imageView1);
            displayImage(photoUrlArray.get(2) + "!2b1", imageView2);
        } else if (size == 4) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout4_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout4_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout4_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout4_3);

            displayImage(photoUrlArray.get(0) + "!1b2", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!2b1", imageView3);
        } else if (size == 5) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout5_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout5_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout5_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout5_3);
            MyImageView imageView4 = (MyImageView) linearLayout.findViewById(R.id.imageLayout5_4);

            displayImage(photoUrlArray.get(0) + "!120a", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!120a", imageView3);
            displayImage(photoUrlArray.get(4) + "!2b1", imageView4);
        } else if (size == 6) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_3);
            MyImageView imageView4 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_4);
            MyImageView imageView5 = (MyImageView) linearLayout.findViewById(R.id.imageLayout6_5);

            displayImage(photoUrlArray.get(0) + "!120a", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!120a", imageView3);
            displayImage(photoUrlArray.get(4) + "!120a", imageView4);
            displayImage(photoUrlArray.get(5) + "!120a", imageView5);
        } else if (size == 7) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_3);
            MyImageView imageView4 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_4);
            MyImageView imageView5 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_5);
            MyImageView imageView6 = (MyImageView) linearLayout.findViewById(R.id.imageLayout7_6);

            displayImage(photoUrlArray.get(0) + "!120a", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!1b2", imageView3);
            displayImage(photoUrlArray.get(4) + "!120a", imageView4);
            displayImage(photoUrlArray.get(5) + "!120a", imageView5);
            displayImage(photoUrlArray.get(6) + "!2b1", imageView6);
        } else if (size == 8) {
            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_3);
            MyImageView imageView4 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_4);
            MyImageView imageView5 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_5);
            MyImageView imageView6 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_6);
            MyImageView imageView7 = (MyImageView) linearLayout.findViewById(R.id.imageLayout8_7);

            displayImage(photoUrlArray.get(0) + "!120a", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!120a", imageView3);
            displayImage(photoUrlArray.get(4) + "!120a", imageView4);
            displayImage(photoUrlArray.get(5) + "!120a", imageView5);
            displayImage(photoUrlArray.get(6) + "!120a", imageView6);
            displayImage(photoUrlArray.get(7) + "!2b1", imageView7);
        } else if (size == 9) {

            MyImageView imageView0 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_0);
            MyImageView imageView1 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_1);
            MyImageView imageView2 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_2);
            MyImageView imageView3 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_3);
            MyImageView imageView4 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_4);
            MyImageView imageView5 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_5);
            MyImageView imageView6 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_6);
            MyImageView imageView7 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_7);
            MyImageView imageView8 = (MyImageView) linearLayout.findViewById(R.id.imageLayout9_8);

            displayImage(photoUrlArray.get(0) + "!120a", imageView0);
            displayImage(photoUrlArray.get(1) + "!120a", imageView1);
            displayImage(photoUrlArray.get(2) + "!120a", imageView2);
            displayImage(photoUrlArray.get(3) + "!120a", imageView3);
            displayImage(photoUrlArray.get(4) + "!120a", imageView4);
            displayImage(photoUrlArray.get(5) + "!120a", imageView5);
            displayImage(photoUrlArray.get(6) + "!120a", imageView6);
            displayImage(photoUrlArray.get(7) + "!120a", imageView7);
            displayImage(photoUrlArray.get(8) + "!120a", imageView8);
        }
    }

    private void showYuYinList(String audioUrls, String name, LinearLayout addView, int topicType) {
        // 以下是显示处理语音 逻辑
        JSONArray jsonArray = null;

        try {
            // A value starting with '[' is read as a JSON array of objects with url and duration;
            // anything else is a comma-separated URL list whose durations are 0. Example:
            // "a.mp3,b.mp3" becomes two entries.
            if (audioUrls.startsWith("[")) {
                jsonArray = new JSONArray(audioUrls);
            } else {
                String[] array = {audioUrls};
                if (audioUrls.contains(",")) {
                    array = audioUrls.split(",");
                }
                for (String url : array) {
                    JSONObject js = new JSONObject();
                    js.put("url", url);
                    js.put("duration", 0);
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    jsonArray.put(js);
                }
            }

        } catch (JSONException e) {
            // A parse failure leaves only the entries built before it; with none built, no button
            // is added and the container's visibility is not changed here.
            e.printStackTrace();
        }

        if (jsonArray != null) {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                // Each clip becomes a button of full width, 48dp tall, with 10dp top and right
                // margins; -1 is the framework's MATCH_PARENT value.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1,
                        DensityUtils.dp2px(context, 48));
                linearParams.rightMargin = DensityUtils.dp2px(context, 10);
                linearParams.topMargin = DensityUtils.dp2px(context, 10);
                PlayAudioButton audioButton = new PlayAudioButton(context, linearParams);
                String title = name + "语音";
                audioButton.setYuYinTitle(title);
                JSONObject audioJsonObject = jsonArray.optJSONObject(i);
                // Duration is shown as a number followed by two single quotes.
                audioButton.setYuYinTimeLenght(audioJsonObject.optInt("duration") + "''");

                audioButton.setAudioSrcPath(audioJsonObject.optString("url"));
                addView.addView(audioButton);
            }
            addView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addData(ArrayList<JSONObject> data, int pageSize) {
        // When the current count is not a multiple of pageSize, the first count % pageSize items
        // of the new page are skipped. Example: pageSize 10 and 25 items skip data[0..4] and
        // append data[5..]. Requires an existing list and a non-zero pageSize.
        int count = getCount();
        int extra = count % pageSize;
        if (extra > 0) {
            for (int i = extra, size = data.size(); i < size; i++) {
                this.recentInfoArray.add(data.get(i));
            }
        } else {
            this.recentInfoArray.addAll(data);
        }
        // Appending shifts no positions, but the cache is still fully cleared, so every visible
        // caption is rebuilt.
        itemTextArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<JSONObject> data) {
        // Keeps the caller's list itself, not a copy; a null list makes getCount return 0.
        this.recentInfoArray = data;
        itemTextArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedRecentIndex() {
        return selectedRecentIndex;
    }

    @Override
    public void addData(JSONObject recentJsonObject) {
        if (recentInfoArray == null) {
            recentInfoArray = new ArrayList<>();
            recentInfoArray.add(recentJsonObject);
        } else {
            // New posts go to the top, which shifts every position, so the position-keyed caption
            // cache has to be cleared.
            recentInfoArray.add(0, recentJsonObject);
        }
        itemTextArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void deleteData(JSONObject recentJsonObject) {
        String recentId = recentJsonObject.optString("id");
        if (!ToolUtils.isEmpty(recentId) && recentInfoArray != null) {
            // Only the first post with a matching id is removed; the loop stops at once so the
            // removal cannot shift indexes under it. An empty id or null list changes nothing.
            for (int i = 0, size = recentInfoArray.size(); i < size; i++) {
                JSONObject returnedRecentJsonObject = recentInfoArray.get(i);
                String returnedId = returnedRecentJsonObject.optString("id");
                if (recentId.equals(returnedId)) {
                    recentInfoArray.remove(i);
                    itemTextArray.clear();
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void modifyData(JSONObject recentJsonObject) {
        String recentId = recentJsonObject.optString("id");
        if (!ToolUtils.isEmpty(recentId) && recentInfoArray != null) {
            // Cleared before the search, so captions are rebuilt even when no post matches; a
            // match is replaced at the same index so its position stays the same.
            itemTextArray.clear();
            for (int i = 0, size = recentInfoArray.size(); i < size; i++) {
                JSONObject returnedRecentJsonObject = recentInfoArray.get(i);
                String returnedId = returnedRecentJsonObject.optString("id");
                if (recentId.equals(returnedId)) {
                    recentInfoArray.remove(i);
                    recentInfoArray.add(i, recentJsonObject);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public ArrayList<JSONObject> getData() {
        return recentInfoArray;
    }

    private String getTimeString(String dateTimeString) {
        // Keeps the text before the first '-' and then before the first '/'. Example: "2015-03-08"
        // and "2015/03/08" both give "2015", and text without either comes back unchanged.
        if (dateTimeString.contains("-")) {
            dateTimeString = dateTimeString.substring(0, dateTimeString.indexOf("-"));
        }
        if (dateTimeString.contains("/")) {
            dateTimeString = dateTimeString.substring(0, dateTimeString.indexOf("/"));
        }
        return dateTimeString.toString();
    }

    /**
     * Example: "2015-03-08" gives "3月8日", "2015/03" gives "3月", and text with no separator gives
     * "". If both separators appear, the '/' split wins. Text with a non-numeric month or day, such
     * as a time after the day, is shown as given.
     */
    private String getMonthAndDayString(String dateTimeString) {
        String[] dateArray = null;
        if (dateTimeString.contains("-")) {
            dateArray = dateTimeString.split("-");
        }
        if (dateTimeString.contains("/")) {
            dateArray = dateTimeString.split("/");
        }
        if (dateArray == null) {
            return "";
        }
        try {
            String monthAndDay = Integer.parseInt(dateArray[1]) + "月";
            if (dateArray.length > 2) {
                monthAndDay += Integer.parseInt(dateArray[2]) + "日";
            }
            return monthAndDay;
        } catch (NumberFormatException e) {
            return dateTimeString;
        }
    }

    /**
     * Fields a layout lacks stay null: only the text layout fills headImgView and wenziTimeText,
     * and each layout fills titleTextView from its own id.
     */
    class ViewHolder {
        TextView titleTextView;
        TextView reviewCountText;
        TextView wenziTimeText;
        DrawableCenterButton zanButton;
        DrawableCenterButton pinlunButton;
        ImageButton moreMenuImgBtn;
        LinearLayout imagesLayout;
        LinearLayout yuyinLayout;
        CircleImageView headImgView;
    }

    /**
     * Topic type the whole list is showing; 0 by default. When it equals a post's topic type (13
     * to 16 or 18), setInfo leaves out that post's category label.
     */
    private int listDataType = 0;

    public void setListDataType(int listDataType) {
        this.listDataType = listDataType;
    }

    // 从服务器获取藏品类型列表，成功后刷新列表
    private void getCangpinType() {
        // Fetches the category list that topic-1 captions use; only a JSONArray reply is stored,
        // followed by a refresh so rows show the names.
        OKHttpUtils.get("cataprice", context, new BaseHttpHandler() {

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof JSONArray) {
                    cangpinTypeArray = (JSONArray) o;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 0 lets displayImage load images and setInfo style captions; any other value shows
     * placeholders and plain text until a later bind at 0.
     */
    private int scrollerStatus = 0;
    public void setScrollerStatus(int status) {
        this.scrollerStatus = status;
    }

    /**
     * Passed to ToolUtils.buidSpanString for clickable parts of a caption; a click opens the topic
     * screen with the clicked text.
     */
    private TextClickListener onTextClickListener = new TextClickListener() {

        @Override
        public void onTextClick(String text) {
            ToolUtils.log_e("click str = " + text);
            SwitchActivityUtils.startHuaTiActivity(context, "huati", text);
        }
    };
}
