/*
 * Holds one order's data: prices and charging mode, origin and destination area codes with detail
 * text, driver id, publish time, distance and vehicle type name. Every field has a plain getter
 * and setter and no checks, so unset fields stay at 0, 0.0 or null.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 订单Bean类
 */
public class OrderParserBean{
	
	/**
	 * Stored apart from price; nothing keeps the discount below the price.
	 */
	private double discountPrice;
	private double price;
	private String chargingMode;

	
	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getChargingMode() {
		return chargingMode;
	}

	public void setChargingMode(String chargingMode) {
		this.chargingMode = chargingMode;
	}

	/**
	 * Each setter assigns as given, so a null or empty id passes through unchanged.
	 */
	private String id;
	/**
	 * Area codes are ints here, unlike the String codes in AreaParserBean.
	 */
	private int fromAreaCode;
	private String fromDetail;
	private int toAreaCode;
	private String toDetail;
	private int driverId;
	/**
	 * A raw long; the setter does no unit conversion.
	 */
	private long publishTime;
	/**
	 * Kept as text, so the value is stored as given with no numeric parsing.
	 */
	private String distance;
	public void setId(String id) {
		this.id = id;
	}

	public void setFromAreaCode(int fromAreaCode) {
		this.fromAreaCode = fromAreaCode;
	}

	public void setFromDetail(String fromDetail) {
		this.fromDetail = fromDetail;
	}

	public void setToAreaCode(int toAreaCode) {
		this.toAreaCode = toAreaCode;
	}

	public void setToDetail(String toDetail) {
		this.toDetail = toDetail;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public int getFromAreaCode() {
		return fromAreaCode;
	}

	public String getFromDetail() {
		return fromDetail;
	}

	public int getToAreaCode() {
		return toAreaCode;
	}

	public String getToDetail() {
		return toDetail;
	}

	public int getDriverId() {
		return driverId;
	}

	public long getPublishTime() {
		return publishTime;
	}
	public String getDistance() {
		return distance;
	}
	
	private String vehicleTypeName;
	public String getVehicleTypeName() {
		return vehicleTypeName;
	}

	public void setVehicleTypeName(String vehicleTypeName) {
		this.vehicleTypeName = vehicleTypeName;
	}

	
}
