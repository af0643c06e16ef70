/*
 * Shows an about page by issuing one GET to api/system/about, parsed into AboutOurParserBean. The
 * callback fills the description text and loads the picture into the image view through the shared
 * ImageLoader, using the display options built in initView. The loader, the options and both views
 * are fields set in initView and only read in the callback, so they have to exist before the
 * response comes back.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.AboutOurParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AboutOrServiseActivity extends BaseActivity {
    private int jumpNumber;
    private TextView tvAboutUs;
    private ImageView iv_pic;
    /**请求地址*/
    private final String uri = "api/system/about";
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader loader;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_aboutus);
        loader = ImageLoader.getInstance();
        // The same options serve every display call here: a placeholder image while loading, the
        // view cleared first, disk caching on, and the bitmap shown without downscaling.
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.mipmap.icon_mainpage_topview)
                .resetViewBeforeLoading(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.NONE)
                .considerExifParams(false).build();
        tvAboutUs = (TextView) findViewById(R.id.tvAboutUsDescription);
        iv_pic = $(R.id.aboutus_iv);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("关于我们");
       getData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any exception while building or sending the request is only printed, so the page keeps its
     * layout defaults.
     */
    private void getData() {
        try {
            final RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setRequestUrl(uri);
            bean.setNeedSetCookie(true);
            bean.setNeedEncrypting(false);
            bean.setHttpType(2);
            bean.setParseClass(AboutOurParserBean.class);
            serverDataManager.getDataFromServerHttpGet(bean,new DataCallback<AboutOurParserBean>() {
                @Override
                public void processData(int statusCode, AboutOurParserBean response, String json) {
                    // Each field is applied only when the response carries the success code and
                    // Utility.isNotNull accepts the value, so a missing picture leaves the image
                    // view as the layout set it.
                    if(statusCode == ComParams.SUCCESS_CODE&&response !=null){
                        if (Utility.isNotNull(response.getPicture())) {
                            // The picture value is appended to the host_url string resource plus
                            // "file/"; for a picture "a.png" the loader fetches host_url +
                            // "file/a.png".
                            loader.displayImage(getResources().getString(R.string.host_url)+"file/"+response.getPicture(), iv_pic, options);
                        }
                        if (Utility.isNotNull(response.getDescription())) {
                            tvAboutUs.setText(response.getDescription());
                        }
                    }else{
                        // Non-success codes are handed to Utility.judgeStatusCode with the raw
                        // json; nothing more is done here whatever it returns.
                        if (!Utility.judgeStatusCode(AboutOrServiseActivity.this, statusCode, json)) {

                        }
                    }
                }
            },false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
