/*
 * Shows a single message whose id comes from the "id" intent extra, the value NewsActivity passes.
 * initData loads api/advert/{id} parsed into NewsParserBean, and the callback fills the title,
 * time, description and picture views that initView binds.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.NewsParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.Date;
import java.util.LinkedHashMap;

public class NewsDetailActivity extends BaseActivity {
    private TextView news_title;
    private TextView news_time;
    private TextView news_desc;
    private ImageView news_pic;
    @Override
    protected void initView() {
        setContentView(R.layout.item_news_detail);
        news_title = $(R.id.news_title);
        news_time = $(R.id.news_time);
        news_desc = $(R.id.news_desc);
        news_pic = $(R.id.news_img);
    }

    @Override
    protected void initData() {
        setTitle("消息详情");
        showBackBtn();
        getData();
    }

    @Override
    public void onClick(View v) {

    }

    private void getData(){
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            LinkedHashMap<String,Object> map = new LinkedHashMap<>();
            bean.setRequestDataMap(map);
            // The id extra is added to the path as given; this screen does not check it.
            bean.setRequestUrl("api/advert/"+getIntent().getStringExtra("id"));
            bean.setNeedEncrypting(false);
            bean.setParseClass(NewsParserBean.class);

            bean.setNeedSetCookie(true);
            bean.setHttpType(2);
            serverDataManager.getDataFromServerHttpGet(bean,new DataCallback<NewsParserBean>(){
                @Override
                public void processData(int statusCode, NewsParserBean response, String json) {
                    try{
                        if(statusCode == ComParams.SUCCESS_CODE && response != null){
                            // getTime() is treated as epoch milliseconds and formatted with
                            // Utility.sdf.
                            news_time.setText(Utility.sdf.format(new Date(response.getTime())));
                            news_title.setText(response.getTitle());
                            news_desc.setText(response.getDescription());
                            // The picture URL is the host_url string resource followed by "file/"
                            // and the picture name from the response.
                            finalBitmap.display(news_pic,getResources().getString(R.string.host_url)+"file/"+response.getPicture());
                        }else{
                            // The failure toast appears only when judgeStatusCode returns false
                            // for this status.
                            if(!Utility.judgeStatusCode(NewsDetailActivity.this,statusCode,json)){
                                showToastShort("获取信息失败");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            },false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
