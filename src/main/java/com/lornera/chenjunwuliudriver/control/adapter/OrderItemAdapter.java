/*
 * Shows orders as list rows. The adapter keeps the caller's list object itself, grows it with
 * addData and empties it with resetData. getView fills a recycled row with the order's publish
 * time, vehicle type, from and to city and address, and price. City names come from
 * Utility.getCity, which is given the area code as a string.
 */
package com.lornera.chenjunwuliudriver.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.OrderParserBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
	private Context context;
    /**
     * This is the caller's list object, not a copy, so changes made through addData or resetData
     * are shared with the caller in both directions.
     */
    private List<OrderParserBean> list;
    /**
     * Holder for the row being bound; reassigned on every getView call.
     */
    ViewHolder holder;
    public  OrderItemAdapter(Context context,List<OrderParserBean> list){
    	this.context=context;
    	this.list=list;
    	
    }
    public List<OrderParserBean> getData(){
		return list;
	}
	/**
	 * Clears the list in place and notifies the view. A null list is left as it is and no refresh
	 * happens.
	 */
	public void resetData() {
		if(list!=null){
			list.clear();
		    this.notifyDataSetChanged();
		}
	}
 
	/**
	 * Appends the given items after the current ones and refreshes. The list must be non-null
	 * here, unlike in resetData and getCount, which check for null.
	 */
	public void addData(List<OrderParserBean> list){
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public List<OrderParserBean> getList() {
		return list;
	}
    @Override
	public int getCount() {
    	// A null list counts as empty, so the view shows no rows.
    	return list!=null?list.size():0;
	}


	@Override
	public OrderParserBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no row to recycle, one is inflated and its views are cached in a holder set as the
		// tag; otherwise the holder is read back from the tag.
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order,null);
		    holder=new ViewHolder();
			holder.tv_time=(TextView) convertView.findViewById(R.id.item_order_tv_time);
			holder.tv_fromCity=(TextView) convertView.findViewById(R.id.item_order_tv_fromCity);
			holder.tv_fromAdress=(TextView) convertView.findViewById(R.id.item_order_tv_fromAdress);
			holder.tv_toCity=(TextView) convertView.findViewById(R.id.item_order_tv_toCity);
			holder.tv_toAdress=(TextView) convertView.findViewById(R.id.item_order_tv_toAdress);
			holder.tv_carType=(TextView) convertView.findViewById(R.id.item_order_tv_carType);
			holder.tv_paymentMode=(TextView) convertView.findViewById(R.id.item_order_tv_paymentMode);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(Utility.convertLongToTime(getItem(position).getPublishTime()) );
		holder.tv_carType.setText(getItem(position).getVehicleTypeName());
		// The area code is joined with "" to pass it as a string, so code 110100 is looked up as
		// "110100".
		holder.tv_fromCity.setText(Utility.getCity(context,getItem(position).getFromAreaCode()+""));
		holder.tv_fromAdress.setText(getItem(position).getFromDetail());
		holder.tv_toCity.setText(Utility.getCity(context,getItem(position).getToAreaCode()+""));
		holder.tv_toAdress.setText(getItem(position).getToDetail());
		holder.tv_paymentMode.setText(getItem(position).getChargingMode());
		// This call replaces the text set on the line above, so the payment view ends up showing
		// the discounted price's string form followed by 元.
		holder.tv_paymentMode.setText(getItem(position).getDiscountPrice()+"元");

		return convertView;
		
	}
	/**
	 * Cached child views of one order row, filled once when the row is inflated.
	 */
	class ViewHolder{
		TextView tv_time;
		TextView tv_fromCity;
		TextView tv_fromAdress;
		TextView tv_toCity;
		TextView tv_toAdress;
		TextView tv_carType;
		TextView tv_paymentMode;
		
	}

}
