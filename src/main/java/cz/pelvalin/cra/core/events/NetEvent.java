/*
 * Defines the typed result events for network calls. ANetEvent holds the shared metadata: a
 * numeric code, a name, an ErrorState, string params, a cancelled flag and a slot id. Each
 * subclass adds one payload field, and its bindPayload fills that field by casting the untyped
 * Object it receives. withNameAndCode and bindPayload both return the same instance, so one event
 * can be named and filled in a single chain. matchesEvent lets a receiver drop events aimed at
 * another slot, where -1 means the event applies to every slot.
 */
package cz.pelvalin.cra.core.events;

import cz.pelvalin.cra.core.models.InitData;
import cz.pelvalin.cra.core.models.IpLocation;
import cz.pelvalin.cra.core.models.alerts.AlertListData;
import cz.pelvalin.cra.core.models.appRating.AppRatingConfig;
import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.models.errors.ErrorState;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.prod.CarouselsData;
import cz.pelvalin.cra.core.models.prod.CodebookResult;
import cz.pelvalin.cra.core.models.prod.PlayNextData;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.ResultList;
import cz.pelvalin.cra.core.models.user.DeviceSlot;
import cz.pelvalin.cra.core.models.user.PinVerification;
import cz.pelvalin.cra.core.models.user.SetupData;
import cz.pelvalin.cra.core.models.user.SubData;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.models.user.UserAccount;
import cz.pelvalin.cra.core.models.user.UserProfileData;
import cz.pelvalin.cra.core.utils.VASTXmlParser;

import java.util.Map;

public class NetEvent {

    /**
     * Compares the NetEvent with current slot id
     * Returns true, if the event should not be ignored, false otherwise = event should be ignored
     */
    public static boolean matchesEvent(ANetEvent event, int slotId) {
        // A null event counts as a match, so the caller gets true instead of a
        // NullPointerException. Example: an event with slot -1 matches slot 4, while an event with
        // slot 3 checked against slot 4 gives false, so the receiver ignores it.
        return event == null || (event.getSlotId() == -1 || event.getSlotId() == slotId);
    }

    /**
     * Base for every network result event; subclasses differ only in how bindPayload stores the
     * payload. All fields are public, so receivers read and assign them directly.
     */
    public abstract static class ANetEvent implements IEvent {
        public int getSlotId() {
            return slotId;
        }

        /**
         * Stays 0 until withNameAndCode or a direct assignment sets it.
         */
        public int code;

        public void setError(ErrorState error) {
            this.error = error;
        }

        public ErrorState error;

        public String name;

        /**
         * setParams stores the map reference as given, so later changes to that map show through
         * the event.
         */
        public Map<String, String> params;

        public boolean cancelled = false;

        /**
         * -1 is both the default and the wildcard in matchesEvent, so an event whose slot is never
         * set reaches every slot.
         */
        public int slotId = -1;

        public void setSlotId(int slotId) {
            this.slotId = slotId;
        }

        /**
         * The arguments come code first, then name, which is the reverse of the method name. The
         * cast to T is unchecked, so the variable the result is assigned to must be this event's
         * class or a supertype; otherwise a ClassCastException is thrown at that assignment.
         * Example: new Init().withNameAndCode(0, "x") assigned to an Init works, but the same call
         * assigned to a Setup fails.
         */
        public <T extends ANetEvent> T withNameAndCode(int code, String name) {
            this.name = name;
            this.code = code;
            return (T) this;
        }

        /**
         * Stores the payload in the subclass's field and returns this. Most subclasses cast
         * directly, so a payload of the wrong type throws ClassCastException, while a null payload
         * sets the field to null.
         */
        public abstract ANetEvent bindPayload(Object payload);

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }


    /**
     * Carries only the base metadata; setPayload ignores its argument, so any payload, null
     * included, is accepted.
     */
    public static class DummyEvent extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public DummyEvent setPayload(Object payload) {
            return this;
        }
    }

    public static class VersionOfApi extends ANetEvent {

        public String version;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        /**
         * The payload must be a String or null; anything else throws ClassCastException.
         */
        public VersionOfApi setPayload(Object payload) {
            this.version = (String) payload;
            return this;
        }
    }

    public static class ProductInfoList extends ANetEvent {

        public cz.pelvalin.cra.core.models.prod.ProductInfo[] productInfos;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        /**
         * The cast needs an actual ProductInfo array, so passing a List or an Object[] throws
         * ClassCastException.
         */
        public ProductInfoList setPayload(Object payload) {
            productInfos = (cz.pelvalin.cra.core.models.prod.ProductInfo[]) payload;
            return this;
        }
    }

    public static class ProductDetail extends ANetEvent {
        public ProductData productData;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public ProductDetail setPayload(Object payload) {
            productData = (ProductData) payload;
            return this;
        }
    }

    /**
     * Adds nothing to CarouselList. Because setPayload is declared to return CarouselList, a
     * chained call gives that static type, and a cast is needed to get ProductCarouselList back.
     */
    public static class ProductCarouselList extends CarouselList {
    }

    public static class CarouselList extends ANetEvent {
        public CarouselsData carousels;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public CarouselList setPayload(Object payload) {
            carousels = (CarouselsData) payload;
            return this;
        }
    }

    /**
     * This nested class has the same simple name as the top-level SearchedResultList in this
     * package, so code outside NetEvent must write NetEvent.SearchedResultList to get this one.
     */
    public static class SearchedResultList extends ANetEvent {
        public ResultList resultList;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SearchedResultList setPayload(Object payload) {
            resultList = (ResultList) payload;
            return this;
        }
    }

    /**
     * Holds the same ResultList type as SearchedResultList, so the two differ only by class.
     */
    public static class SearchedHints extends ANetEvent {
        public ResultList resultList;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SearchedHints setPayload(Object payload) {
            resultList = (ResultList) payload;
            return this;
        }
    }

    /**
     * Not an event itself, only a namespace, so SpinnerEvent is reached as
     * NetEvent.FilterCodebooksEvent.SpinnerEvent.
     */
    public static class FilterCodebooksEvent {

        public static class SpinnerEvent extends ANetEvent {

            public CodebookResult codebookResult;

            @Override
            public ANetEvent bindPayload(Object payload) {
                return setPayload(payload);
            }

            public SpinnerEvent setPayload(Object payload) {
                codebookResult = (CodebookResult) payload;
                return this;
            }
        }

    }

    /**
     * Carries the same CodebookResult payload as FilterCodebooksEvent.SpinnerEvent, but as a
     * separate class.
     */
    public static class SeriesCodebookEvent extends ANetEvent {
        public CodebookResult codebookResult;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SeriesCodebookEvent setPayload(Object payload) {
            codebookResult = (CodebookResult) payload;
            return this;
        }
    }

    public static class EpgChannelEvent extends ANetEvent {
        public EpgChannelData[] epgChannels;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public EpgChannelEvent setPayload(Object payload) {
            epgChannels = (EpgChannelData[]) payload;
            return this;
        }
    }

    public static class AlertListEvent extends ANetEvent {
        public AlertListData alertListData;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public AlertListEvent setPayload(Object payload) {
            alertListData = (AlertListData) payload;
            return this;
        }
    }

    /**
     * product is set only through the constructor. bindPayload fills playerData and never touches
     * product, so product stays null when the no-argument constructor is used.
     */
    public static class PlayerData extends ANetEvent {

        public ProductPlayerData playerData;

        public ProductData product = null;

        public PlayerData() {
        }

        public PlayerData(ProductData product) {
            this.product = product;
        }

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public PlayerData setPayload(Object payload) {
            playerData = (ProductPlayerData) payload;
            return this;
        }
    }

    public static class Streams extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public Streams setPayload(Object payload) {
            String streamList = (String) payload;
            if (streamList == null || streamList.isEmpty()) {
            } else {
            }
            return this;
        }
    }

    public static class Account extends ANetEvent {
        /**
         * There is no no-argument constructor, so this flag must be given when the event is
         * created, and because it is final it cannot change afterwards.
         */
        public final boolean persistent;

        public Account(boolean persistent) {
            this.persistent = persistent;
        }

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }


        public UserAccount userAccount;

        public Account setPayload(Object payload) {
            userAccount = (UserAccount) payload;
            return this;
        }
    }

    /**
     * Same UserAccount payload as Account, without the persistent flag.
     */
    public static class WebAccount extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }


        public UserAccount userAccount;

        public WebAccount setPayload(Object payload) {
            userAccount = (UserAccount) payload;
            return this;
        }
    }

    public static class UserProfile extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public UserProfileData userProfileData;

        public UserProfile setPayload(Object payload) {
            this.userProfileData = (UserProfileData) payload;
            return this;
        }
    }

    /**
     * Carries no payload; bindPayload accepts anything and returns this unchanged.
     */
    public static class Beat extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public Beat setPayload(Object payload) {
            return this;
        }

    }

    public static class Slot extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public DeviceSlot deviceSlot;

        public Slot setPayload(Object payload) {
            this.deviceSlot = (DeviceSlot) payload;
            return this;
        }
    }

    /**
     * Holds a DeviceSlot exactly as Slot does, but as a separate class.
     */
    public static class FcmEvent extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public DeviceSlot deviceSlot;

        public FcmEvent setPayload(Object payload) {
            this.deviceSlot = (DeviceSlot) payload;
            return this;
        }
    }

    public static class SlotList extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public DeviceSlot[] deviceSlots;

        public SlotList setPayload(Object payload) {
            this.deviceSlots = (DeviceSlot[]) payload;
            return this;
        }
    }

    public static class Vast extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public VASTXmlParser vastParser;

        public Vast setPayload(Object payload) {
            this.vastParser = (VASTXmlParser) payload;
            return this;
        }
    }

    /**
     * AfterInit and RefreshInit inherit this binding unchanged. As with ProductCarouselList,
     * calling setPayload on them returns the static type Init.
     */
    public static class Init extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public InitData initData;

        public Init setPayload(Object payload) {
            this.initData = (InitData) payload;
            return this;
        }
    }

    public static class AfterInit extends Init {
    }

    public static class RefreshInit extends Init {
    }

    public static class Setup extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SetupData setupData;

        public Setup setPayload(Object payload) {
            this.setupData = (SetupData) payload;
            return this;
        }
    }

    public static class ProductInfoData extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public ProductInfo productInfo;

        public ProductInfoData setPayload(Object payload) {
            this.productInfo = (ProductInfo) payload;
            return this;
        }
    }

    /**
     * bindPayload returns this without reading the payload, so only the base metadata is carried.
     */
    public static class Fav extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return this;
        }

    }

    public static class Sub extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SubData subData;

        public Sub setPayload(Object payload) {
            this.subData = (SubData) payload;
            return this;
        }

    }

    public static class Pin extends ANetEvent {
        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public PinVerification pinVerification;

        public Pin setPayload(Object payload) {
            this.pinVerification = (PinVerification) payload;
            return this;
        }

    }

    /**
     * Like Fav, the payload is never read, so only the base metadata is carried.
     */
    public static class Rating extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return this;
        }

    }

    public static class SubProfiles extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public SubProfileData[] subProfiles;

        /**
         * subProfiles is never null after this call. A null payload gives an empty array, and a
         * payload of the wrong type is caught, its stack trace printed, and replaced by an empty
         * array. Example: passing a String leaves subProfiles.length == 0 rather than throwing.
         */
        public SubProfiles setPayload(Object payload) {
            try {
                if (payload == null)
                    this.subProfiles = new SubProfileData[]{};
                else
                    this.subProfiles = (SubProfileData[]) payload;
            } catch (ClassCastException e) {
                e.printStackTrace();
                this.subProfiles = new SubProfileData[]{};
            }
            return this;
        }

    }

    public static class PlayNext extends ANetEvent {

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public PlayNextData playNextData;

        public PlayNext setPayload(Object payload) {
            this.playNextData = (PlayNextData) payload;
            return this;
        }
    }

    /**
     * Ip location holder model
     */
    public static class IpLocationEvent extends ANetEvent {

        public IpLocation ipLocation;

        @Override
        public ANetEvent bindPayload(Object payload) {
            // An instanceof check is used instead of a bare cast, so a null or wrong-type payload
            // sets ipLocation to null instead of throwing.
            if (payload == null || !(payload instanceof IpLocation)) ipLocation = null;
            else ipLocation = (IpLocation) payload;

            return this;
        }
    }

    /**
     * App rating config results
     */
    public static class AppRatingEvent extends ANetEvent {

        public AppRatingConfig config;

        @Override
        public ANetEvent bindPayload(Object payload) {
            return setPayload(payload);
        }

        public AppRatingEvent setPayload(Object payload) {
            this.config = (AppRatingConfig) payload;
            return this;
        }
    }

}
