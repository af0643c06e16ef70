/*
 * Supplies a list widget with news rows: items accumulate in an in-memory list through setData,
 * and getView binds each item's time, title, description and remote picture into a recycled row
 * view. The picture URL is built from the host_url string resource, then "file/", then the item's
 * picture name, and loading it is handed to FinalBitmap.
 */
package com.lornera.chenjunwuliudriver.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.NewsParserBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Image loader made once in the context constructor and reused for every row.
	 */
	private FinalBitmap fb;
	/**
	 * Holder for the row being bound right now; getView reassigns it on each call, so it carries
	 * no state between rows.
	 */
	ViewHolder viewHolder = null;
	private Context context;
	
	private List<NewsParserBean> beans;


	public NewsAdapter() {
		
	}
	
	public NewsAdapter(Context context) {
		this.context = context;
		fb = FinalBitmap.create(context);
		beans = new ArrayList<NewsParserBean>();
	}
	
	/**
	 * Appends rather than replaces: a new page of items goes after the existing ones, then the
	 * list refreshes. Does nothing when the list was never created, as after the no-argument
	 * constructor.
	 */
	public void setData(List<NewsParserBean> beans){
		if(this.beans!=null){
			this.beans.addAll(beans);
			notifyDataSetChanged();
		}
	}
	
	public List<NewsParserBean> getData(){
		return beans;
	}
	
	
	/**
	 * Empties the list without calling notifyDataSetChanged, so the attached view refreshes only
	 * on a later setData or another notification.
	 */
	public void clearData(){
		if(beans!=null){
			beans.clear();
		}
		
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public NewsParserBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder stored as the view's tag. Recycled rows then skip
		// findViewById.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news,null);
			convertView.setTag(viewHolder);
			
			viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.item_pic = (ImageView) convertView.findViewById(R.id.item_pic);
			viewHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.item_desc = (TextView) convertView.findViewById(R.id.item_des);
			
			
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		NewsParserBean bean = getItem(position);
		// The time is read as epoch milliseconds and formatted with the shared Utility.sdf
		// pattern.
		viewHolder.item_time.setText(Utility.sdf.format(new Date(bean.getTime())));
		viewHolder.item_title.setText(bean.getTitle());
		viewHolder.item_desc.setText(bean.getDescription());
		// For a picture name a.jpg the URL is the host_url value followed by "file/a.jpg".
		fb.display(viewHolder.item_pic, context.getResources().getString(R.string.host_url)+"file/"+bean.getPicture());
		return convertView;
	}
	
	class ViewHolder{
		private TextView item_time;
		private ImageView item_pic;
		private TextView item_title;
		private TextView item_desc;

	}

}
