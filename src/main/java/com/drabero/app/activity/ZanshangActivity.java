/*
 * Lets the user pick or type an amount to tip the author of a post, then hands payment to
 * ZhifuOrChongzhiActivty. The six preset buttons built in onCreate and the text field both feed
 * shangJinE: tapping a preset stores its value and highlights it, while typing clears the preset.
 * Confirming sends the amount, and when the payment screen returns RESULT_OK this screen finishes
 * with RESULT_OK so its caller can tell a tip was made.
 */
package com.drabero.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.utils.AppConfig;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanshangActivity extends BaseFragmentActivity implements View.OnClickListener
{
	/**
	 * Request code matched in onActivityResult to recognise the payment screen's result.
	 */
	private final int ZAN_SANG_ACTION = 1234;
	/**
	 * Every preset button gets this same id, so onClick tells presets apart by the value stored in
	 * the MyButton, not by id.
	 */
	@IdRes final int tagId = 888;
	private EditText 				shangEdit;
	private ArrayList<MyButton> 	tagBtnArray;
	private JSONObject 				userJO;
	/**
	 * Chosen amount in yuan. 0 means no preset is selected, and the confirm handler then reads the
	 * text field instead.
	 */
	private double 					shangJinE = 0;
	private String 					recentId;
	private boolean 				hasNewZanshang = false;
	
	/**
	 * Builds the label "<value> 元" and shrinks only its last character to 10dp; for example, 16
	 * gives "16 元" with 元 smaller.
	 */
	private SpannableString buildTagSpanStr(int value)
	{
		String text = String.valueOf(value) + " 元";
		SpannableString spanStr = new SpannableString(text);
		int strLen = text.length();
		spanStr.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 10)), strLen-1, strLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
	
	private void createZanshangTag(LinearLayout layout, int[] array)
	{
		// Three buttons share the screen width minus 64dp, and the height keeps a 173:105 ratio.
		// For example, a 1080px screen at density 3 gives a width of (1080-192)/3 = 296 and a
		// height of 296*105/173 = 179.
		int itemsKongXi 	= DensityUtils.dp2px(this, 64);
		int btnWidth 		= (DensityUtils.getScreenWidth(this) - itemsKongXi)/3;
		int btnHeight 		= btnWidth*105/173;
		int tagKongXi 		= DensityUtils.dp2px(this, 10);
		for (int i=0; i<array.length; ++i) 
		{
			MyButton tagBtn = new MyButton(this);
			tagBtn.setBackgroundResource(R.drawable.bg_round_zantag_nomal);
			tagBtn.setTextColor(0XFFC32D00);
			tagBtn.setTextSize(22);
			tagBtn.setId(tagId);
			tagBtn.setValue(array[i]);
			tagBtn.setText(buildTagSpanStr(array[i]));
			tagBtn.setOnClickListener(this);
			
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
			// Only buttons after the first in a row get the 10dp gap on their left.
			if(i > 0)
			{
				btnParams.leftMargin = tagKongXi;
			}
			tagBtn.setLayoutParams(btnParams);
			layout.addView(tagBtn);
			
			tagBtnArray.add(tagBtn);
		}
	}
	
	private void resetTagButtonStyle(View view)
	{
		for (MyButton btn : tagBtnArray) 
		{
			btn.setBackgroundResource(R.drawable.bg_round_zantag_nomal);
			btn.setTextColor(0XFFC32D00);
		}
		
		// Passing null, as the text watcher does, only clears every highlight.
		if(view != null && view instanceof MyButton)
		{
			MyButton btn = (MyButton)view;
			btn.setBackgroundResource(R.drawable.bg_round_zantag_sel);
			btn.setTextColor(0XFFFFFFFF);
		}
	}
	
	private void zanshangAction(double price)
	{
		Intent intent = new Intent(this, ZhifuOrChongzhiActivty.class);
		intent.putExtra("title", "赞赏");
		intent.putExtra("type", 5);
		intent.putExtra("pid", recentId);
		intent.putExtra("subject", "赞赏");
		intent.putExtra("body", "赞赏" + userJO.optString("username"));
		// The amount is sent as an integer hundredth of a yuan, rounded to the nearest. For example,
		// 8 gives 800.
		intent.putExtra("price", (int)Math.round(price*100));
		startActivityForResult(intent, ZAN_SANG_ACTION);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			if(requestCode == ZAN_SANG_ACTION)
			{
				hasNewZanshang = true;
				// Passes RESULT_OK with the launching intent back to the caller and closes this
				// screen right after a successful payment.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Both back paths report RESULT_OK only after a completed payment; otherwise the caller
		// gets the default canceled result.
		if(hasNewZanshang)
		{
			setResult(RESULT_OK, getIntent());
			finish();
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case tagId:
				resetTagButtonStyle(v);
				shangJinE = ((MyButton)v).getValue();
				break;
				
			case R.id.zanshang_backText:
				if(hasNewZanshang)
				{
					setResult(RESULT_OK, getIntent());
					finish();
				}
				else
				{
					finish();
				}
				
				break;
				
			case R.id.zanshang_quedingText:
				// With no preset chosen, the typed text is parsed as the amount. Empty or
				// unparsable text shows the same prompt and opens no payment.
				if(shangJinE <= 0)
				{
					String jinE = shangEdit.getText().toString();
					if (ToolUtils.isEmpty(jinE)) 
					{
						AppConfig.showToast("请选择或输入要赞赏的金额");
					}
					else
					{
						try
						{
							shangJinE = Double.parseDouble(jinE);
							zanshangAction(shangJinE);
						}
						catch (NumberFormatException e)
						{
							AppConfig.showToast("请选择或输入要赞赏的金额");
						}
					}
				}
				else
				{
					zanshangAction(shangJinE);
				}
				break;

			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zan_shang);
		
		recentId = getIntent().getStringExtra("recentId");
		findViewById(R.id.zanshang_backText).setEnabled(true);
		findViewById(R.id.zanshang_backText).setOnClickListener(this);
		
		findViewById(R.id.zanshang_quedingText).setOnClickListener(this);
		
		shangEdit = (EditText)findViewById(R.id.zanshang_shangEdit);
		shangEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				resetTagButtonStyle(null);
				// Any edit, including clearing the field, drops the preset selection, so confirm
				// uses the typed amount.
				shangJinE = 0;
			}
		});
		
		String zanshangUserInfo = getIntent().getStringExtra("userinfo");
		try
		{
			userJO = new JSONObject(zanshangUserInfo);
			
			((TextView)findViewById(R.id.zanshang_titleText)).setText("赞赏 " + userJO.optString("username"));
		} 
		catch (JSONException e)
		{
		}
		
		TextView name = (TextView)findViewById(R.id.zanshang_releaseUserName);
		TextView tag = (TextView)findViewById(R.id.zanshang_releaseUserTag);
		name.setText(userJO.optString("username"));
		tag.setText(userJO.optString("tag"));
		
		CircleImageView iconIMV = (CircleImageView)findViewById(R.id.zanshang_releaseUserHead);
		String iconUrl = userJO.optString("avatar");
		ToolUtils.displayImageCacheMemory(iconUrl, iconIMV, ZanshangActivity.this);
		
		tagBtnArray = new ArrayList<>();
		// Presets are laid out as two rows of three amounts in yuan.
		int[] tagIdArray = new int[]{2, 8, 16};
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.zanshang_layout1);
		createZanshangTag(layout1, tagIdArray);
		
		tagIdArray = new int[]{32, 64, 128};
		LinearLayout layout2 = (LinearLayout)findViewById(R.id.zanshang_layout2);
		createZanshangTag(layout2, tagIdArray);
		
	}
	
	
	/**
	 * TextView with centred text that carries the integer yuan amount of one preset.
	 */
	class MyButton extends TextView
	{
		private int value;
		public MyButton(Context context) 
		{
			super(context);
			this.setGravity(Gravity.CENTER);
		}
		
		public int getValue()
		{
			return value;
		}
		public void setValue(int value)
		{
			this.value = value;
		}
	}
	
}
