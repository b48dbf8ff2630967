/*
 * Shows a swipeable full-screen gallery of image URLs and lets the user save a loaded image with a
 * long press. onCreate may append a size suffix chosen from the device's total memory to each URL,
 * then builds one PhotoView per page before the adapter is attached. The adapter attaches those
 * same views as pages come into range and starts a Glide load only when the shared bitmaps map has
 * no entry for the view's URL. Only the Glide success callback fills that map, and page selection,
 * page creation and the save dialog all read it, so saving works only after a page's image has
 * arrived.
 */
package com.drabero.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabero.app.R;
import com.drabero.photoview.PhotoView;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.SaveImageTask;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyViewPager;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen pager over the URLs in the "imageList" extra, opening at "position". Decoded bitmaps
 * are cached by URL so revisited pages skip reloading, and the cache is emptied in onDestroy.
 */
public class ImageDetail extends BaseFragmentActivity {

    /**
     * One view per page index, all created up front; the adapter re-adds these instances instead
     * of making new ones, so each keeps its drawable between visits.
     */
    private PhotoView[] imagesArray;// 用来显示图片的
    private MyImageViewPagerAdapter imgViewPagerAdapter;
    private MyViewPager mPager;
    /**
     * Keyed by the final URL stored in each view, including any size suffix.
     */
    private HashMap<String, Bitmap> bitmaps;
    private ProgressBar loading;
    private ArrayList<String> data;
    /**
     * Read from the "position" extra and used both to order view creation and to pick the first
     * page, so it must be a valid index into data.
     */
    private int firstShowItemIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_detail);

        bitmaps = new HashMap<String, Bitmap>();
        loading = (ProgressBar) findViewById(R.id.loading);

        // 发送启动应用的消息统计，其中包括“启动次数”，“启动用户数”等。
        PushAgent.getInstance(this).onAppStart();

        ArrayList<String> tempData = (ArrayList<String>) getIntent()
                .getSerializableExtra("imageList");

        String picSize = null;
        // For example, a phoneTotalMem of 1536 gets "!def1620p" and 800 gets "!def1080p"; above
        // 2048 picSize stays null and the URLs are used unchanged.
        if (AppConfig.phoneTotalMem <= 1024) {// 手机内存小于1G，大图使用1080p的图
            picSize = "!def1080p";
        } else if (AppConfig.phoneTotalMem <= 2048) {// 内存＜＝2G，使用1600左右p的图
            picSize = "!def1620p";
        }
        if (picSize != null) {
            data = new ArrayList<String>();
            for (int i = 0; i < tempData.size(); i++) {
                data.add(tempData.get(i) + picSize);
            }
        } else {
            // With no suffix, data is the intent's list itself rather than a copy.
            data = tempData;
        }

        firstShowItemIndex = getIntent().getIntExtra("position", 0);

        // Must run after data and firstShowItemIndex are set and before the adapter is attached,
        // because getCount reads imagesArray.length.
        initImagesArray();

        mPager = (MyViewPager) findViewById(R.id.pager);
        mPager.setCanMove(true);
        if (data != null) {
            imgViewPagerAdapter = new MyImageViewPagerAdapter();
            mPager.setAdapter(imgViewPagerAdapter);
            mPager.setPageMargin(DensityUtils.dp2px(this, 10));
            // The pager starts on page 0 by default, so only a later page needs an explicit jump.
            if (firstShowItemIndex > 0) {
                mPager.setCurrentItem(firstShowItemIndex);
            }
        }
        findViewById(R.id.backImgButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                String imageUrl = (String) imagesArray[arg0].getTag();
                Bitmap initBitmap = bitmaps.get(imageUrl);
                // The spinner shown here is hidden only by the success or failure callback in
                // displayImage.
                if (initBitmap == null) {
                    loading.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    class MyImageViewPagerAdapter extends PagerAdapter {
        public MyImageViewPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves only the container; it stays in imagesArray and can be attached
            // again later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (imagesArray != null) {
                return imagesArray.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = imagesArray[position];
            container.addView(imageView);
            String imageUrl = (String) imageView.getImgUrl();
            Bitmap bm = bitmaps.get(imageUrl);
            if (bm == null) {
                ToolUtils.log_e("img detail url = " + imageUrl);
                displayImage(imageUrl, imageView);
            } else {
                // On a revisit the view usually still has its drawable, so the cached bitmap is
                // set only when the view is blank.
                if (imageView.getDrawable() == null) {
                    imageView.setImageBitmap(bm);
                }
            }
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return arg0 == arg1;
        }
    }

    @Override
    protected void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    /**
     * Empties the map; the bitmaps belong to Glide's pool. With an empty map it goes straight to gc.
     */
    private void clearBitmapMemory() {

        // The key array is used only for the emptiness check.
        String[] keys = bitmaps.keySet().toArray(new String[0]);
        if (keys.length > 0) {
            bitmaps.clear();
        }
        System.gc();
    }

    private void displayImage(final String url, final ImageView imgView) {
        // asBitmap with a SimpleTarget hands the decoded Bitmap to the callbacks below instead of
        // binding it to a view, so the code can cache it before displaying it.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                loading.setVisibility(View.INVISIBLE);
                AppConfig.showToast("读取图片失败，请检查网络是否畅通或稍后再试");
            }

            @Override
            public void onResourceReady(Bitmap bm,
            		GlideAnimation<? super Bitmap> glideAnimation) {
                ToolUtils.log_e("图片大小 w ＝ " + bm.getWidth() + ", h = " + bm.getHeight());
                // Caching comes before display so a long press right after the image appears can
                // find the bitmap to save.
                bitmaps.put(url, bm);
                loading.setVisibility(View.INVISIBLE);
                imgView.setImageBitmap(bm);
            }
        });
    }

    /**
     * Builds the first-shown view before the others. For example, with five URLs and index 2, view
     * 2 is created first and then views 0, 1, 3 and 4; every view gets the same URL and long-press
     * setup.
     */
    private void initImagesArray() {
        imagesArray = new PhotoView[data.size()];

        PhotoView tempView = new PhotoView(this);
        tempView.setImgUrl(data.get(firstShowItemIndex));
        tempView.setOnLongClickListener(imgViewOnlongClickListener);
        imagesArray[firstShowItemIndex] = tempView;

        for (int i = 0; i < imagesArray.length; i++) {
            if (firstShowItemIndex != i) {
                PhotoView ph = new PhotoView(this);
                ph.setImgUrl(data.get(i));
                imagesArray[i] = ph;
                ph.setOnLongClickListener(imgViewOnlongClickListener);
            }

        }
    }

    /**
     * Shared by every page view; it offers a single save item, and the chosen view's URL is used
     * to look up its bitmap.
     */
    private View.OnLongClickListener imgViewOnlongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View view) {
            ToolUtils.log_e("image detail long click");
            AlertDialog.Builder dialog = new AlertDialog.Builder(ImageDetail.this);
            dialog.setItems(new String[] {
                getResources().getString(R.string.save_picture)
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 保存图片
                    PhotoView tempView = (PhotoView) view;
                    String url = tempView.getImgUrl();
                    Bitmap bm = bitmaps.get(url);
                    // A page whose image has not loaded has no map entry, so choosing save then
                    // does nothing.
                    if (bm != null) {
                        ToolUtils.log_e("save bitmap");
                        new SaveImageTask(ImageDetail.this, true, null).execute(bm);
                    }

                }
            });
            dialog.show();
            // Returning true consumes the long press, so no click handling follows it.
            return true;
        }
    };
}
