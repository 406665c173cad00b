/*
 * Models a market order with its status, prices, items, delivery, recipient, seller and payment
 * details, built either from a JSON object or from the app's Serializer stream. The Serializer
 * constructor reads fields in exactly the order serializeTo writes them, so any added field has to
 * go into both at the same position. The JSON constructor maps snake_case keys and falls back to
 * empty lists for banners and prices. The static parser and CREATOR expose the two construction
 * paths to generic code, and Status translates the stored integer key to an enum constant and
 * back.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.market.cart.MarketOrderPrice;
import com.vk.dto.market.order.CancellationInfo;
import com.vk.dto.market.order.OrderPaymentAction;
import com.vk.dto.market.order.OrderPaymentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderExtended extends Serializer.StreamParcelableAdapter {
    /**
     * CREATOR feeds the Serializer constructor; parser below feeds the JSON constructor.
     */
    public static final Creator CREATOR = new Creator(null);
    /**
     * Anonymous parser that hands each JSON object to the JSON constructor.
     */
    public static final JsonModelParser<OrderExtended> parser = new JsonModelParser<OrderExtended>() {
        @Override
        public OrderExtended parse(JSONObject json) throws JSONException {
            return new OrderExtended(json);
        }
    };
    public int id;
    /**
     * The DEFAULT ids only last with the no-argument constructor; both other constructors
     * overwrite userId and groupId.
     */
    public UserId userId = UserId.DEFAULT;
    /**
     * Set only through setUpdatedDate; neither constructor nor serializeTo touches it, so it reads
     * 0 after a stream round trip.
     */
    public long updatedDate;
    public String displayOrderId;
    public long date;
    public Status status;
    public OrderSeller seller;
    public int itemsCount;
    public String address;
    public String comment;
    public String merchantComment;
    /**
     * Starts as an empty list so callers never see null, even after the no-argument constructor.
     */
    public List<OrderInfoBanner> infoBanners = CollectionsKt.emptyList();
    public UserId groupId = UserId.DEFAULT;
    public String trackNumber;
    public Price totalPrice;
    public Price discount;
    public OrderPromocode promoCode;
    /**
     * Only the Serializer constructor fills group; the JSON constructor leaves it null.
     */
    public Group group;
    /**
     * No initial value, so items stays null until a constructor sets it.
     */
    public List<OrderItem> items;
    public OrderDelivery delivery;
    public OrderRecipient recipient;
    public List<MarketOrderPrice> prices;
    public OrderPaymentAction paymentAction;
    public OrderPaymentInfo paymentInfo;
    public CancellationInfo cancellationInfo;
    /**
     * Nullable so the stream form can carry an absent value through readNullableInt and
     * writeNullableInt.
     */
    public Integer dateViewed;

    public static final class Creator implements Serializer.Creator<OrderExtended> {
        public Creator() {
        }

        public Creator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public OrderExtended createFromSerializer(Serializer s) {
            return new OrderExtended(s);
        }

        @Override
        public OrderExtended[] newArray(int i) {
            return new OrderExtended[i];
        }
    }

    /**
     * Each constant carries the integer key used in JSON and in the stream; UNKNOWN holds -1 and
     * doubles as the fallback.
     */
    public enum Status {
        UNKNOWN(-1),
        NEW(0),
        COORDINATING(1),
        ASSEMBLING(2),
        DELIVERING(3),
        COMPLETED(4),
        CANCELLED(5),
        RETURNED(6),
        ARCHIVED(7);

        public static final Companion Companion = new Companion(null);
        private final int key;

        Status(int key) {
            this.key = key;
        }

        public final int getKey() {
            return this.key;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Keys without a matching status map to UNKNOWN.
            public final Status findByKey(int key) {
                // Linear scan over the nine constants; key 5 returns CANCELLED, key -1 matches
                // UNKNOWN directly, and key 42 falls through to the UNKNOWN default.
                for (Status status : Status.values()) {
                    if (status.getKey() == key) {
                        return status;
                    }
                }
                return Status.UNKNOWN;
            }
        }
    }

    public OrderExtended() {
    }

    /**
     * Reads the stream in the fixed order serializeTo writes; a single mismatch shifts every later
     * read onto the wrong field.
     */
    public OrderExtended(Serializer s) {
        this();
        this.id = s.readInt();
        this.userId = (UserId) s.readParcelable(UserId.class.getClassLoader());
        setDisplayOrderId(s.readString());
        this.date = s.readLong();
        // The status travels as its integer key, so an unrecognised key decodes to UNKNOWN rather
        // than failing.
        setStatus(Status.Companion.findByKey(s.readInt()));
        this.itemsCount = s.readInt();
        this.address = s.readString();
        this.comment = s.readString();
        this.merchantComment = s.readString();
        List<OrderInfoBanner> banners = s.readStreamParcelableList(OrderInfoBanner.CREATOR);
        // A null banner list is replaced with an empty list, so infoBanners is never null after
        // this constructor.
        this.infoBanners = banners == null ? CollectionsKt.emptyList() : banners;
        this.groupId = (UserId) s.readParcelable(UserId.class.getClassLoader());
        this.trackNumber = s.readString();
        this.totalPrice = (Price) s.readStreamParcelable(Price.class.getClassLoader());
        this.discount = (Price) s.readStreamParcelable(Price.class.getClassLoader());
        this.promoCode = (OrderPromocode) s.readStreamParcelable(OrderPromocode.class.getClassLoader());
        this.group = (Group) s.readStreamParcelable(Group.class.getClassLoader());
        // Unlike banners and prices, items keeps whatever the stream returns, including null.
        this.items = s.readStreamParcelableList(OrderItem.Companion.getCREATOR());
        this.delivery = (OrderDelivery) s.readStreamParcelable(OrderDelivery.class.getClassLoader());
        this.recipient = (OrderRecipient) s.readStreamParcelable(OrderRecipient.class.getClassLoader());
        setSeller((OrderSeller) s.readStreamParcelable(OrderSeller.class.getClassLoader()));
        List<MarketOrderPrice> priceList = s.readStreamParcelableList(MarketOrderPrice.CREATOR);
        // Same null-to-empty replacement as for banners.
        setPrices(priceList == null ? CollectionsKt.emptyList() : priceList);
        this.paymentAction = (OrderPaymentAction) s.readStreamParcelable(OrderPaymentAction.class.getClassLoader());
        this.paymentInfo = (OrderPaymentInfo) s.readStreamParcelable(OrderPaymentInfo.class.getClassLoader());
        this.cancellationInfo = (CancellationInfo) s.readStreamParcelable(CancellationInfo.class.getClassLoader());
        this.dateViewed = s.readNullableInt();
    }

    /**
     * Optional fields use opt accessors and fall back to 0, empty strings or null, but
     * display_order_id and seller use getString and getJSONObject, which throw JSONException when
     * the key is missing.
     */
    public OrderExtended(JSONObject json) throws JSONException {
        this();
        this.id = json.optInt("id");
        // A missing user_id makes optLong return 0, so the id becomes UserId(0) rather than
        // keeping UserId.DEFAULT.
        this.userId = new UserId(json.optLong("user_id"));
        setDisplayOrderId(json.getString("display_order_id"));
        this.date = json.optLong("date");
        // The default of -1 makes a missing status resolve to UNKNOWN through findByKey.
        setStatus(Status.Companion.findByKey(json.optInt("status", -1)));
        this.itemsCount = json.optInt("items_count");
        this.address = json.optString("address");
        this.comment = json.optString("comment");
        this.merchantComment = json.optString("merchant_comment");
        List<OrderInfoBanner> arrayList = null;
        JSONArray optJSONArray = json.optJSONArray("order_info_banners");
        if (optJSONArray != null) {
            OrderInfoBanner.Companion companion = OrderInfoBanner.Companion;
            ArrayList arrayList2 = new ArrayList(optJSONArray.length());
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an entry is not an object, so one malformed banner
                // aborts the whole parse.
                arrayList2.add(companion.parse(optJSONArray.getJSONObject(i)));
            }
            arrayList = arrayList2;
        }
        this.infoBanners = arrayList == null ? CollectionsKt.emptyList() : arrayList;
        this.groupId = new UserId(json.optLong("group_id"));
        this.trackNumber = json.optString("track_number");
        JSONObject optJSONObject = json.optJSONObject("total_price");
        this.totalPrice = optJSONObject == null ? null : Price.Companion.parse(optJSONObject);
        JSONObject optJSONObject2 = json.optJSONObject("discount");
        this.discount = optJSONObject2 == null ? null : Price.Companion.parse(optJSONObject2);
        JSONObject optJSONObject3 = json.optJSONObject("promo_code");
        this.promoCode = optJSONObject3 == null ? null : OrderPromocode.Companion.fromJson(optJSONObject3);
        // Items come from preview_order_items; a null list means the array was absent, and an
        // empty one means it was present with no usable objects.
        JSONArray optJSONArray2 = json.optJSONArray("preview_order_items");
        ArrayList arrayList3 = null;
        if (optJSONArray2 != null) {
            ArrayList arrayList4 = new ArrayList(optJSONArray2.length());
            int length2 = optJSONArray2.length();
            for (int i2 = 0; i2 < length2; i2++) {
                JSONObject optJSONObject4 = optJSONArray2.optJSONObject(i2);
                // Unlike banners and prices, non-object entries are skipped instead of throwing.
                if (optJSONObject4 != null) {
                    arrayList4.add(new OrderItem(optJSONObject4));
                }
            }
            arrayList3 = arrayList4;
        }
        this.items = arrayList3;
        // delivery, recipient and the payment objects each go through parseObject with their own
        // type's parser.
        this.delivery = JsonModelParser.Companion.parseObject(json, "delivery", OrderDelivery.Companion.getParser());
        this.recipient = JsonModelParser.Companion.parseObject(json, "recipient", OrderRecipient.Companion.getPARSER());
        setSeller(OrderSeller.Companion.fromJson(json.getJSONObject("seller")));
        List<MarketOrderPrice> arrayList5 = null;
        JSONArray optJSONArray3 = json.optJSONArray("price_details");
        if (optJSONArray3 != null) {
            MarketOrderPrice.Companion companion2 = MarketOrderPrice.COMPANION;
            ArrayList arrayList6 = new ArrayList(optJSONArray3.length());
            int length3 = optJSONArray3.length();
            for (int i3 = 0; i3 < length3; i3++) {
                arrayList6.add(companion2.parse(optJSONArray3.getJSONObject(i3)));
            }
            arrayList5 = arrayList6;
        }
        // price_details falls back to an empty list, so getPrices is non-null after JSON parsing.
        setPrices(arrayList5 == null ? CollectionsKt.emptyList() : arrayList5);
        this.paymentAction = JsonModelParser.Companion.parseObject(json, "payment_action", OrderPaymentAction.COMPANION.getParser());
        this.paymentInfo = JsonModelParser.Companion.parseObject(json, "payment", OrderPaymentInfo.COMPANION.getParser());
        this.cancellationInfo = JsonModelParser.Companion.parseObject(json, "cancel_info", CancellationInfo.Companion.getParser());
        // optInt returns 0 for a missing key, so dateViewed is never null on this path and an
        // absent key reads as 0.
        this.dateViewed = Integer.valueOf(json.optInt("date_viewed"));
    }

    @Override
    public void serializeTo(Serializer s) {
        // Write order must match the Serializer constructor exactly; updatedDate is not written.
        s.writeInt(this.id);
        s.writeParcelable(this.userId);
        s.writeString(getDisplayOrderId());
        s.writeLong(this.date);
        // Requires a non-null status; both constructors set one through findByKey, which always
        // returns a constant.
        s.writeInt(getStatus().getKey());
        s.writeInt(this.itemsCount);
        s.writeString(this.address);
        s.writeString(this.comment);
        s.writeString(this.merchantComment);
        s.writeStreamParcelableList(this.infoBanners);
        s.writeParcelable(this.groupId);
        s.writeString(this.trackNumber);
        s.writeStreamParcelable(this.totalPrice);
        s.writeStreamParcelable(this.discount);
        s.writeStreamParcelable(this.promoCode);
        s.writeStreamParcelable(this.group);
        s.writeStreamParcelableList(this.items);
        s.writeStreamParcelable(this.delivery);
        s.writeStreamParcelable(this.recipient);
        s.writeStreamParcelable(getSeller());
        s.writeStreamParcelableList(getPrices());
        s.writeStreamParcelable(this.paymentAction);
        s.writeStreamParcelable(this.paymentInfo);
        s.writeStreamParcelable(this.cancellationInfo);
        s.writeNullableInt(this.dateViewed);
    }

    public final CancellationInfo getCancellationInfo() {
        return this.cancellationInfo;
    }

    public final String getComment() {
        return this.comment;
    }

    public final long getDate() {
        return this.date;
    }

    public final Integer getDateViewed() {
        return this.dateViewed;
    }

    public final OrderDelivery getDelivery() {
        return this.delivery;
    }

    public final Price getDiscount() {
        return this.discount;
    }

    /**
     * Returns the field unchanged, which is null until a constructor or setter fills it.
     */
    public final String getDisplayOrderId() {
        String str = this.displayOrderId;
        if (str != null) {
            return str;
        }
        return null;
    }

    public final UserId getGroupId() {
        return this.groupId;
    }

    public final int getItemsCount() {
        return this.itemsCount;
    }

    public final List<OrderInfoBanner> getInfoBanners() {
        return this.infoBanners;
    }

    public final OrderPaymentAction getPaymentAction() {
        return this.paymentAction;
    }

    public final long getUpdatedDate() {
        return this.updatedDate;
    }

    public final OrderPaymentInfo getPaymentInfo() {
        return this.paymentInfo;
    }

    public final int getId() {
        return this.id;
    }

    public final UserId getUserId() {
        return this.userId;
    }

    public final List<OrderItem> getItems() {
        return this.items;
    }

    public final Price getTotalPrice() {
        return this.totalPrice;
    }

    /**
     * Returns the list as is; both constructors replace a null list with an empty one.
     */
    public final List<MarketOrderPrice> getPrices() {
        List<MarketOrderPrice> list = this.prices;
        if (list != null) {
            return list;
        }
        return null;
    }

    public final OrderPromocode getPromoCode() {
        return this.promoCode;
    }

    public final OrderRecipient getRecipient() {
        return this.recipient;
    }

    public final OrderSeller getSeller() {
        OrderSeller orderSeller = this.seller;
        if (orderSeller != null) {
            return orderSeller;
        }
        return null;
    }

    /**
     * Returns the raw field; after either constructor it holds a Status constant, UNKNOWN for
     * unmatched keys.
     */
    public final Status getStatus() {
        Status status = this.status;
        if (status != null) {
            return status;
        }
        return null;
    }

    public final String getTrackNumber() {
        return this.trackNumber;
    }

    public final void setDisplayOrderId(String displayOrderId) {
        this.displayOrderId = displayOrderId;
    }

    public final void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public final void setPrices(List<MarketOrderPrice> prices) {
        this.prices = prices;
    }

    public final void setSeller(OrderSeller seller) {
        this.seller = seller;
    }

    public final void setStatus(Status status) {
        this.status = status;
    }
}
