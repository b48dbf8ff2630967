/*
 * Bottom dialog with an optional title, a message, an optional custom view and up to two buttons,
 * built on the dialog_custom layout placed inside the base dialog's container. Each setter stores
 * its value and, once initView has bound the views, applies it at once. Empty text leaves the view
 * as the layout had it. Button visibility comes from two flags that are evaluated together. A
 * click on either button dismisses the dialog before calling that button's listener, if one is
 * set.
 */
package com.drabero.app.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabero.app.R;

import java.util.List;

public class BbCustomDialog extends BbBaseBottomDialog implements View.OnClickListener{
	private TextView mTitleTv,mMsgTv;
	private LinearLayout mContentLin;
	private String mTilte, mMessage;
    private List<String> mMessages;
	private String mPositiveText,mNegativeText;
	private View.OnClickListener mPositiveClickListener, mNegativeClickListener;
	private Button mPositiveBt,mNegativeBt;
	private View mDiverView,mLineView;

	private View mOuterView;
	/**
	 * Both buttons count as shown until a setShow call changes a flag.
	 */
	private boolean mIsShowPos =true,mIsShowNeg =true;

    public BbCustomDialog(Context context) {
        super(context);
		initView();
    }

    public BbCustomDialog(Context context, int theme) {
        super(context, theme);
		initView();
    }

	/**
	 * Because this takes a String, a String argument selects this overload over
	 * Dialog.setTitle(CharSequence). A null or empty title returns without changing mTitleTv's
	 * visibility or text.
	 */
	public void setTitle(String text){
		this.mTilte = text;

        if (mTitleTv == null){
            return;
        }

		if (!TextUtils.isEmpty(mTilte)){
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(mTilte);
		}
	}
	
	public void setMessage(String text){
		this.mMessage = text;

        if (mMsgTv == null){
            return;
        }

        if (!TextUtils.isEmpty(mMessage)){
            // A single message is centred, while the list form below is left-aligned.
            mMsgTv.setGravity(Gravity.CENTER_HORIZONTAL);
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(mMessage);
        }

	}

    public void setMessage(List<String> messages) {
        this.mMessages = messages;

        if (mMsgTv == null) {
            return;
        }

        // Joins the entries with newlines and no trailing break, so ["a", "b"] becomes "a\nb". A
        // null or empty list changes nothing on screen.
        if (mMessages != null && mMessages.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMessages.size(); i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                sb.append(mMessages.get(i));
            }

            mMsgTv.setGravity(Gravity.LEFT);
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(sb.toString());
        }
    }
	

	public void setPositiveBtText(String text){
		this.mPositiveText = text;

        if (mPositiveBt == null){
            return;
        }
		if (!TextUtils.isEmpty(mPositiveText)){
			mPositiveBt.setText(mPositiveText);
		}
	}
	
	public void setNegativeBtText(String text){
		this.mNegativeText = text;

        if (mNegativeBt == null){
            return;
        }

		if (!TextUtils.isEmpty(mNegativeText)){
			mNegativeBt.setText(mNegativeText);
		}
	}
	
	public void setPositiveClickListener(View.OnClickListener clickListener){
		this.mPositiveClickListener = clickListener;
	}
	
	public void setNegativeClickListener(View.OnClickListener clickListener){
		this.mNegativeClickListener = clickListener;
	}

	public void setShowPositiveButton(boolean isVisibility){
		this.mIsShowPos = isVisibility;
		setShowButton();
	}

	public void setShowNegativeButton(boolean isVisibility){
		this.mIsShowNeg = isVisibility;
		setShowButton();
	}

	/**
	 * Does nothing until all four views exist. line is visible when at least one button shows, and
	 * diver only when both do. For example, hiding just the positive button leaves line and the
	 * negative button visible and hides diver.
	 */
	private void setShowButton(){
		if (mPositiveBt == null || mNegativeBt == null || mDiverView == null || mLineView == null){
			return;
		}

		if (mIsShowPos && mIsShowNeg){
			mLineView.setVisibility(View.VISIBLE);
			mDiverView.setVisibility(View.VISIBLE);
			mPositiveBt.setVisibility(View.VISIBLE);
			mNegativeBt.setVisibility(View.VISIBLE);
		}else if (!mIsShowPos && mIsShowNeg){

			mLineView.setVisibility(View.VISIBLE);
			mDiverView.setVisibility(View.GONE);
			mPositiveBt.setVisibility(View.GONE);
			mNegativeBt.setVisibility(View.VISIBLE);
		}else if(mIsShowPos && !mIsShowNeg){
			mLineView.setVisibility(View.VISIBLE);
			mDiverView.setVisibility(View.GONE);
			mPositiveBt.setVisibility(View.VISIBLE);
			mNegativeBt.setVisibility(View.GONE);
		}else{
			mLineView.setVisibility(View.GONE);
			mDiverView.setVisibility(View.GONE);
			mPositiveBt.setVisibility(View.GONE);
			mNegativeBt.setVisibility(View.GONE);
		}
	}
	
	public void setView(View view){
		this.mOuterView = view;
		if (mContentLin != null && mOuterView != null){
			mContentLin.setVisibility(View.VISIBLE);
			// Clears any earlier custom view so the container holds only the latest one. A null
			// view is stored but leaves the container as it was.
			if (mContentLin.getChildCount() != 0){
				mContentLin.removeAllViews();
			}
			mContentLin.addView(mOuterView);
		}
	}
	
	protected void initView(){
		// Goes through the base override, which inflates dialog_custom into base_container, so the
		// findViewById calls below can reach its views.
		setContentView(R.layout.dialog_custom);
		mTitleTv = (TextView) findViewById(R.id.title);
		mContentLin = (LinearLayout) findViewById(R.id.container);
		mPositiveBt = (Button) findViewById(R.id.positiveButton);
		mNegativeBt = (Button) findViewById(R.id.negativeButton);
		mDiverView = (View) findViewById(R.id.diver);
		mMsgTv = (TextView) findViewById(R.id.message);
		mLineView = (View) findViewById(R.id.line);

		mPositiveBt.setOnClickListener(this);
		mNegativeBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// dismiss runs before the listener, so the listener sees the dialog already dismissed.
		if (v.getId() == R.id.positiveButton){
			dismiss();
			if (mPositiveClickListener != null){
				mPositiveClickListener.onClick(v);
			}
		}else if(R.id.negativeButton == v.getId()){
			dismiss();
			if (mNegativeClickListener != null){
				mNegativeClickListener.onClick(v);
			}
		}
	}
	
}
