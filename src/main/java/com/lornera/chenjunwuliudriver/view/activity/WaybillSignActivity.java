/*
 * Lets the user pick up to nine photos, shrinks them into an upload folder, uploads them one after
 * another, and then sends the returned references to the server for the order named by the
 * launching intent's "id" extra. Tapping the grid opens the image picker (request 1001), and
 * onActivityResult stores the chosen paths and refreshes the grid. The post button calls
 * handlerPic, which compresses the photos and starts uploadPhoto. Each upload runs on a worker
 * thread and posts its result to handler, which records it and starts the next upload until
 * doCommit runs. The button's label doubles as the upload state.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.FileUtils;
import com.lornera.chenjunwuliudriver.common.NetUtil;
import com.lornera.chenjunwuliudriver.common.PictureUtil;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class WaybillSignActivity extends BaseActivity {

    private Button btn_post;

    /**
     * Index of the next photo to upload. Any nonzero value also means an upload has started, so
     * the grid refuses to open the picker.
     */
    private int uploadindex = 0;
    /**
     * Server responses for the photos that uploaded successfully, in upload order. doCommit joins
     * them into the request.
     */
    private List<String> uploads = new ArrayList<String>();
    /**
     * Its entries go ahead of uploads in the commit, and its size is subtracted from the
     * nine-photo cap in both the picker and the grid.
     */
    private List<String> pic_net = new ArrayList<String>();
    /**
     * Local paths of the chosen photos. handlerPic replaces each one with the path of its
     * compressed copy before uploading starts.
     */
    private ArrayList<String> mSelectPath;
    /**
     * True from the moment an upload thread is started until its result reaches handler. onRestart
     * checks it.
     */
    private boolean uploadflag = false;

    protected void initView() {
        setContentView(R.layout.activity_waybill_sign);
        btn_post = (Button)findViewById(R.id.btn_post);
        btn_post.setOnClickListener(this);
    }

    protected void initData() {
        setTitle("签收");
        Init();
        showBackBtn();
    }

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there and may
     * touch views. Worker threads reach it only through messages whose what field is the photo
     * index and whose obj is the response.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The upload just sent is over; uploadPhoto sets the flag again for the next one.
            uploadflag = false;
            String response;
            if(msg.obj!=null)
            {
                response = String.valueOf(msg.obj);
            }
            else
            {
                response=null;
            }
            // only successful uploads are kept for the commit request
            if (Utility.isNotNull(response)) {
                uploads.add(response);
            }
            // Every case follows one pattern. On success it sets uploadindex to what+1 and uploads
            // the next photo. On failure it stops, leaving uploadindex on the failed photo, so a
            // tap on the retry label resends that same photo. Only indexes 0 to 8 are handled,
            // which matches the nine-photo cap.
            switch (msg.what) {
                case 0:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 1;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 1:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 2;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 2:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 3;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 3:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 4;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 4:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 5;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 5:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 6;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 6:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 7;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 7:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 8;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
                case 8:
                    if (Utility.isNotNull(response)) {
                        uploadindex = 9;
                        uploadPhoto(uploadindex);
                    } else {
                        showToastShort("上传失败，请稍后重试");
                        dismissProgressDialog();
                        btn_post.setText("重新上传");
                    }
                    break;
            }
        }

    };

    /**
     * The check reads the field, but every caller passes uploadindex itself. Example with three
     * photos: case 2 sets uploadindex to 3, so uploadPhoto(3) fails the check and goes on to
     * doCommit.
     */
    private void uploadPhoto(final int index) {
        if (uploadindex < mSelectPath.size()) {
            uploadflag = true;
            btn_post.setText("上传图片中...");
            // The dialog counts from one, so index 0 shows as the first picture.
            showProgressDialog("正在上传第" + (index + 1) + "张图片");
            new Thread() {
                public void run() {
                    super.run();
                    String response=null;
                    try {
                        // If this call throws, the return in the catch still lets finally post a
                        // message. Its obj is null, so handler treats it as a failed upload and
                        // offers a retry.
                        response = NetUtil.getFromCipherConnection(WaybillSignActivity.this, mSelectPath.get(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }finally{
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what=index;
                        handler.sendMessage(msg);
                    }

                }
            }.start();
        } else {
            dismissProgressDialog();
            doCommit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post:
                // The button's label encodes the state. While an upload runs, taps only show a
                // toast. The retry label resumes at uploadindex. Any other label starts a fresh
                // pass.
                if ("上传图片中...".equals(btn_post.getText())) {
                    showToastShort("上传图片中...");
                } else if ("重新上传".equals(btn_post.getText())) {
                    // With nothing selected, a retry goes straight to doCommit, which only commits
                    // if uploads already holds results.
                    if(null != mSelectPath && mSelectPath.size() !=0 ){
                        uploadPhoto(uploadindex);
                    }else{
                        doCommit();
                    }
                } else { // 上传功能
                    // A fresh pass compresses the photos and uploads them. With no photos
                    // selected, doCommit shows the prompt to pick photos, because uploads is
                    // empty.
                    if (uploadindex < mSelectPath.size()) {
                        handlerPic();
                    } else {
                        doCommit();
                    }
                }
                break;
        }
    }

    MyAdapter myAdapter = new MyAdapter();

    void handlerPic(){
        try{
            for (int i = 0; i < mSelectPath.size(); i++) {
                File file = new File(mSelectPath.get(i));
                // Putting the list index before the file name keeps two picked files that share a
                // name from overwriting each other's compressed copy.
                String filePath = FileUtils.creatSDDir("/ChenjunWuliu/upload/").getPath() + "/"+i + file.getName();
                FileUtils.writeToSDFromBitmap(PictureUtil.getSmallBitmap(file.getPath()), new File(filePath));
                mSelectPath.set(i, filePath);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        uploadPhoto(uploadindex);
    }

    public void Init() {
        mSelectPath = new ArrayList<>();
        grid_notupload = (GridView) findViewById(R.id.gridview_notupload);
        grid_notupload.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid_notupload.setAdapter(myAdapter);
        grid_notupload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker opens only before the first upload has succeeded. After that, taps
                // just report that a submit is in progress.
                if (uploadindex == 0) {
                    Intent intent = new Intent(WaybillSignActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true); // 是否显示拍摄图片
                    // Example: with pic_net empty, up to 9 photos can be chosen.
                    intent.putExtra("max_select_count", 9 - pic_net.size()); //选择图片最大数
                    intent.putExtra("select_count_mode", 1); //选择模式
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        // Passing the current selection lets the picker show it already ticked, so
                        // its result replaces the whole list.
                        intent.putExtra("default_list", mSelectPath);
                    }
                    startActivityForResult(intent, 1001);
                } else {
                    showToastShort("正在提交中...");
                }
            }
        });
    }

    GridView grid_notupload;

    @Override
    protected void onRestart() {
        // Returning to this screen starts the upload chain over from the first photo, unless a
        // photo is still being sent: that chain goes on.
        if (!uploadflag) {
            uploadindex = 0;
            uploads.clear();
            btn_post.setText("提交签收");
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // When the picker returns no data, for example on cancel, the previous selection
                // is kept.
                if (data != null) {
                    // 获取返回的图片列表
                    mSelectPath = data.getStringArrayListExtra("select_result");
                }
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell holds the add-picture tile until the cap is reached. Example with
            // pic_net empty: 3 photos give 4 cells, and 9 photos give exactly 9 cells with no
            // tile.
            return mSelectPath.size() == 9 - pic_net.size() ? 9 - pic_net.size() : mSelectPath.size() + 1;
        }

        @Override
        public Object getItem(int item) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WaybillSignActivity.this).inflate(R.layout.item_published_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just past the last photo is the add-picture tile.
            if (position == mSelectPath.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Photo cells load their image from the local path through the base activity's
                // finalBitmap.
                finalBitmap.display(holder.image, mSelectPath.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    private void doCommit() {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            requestBean.setRequestDataMap(map);
            requestBean.setContext(this);
            StringBuffer sb = new StringBuffer();
            // With no successful uploads, only a toast is shown and no request is made.
            if (uploads == null || uploads.size() == 0) {
                showToastShort("请选择签收图片");
            } else {
                // pic_net entries come first and uploads after them, each followed by a comma. The
                // last comma is then removed. Example: uploads ["a","b"] gives "a,b".
                for (int i = 0; i < pic_net.size(); i++) {
                    sb.append(pic_net.get(i)).append(",");
                }
                for (int i = 0; i < uploads.size(); i++) {
                    sb.append(uploads.get(i)).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                // The order id comes from the launching intent's "id" extra. The joined references
                // are sent in the signReceivedPicture query parameter.
                requestBean.setRequestUrl("api/order/" + getIntent().getStringExtra("id") + "?signReceivedPicture=" + sb.toString());
                requestBean.setNeedEncrypting(false);
                requestBean.setHttpType(3);
                serverDataManager.getDataFromServer(requestBean, new DataCallback<BaseParserBean>() {
                    @Override
                    public void processData(int statusCode, BaseParserBean response, String dataOfJson) {
                        // On success the state is reset, and the screen finishes with RESULT_OK so
                        // the caller can react.
                        if(statusCode == ComParams.SUCCESS_CODE )
                        {
                            uploadflag=false;
                            showToastShort("提交成功！");
                            uploadindex = 0;
                            setResult(RESULT_OK);
                            finish();
                        }else if(!Utility.judgeStatusCode(WaybillSignActivity.this, statusCode, dataOfJson))
                        {
                            showToastShort("提交失败");
                        }
                    }
                },false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The compressed copies in the upload folder are removed on a worker thread, so the
            // deletion does not block destruction.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utility.deleteFile(FileUtils.creatSDDir("/ChenjunWuliu/upload/"));
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
