/*
 * Custom action bar that inflates a fixed layout and sizes it to the screen width with a height of
 * nine seventy-fifths of that width. The layout holds a left icon, a logo, two right icons, a
 * centred title, a right-hand text and a close text. Each visibility or content setter touches
 * only its own child views, except that the logo and the centred title hide each other. Taps on
 * the icons and the right-hand text go to one OnActionbarClickListener, and taps on close go to a
 * separate OnCloseListener. The background is chosen from ChangeModeHelper once at construction
 * and can be changed later through the theme setters.
 */
package com.drabero.app.common.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.utils.UiUtils;

import mirilix.changemodelibrary.ChangeModeHelper;

public class Actionbar extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private FrameLayout mActionbarFrame;
    private ImageView mLeftIv;
    private ImageView mLogo;
    private ImageView mRightIv;
    private TextView mTitle;
    private ImageView mRightIv1;
    private TextView orgTitle;
    private OnActionbarClickListener mListener;
    private TextView mClose;
    private OnCloseListener mCloseListener;

    public Actionbar(Context context) {
        this(context, null);
    }

    public Actionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Actionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated with no parent, so its root layout params are dropped, and
        // addView below supplies the size instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.actionbar, null);
        int screen = UiUtils.getScreenWidth(mContext);
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 9 / 75 = 129.6, which
        // truncates to a 129-pixel height.
        this.addView(view, screen, screen * 9 / 75);
        mActionbarFrame = (FrameLayout) view.findViewById(R.id.actionbar_frame);
        mLeftIv = (ImageView) view.findViewById(R.id.leftIv);
        mLogo = (ImageView) view.findViewById(R.id.logo);
        mRightIv = (ImageView) view.findViewById(R.id.rightIv);
        mRightIv1 = (ImageView) view.findViewById(R.id.rightIv1);

        mTitle = (TextView) view.findViewById(R.id.title);
        mClose = (TextView)view.findViewById(R.id.close);
        orgTitle = (TextView) view.findViewById(R.id.org_title);
        // Mode 2 selects the night colour and any other value selects the red one; this is read
        // only here, so a later mode change needs setNightTheme or setSunTheme.
        if(ChangeModeHelper.getChangeMode(mContext)==2){
            mActionbarFrame.setBackgroundColor(mContext.getResources().getColor(R.color.night_actionbar));
        }else {
            mActionbarFrame.setBackgroundColor(mContext.getResources().getColor(R.color.msb_red));
        }
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        mRightIv1.setOnClickListener(this);
        orgTitle.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    /**
     * Showing the logo hides the centred title, and setTitle hides the logo again, so at most one
     * of the two is visible through these calls.
     */
    public void showLogoImg() {
        mLogo.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
    }

    public void hideLogoImg() {
        mLogo.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mLogo.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void showLeftImg() {
        mLeftIv.setVisibility(View.VISIBLE);
    }

    public void hideLeftImg() {
        mLeftIv.setVisibility(View.GONE);
    }

    public void showRightImg() {
        mRightIv.setVisibility(View.VISIBLE);
    }

    public void hideRightImg() {
        mRightIv.setVisibility(View.GONE);
    }

    public void showRightImg1() {
        mRightIv1.setVisibility(View.VISIBLE);
    }

    public void hideRightImg1() {
        mRightIv1.setVisibility(View.GONE);
    }

    /**
     * No matching hide method exists, so once shown the close text stays visible unless the view
     * is changed elsewhere.
     */
    public void showClose(){
        mClose.setVisibility(VISIBLE);
    }

    public void setLeftImg(@DrawableRes int resId) {
        mLeftIv.setImageResource(resId);
    }

    public void setRightImg(@DrawableRes int resId) {
        mRightIv.setImageResource(resId);
    }

    public void setRightImg1(@DrawableRes int resId) {
        mRightIv1.setImageResource(resId);
    }


    public void setActionbarListener(OnActionbarClickListener listener) {
        mListener = listener;
    }

    /**
     * Each click is routed by view id; if the matching listener is null, the tap is silently
     * ignored. Close taps never reach mListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIv:
                if (mListener != null) {
                    mListener.ActionbarLeftClick(mLeftIv);
                }
                break;
            case R.id.rightIv:
                if (mListener != null) {
                    mListener.ActionbarRightClick(mRightIv);
                }
                break;
            case R.id.rightIv1:
                if (mListener != null) {
                    mListener.ActionbarRightClick1(mRightIv1);
                }
                break;
            case R.id.org_title:
                if (mListener != null) {
                    mListener.ActionbarOrgClick(orgTitle);
                }
                break;
            case R.id.close:
                if (mCloseListener!=null){
                    mCloseListener.onClose();
                }
                break;
            default:
                break;
        }
    }

    public interface OnActionbarClickListener {
        void ActionbarLeftClick(View iv);

        void ActionbarRightClick(View iv);

        /**
         * Default no-op, so implementers that do not use the second right icon need not override
         * it.
         */
        default void ActionbarRightClick1(View iv) {
        }

        void ActionbarOrgClick(View view);
    }

    /**
     * Sets the text of the org_title view, whose taps are reported through ActionbarOrgClick, not
     * the centred title.
     */
    public void setRightTitle(String title) {
        orgTitle.setText(title);
    }

    public void setCloseListener(OnCloseListener listener){
        mCloseListener = listener;
    }

    public interface OnCloseListener{
        void onClose();
    }


    public void setNightTheme(){
        mActionbarFrame.setBackgroundColor(mContext.getResources().getColor(R.color.night_actionbar));
    }

    public void setSunTheme(){
        mActionbarFrame.setBackgroundColor(mContext.getResources().getColor(R.color.msb_red));
    }

    /**
     * The argument goes straight to setBackgroundColor, so it is used as a colour value and is not
     * looked up as a resource.
     */
    public void setBgColor(int resId){
        mActionbarFrame.setBackgroundColor(resId);
    }
}
