/*
 * Shows the signed-in user's profile and lets them replace the avatar. initData builds the photo
 * helper and calls getInfo, which fetches the profile and reveals the hidden content through
 * setContent. Tapping the photo row opens a single-image picker. onActivityResult passes the
 * chosen path to PhotoChooseHelper for cropping, and its success callback previews the file and
 * starts uploadPhoto on a worker thread. The upload result comes back through the handler as
 * message 0, which triggers uploadHead to store the returned name on the profile and then fetch
 * the profile again with getInfo.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.NetUtil;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.helper.PhotoChooseHelper;
import com.lornera.chenjunwuliudriver.control.listener.OnPhotoChooseListener;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.domain.UserInfoParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {
    /**
     * Hidden in initView and made visible only by setContent, so nothing shows until a profile has
     * loaded.
     */
    private LinearLayout contentLayout;
    private LinearLayout lin_call_phone,lin_nickname,lin_photo;
    private TextView tv_phone;
    private TextView tv_nickname;
    Intent intent;
    /**
     * Name returned by the photo upload; the handler sets it just before uploadHead reads it.
     */
    private String uploadName;
    private ImageView iv_head_img;
    private PhotoChooseHelper photoChooseHelper;
    /**
     * Last profile received by getInfo; setContent reads it, so setContent must only run after
     * this is set.
     */
    private UserInfoParserBean infoBean;
    /**
     * Local path of the cropped image; the choose callback sets it before uploadPhoto reads it on
     * the worker thread.
     */
    private String cameraPath;
    private SyncImageLoader syncImageLoader;
    /**
     * Built without an explicit looper, so it binds to the thread that creates the activity, and
     * handleMessage runs there rather than on the upload thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            final String result;
            if (msg.obj != null) {
                result = String.valueOf(msg.obj);
            } else {// 网络请求失败result为null
                result = null;
            }
            // Only message 0 is handled; it carries the upload result, or null when the upload
            // threw.
            switch (msg.what) {
                case 0:
                    // A null or failed result shows a retry toast and skips uploadHead, so the
                    // profile keeps its old avatar.
                    if (Utility.isNotNull(result)) {
                        uploadName = result;
                        uploadHead();
                    } else {
                        showToastShort("上传图片失败，请稍后重试");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_information);
        contentLayout = (LinearLayout) findViewById(R.id.personal_infomation_content_layout);
        contentLayout.setVisibility(View.GONE);
        lin_call_phone = (LinearLayout) findViewById(R.id.lin_call_phone);
        lin_nickname = (LinearLayout) findViewById(R.id.lin_nickname);
        lin_photo = (LinearLayout) findViewById(R.id.lin_photo);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        lin_photo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("个人信息");
        syncImageLoader = new SyncImageLoader(this);
        // The callback fires after the helper finishes the crop started from onActivityResult; the
        // trailing true is passed to the helper as is.
        photoChooseHelper = new PhotoChooseHelper(this,new OnPhotoChooseListener() {
            @Override
            public void OnPhotoChooseSuccess(int type,String filePath) {
                // The local preview is shown before the upload runs, so the image looks changed
                // even if the upload later fails.
                Bitmap localBmp = BitmapFactory.decodeFile(filePath);
                iv_head_img.setImageBitmap(localBmp);
                iv_head_img.setVisibility(View.VISIBLE);
                cameraPath = filePath;
                dismissProgressDialog();
                uploadPhoto();
            }

            @Override
            public void OnPhotoChooseFailure(int type,String msg) {
                showToastShort(msg);
                dismissProgressDialog();
            }
        }, true);
        getInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_photo:
                // Opens the picker in single-select mode with the camera option; the result comes
                // back under request code 1001.
                intent = new Intent(this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
                // 选择模式：单选
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    private void uploadPhoto() {

        // Network work runs off the UI thread. The finally block always posts message 0, so the
        // handler hears back even when getFromCipherConnection throws, in which case result stays
        // null.
        new Thread() {
            public void run() {
                super.run();
                String result = null;
                try {
                    result = NetUtil.getFromCipherConnection(PersonalInformationActivity.this,
                            cameraPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Does nothing unless the user is logged in. On success with a non-null body it keeps the
     * profile, saves it through Utility.setAccountInfo (the copy SettingActivity reads) and fills
     * the views. On other codes the generic toast shows only when Utility.judgeStatusCode returns
     * false.
     */
    public void getInfo()  {
    	try {
			if (Utility.isLogin(PersonalInformationActivity.this)) {
				RequestBean bean = new RequestBean();
				bean.setContext(PersonalInformationActivity.this);
				bean.setRequestUrl("api/profile");
				bean.setParseClass(UserInfoParserBean.class);
				bean.setNeedEncrypting(false);
				bean.setHttpType(1);
				serverDataManager.getDataFromServerHttpGet(
						bean, new DataCallback<UserInfoParserBean>() {
							@Override
							public void processData(int statusCode,
													UserInfoParserBean response, String json) {
								if (statusCode == ComParams.SUCCESS_CODE) {
									if (response != null) {
										infoBean = response;
										Utility.setAccountInfo(PersonalInformationActivity.this, response);
										setContent();
									}
                                } else {

                                    if (!Utility.judgeStatusCode(
                                            PersonalInformationActivity.this, statusCode, json)) {

                                        showToastShort("获取信息失败");
                                    }
                                }
							}
						}, false);
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
    }

	private void setContent(){
		tv_phone.setText(infoBean.getAccountName());
		if(Utility.isNotNull(infoBean.getAvatar())){
			iv_head_img.setVisibility(View.VISIBLE);
			// The avatar URL is the host_url string resource, then "file/", then the stored avatar
			// name.
			finalBitmap.display(iv_head_img, getResources().getString(R.string.host_url) + "file/" + infoBean.getAvatar());
		}
		// Removes any click handling from the phone and nickname rows, leaving them display-only.
		lin_call_phone.setOnClickListener(null);
		lin_nickname.setOnClickListener(null);
		contentLayout.setVisibility(View.VISIBLE);
	}

    /**
     * Sends the uploaded name as the avatar field to api/profile. On success it marks the result
     * RESULT_OK for the caller and reruns getInfo, so the new avatar loads from the server.
     */
    private void uploadHead(){
		try {
			if(Utility.isLogin(this)){
				RequestBean bean = new RequestBean();
				LinkedHashMap<String, Object> map = new LinkedHashMap<>();
				map.put("avatar", uploadName);
				bean.setRequestDataMap(map);
				bean.setContext(this);
				bean.setRequestUrl("api/profile");
				bean.setNeedEncrypting(false);
				bean.setHttpType(3);
				serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
					@Override
					public void processData(int statusCode,BaseParserBean response,String json) {
						if(statusCode == ComParams.SUCCESS_CODE){
							showToastShort("修改头像成功！");
							setResult(RESULT_OK);
							getInfo();
						}else {
                            if (!Utility.judgeStatusCode(PersonalInformationActivity.this, statusCode, json)) {

                                showToastShort("修改头像失败");
                            }
                        }
					}
				},false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the picker, and only the first selected path is cropped. Any other
		// request code, such as the crop result, goes to the helper so it can fire its callbacks.
		if(requestCode==1001){
			if (data != null) {
				//返回数据
				ArrayList<String> mSelectPath=data.getStringArrayListExtra("select_result");
				if(mSelectPath!=null && mSelectPath.size()>0){
					photoChooseHelper.startPhotoZoom(Uri.fromFile(new File(mSelectPath.get(0))));
				}
			}
		}else{
			photoChooseHelper.onActivityResult(requestCode, resultCode, data);
		}		
	}

	@Override
	protected void back() {		
    	// Empties the /ChenjunWuliu/upload/ folder under the app's file path before the normal
    	// back handling.
    	Utility.deleteFilesOfDir(FileUtil.getFilePath(this,"/ChenjunWuliu/upload/"));
		super.back();
	}
	
}
