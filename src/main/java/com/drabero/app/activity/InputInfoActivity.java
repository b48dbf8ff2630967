/*
 * Edits one value for the caller and returns it with RESULT_OK when the Done button is tapped.
 * onCreate uses the "inputType" extra to show one of several EditTexts, fills it from "value" and
 * remembers "cursorIndex"; onResume applies the cursor and opens the keyboard through a delayed
 * Timer message, and onPause cancels both the timer and any queued message. When the "personalTag"
 * flag is set, labels from "artLabel" are wrapped into rows that fit the screen width; tapping one
 * appends it to the text, up to three space-separated tags. In that mode the result is
 * comma-joined under "value", otherwise it is returned raw under "text".
 */
package com.drabero.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabero.app.ArtCircleApp;
import com.drabero.app.R;
import com.drabero.utils.ToolUtils;
import com.drabero.view.TextFontView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改名称一类信息，带后退和完成按钮
 * 
 */
public class InputInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText infoEdit;
	private boolean isPersonalTagEdit = false;
	private int cursorIndex = 0;
	private Timer timer;
	LinearLayout artLabelLayout;
	TextView artLabelNote;
	String defaultArtLabelArray[];
	/**
	 * Created while the activity is being built on the main thread, so the Timer thread posts here
	 * and the keyboard is opened on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ArtCircleApp.getInstance().showKeyBorad(infoEdit);
			}
			super.handleMessage(msg);
		}
	};

	private EditText infoEdit_text, infoEdit_number, infoEdit_numberDecimal,
			infoEdit_english; //输入类型：文字，数字，英文
	/**
	 * Last keyboard state seen by the layout listener, so the edit box is resized only when that
	 * state changes.
	 */
	boolean isVisiableForLast = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_info);
		String title = getIntent().getStringExtra("title");
		initNavigationBar(title);

		infoEdit_text = (EditText) findViewById(R.id.info_edit_text);
		infoEdit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		infoEdit_text.setSingleLine(false);
		infoEdit_text.setHorizontallyScrolling(false);
		infoEdit_number = (EditText) findViewById(R.id.info_edit_number);
		infoEdit_numberDecimal = (EditText) findViewById(R.id.info_edit_numberDecimal);
		infoEdit_english = (EditText) findViewById(R.id.info_edit_english);

		// The default of 1, and any value other than 2 to 5, falls through to the multi-line text
		// box, which is the only case that registers the keyboard listener.
		int inputType = getIntent().getIntExtra("inputType", 1); //输入类型
		if (inputType == 2) {// 输入纯数字，仅允许返回数字
			infoEdit_number.setVisibility(View.VISIBLE);
			infoEdit = infoEdit_number;
		} else if (inputType == 3) { // 输入小数数字，允许返回小数点
			infoEdit_numberDecimal.setVisibility(View.VISIBLE);
			infoEdit = infoEdit_numberDecimal;
		} else if (inputType == 4) { // 输入英文
			infoEdit_english.setVisibility(View.VISIBLE);
			infoEdit = infoEdit_english;
		} else if (inputType == 5) { // 输入个人标签
			infoEdit = (EditText) findViewById(R.id.info_edit_personalTag);
			infoEdit.setVisibility(View.VISIBLE);
		} else {
			addOnSoftKeyBoardVisibleListener();
			infoEdit_text.setVisibility(View.VISIBLE);
			infoEdit = infoEdit_text;
		}

		String value = getIntent().getStringExtra("value"); 
		if (ToolUtils.isEmpty(value)) {
			// With no starting text the cursor defaults to 0; onResume still clamps whatever index
			// was passed.
			cursorIndex = getIntent().getIntExtra("cursorIndex", 0);
		} else {
			infoEdit.setText(value);
			// When text is supplied, the cursor defaults to the end of that text.
			cursorIndex = getIntent().getIntExtra("cursorIndex", value.length());
		}
		
		//艺术微标签
		isPersonalTagEdit = getIntent().getBooleanExtra("personalTag", false);
		// This flag is read separately from inputType, and it alone decides the label panel and
		// the comma-joined result format.
		if (isPersonalTagEdit) { //输入个人标签界面，把艺术标签显示出来供选取
			artLabelNote = (TextView) findViewById(R.id.artLabelNote);
			artLabelLayout = (LinearLayout) findViewById(R.id.artDefaultLabelLayout);
			artLabelNote.setVisibility(View.VISIBLE);
			artLabelLayout.setVisibility(View.VISIBLE);
			defaultArtLabelArray = getIntent().getStringArrayExtra("artLabel");
			createArtDefaultLabelView(defaultArtLabelArray);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		timer = new Timer();
		// The keyboard is requested 700 ms after each resume rather than at once; a new Timer is
		// made each time because onPause cancels and drops the old one.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 700);
		infoEdit.requestFocus();
		// Clamped because setSelection throws past the text length; for example, a cursorIndex of
		// 10 on a 4-character value puts the cursor at 4.
		infoEdit.setSelection(Math.min(cursorIndex, infoEdit.length()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Clears a message the timer already queued, so the keyboard does not open after the
		// screen has been left.
		handler.removeMessages(1);
	}


	/**
	 * Splits labels into rows by adding up measured text width plus a 15dp gap per label against
	 * the screen width minus 50dp. When a label overflows a row that already holds an earlier
	 * label, its index is recorded as a row start, i is stepped back and the width is reset, so
	 * that label is measured again at the start of the new row. A single label wider than the
	 * limit starts its own row, so the loop still ends. For example, at density 2 on a 1080px
	 * screen the limit is 980px; labels measuring 300px cost 330 each, the third brings the total
	 * to 990, and rows become [0,2) and then [2,...).
	 */
	private void createArtDefaultLabelView(String []labels) {
		if (labels == null) {
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Context ctx = getApplicationContext();  
		DisplayMetrics dm2 = ctx.getResources().getDisplayMetrics();  
		int px_width = dm2.widthPixels;
		float density = dm2.density;
        float labelLength = 0;
        float emptyWidth = 15 * density;
        float maxLength = px_width - (50 * density);
        ArrayList<Integer> indexArray = new ArrayList<Integer>();
        indexArray.add(new Integer(0));
        for (int i=0; i<labels.length; i++) {
        	String tag = labels[i];
        	Paint p = new Paint();
            p.setTextSize(15.5f * density);
            labelLength += (p.measureText(tag) + emptyWidth);
            if (labelLength > maxLength && i > indexArray.get(indexArray.size() - 1)) {
            	indexArray.add(new Integer(i));
            	i--;
				labelLength = 0;
            }
        }
        // A closing index equal to labels.length ends the last row; each neighbouring pair of
        // indexes becomes one horizontal LinearLayout. An empty array gives [0,0] and one empty
        // row.
        indexArray.add(new Integer(labels.length));
        
        for (int i=1; i<indexArray.size(); i++) {
	        LinearLayout layout = new LinearLayout(this);
	        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
	        		LinearLayout.LayoutParams.WRAP_CONTENT));
	        artLabelLayout.addView(layout);
	        int lastInIndex = indexArray.get(i);
	        int firstInIndex = indexArray.get(i-1);
	        for (int k=firstInIndex; k<lastInIndex; k++) {
	        	TextView tv = new TextFontView(this);
	        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
	        			LinearLayout.LayoutParams.WRAP_CONTENT);
	        	lp.setMargins(0, 3, 16, 3);
	        	tv.setTextSize(14.0f);
	        	tv.setLayoutParams(lp);
	        	tv.setText(labels[k]);
	        	layout.addView(tv);
	        	// Tapping a label sends its text to setEditText, which applies the limit and skips
	        	// duplicates.
	        	tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v; 
						String tagStr = tv.getText().toString();
						setEditText(tagStr);
					}
				});
	        }
        }
	}

	private void initNavigationBar(String title) {
		TextView tv = (TextView) findViewById(R.id.navTitle);
		tv.setText(title);
		TextView leftTextView = (TextView) findViewById(R.id.leftText);
		leftTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.action_back_left_top, 0, 0, 0);
		leftTextView.setOnClickListener(this);
		TextView rightTextView = (TextView) findViewById(R.id.rightText);
		rightTextView.setText(R.string.complete);
		rightTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for both the back and the Done button.
		ArtCircleApp.getInstance().hideKeyBoard(infoEdit);
		switch (v.getId()) {
		case R.id.leftText:
			onBackPressed();
			break;
		case R.id.rightText:
			// The result goes into the launching intent itself, so the caller gets its original
			// extras back along with the new value.
			Intent i = getIntent();
			String value = infoEdit.getText().toString();
			if (isPersonalTagEdit) {
				// Tags are split on single spaces and joined with commas; for example, "a b c"
				// becomes "a,b,c", and "a  b" with two spaces becomes "a,,b".
				String []tags = value.split(" ");
				StringBuffer vs = new StringBuffer();
				for (int j=0; j<tags.length; j++) {
					vs.append(tags[j]);
					if (j<tags.length-1) {
						vs.append(",");
					}
				}
				i.putExtra("value", vs.toString());
			} else {
				i.putExtra("text", value);
			}
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}

	//重新设置输入框布局高度 start =================
	private void resetEditTextLayout(boolean isKeyBoardShow, int keyBoardHeight) {
		ToolUtils.log_e("keyBoardHeight = " + keyBoardHeight);
		RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) infoEdit.getLayoutParams();
		if (layoutParams!=null) {
			layoutParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			infoEdit.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Appends a tapped label as a space-separated tag. An empty box splits into one empty part, so
	 * it still accepts labels; three or more parts block further labels. The duplicate test is a
	 * substring match, so "art" is refused if "artist" is already present.
	 */
	private void setEditText(String patternTagStr) {
		String tagStr = infoEdit.getText().toString();
		String []tags = tagStr.split(" ");
		if (tags.length >= 3) {
			return;
		}
		if (tagStr.contains(patternTagStr)) {
			return;
		}
		String result = "";
		// Text containing only spaces counts as empty, so the label replaces it instead of being
		// appended after it.
		if (tagStr.trim().length() > 0) {
			result = tagStr + " " + patternTagStr;
		} else {
			result = patternTagStr;
		}
		infoEdit.setText(result);
		infoEdit.setSelection(result.length());
	}
	
	//监听键盘是否弹出
	public void addOnSoftKeyBoardVisibleListener() {
		final View decorView = getWindow().getDecorView();
		ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver(); 
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int visibleDecorViewHeight = r.bottom - r.top;
				int decorViewHeight = decorView.getHeight();
				double ratio = (double) visibleDecorViewHeight / decorViewHeight;
				int keyBoardHeight = decorViewHeight - visibleDecorViewHeight;
				boolean isVisiable = ratio<0.8;
				if (isVisiable!=isVisiableForLast) {
					resetEditTextLayout(isVisiable, keyBoardHeight);
				}
				isVisiableForLast = isVisiable;
			}
		});
	}
	//重新设置输入框布局高度 end =================
}
