/*
 * Declares the payload types for event posts as static nested classes, most of which store one
 * value given to their constructor. Fields are private and have no setters, so a payload stays the
 * same after construction, and null is stored as given. When these are posted through EventBus,
 * delivery follows the event's class, so two classes that both carry a String are still separate
 * channels. Only TypedPositionEvent adds behaviour: a JSON form of its integer type and text.
 */
package com.telteren.bookingnormal.events;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class Events {

    //EmptyEvent
    public static class EmptyEvent {

    }

    //LatLngEvent
    public static class LatLngEvent {
        /**
         * The LatLng reference is stored as passed. LatLng keeps its latitude and longitude in
         * final fields, so the position read by getLocation cannot change afterwards.
         */
        private LatLng location;

        public LatLngEvent(LatLng location) {
            this.location = location;
        }

        /**
         * Returns the same LatLng object given to the constructor, or null if null was passed.
         */
        public LatLng getLocation() {
            return location;
        }
    }

    //TokenEvent
    public static class TokenEvent {
        /**
         * The token string is kept verbatim; nothing trims or validates it, so whitespace or a
         * blank value reaches getToken unchanged.
         */
        private String token;

        public TokenEvent(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    //NoteEvent
    public static class NoteEvent {
        private String note;

        public NoteEvent(String note) {
            this.note = note;
        }

        public String getNote() {
            return note;
        }
    }

    //CodeEvent
    public static class CodeEvent {
        /**
         * The code is held as a String, so leading zeros such as "007" survive, which an int
         * payload would drop.
         */
        private String code;

        public CodeEvent(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    //NameEvent
    public static class NameEvent {
        /**
         * The name is not split into parts; one String holds whatever the sender put in it.
         */
        private String name;

        public NameEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    //AddressEvent
    public static class AddressEvent {
        private String address;

        public AddressEvent(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    //PhoneEvent
    public static class PhoneEvent {
        /**
         * The phone number is text with no normalisation, so "+1 555" and "1555" stay distinct
         * values.
         */
        private String phone;

        public PhoneEvent(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }

    //EmailEvent
    public static class EmailEvent {
        /**
         * The address is not checked for an @ or any other form before it is stored.
         */
        private String email;

        public EmailEvent(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    //TitleEvent
    public static class TitleEvent {
        private String title;

        public TitleEvent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    //StatusEvent
    public static class StatusEvent {
        /**
         * Status is free text rather than an enum, so subscribers comparing it must use equals,
         * since == compares String references.
         */
        private String status;

        public StatusEvent(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    //MessageEvent
    public static class MessageEvent {
        /**
         * MessageEvent and NotificationEvent both carry a String, but because delivery is by
         * class, a subscriber for one does not receive the other.
         */
        private String message;

        public MessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    //ReasonEvent
    public static class ReasonEvent {
        /**
         * The reason is one free-text String; no fixed set of reasons is defined in this file.
         */
        private String reason;

        public ReasonEvent(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    //LabelEvent
    public static class LabelEvent {
        private String label;

        public LabelEvent(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    //CountEvent
    public static class CountEvent {
        /**
         * A primitive int, so unlike the String payloads in this file it cannot be null; new
         * CountEvent(3).getCount() returns 3.
         */
        private int count;

        public CountEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    //TimeEvent
    public static class TimeEvent {
        private String time;

        /**
         * The parameter is named txt, but it is stored in time and read back by getTime.
         */
        public TimeEvent(String txt) {
            this.time = txt;
        }

        public String getTime() {
            return time;
        }
    }

    //DateEvent
    public static class DateEvent {
        /**
         * The date travels as text with no parsing, so no time zone or format is applied here.
         */
        private String date;

        public DateEvent(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }
    }

    //PriceEvent
    public static class PriceEvent {
        /**
         * The price is text, not a number, so a subscriber must parse it before doing arithmetic;
         * "12.50" keeps its trailing zero because nothing converts it.
         */
        private String price;

        public PriceEvent(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
    }

    //RatingEvent
    public static class RatingEvent {
        /**
         * Rating is text too, so "4.5" and "4.50" are different strings even though they parse to
         * the same number.
         */
        private String rating;

        public RatingEvent(String rating) {
            this.rating = rating;
        }

        public String getRating() {
            return rating;
        }
    }

    //ReviewEvent
    public static class ReviewEvent {
        private String review;

        public ReviewEvent(String review) {
            this.review = review;
        }

        public String getReview() {
            return review;
        }
    }

    //ImageEvent
    public static class ImageEvent {
        /**
         * Only a string is held; no image data is loaded or decoded by this class.
         */
        private String image;

        public ImageEvent(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }
    }

    //TagEvent
    public static class TagEvent {
        private String tag;

        public TagEvent(String tag) {
            this.tag = tag;
        }

    }

    //KeyEvent2
    public static class KeyEvent2 {
        private String key;

        public KeyEvent2(String key) {
            this.key = key;
        }

    }

    //ColorEvent
    public static class ColorEvent {
        /**
         * The colour is an unparsed string, and no colour format is checked here.
         */
        private String color;

        public ColorEvent(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    //MediaEvent
    public static class MediaEvent {
        private String media;

        public MediaEvent(String media) {
            this.media = media;
        }

        public String getMedia() {
            return media;
        }
    }

    //LinkEvent
    public static class LinkEvent {
        private String link;

        public LinkEvent(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }
    }

    //IconEvent
    public static class IconEvent {
        private String icon;

        public IconEvent(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }

    //SizeEvent
    public static class SizeEvent {
        /**
         * Size is a string rather than a number, so it can carry any text the sender chooses.
         */
        private String size;

        public SizeEvent(String size) {
            this.size = size;
        }

        public String getSize() {
            return size;
        }
    }

    //SourceEvent
    public static class SourceEvent {
        /**
         * SourceEvent and TargetEvent each hold one String yet are distinct classes, so a
         * subscriber for sources never sees targets.
         */
        private String source;

        public SourceEvent(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }

    //TargetEvent
    public static class TargetEvent {
        private String target;

        public TargetEvent(String target) {
            this.target = target;
        }

        public String getTarget() {
            return target;
        }
    }

    //ContactEvent
    public static class ContactEvent {
        private String contact;

        public ContactEvent(String contact) {
            this.contact = contact;
        }

        public String getContact() {
            return contact;
        }
    }

    //DriverEvent
    public static class DriverEvent {
        private String driver;

        public DriverEvent(String driver) {
            this.driver = driver;
        }

        public String getDriver() {
            return driver;
        }
    }

    //TypedPositionEvent
    public static class TypedPositionEvent {
        /**
         * The constructor takes type before position, the reverse of the field order, and toJson
         * writes position under the key "message".
         */
        private String position;
        private int type;
        public TypedPositionEvent(int type, String position) {
            this.position = position;
            this.type = type;
        }

        /**
         * Returns text such as {"type":2,"message":"abc"}, or null if JSONException is thrown.
         */
        public String toJson() {
            // A new JSONObject is built on each call, so repeated calls return equal text. Putting
            // a null value removes the key, so type 2 with a null position gives {"type":2}.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", this.type);
                jsonObject.put("message", this.position);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when the catch above ran, since the try returns on success.
            return null;
        }
    }

    //ZoneEvent
    public static class ZoneEvent {
        /**
         * Only a String is stored for the zone, with no coordinates attached, unlike LatLngEvent.
         */
        private String zone;

        public ZoneEvent(String zone) {
            this.zone = zone;
        }

        public String getZone() {
            return zone;
        }
    }

    //UrlEvent
    public static class UrlEvent {
        /**
         * The URL is stored as a String and not parsed into a Uri, so malformed text is accepted.
         */
        private String url;

        public UrlEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    //QueryEvent
    public static class QueryEvent {
        /**
         * The query text is kept verbatim; nothing escapes or trims it here.
         */
        private String query;

        public QueryEvent(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    //VehicleEvent
    public static class VehicleEvent {
        private String vehicle;

        public VehicleEvent(String vehicle) {
            this.vehicle = vehicle;
        }

        public String getVehicle() {
            return vehicle;
        }
    }

    //PlateEvent
    public static class PlateEvent {
        /**
         * The plate text is kept as given, with no case folding, so "ab12" and "AB12" differ.
         */
        private String plate;

        public PlateEvent(String plate) {
            this.plate = plate;
        }

        public String getPlate() {
            return plate;
        }
    }

    //AvatarEvent
    public static class AvatarEvent {
        private String avatar;

        public AvatarEvent(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    //WalletEvent
    public static class WalletEvent {
        /**
         * Wallet data arrives as one string, so any structure inside it must be parsed by the
         * receiver.
         */
        private String wallet;

        public WalletEvent(String wallet) {
            this.wallet = wallet;
        }

        public String getWallet() {
            return wallet;
        }
    }

    //OrderEvent
    public static class OrderEvent {
        private String order;

        public OrderEvent(String order) {
            this.order = order;
        }

    }

    //SessionEvent
    public static class SessionEvent {
        /**
         * getSession returns the string exactly as given; nothing here expires or refreshes it.
         */
        private String session;

        public SessionEvent(String session) {
            this.session = session;
        }

        public String getSession() {
            return session;
        }
    }

    //TripEvent
    public static class TripEvent {
        private String trip;

        public TripEvent(String trip) {
            this.trip = trip;
        }

    }

    //ReceiptEvent
    public static class ReceiptEvent {
        private String receipt;

        public ReceiptEvent(String receipt) {
            this.receipt = receipt;
        }

    }

    //BookingEvent
    public static class BookingEvent {
        private String booking;

        public BookingEvent(String booking) {
            this.booking = booking;
        }

        public String getBooking() {
            return booking;
        }
    }

    //VoucherEvent
    public static class VoucherEvent {
        private String voucher;

        public VoucherEvent(String voucher) {
            this.voucher = voucher;
        }

    }

    //UserEvent
    public static class UserEvent {
        private String user;

        public UserEvent(String user) {
            this.user = user;
        }

        public String getUser() {
            return user;
        }
    }

    //PaymentEvent
    public static class PaymentEvent {
        /**
         * Payment details are a single String, so there is no typed amount or currency here.
         */
        private String payment;

        public PaymentEvent(String payment) {
            this.payment = payment;
        }

        public String getPayment() {
            return payment;
        }
    }

    //NotificationEvent
    public static class NotificationEvent {
        /**
         * The notification payload is one String of the same type MessageEvent carries, and
         * subscribers tell the two apart by class.
         */
        private String notification;

        public NotificationEvent(String notification) {
            this.notification = notification;
        }

        public String getNotification() {
            return notification;
        }
    }

    //ProfileEvent
    public static class ProfileEvent {
        private String profile;

        public ProfileEvent(String profile) {
            this.profile = profile;
        }

        public String getProfile() {
            return profile;
        }
    }

    //WebhookEvent
    public static class WebhookEvent {
        private String webhook;

        public WebhookEvent(String webhook) {
            this.webhook = webhook;
        }

        public String getWebhook() {
            return webhook;
        }
    }

    //LowBalanceEvent
    public static class LowBalanceEvent {
        private String message;

        public LowBalanceEvent(String message) {
            this.message = message;
        }
    }

    //SubscriptionExpiredEvent
    public static class SubscriptionExpiredEvent {

    }

    //RentalArrivedEvent
    public static class RentalArrivedEvent {
        /**
         * Holds one String under the generic name data, and getData returns it unchanged, null
         * included.
         */
        private String data;

        public RentalArrivedEvent(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
