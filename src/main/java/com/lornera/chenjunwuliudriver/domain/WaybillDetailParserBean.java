/*
 * Holds the parsed form of a waybill detail payload: one top-level bean groups a waybill, the
 * transport order, the driver and a logistics state string. Nested static classes mirror the
 * nesting of the JSON objects. Gson (its SerializedName annotation is used here) maps each JSON
 * key to the field of the same name, with one renamed field. There is no validation or derived
 * logic; each getter hands back the stored value or reference, and each setter overwrites it
 * without checks.
 */
package com.lornera.chenjunwuliudriver.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root object of the detail response; its four fields correspond to the top-level JSON keys
 * "waybill", "transportOrder", "driver" and "logisticsState", so renaming a field changes which
 * key is read unless a SerializedName annotation is added.
 */
public class WaybillDetailParserBean {
    /**
     * Null when the payload has no "waybill" object or carries JSON null there; callers must check
     * before walking into its fields.
     */
    private WaybillEntity waybill;
    /**
     * The order record tied to this waybill; like the other object fields it stays null when the
     * key is absent.
     */
    private TransportOrderEntity transportOrder;
    /**
     * Driver block, including the nested vehicle and last location; may be null.
     */
    private DriverEntity driver;
    /**
     * Kept as a raw string with no enum mapping, so any value the server sends is accepted
     * unchanged and comparisons against it are plain string comparisons.
     */
    private String logisticsState;

    /**
     * Setters here store the reference as given, with no null check or copy; Gson itself writes
     * fields directly by reflection, so these are for code that builds or edits a bean by hand.
     */
    public void setWaybill(WaybillEntity waybill) {
        this.waybill = waybill;
    }

    public void setTransportOrder(TransportOrderEntity transportOrder) {
        this.transportOrder = transportOrder;
    }

    public void setDriver(DriverEntity driver) {
        this.driver = driver;
    }

    public void setLogisticsState(String logisticsState) {
        this.logisticsState = logisticsState;
    }

    public WaybillEntity getWaybill() {
        return waybill;
    }

    public TransportOrderEntity getTransportOrder() {
        return transportOrder;
    }

    public DriverEntity getDriver() {
        return driver;
    }

    public String getLogisticsState() {
        return logisticsState;
    }

    /**
     * Waybill record, the largest block. Primitive fields take Java defaults when their key is
     * missing or null (0, 0.0, false), so an absent price reads as 0.0 and cannot be told apart
     * from a real zero.
     */
    public static class WaybillEntity {
        private String id;
        /**
         * Plain int id of the vehicle type; the full type object is in vehicleType below and the
         * two are not cross-checked, so they can disagree if the payload does.
         */
        private int vehicleTypeId;
        /**
         * Stored as double, so sums of prices can show binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004; round before display or comparison.
         */
        private double price;
        private String fromDetail;
        private String toDetail;
        private int fromAreaCode;
        private int toAreaCode;
        private String audioRecordFileName;
        private String remark;
        /**
         * The JSON key is "isDeleted", taken from this field name; the getter for it is
         * isIsDeleted.
         */
        private boolean isDeleted;
        /**
         * long rather than int: a value such as 1500000000000 exceeds int's maximum of 2147483647
         * and would fail to parse into an int field.
         */
        private long publishTime;
        private String closeType;
        /**
         * A long here, while the transport order's closeTime is a String, so the two cannot be
         * compared without converting one of them.
         */
        private long closeTime;
        private String assignDriverId;
        private String chargingMode;
        private String shipperId;
        private String publishWay;
        private String consigneeName;
        private String consigneePhone;
        private String consignorName;
        private String consignorPhone;
        /**
         * Uses the VehicleTypeEntity nested in this class, which is a separate Java type from the
         * structurally identical one under DriverEntity.VehicleEntity; an instance of one cannot
         * be assigned to the other, and editing one class leaves the other unchanged.
         */
        private VehicleTypeEntity vehicleType;
        /**
         * From this field to closeReason, the fields have getters but no setters, so within this
         * class they are written only by Gson's field reflection during parsing; code building a
         * WaybillEntity by hand cannot set them.
         */
        private double discountPrice;
        private String payWay;
        private boolean isCarry;
        private boolean isReceipt;
        private boolean isCollection;
        private double collectionAmount;
        private int audioRecordFileLength;
        private double fromLat;
        private double fromLng;
        private double toLat;
        private double toLng;
        /**
         * A double here, whereas TransportOrderEntity.distance is a String; code that combines the
         * two needs an explicit conversion.
         */
        private double distance;
        private String closeReason;

        public void setId(String id) {
            this.id = id;
        }

        public void setVehicleTypeId(int vehicleTypeId) {
            this.vehicleTypeId = vehicleTypeId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setFromDetail(String fromDetail) {
            this.fromDetail = fromDetail;
        }

        public void setToDetail(String toDetail) {
            this.toDetail = toDetail;
        }

        public void setFromAreaCode(int fromAreaCode) {
            this.fromAreaCode = fromAreaCode;
        }

        public void setToAreaCode(int toAreaCode) {
            this.toAreaCode = toAreaCode;
        }

        public void setAudioRecordFileName(String audioRecordFileName) {
            this.audioRecordFileName = audioRecordFileName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setCloseType(String closeType) {
            this.closeType = closeType;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }

        public void setAssignDriverId(String assignDriverId) {
            this.assignDriverId = assignDriverId;
        }

        public void setChargingMode(String chargingMode) {
            this.chargingMode = chargingMode;
        }

        public void setShipperId(String shipperId) {
            this.shipperId = shipperId;
        }

        public void setPublishWay(String publishWay) {
            this.publishWay = publishWay;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public void setConsignorName(String consignorName) {
            this.consignorName = consignorName;
        }

        public void setConsignorPhone(String consignorPhone) {
            this.consignorPhone = consignorPhone;
        }

        /**
         * Stores the reference as given, so later changes to that VehicleTypeEntity object are
         * visible through this waybill.
         */
        public void setVehicleType(VehicleTypeEntity vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getId() {
            return id;
        }

        public int getVehicleTypeId() {
            return vehicleTypeId;
        }

        public double getPrice() {
            return price;
        }

        public String getFromDetail() {
            return fromDetail;
        }

        public String getToDetail() {
            return toDetail;
        }

        public int getFromAreaCode() {
            return fromAreaCode;
        }

        public int getToAreaCode() {
            return toAreaCode;
        }

        public String getAudioRecordFileName() {
            return audioRecordFileName;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Returns the isDeleted field; the doubled "Is" comes from prefixing "is" to a field that
         * already starts with it.
         */
        public boolean isIsDeleted() {
            return isDeleted;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public String getCloseType() {
            return closeType;
        }

        public long getCloseTime() {
            return closeTime;
        }

        public String getAssignDriverId() {
            return assignDriverId;
        }

        public String getChargingMode() {
            return chargingMode;
        }

        public String getShipperId() {
            return shipperId;
        }

        public String getPublishWay() {
            return publishWay;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public String getConsignorName() {
            return consignorName;
        }

        public String getConsignorPhone() {
            return consignorPhone;
        }

        /**
         * Returns the nested object itself, not a copy; null when the payload lacks "vehicleType".
         */
        public VehicleTypeEntity getVehicleType() {
            return vehicleType;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public String getPayWay() {
            return payWay;
        }

        public boolean isIsCarry() {
            return isCarry;
        }

        public boolean isIsReceipt() {
            return isReceipt;
        }

        public boolean isIsCollection() {
            return isCollection;
        }

        public double getCollectionAmount() {
            return collectionAmount;
        }

        public int getAudioRecordFileLength() {
            return audioRecordFileLength;
        }

        public double getFromLat() {
            return fromLat;
        }

        public double getFromLng() {
            return fromLng;
        }

        public double getToLat() {
            return toLat;
        }

        public double getToLng() {
            return toLng;
        }

        public double getDistance() {
            return distance;
        }

        public String getCloseReason() {
            return closeReason;
        }

        /**
         * Vehicle type as attached to the waybill, carrying its pricing time rule; loads and state
         * are strings passed through unchanged.
         */
        public static class VehicleTypeEntity {
            private int id;
            private String loads;
            private String name;
            private String picture;
            private String state;
            /**
             * A single time rule object, not a list, even though it holds a list of mileage rules
             * inside.
             */
            private PriceTimeRuleEntity priceTimeRule;

            public void setId(int id) {
                this.id = id;
            }

            public void setLoads(String loads) {
                this.loads = loads;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setPriceTimeRule(PriceTimeRuleEntity priceTimeRule) {
                this.priceTimeRule = priceTimeRule;
            }

            public int getId() {
                return id;
            }

            public String getLoads() {
                return loads;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String getState() {
                return state;
            }

            public PriceTimeRuleEntity getPriceTimeRule() {
                return priceTimeRule;
            }

            /**
             * Time-window pricing rule for a vehicle type; fromTime and toTime are strings, so any
             * time comparison must first parse them.
             */
            public static class PriceTimeRuleEntity {
                private int id;
                private int vehicleTypeId;
                private String fromTime;
                private String toTime;
                private boolean deleted;
                /**
                 * "default" is a reserved word in Java and cannot be a field name, so this
                 * annotation binds the JSON key "default" to defaultX; removing it would leave
                 * defaultX false on every parse.
                 */
                @SerializedName("default")
                private boolean defaultX;
                /**
                 * Gson fills a List field with a new list from the JSON array: an empty array
                 * gives an empty list, while a missing key or null leaves this field null, so
                 * iterate only after a null check.
                 */
                private List<PriceMileageRuleEntity> priceMileageRule;

                public void setId(int id) {
                    this.id = id;
                }

                public void setVehicleTypeId(int vehicleTypeId) {
                    this.vehicleTypeId = vehicleTypeId;
                }

                public void setFromTime(String fromTime) {
                    this.fromTime = fromTime;
                }

                public void setToTime(String toTime) {
                    this.toTime = toTime;
                }

                public void setDeleted(boolean deleted) {
                    this.deleted = deleted;
                }

                public void setDefaultX(boolean defaultX) {
                    this.defaultX = defaultX;
                }

                public void setPriceMileageRule(List<PriceMileageRuleEntity> priceMileageRule) {
                    this.priceMileageRule = priceMileageRule;
                }

                public int getId() {
                    return id;
                }

                public int getVehicleTypeId() {
                    return vehicleTypeId;
                }

                public String getFromTime() {
                    return fromTime;
                }

                public String getToTime() {
                    return toTime;
                }

                public boolean isDeleted() {
                    return deleted;
                }

                public boolean isDefaultX() {
                    return defaultX;
                }

                /**
                 * Hands out the stored list itself; adding or removing entries through it changes
                 * this rule object.
                 */
                public List<PriceMileageRuleEntity> getPriceMileageRule() {
                    return priceMileageRule;
                }

                /**
                 * One mileage band of a time rule. It has distance and pricePreKilometre directly
                 * and also a nested distanceAndPrice object with the same two names; both are read
                 * independently and are not reconciled.
                 */
                public static class PriceMileageRuleEntity {
                    private int id;
                    private int priceTimeRuleId;
                    /**
                     * Null when the payload omits the nested object, while the flat distance and
                     * pricePreKilometre fields then read as 0.0.
                     */
                    private DistanceAndPriceEntity distanceAndPrice;
                    /**
                     * Flat copy of the band distance; a missing key leaves it at 0.0.
                     */
                    private double distance;
                    private boolean deleted;
                    private double pricePreKilometre;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setPriceTimeRuleId(int priceTimeRuleId) {
                        this.priceTimeRuleId = priceTimeRuleId;
                    }

                    public void setDistanceAndPrice(DistanceAndPriceEntity distanceAndPrice) {
                        this.distanceAndPrice = distanceAndPrice;
                    }

                    public void setDistance(double distance) {
                        this.distance = distance;
                    }

                    public void setDeleted(boolean deleted) {
                        this.deleted = deleted;
                    }

                    public void setPricePreKilometre(double pricePreKilometre) {
                        this.pricePreKilometre = pricePreKilometre;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getPriceTimeRuleId() {
                        return priceTimeRuleId;
                    }

                    public DistanceAndPriceEntity getDistanceAndPrice() {
                        return distanceAndPrice;
                    }

                    public double getDistance() {
                        return distance;
                    }

                    public boolean isDeleted() {
                        return deleted;
                    }

                    public double getPricePreKilometre() {
                        return pricePreKilometre;
                    }

                    /**
                     * Innermost pair of distance and per-kilometre price, with its own getters and
                     * setters only.
                     */
                    public static class DistanceAndPriceEntity {
                        private double distance;
                        private double pricePreKilometre;

                        public void setDistance(double distance) {
                            this.distance = distance;
                        }

                        public void setPricePreKilometre(double pricePreKilometre) {
                            this.pricePreKilometre = pricePreKilometre;
                        }

                        public double getDistance() {
                            return distance;
                        }

                        public double getPricePreKilometre() {
                            return pricePreKilometre;
                        }
                    }
                }
            }
        }
    }

    /**
     * Transport order linked to the waybill. Several time and distance fields are Strings here
     * though the waybill uses numbers for similar data, and Gson accepts a JSON number into a
     * String field by taking its text.
     */
    public static class TransportOrderEntity {
        /**
         * long id, while WaybillEntity.id is a String; matching waybillId below against a waybill
         * id needs a conversion on one side.
         */
        private long id;
        private double price;
        private long createTime;
        /**
         * int, the same type as DriverEntity.id, so the two can be compared directly when both are
         * present; a missing value reads as 0.
         */
        private int driverId;
        private boolean isDeleted;
        /**
         * Missing or null leaves 0, which must not be mistaken for a real waybill id of zero.
         */
        private long waybillId;
        /**
         * Kept as text; a missing key leaves null rather than 0, unlike the long closeTime on the
         * waybill.
         */
        private String closeTime;
        private String driverSignReceivedTime;
        private String closeReason;
        private String shipperSignReceivedTime;
        /**
         * String distance, e.g. "12.5" stays "12.5"; parse it before any arithmetic.
         */
        private String distance;
        private String pickupTime;
        private int vehicleTypeId;

        public void setId(long id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setWaybillId(long waybillId) {
            this.waybillId = waybillId;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public void setDriverSignReceivedTime(String driverSignReceivedTime) {
            this.driverSignReceivedTime = driverSignReceivedTime;
        }

        public void setCloseReason(String closeReason) {
            this.closeReason = closeReason;
        }

        public void setShipperSignReceivedTime(String shipperSignReceivedTime) {
            this.shipperSignReceivedTime = shipperSignReceivedTime;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setPickupTime(String pickupTime) {
            this.pickupTime = pickupTime;
        }

        public void setVehicleTypeId(int vehicleTypeId) {
            this.vehicleTypeId = vehicleTypeId;
        }

        public long getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDriverId() {
            return driverId;
        }

        public boolean isIsDeleted() {
            return isDeleted;
        }

        public long getWaybillId() {
            return waybillId;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getDriverSignReceivedTime() {
            return driverSignReceivedTime;
        }

        public String getCloseReason() {
            return closeReason;
        }

        public String getShipperSignReceivedTime() {
            return shipperSignReceivedTime;
        }

        public String getDistance() {
            return distance;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public int getVehicleTypeId() {
            return vehicleTypeId;
        }
    }

    /**
     * Driver assigned to the waybill, holding personal fields as strings plus a vehicle and a last
     * known location.
     */
    public static class DriverEntity {
        /**
         * Defaults to 0 when absent, so 0 can mean that no driver id was sent.
         */
        private int id;
        private String realName;
        private String avatar;
        private String gender;
        private String phone;
        private String accountName;
        /**
         * Plain id of the vehicle; the vehicle object below carries its own id, and the two are
         * not checked against each other.
         */
        private int vehicleId;
        private String type;
        private String workState;
        /**
         * Null when the driver has no vehicle block in the payload.
         */
        private VehicleEntity vehicle;
        /**
         * Last location record; null if absent, in which case the lat and lng getters cannot be
         * reached.
         */
        private LocationEntity location;

        public void setId(int id) {
            this.id = id;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setVehicleId(int vehicleId) {
            this.vehicleId = vehicleId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWorkState(String workState) {
            this.workState = workState;
        }

        public void setVehicle(VehicleEntity vehicle) {
            this.vehicle = vehicle;
        }

        public void setLocation(LocationEntity location) {
            this.location = location;
        }

        public int getId() {
            return id;
        }

        public String getRealName() {
            return realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccountName() {
            return accountName;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public String getType() {
            return type;
        }

        public String getWorkState() {
            return workState;
        }

        public VehicleEntity getVehicle() {
            return vehicle;
        }

        public LocationEntity getLocation() {
            return location;
        }

        /**
         * Driver's vehicle, with plate number and a full vehicle type subtree whose classes are
         * defined again below, separate from the waybill's.
         */
        public static class VehicleEntity {
            private int id;
            private String plateNumber;
            private int vehicleTypeId;
            /**
             * Typed as the VehicleTypeEntity nested inside this class, not the waybill's, so code
             * written for one subtree cannot take the other without copying field by field.
             */
            private VehicleTypeEntity vehicleType;

            public void setId(int id) {
                this.id = id;
            }

            public void setPlateNumber(String plateNumber) {
                this.plateNumber = plateNumber;
            }

            public void setVehicleTypeId(int vehicleTypeId) {
                this.vehicleTypeId = vehicleTypeId;
            }

            public void setVehicleType(VehicleTypeEntity vehicleType) {
                this.vehicleType = vehicleType;
            }

            public int getId() {
                return id;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public int getVehicleTypeId() {
                return vehicleTypeId;
            }

            public VehicleTypeEntity getVehicleType() {
                return vehicleType;
            }

            /**
             * Field for field the same as WaybillEntity.VehicleTypeEntity but a distinct class; a
             * change to the JSON shape must be made in both places.
             */
            public static class VehicleTypeEntity {
                private int id;
                private String loads;
                private String name;
                private String picture;
                private String state;
                private PriceTimeRuleEntity priceTimeRule;

                public void setId(int id) {
                    this.id = id;
                }

                public void setLoads(String loads) {
                    this.loads = loads;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }

                public void setState(String state) {
                    this.state = state;
                }

                public void setPriceTimeRule(PriceTimeRuleEntity priceTimeRule) {
                    this.priceTimeRule = priceTimeRule;
                }

                public int getId() {
                    return id;
                }

                public String getLoads() {
                    return loads;
                }

                public String getName() {
                    return name;
                }

                public String getPicture() {
                    return picture;
                }

                public String getState() {
                    return state;
                }

                public PriceTimeRuleEntity getPriceTimeRule() {
                    return priceTimeRule;
                }

                /**
                 * Duplicate of the waybill's time rule class under the driver's vehicle type.
                 */
                public static class PriceTimeRuleEntity {
                    private int id;
                    private int vehicleTypeId;
                    private String fromTime;
                    private String toTime;
                    private boolean deleted;
                    /**
                     * Binds the reserved-word key "default" to defaultX, as in the waybill's copy
                     * of this class.
                     */
                    @SerializedName("default")
                    private boolean defaultX;
                    private List<PriceMileageRuleEntity> priceMileageRule;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setVehicleTypeId(int vehicleTypeId) {
                        this.vehicleTypeId = vehicleTypeId;
                    }

                    public void setFromTime(String fromTime) {
                        this.fromTime = fromTime;
                    }

                    public void setToTime(String toTime) {
                        this.toTime = toTime;
                    }

                    public void setDeleted(boolean deleted) {
                        this.deleted = deleted;
                    }

                    public void setDefaultX(boolean defaultX) {
                        this.defaultX = defaultX;
                    }

                    public void setPriceMileageRule(List<PriceMileageRuleEntity> priceMileageRule) {
                        this.priceMileageRule = priceMileageRule;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getVehicleTypeId() {
                        return vehicleTypeId;
                    }

                    public String getFromTime() {
                        return fromTime;
                    }

                    public String getToTime() {
                        return toTime;
                    }

                    public boolean isDeleted() {
                        return deleted;
                    }

                    public boolean isDefaultX() {
                        return defaultX;
                    }

                    /**
                     * Returns the live list, or null if the array was missing.
                     */
                    public List<PriceMileageRuleEntity> getPriceMileageRule() {
                        return priceMileageRule;
                    }

                    /**
                     * Mileage band under the driver's vehicle type; same flat and nested distance
                     * and price fields as the waybill's version.
                     */
                    public static class PriceMileageRuleEntity {
                        private int id;
                        private int priceTimeRuleId;
                        private DistanceAndPriceEntity distanceAndPrice;
                        private double distance;
                        private boolean deleted;
                        private double pricePreKilometre;

                        public void setId(int id) {
                            this.id = id;
                        }

                        public void setPriceTimeRuleId(int priceTimeRuleId) {
                            this.priceTimeRuleId = priceTimeRuleId;
                        }

                        public void setDistanceAndPrice(DistanceAndPriceEntity distanceAndPrice) {
                            this.distanceAndPrice = distanceAndPrice;
                        }

                        public void setDistance(double distance) {
                            this.distance = distance;
                        }

                        public void setDeleted(boolean deleted) {
                            this.deleted = deleted;
                        }

                        public void setPricePreKilometre(double pricePreKilometre) {
                            this.pricePreKilometre = pricePreKilometre;
                        }

                        public int getId() {
                            return id;
                        }

                        public int getPriceTimeRuleId() {
                            return priceTimeRuleId;
                        }

                        public DistanceAndPriceEntity getDistanceAndPrice() {
                            return distanceAndPrice;
                        }

                        public double getDistance() {
                            return distance;
                        }

                        public boolean isDeleted() {
                            return deleted;
                        }

                        public double getPricePreKilometre() {
                            return pricePreKilometre;
                        }

                        /**
                         * Innermost distance and price pair for the driver's vehicle pricing tree.
                         */
                        public static class DistanceAndPriceEntity {
                            private double distance;
                            private double pricePreKilometre;

                            public void setDistance(double distance) {
                                this.distance = distance;
                            }

                            public void setPricePreKilometre(double pricePreKilometre) {
                                this.pricePreKilometre = pricePreKilometre;
                            }

                            public double getDistance() {
                                return distance;
                            }

                            public double getPricePreKilometre() {
                                return pricePreKilometre;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Position report for a driver, with coordinates as doubles and a long time value.
         */
        public static class LocationEntity {
            private int driverId;
            private double lat;
            private double lng;
            /**
             * long for the same reason as other time fields: values above 2147483647 would not fit
             * in an int.
             */
            private long createTime;

            public void setDriverId(int driverId) {
                this.driverId = driverId;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getDriverId() {
                return driverId;
            }

            /**
             * Returns 0.0 when latitude was missing, and 0.0 is also a valid coordinate, so check
             * that the location object exists rather than testing for zero.
             */
            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
