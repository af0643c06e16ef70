/*
 * Backs the home-page order list: it binds each item's waybill details into a row and lets the
 * user play the waybill's recorded voice note. getView fills text, visibility flags and payment
 * wording from the item's detail, then tags the recording area with the row position and attaches
 * one shared click listener. The listener reads the position back from the tag, looks up the item
 * and passes its audio file name to doReplay. doReplay builds the file URL from the host_url
 * resource, asks MyMediaPlayHelperAsync to play it and reports to the caller's Handler through
 * messages 1 and 2.
 */
package com.lornera.chenjunwuliudriver.control.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.helper.MyMediaPlayHelperAsync;
import com.lornera.chenjunwuliudriver.domain.MainpageOrderParserBean;
import com.lornera.chenjunwuliudriver.domain.OrderDetailParserBean;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.Logger;

import java.util.List;

public class OrderMainAdapter extends BaseAdapter {

	private Context context;
	private List<MainpageOrderParserBean> list;
	/**
	 * The caller's handler. It receives empty message 1 when a replay is requested and message 2
	 * when playback starts.
	 */
	private Handler handler;
	public List<MainpageOrderParserBean> getList() {
		return list;
	}
	/**
	 * Replaces the list without notifying the view; addData is the path that also refreshes the
	 * rows.
	 */
	public void setList(List<MainpageOrderParserBean> list) {
		this.list = list;
	}
	public OrderMainAdapter(Context context,List<MainpageOrderParserBean> list,Handler handler){
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null?0:list.size();
	}
	/**
	 * Clears the old list in place before adopting the new one, so any other holder of the old
	 * list sees it emptied. The view is refreshed afterwards.
	 */
	public void addData(List<MainpageOrderParserBean> list){
		if(this.list != null)
		   this.list.clear();
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public MainpageOrderParserBean getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled and caches its views in a holder kept as the
		// tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage, null);
			viewHolder.grally_lay =(ScrollView) convertView.findViewById(R.id.grally_lay);
			viewHolder.timeTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_time);
			viewHolder.waybillTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_waybill_number);
			viewHolder.fromCityTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_fromCity);
			viewHolder.fromAdressTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_fromAddress);
			viewHolder.toCityTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_toCity);
			viewHolder.toAdressTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_toAdress);
			viewHolder.carTypeTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_carType);
			viewHolder.paymentType = (TextView)convertView.findViewById(R.id.item_homePage_tv_paymentType);
			viewHolder.mileageTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_mileage);
			viewHolder.remarkTv = (TextView)convertView.findViewById(R.id.item_homePage_tv_remark);
			viewHolder.item_fahuo_time = (TextView)convertView.findViewById(R.id.item_fahuo_time);
			viewHolder.item_fahuo_type = (TextView)convertView.findViewById(R.id.item_fahuo_type);
			viewHolder.item_need_banyun = (TextView)convertView.findViewById(R.id.item_need_banyun);
			viewHolder.item_need_huidan = (TextView)convertView.findViewById(R.id.item_need_huidan);
			viewHolder.item_daishouhuokuan = (TextView)convertView.findViewById(R.id.item_daishouhuokuan);
			viewHolder.item_need_lay = (LinearLayout)convertView.findViewById(R.id.item_need_lay);
			viewHolder.progress_record = (ProgressBar) convertView.findViewById(R.id.progress_record);
			viewHolder.record_time = (TextView) convertView.findViewById(R.id.record_time);
			viewHolder.record_tv = (TextView) convertView.findViewById(R.id.record_tv);
			viewHolder.record_lay = (LinearLayout) convertView.findViewById(R.id.record_lay);
			viewHolder.item_homePage_tv_daishouhuokuan = (TextView)convertView.findViewById(R.id.item_homePage_tv_daishouhuokuan);
			convertView.setTag(viewHolder);	
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When an item has no detail, all the binding below is skipped, so a recycled row keeps
		// the text and visibility it showed before. Only the width step at the end still runs.
		OrderDetailParserBean bean = getItem(position).getDetail();
		if(bean!=null){
			viewHolder.timeTv.setText(Utility.convertLongToTime(bean.getWaybill().
					getPublishTime()));
					viewHolder.waybillTv.setText("运单号："+bean.getWaybill().getId());
					viewHolder.fromCityTv.setText(Utility.getCity(context,""+bean.getWaybill().getFromAreaCode()));
					viewHolder.fromAdressTv.setText(bean.getWaybill().getFromDetail());
					viewHolder.toCityTv.setText(Utility.getCity(context,""+bean.getWaybill().getToAreaCode()));
					viewHolder.toAdressTv.setText(bean.getWaybill().getToDetail());
					// When the vehicle type is null, the car type view keeps its previous text.
					if(bean.getWaybill().getVehicleType()!=null){
						viewHolder.carTypeTv.setText(bean.getWaybill().getVehicleType().getName());
					}
					// Despite its name, mileageTv shows the discounted price followed by 元.
					viewHolder.mileageTv.setText(bean.getWaybill().getDiscountPrice()+"元");
					// The pay way is matched against the names of Utility.PriceModel's on_line,
					// consignor_pay and consignee_pay. Any other value, including null, leaves the
					// payment text unchanged.
					if(Utility.PriceModel.on_line.toString().equals(bean.getWaybill().getPayWay())){
						viewHolder.paymentType.setText("在线支付");
					}else if(Utility.PriceModel.consignor_pay.toString().equals(bean.getWaybill().getPayWay())){
						viewHolder.paymentType.setText("发货人付现");
					}else if(Utility.PriceModel.consignee_pay.toString().equals(bean.getWaybill().getPayWay())){
						viewHolder.paymentType.setText("收货人付现");
					}
					viewHolder.item_fahuo_time.setText("发货时间："+Utility.convertLongToTime(bean.getWaybill().getPublishTime()));
					// Only the exact value "telephone" selects the phone-order label. Every other
					// value, including null, gets the software-order label.
					if("telephone".equals(bean.getWaybill().getPublishWay())){
						viewHolder.item_fahuo_type.setText("发货模式：电话下单");
					}else{
						viewHolder.item_fahuo_type.setText("发货模式：软件下单");
					}
					// Each flag shows or hides its own marker; the collection flag also shows or
					// hides the line with the collection amount.
					viewHolder.item_need_banyun.setVisibility(bean.getWaybill().isIsCarry()?View.VISIBLE:View.GONE);
					viewHolder.item_need_huidan.setVisibility(bean.getWaybill().isIsReceipt()? View.VISIBLE:View.GONE);
					viewHolder.item_daishouhuokuan.setVisibility(bean.getWaybill().isIsCollection()? View.VISIBLE:View.GONE);
					viewHolder.item_homePage_tv_daishouhuokuan.setVisibility(bean.getWaybill().isIsCollection()? View.VISIBLE:View.GONE);
					viewHolder.item_homePage_tv_daishouhuokuan.setText("代收金额："+bean.getWaybill().getCollectionAmount()+"元");
					// The requirements row hides only when all three flags are false. With carry
					// false, receipt false and collection true, the row stays visible for the
					// single collection marker.
					if(!bean.getWaybill().isIsCarry()&&!bean.getWaybill().isIsReceipt()&&!bean.getWaybill().isIsCollection()){
						viewHolder.item_need_lay.setVisibility(View.GONE);
					}else{
						viewHolder.item_need_lay.setVisibility(View.VISIBLE);
					}
					viewHolder.remarkTv.setText(bean.getWaybill().getRemark());
					// The recording area appears only when Utility.isNotNull accepts the audio
					// file name. Its length is shown with an apostrophe, so 12 is shown as 12'.
					if(Utility.isNotNull(bean.getWaybill().getAudioRecordFileName())){
						viewHolder.record_lay.setVisibility(View.VISIBLE);
						Logger.I("wshy","bean.getWaybill().getAudioRecordFileLength() ："+bean.getWaybill().getAudioRecordFileLength()+"");
						viewHolder.record_time.setText(bean.getWaybill().getAudioRecordFileLength()+"'");
					
					}else{
						viewHolder.record_lay.setVisibility(View.GONE);
					}
					// The position is stored as the tag so the shared listener can find the item.
					// It is set even when the recording area is hidden.
					viewHolder.record_lay.setTag(position);
					viewHolder.record_lay.setOnClickListener(click);
		}
		
		
		// Runs for every row: the scroll area gets 90% of the screen width, so 1080 gives
		// (int)(972.0) = 972, and the full parent height.
		viewHolder.grally_lay.setLayoutParams(new RelativeLayout.LayoutParams((int) (ElementUtil.getScreenWidth(context)*0.9),RelativeLayout.LayoutParams.MATCH_PARENT));
		return convertView;
	}
	
	class ViewHolder{
		TextView timeTv;
		TextView waybillTv;
		TextView fromCityTv;
		TextView fromAdressTv;
		TextView toCityTv;
		TextView toAdressTv;
		TextView carTypeTv;
		TextView paymentType;
		TextView mileageTv;
		TextView remarkTv;
		TextView item_fahuo_time;
		TextView item_fahuo_type;
		TextView item_need_banyun;
		TextView item_need_huidan;
		TextView item_daishouhuokuan;
		LinearLayout item_need_lay;
		ProgressBar progress_record;
		LinearLayout record_lay;
		TextView record_tv;
		TextView record_time;
		TextView item_homePage_tv_daishouhuokuan;
		ScrollView grally_lay;
		
	}
	/**
	 * Holder for the row being bound; reassigned on every getView call.
	 */
	ViewHolder viewHolder;
	
	/**
	 * Sends message 1 before the player is called and message 2 from the start callback. The
	 * completion callback is empty, so no message marks the end of playback.
	 */
	private void doReplay(String voiceFilePath) {

		handler.sendEmptyMessage(1);
		// For a file name v.amr the player gets the host_url value followed by "file/v.amr".
		MyMediaPlayHelperAsync.getInstance(context).playMusic(context.getResources().getString(R.string.host_url)+"file/"+voiceFilePath,
				new MyMediaPlayHelperAsync.PlayCompletion() {
					@Override
					public void onCompletion1() {
						
					}
				},new MyMediaPlayHelperAsync.PlayStart() {
					@Override
					public void onStart1() {
						handler.sendEmptyMessage(2);
					}
				});	
	}
	
	
	/**
	 * One listener is shared by all rows. It depends on the position tag that getView sets on the
	 * recording area.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is turned back into the row index through its string form, so Integer 3
			// becomes "3" and then 3. A null detail or waybill ends the click without playback.
			int postint = Integer.parseInt(v.getTag()+"");
			OrderDetailParserBean bean = OrderMainAdapter.this.getItem(postint).getDetail();
			if (bean!=null) {
				if (bean.getWaybill()!=null) {
					doReplay(bean.getWaybill().getAudioRecordFileName());
				}
			
			}
		}
	};
}
