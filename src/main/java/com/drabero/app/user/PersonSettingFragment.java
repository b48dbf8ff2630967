/*
 * Shows and edits the signed-in user's profile. On creation it fetches the user record and fills
 * the views. Each row opens a dialog whose choice goes to UserApi.updateUser and is written back
 * to its view by UpdateCallback only when the server answers code 0. An avatar change runs as a
 * chain: a gallery pick (request 0) or a camera shot into file "tmp" (request 2), then a square
 * crop (request 3), an upload-token request, an upload through the shared UploadManager, and
 * finally updateUser with the uploaded key. Name, signature, avatar and logout changes are also
 * broadcast on RxBus topic "rxbus_mine" as JSON carrying a mine_action code.
 */
package com.drabero.app.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.base.BaseFragment;
import com.drabero.app.common.bean.ResultBean;
import com.drabero.app.common.bean.UserBean;
import com.drabero.app.common.commonactivity.FragmentPath;
import com.drabero.app.common.http.RequestCallback;
import com.drabero.app.common.permission.PermissionUtils;
import com.drabero.app.common.widgets.Actionbar;
import com.drabero.app.common.widgets.MySwitch;
import com.drabero.app.utils.DialogUtils;
import com.drabero.app.utils.FileUtils;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;
import com.drabero.app.utils.RxBus;
import com.drabero.app.webapi.UserApi;
import com.drabero.http.OKHttpUtils;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.utils.DeviceConfig;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;

/**
 * Implements the actionbar listener, but only the left click acts: it finishes the host activity.
 */
@FragmentPath("com.drabero.app.user.PersonSettingFragment")
public class PersonSettingFragment extends BaseFragment implements Actionbar.OnActionbarClickListener
{
	@BindView(R.id.actionbar)
	Actionbar mActionbar;
	@BindView(R.id.ps_headimg)
	ImageView mPsHeadimg;
	@BindView(R.id.ps_headimg_frame)
	FrameLayout mPsHeadimgFrame;
	@BindView(R.id.ps_name)
	TextView mPsName;
	@BindView(R.id.ps_name_frame)
	FrameLayout mPsNameFrame;
	@BindView(R.id.ps_sex)
	TextView mPsSex;
	@BindView(R.id.ps_sex_frame)
	FrameLayout mPsSexFrame;
	/**
	 * The switch is only ever set from code. The listener in setListener and
	 * UpdateCallback.restoreOnError change it, and isAnonymity mirrors its state.
	 */
	@BindView(R.id.ps_noname)
	MySwitch mPsNoname;
	@BindView(R.id.ps_noname_frame)
	FrameLayout mPsNonameFrame;
	@BindView(R.id.ps_pass)
	FrameLayout mPsPass;
	@BindView(R.id.ps_logout)
	TextView mPsLogout;
	@BindView(R.id.ps_birthday)
	TextView mPsBirthday;
	@BindView(R.id.ps_birthday_frame)
	FrameLayout mPsBirthdayFrame;
	@BindView(R.id.ps_device)
	TextView mPsDevice;
	@BindView(R.id.ps_device_frame)
	FrameLayout mPsDeviceFrame;
	@BindView(R.id.ps_passname)
	TextView mPsPassname;
	@BindView(R.id.ps_sign)
	TextView mPsSign;
	@BindView(R.id.ps_sign_frame)
	FrameLayout mPsSignFrame;

	private static final String TAG = "PersonSettingFragment";
	private UserBean mUser;
	/**
	 * These strings are the field names sent to updateUser. UpdateCallback.onResult matches them
	 * again as literal case labels, so any value changed here must also change there.
	 */
	private final String TYPE_AVATAR = "avatar";
	private final String TYPE_NAME = "nickname";
	private final String TYPE_BIRTHDAY = "birthday";
	private final String TYPE_SEX = "sex";
	private final String TYPE_DEVICE = "device";
	private final String TYPE_NONAME = "anonymity";
	private final String TYPE_SIGN = "signature";

	/**
	 * Set from the server's anonymity value and flipped on each switch click; restoreOnError flips
	 * it back on failure.
	 */
	private boolean isAnonymity;
	/**
	 * True while a birthday request is pending; UpdateCallback clears it on success and on
	 * failure.
	 */
	private boolean isUpdateBirthday;
	/**
	 * True when the image to crop came from the gallery and false when it came from the camera;
	 * photoClip uses it to pick its uri handling.
	 */
	private boolean isPhoto;
	private UploadManager uploadManager;
	/**
	 * imgPath and filename are set together when a crop returns. updateImg reads them later:
	 * imgPath is the local file and filename is both the upload key and the avatar value sent to
	 * the server.
	 */
	private String imgPath = "";
	private String filename = "";
	/**
	 * Names the crop output file; it gets a fresh value on each avatar row click.
	 */
	private String tmpImgName = "";
	/**
	 * Preselected row for the sex dialog: 0 after "男" is chosen, 1 otherwise. It starts at 0
	 * whatever sex was loaded.
	 */
	private int pos = 0;
	/**
	 * Preselected row for the devices dialog, set in its callback.
	 */
	private int devicePos = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		// Views must be bound before initView and updateData touch them, and the user request
		// started in initData writes to those views when it answers.
		View view = inflater.inflate(R.layout.person_setting_fragment, null);
		ButterKnife.bind(this, view);
		initView();
		initData();
		setListener();
		return view;
	}

	private void initView()
	{
		mActionbar.hideRightImg();
		mActionbar.setTitle("个人设置");
	}

	private void initData()
	{
		// One UploadManager, with its upload region fixed to Zone.zone1, is built here and reused
		// for every avatar upload. Its up host goes through OKHttpUtils.toServer, as the app's other
		// hosts do.
		Configuration config = new Configuration.Builder().zone(Zone.zone1).urlConverter(new UrlConverter()
		{
			@Override
			public String convert(String url)
			{
				return OKHttpUtils.toServer(url);
			}
		}).build();
		uploadManager = new UploadManager(config);

		// Paired with dismissLoading in getUserInfoCallback.
		showLoading();
		UserApi.userCenter(mActivity, getUserInfoCallback);
	}

	/**
	 * Only non-empty fields overwrite the text, so layout defaults remain for missing values. A
	 * sex of "1" shows "男" and any other value, null included, shows "女". An anonymity of "0"
	 * turns the switch off; anything else, null included, turns it on.
	 */
	private void updateData(UserBean mUser)
	{
		ImageUtils.loadCircleImg(mActivity, mUser.getAvatar(), mPsHeadimg, R.drawable.placeholder_head);
		if (!TextUtils.isEmpty(mUser.getIdentity()))
			mPsPassname.setText(mUser.getIdentity());
		if (!TextUtils.isEmpty(mUser.getNickname()))
			mPsName.setText(mUser.getNickname());
		if ("1".equals(mUser.getSex())) mPsSex.setText("男");
		else mPsSex.setText("女");
		if (!TextUtils.isEmpty(mUser.getBirthday()))
			mPsBirthday.setText(mUser.getBirthday());
		if (!TextUtils.isEmpty(mUser.getDevice()))
			mPsDevice.setText(mUser.getDevice());
		if ("0".equals(mUser.getAnonymity()))
		{
			isAnonymity = false;
			mPsNoname.setChecked(false);
		} else
		{
			isAnonymity = true;
			mPsNoname.setChecked(true);
		}
		if (!TextUtils.isEmpty(mUser.getSignature()))
			mPsSign.setText(mUser.getSignature());
	}

	/**
	 * Left empty; loading starts from onCreateView instead.
	 */
	@Override
	public void lazyLoad()
	{

	}

	private void setListener()
	{
		mActionbar.setActionbarListener(this);
		mPsNoname.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The switch and isAnonymity flip before the request is sent. UpdateCallback
				// flips them back if the request fails.
				String type;
				if (isAnonymity)
				{
					type = "0";
					mPsNoname.setChecked(false);
				} else
				{
					type = "1";
					mPsNoname.setChecked(true);
				}
				isAnonymity = isAnonymity ? false : true;
				showLoading();
				// Passes an empty display string because the anonymity case updates no text.
				UserApi.updateUser(mActivity, TYPE_NONAME, type, new UpdateCallback(TYPE_NONAME,""));
			}
		});


	}

	/**
	 * One instance is made per request. mType selects which view to update and mStr is the text
	 * shown on success, which can differ from the value sent: for sex, "1" or "0" is sent while
	 * the label is shown.
	 */
	class UpdateCallback extends RequestCallback{

		private String mType;
		private String mStr;

		public UpdateCallback(String type,String str){
			mType = type;
			mStr = str;
		}

		@Override
		public void onResult(ResultBean result) {
			dismissLoading();
			// Only code 0 counts as success; any other code, like onFailure, goes through
			// restoreOnError.
			if (result.getCode()==0){
				switch (mType){
					case "avatar":

						break;
					case "nickname":
						mPsName.setText(mStr);
						// A nickname change posts mine_action 292 with the new name under
						// changeName.
						JSONObject object = new JSONObject();
						object.put("mine_action",292);
						object.put("changeName",mStr);
						RxBus.get().post("rxbus_mine",object.toJSONString());
						break;
					case "birthday":
						isUpdateBirthday = false;
						mPsBirthday.setText(mStr);
						break;
					case "sex":
						mPsSex.setText(mStr);
						break;
					case "device":
						mPsDevice.setText(mStr);
						break;
					case "anonymity":

						break;
					case "signature":
						mPsSign.setText(mStr);
						// A signature change posts mine_action 296 with the new text under
						// changeSign.
						JSONObject ob = new JSONObject();
						ob.put("mine_action", 296);
						ob.put("changeSign",mStr);
						RxBus.get().post("rxbus_mine",ob.toJSONString());
						break;
				}
			} else restoreOnError();
		}

		@Override
		public void onFailure(Object error, String msg) {
			dismissLoading();
			restoreOnError();
		}

		@Override
		public void onSuccess(String responseInfo) {
			dismissLoading();
		}

		@Override
		public void onNetError() {
		}

		/**
		 * Undoes the anonymity switch's early flip, or clears the birthday guard so the user can
		 * try again. Other types need nothing here, because their views only change on success.
		 */
		private void restoreOnError() {
			if (TYPE_NONAME.equals(mType)) {
				isAnonymity = !isAnonymity;
				mPsNoname.setChecked(isAnonymity);
			} else if (TYPE_BIRTHDAY.equals(mType)) {
				isUpdateBirthday = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant result so that PermissionUtils can carry on from
		// requestCameraAndSdCardPermission.
		PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
	}

	/**
	 * ps_noname_frame is listed but has no case below, so a click on that frame does nothing here.
	 */
	@OnClick({R.id.ps_headimg_frame, R.id.ps_name_frame, R.id.ps_sex_frame,
			R.id.ps_birthday_frame, R.id.ps_device_frame, R.id.ps_logout, R.id.ps_sign_frame,R.id.ps_noname_frame})
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ps_headimg_frame:
				tmpImgName = String.valueOf(System.currentTimeMillis());
				// After the permission step, the image-source choice leads to selectPhoto or
				// selectCamera.
				PermissionUtils.requestCameraAndSdCardPermission(this,getContext(), new DialogUtils.OnSelectImgListener()
				{
					@Override
					public void onPhoto()
					{
						selectPhoto();
					}

					@Override
					public void onCamera()
					{
						selectCamera();
					}
				});
				break;
			case R.id.ps_name_frame:
				DialogUtils.getInstance().showTextDialog(mActivity, "修改昵称", mPsName.getText().toString(), new DialogUtils.OnTextListener()
				{
					@Override
					public void onTextChange(final String name)
					{
						showLoading();
						UserApi.updateUser(mActivity, TYPE_NAME, name, new UpdateCallback(TYPE_NAME,name));
					}
				});
				break;
			case R.id.ps_sex_frame:
				DialogUtils.getInstance().showSexDialog(mActivity, new DialogUtils.OnRadioButtonListener()
				{
					@Override
					public void onItemText(String sex)
					{
						showLoading();
						String sex_type;
						// Maps the label to the sent value: "男" sends "1" and sets pos 0; any
						// other label sends "0" and sets pos 1.
						if (sex.equals("男"))
						{
							sex_type = "1";
							pos = 0;
						} else
						{
							sex_type = "0";
							pos = 1;
						}
						UserApi.updateUser(mActivity, TYPE_SEX, sex_type, new UpdateCallback(TYPE_SEX, sex));
					}
				}, pos);
				break;
			case R.id.ps_birthday_frame:
				// Defaults to today. Calendar.MONTH is zero-based, hence the +1, so the dialog
				// gets a 1-based month.
				int year = Calendar.getInstance().get(Calendar.YEAR);
				int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				if (mUser != null && !TextUtils.isEmpty(mUser.getBirthday()))
				{
					// Expects the loaded birthday as three dash-separated integers, for example
					// "1990-5-12", which gives year 1990, month 5, day 12.
					String[] bir = mUser.getBirthday().split("-");
					year = Integer.parseInt(bir[0]);
					month = Integer.parseInt(bir[1]);
					day = Integer.parseInt(bir[2]);
				}
				DialogUtils.getInstance().showBirthdayDialog(PersonSettingFragment.this.getActivity(), year, month, day, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePickerDialog datePicker, int year, int month, int day)
					{
						// The picker's month is zero-based: year 1990, month 4, day 12 gives
						// "1990-5-12", with no zero padding.
						String birthday = year + "-" + (month + 1) + "-" + day;
						// Blocks a second birthday request while one is pending. UpdateCallback
						// clears the flag when the request succeeds or fails.
						if (!isUpdateBirthday)
						{
							isUpdateBirthday = true;
							showLoading();
							UserApi.updateUser(mActivity, TYPE_BIRTHDAY, birthday, new UpdateCallback(TYPE_BIRTHDAY,birthday));
						}
					}
				});


				break;
			case R.id.ps_device_frame:
				DialogUtils.getInstance().showDevicesDialog(mActivity, new DialogUtils.OnRadioButtonListener()
				{
					@Override
					public void onItemText(String device)
					{
						showLoading();
						UserApi.updateUser(mActivity, TYPE_DEVICE, device, new UpdateCallback(TYPE_DEVICE,device));
						// devicePos becomes 0 for iPhone, 1 for Android and 2 for anything else, and is
						// passed as the preselected row next time.
						if (device.equals("iPhone"))
							devicePos = 0;
						else if (device.equals("Android"))
							devicePos = 1;
						else devicePos = 2;
					}
				}, devicePos);
				break;
			case R.id.ps_logout:
				showLoading();
				// The result is handled by logoutCallback, which ends the loading state.
				UserApi.userLogout(mActivity, logoutCallback);
				break;
			case R.id.ps_sign_frame:
				DialogUtils.getInstance().showTextDialog(mActivity, "修改签名", mPsSign.getText().toString(), new DialogUtils.OnTextListener()
				{
					@Override
					public void onTextChange(final String name)
					{
						showLoading();
						UserApi.updateUser(mActivity, TYPE_SIGN, name, new UpdateCallback(TYPE_SIGN,name));
					}
				});
				break;
		}
	}

	/**
	 * When the code is 0 and data is non-empty, it parses the UserBean into mUser, which the
	 * birthday dialog reads later, and fills the views. When the code is 0 but data is empty, the
	 * views stay as they are. Any other code shows the server message.
	 */
	RequestCallback getUserInfoCallback = new RequestCallback(){

		@Override
		public void onResult(ResultBean result) {
			dismissLoading();
			if (result.getCode() == 0) {
				if (!TextUtils.isEmpty(result.getData())) {
					mUser = JsonUtils.parseObject(result.getData(), UserBean.class);
					updateData(mUser);
				}
			}
			else showToast(result.getMsg());
		}

		@Override
		public void onFailure(Object error, String msg) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String responseInfo) {
			dismissLoading();
		}
	};

	private void selectPhoto()
	{
		isPhoto = true;
		// Request code 0; onActivityResult passes the picked uri to photoClip.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	/**
	 * The camera writes its shot to file "tmp" and returns with request code 2. On API 24 and up,
	 * the output uri comes from the FileProvider with read permission granted; below that, a plain
	 * file uri is used.
	 */
	private void selectCamera()
	{
		isPhoto = false;
		if (Build.VERSION.SDK_INT >= 24)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = FileProvider.getUriForFile(getContext(), "com.drabero.app.fileprovider",
					FileUtils.getInstance().getFile("tmp"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 2);
		} else
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(FileUtils.getInstance().getFile("tmp"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Both branches ask the crop activity for a 1:1 JPEG written to the file named by tmpImgName,
	 * returning with request code 3. A gallery pick takes the second branch at any API level,
	 * because isPhoto is true then.
	 */
	private void photoClip(Uri uri)
	{
		// Camera shots on API 24+ need a content:// uri from the FileProvider for the crop activity
		if (Build.VERSION.SDK_INT >= 24 && !isPhoto)
		{
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri imgUri = null;
			try
			{
				Log.e(TAG, "photoClip: "+uri.toString() );
				// Turns the file uri back into a File to get a content uri. If the uri fails to
				// parse, imgUri stays null and the crop starts with no data.
				imgUri = FileProvider.getUriForFile(DeviceConfig.context, "com.drabero.app.fileprovider", new File(new URI(uri.toString())));
			} catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			intent.setDataAndType(imgUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("output", Uri.fromFile(FileUtils.getInstance().getFile(tmpImgName)));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 3);

		} else
		{
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("output", Uri.fromFile(FileUtils.getInstance().getFile(tmpImgName)));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 3);
			// Resets the flag so the next crop defaults to the camera handling.
			isPhoto = false;
		}
	}

	/**
	 * Routes by request code: 0 is a gallery pick, 2 is a camera shot and 3 is a finished crop.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode)
		{
			case 0:
				if (data != null)
				{
					uri = data.getData();
					if (null != uri)
						photoClip(uri);
				}
				break;
			case 2:
				// The shot is read from the same "tmp" file that was passed as EXTRA_OUTPUT, not
				// from data. This is the only case that checks resultCode.
				uri = Uri.fromFile(FileUtils.getInstance().getFile("tmp"));
				if (uri != null && resultCode == Activity.RESULT_OK)
					photoClip(uri);
				break;
			case 3:
				if (data != null)
				{
					File delF = FileUtils.getInstance().getFile(tmpImgName);
					// The upload key is "hdds/avatar_" followed by the current milliseconds. The
					// loading state shown here stays up through the token request and the upload.
					filename = "hdds/avatar_" + System.currentTimeMillis();
					imgPath = delF.getPath();
					UserApi.userUploadToken(mActivity,filename,getImgTokenCallback);
					showLoading();
				}
				break;
		}
	}

	RequestCallback getImgTokenCallback = new RequestCallback(){

		@Override
		public void onResult(ResultBean result) {
			if (result.getCode() == 0) {
				// Reads "token" from the data JSON and starts the upload, leaving the loading
				// state to updateImg's handler.
				String mImgToken = JsonUtils.parseObject(result.getData()).getString("token");
				updateImg(mImgToken);
			} else
			{
				dismissLoading();
				showToast(result.getMsg());
			}
		}

		@Override
		public void onFailure(Object error, String msg) {
			dismissLoading();
			showToast(msg);
		}

		@Override
		public void onSuccess(String responseInfo) {

		}
	};


	/**
	 * Uploads imgPath under the key filename with the given token, passing no extra options. On
	 * success it shows the local file without cache and broadcasts mine_action 293 with the local
	 * path. It then sends filename as the new avatar value; that request's success changes no
	 * view.
	 */
	private void updateImg(String imgToken)
	{
		com.drabero.app.utils.Log.e(TAG, "updateImg: "+filename+",,,"+imgPath);
		uploadManager.put(imgPath, filename, imgToken, new UpCompletionHandler()
		{
			@Override
			public void complete(String key, ResponseInfo info, org.json.JSONObject response)
			{
				com.drabero.app.utils.Log.e(TAG, "complete: "+key+"\n"+info+"\n"+response );
				if (info.isOK())
				{
					dismissLoading();
					showToast("头像上传成功");
					ImageUtils.loadCircleImgWithOutCache(mActivity, imgPath, mPsHeadimg, R.drawable.placeholder_head);
					JSONObject object = new JSONObject();
					object.put("mine_action",293);
					object.put("changeAvatar",imgPath);
					RxBus.get().post("rxbus_mine",object.toJSONString());
					UserApi.updateUser(mActivity, TYPE_AVATAR, filename, new UpdateCallback(TYPE_AVATAR, filename));
				} else
				{
					dismissLoading();
					showToast("头像上传失败");
				}

			}
		}, null);
	}

	@Override
	public void ActionbarLeftClick(View view)
	{
		getActivity().finish();
	}

	@Override
	public void ActionbarRightClick(View view)
	{

	}

	@Override
	public void ActionbarOrgClick(View view)
	{

	}

	RequestCallback logoutCallback = new RequestCallback() {

		@Override
		public void onResult(ResultBean result) {
			// The server message is shown whatever the code. On code 0 it posts mine_action 295
			// and closes the host activity.
			showToast(result.getMsg());
			dismissLoading();
			if (result.getCode() == 0) {
				JSONObject object = new JSONObject();
				object.put("mine_action",295);
				RxBus.get().post("rxbus_mine",object.toJSONString());
				getActivity().finish();
			}
		}

		@Override
		public void onFailure(Object error, String msg) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String responseInfo) {
			dismissLoading();
		}
	};
}
