package com.app.utilities;

/**
 * Contains url of all the services that are used to communicate with the server
 * through REST.
 */
public class ServiceUrls {
    public static final String BASE_URL = "https://shop.example/api/";

    /**
     * Account and session endpoints. Every path keeps its exact spelling and case, because the
     * path part of a URL is case-sensitive.
     */
    public static final String ACTIVATE_USER = BASE_URL + "ActivateDiyoUserDaily";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgotdiyopassword";
    public static final String RESET_PASSWORD = BASE_URL + "activatediyopassword";
    public static final String ADD_USER = BASE_URL + "AddDiyoUserDaily";
    public static final String EDIT_USER = BASE_URL + "EditUserProfileDaily";
    public static final String LOGIN_USER = BASE_URL + "diyologin";
    public static final String LOGOUT_USER = BASE_URL + "logoutuserdaily";
    public static final String REFRESH_TOKEN = BASE_URL + "RefreshToken";

    /**
     * Country-scoped listings. The "countrycategory..." paths are distinct endpoints from the
     * plain "country..." paths, so they are not interchangeable.
     */
    public static final String COUNTRY_CATEGORY = BASE_URL + "countrycategory";
    public static final String COUNTRY_TV = BASE_URL + "countrytv";
    public static final String COUNTRY_MOVIES = BASE_URL + "countrymovie";
    public static final String COUNTRY_MUSIC = BASE_URL + "countrymusic";
    public static final String COUNTRY_RADIO = BASE_URL + "countryradio";
    public static final String COUNTRY_NEWS = BASE_URL + "countrynews";
    public static final String COUNTRY_MAGAZINES = BASE_URL + "countrymagazines";
    public static final String COUNTRY_CATEGORY_TV = BASE_URL + "countrycategorytv";
    public static final String COUNTRY_CATEGORY_MOVIES = BASE_URL + "countrycategorymovie";
    public static final String COUNTRY_CATEGORY_MUSIC = BASE_URL + "countrycategorymusic";
    public static final String COUNTRY_CATEGORY_RADIO = BASE_URL + "countrycategoryradio";

    /**
     * Flight endpoints. Some paths end in "jsonlive" and others do not, and each constant must
     * keep its own suffix.
     */
    public static final String BLOCK_FLIGHT_TICKET = BASE_URL + "FlightblockTicket";
    public static final String AIR_GET_TAX = BASE_URL + "AirGetTaxjsonlive";
    public static final String AIR_GET_TAX_CONNECTING = BASE_URL + "AirGetTaxConnecting";
    public static final String AIR_GET_AVAILABILITY_ROUND_TRIP = BASE_URL + "AirGetAvailabilityRoundTrip";
    public static final String AIR_GET_AVAILABILITY_LIVE = BASE_URL + "AirGetAvailabilityLive";
    public static final String BOOK_FLIGHT = BASE_URL + "AirGetBookjsonlive";
    public static final String BOOK_REQUEST = BASE_URL + "AirBookRequestNew";
    public static final String SEARCH_FLIGHTS = BASE_URL + "SearchFlightsjsonlive";
    public static final String CANCEL_FLIGHT_TICKET = BASE_URL + "AirGetPartialCancelRequestjsonlive";
    public static final String FLIGHT_BOOKING_HISTORY = BASE_URL + "getFlightHistory";
    public static final String FLIGHT_TICKET_DETAILS = BASE_URL + "getFlightTicketDetails";
    public static final String FLIGHT_PARTIAL_TICKET_DETAILS = BASE_URL + "AirGetCanceljsonlive";

    /**
     * Shop following, likes, contacts, trips and cricket endpoints.
     */
    public static final String FOLLOW_SHOP = BASE_URL + "updatefollowers";
    public static final String LIKE_SHOP = BASE_URL + "updatelikes";
    public static final String ADD_FOLLOWER = BASE_URL + "AddFollower";
    public static final String GET_FOLLOWERS = BASE_URL + "getFollowers";
    public static final String UPDATE_WHITELIST_CONTACT = BASE_URL + "updatewhitelist";
    public static final String GET_TRIP_DETAILS = BASE_URL + "getTripDetails";
    public static final String CRICKET_SITES = BASE_URL + "getCricketNews";

    /**
     * Media listings without the "country" prefix used by the group above.
     */
    public static final String TVS = BASE_URL + "Tvs";
    public static final String NEWS = BASE_URL + "Newspapers";
    public static final String MUSICS = BASE_URL + "Music";
    public static final String RADIOS = BASE_URL + "Radios";
    public static final String MAGAZINES = BASE_URL + "Magizines";

    /**
     * Bus booking endpoints. BUS_TICKET_DETAILS ("getTicketDetails") and FLIGHT_TICKET_DETAILS
     * ("getFlightTicketDetails") are different paths.
     */
    public static final String CONFIRM_BUS_TICKET = BASE_URL + "BookTicket";
    public static final String BLOCK_BUS_SEAT = BASE_URL + "BlockTicketNew";
    public static final String CANCEL_BUS_TICKET = BASE_URL + "cancelTicket";
    public static final String BUS_BOOKINGS_HISTORY = BASE_URL + "getBusHistory";
    public static final String BUS_TICKET_DETAILS = BASE_URL + "getTicketDetails";
    public static final String BUS_TICKET_CANCELLATION_DETAILS = BASE_URL + "getCancellationData";

    public static final String MUSIC_LIST = BASE_URL + "GetMusicList";
    public static final String MOVIES_LIST = BASE_URL + "GetMovieList";

    /**
     * User checks, recharge and bill payment, dealer orders, conversations and order sending.
     */
    public static final String USER_CHECK = BASE_URL + "DiyoUserCheck";
    public static final String USER_STATUS = BASE_URL + "userstatus";
    public static final String RECHARGE_CARD = BASE_URL + "DiyoMobilePrepaidfromCard";
    public static final String RECHARGE_WALLET = BASE_URL + "DiyoMobilePrepaidfromBalance";
    public static final String POSTPAID_PAYMENT = BASE_URL + "DiyoPostPaidPayment";
    public static final String PREPAID_PAYMENT = BASE_URL + "DiyoPrepaidPayment";
    public static final String DTH_PAYMENT = BASE_URL + "DiyoDTHPayment";
    public static final String GET_DEALER_CREATIVE_ORDERS = BASE_URL + "getCreativeOrdersManager";
    public static final String GET_DEALER_ORDERS = BASE_URL + "getpresentordersdealer";
    /**
     * Holds the same path as GET_RIDE_SHARE_CITY. The two are separate constants, so editing one
     * leaves the other at the old path.
     */
    public static final String GET_SHARE_RIDE = BASE_URL + "getRideSharecity";
    /**
     * Holds the same path as USER_ADDED_SHARE_RIDE and GET_RIDE_SHARE_USER. A change to one must
     * be repeated in all three.
     */
    public static final String OWNER_SHARE_RIDES = BASE_URL + "getRideShareUser";
    public static final String CONVERSATIONS = BASE_URL + "conversations";
    public static final String CONVERSATION_MESSAGE = BASE_URL + "ConversationMessage";
    public static final String RATE_ORDER = BASE_URL + "updateorderrating";
    public static final String SEND_SHOPS_ORDER = BASE_URL + "sendorders";
    public static final String SEND_ORDER = BASE_URL + "sendorder";
    public static final String REQUEST_CREATIVE_SERVICE = BASE_URL + "sendcreativeorder";

    /**
     * Shop product and shelf updates. Grocery items use their own path.
     */
    public static final String UPDATE_SHOP_ITEM = BASE_URL + "update_product";
    public static final String UPDATE_SHOP_GROCERY_ITEM = BASE_URL + "update_productgrocery";
    public static final String UPDATE_STORE_CATEGORY = BASE_URL + "update_shelf";

    /**
     * Wallet and card transfers use different paths.
     */
    public static final String TRANSFER_WALLET_BALANCE = BASE_URL + "TransferDiyoMoney";

    public static final String TRANSFER_CARD_BALANCE = BASE_URL + "TransferDiyoCardMoney";

    public static final String ADD_WALLET_BALANCE = BASE_URL + "AddDiyoMoney";

    /**
     * Store changes, social data and product searches.
     */
    public static final String MODIFY_SHOP = BASE_URL + "modifystore";
    public static final String SHOP_SOCIAL = BASE_URL + "getmallsocial";
    public static final String RESTAURANTS_PRODUCTS = BASE_URL + "restaurant_products";
    public static final String SEARCH_PRODUCTS = BASE_URL + "searchbaseproducts";

    public static final String UPDATE_APP_VERSION = BASE_URL + "updateversion";

    public static final String GET_ORDER_DETAILS = BASE_URL + "getorder";

    /**
     * Order status changes are split by role, with separate user and shopper paths.
     */
    public static final String CHANGE_ORDER_STATUS_USER = BASE_URL + "changeorderstatususer";

    public static final String CHANGE_ORDER_STATUS_SHOPPER = BASE_URL + "changeorderstatusshopper";

    public static final String GET_GROCERY_SHOP_TYPES = BASE_URL + "getgrocerytypes";

    public static final String SEARCH_SHOP_PRODUCTS = BASE_URL + "productmalls";
    public static final String USER_WALLET_BALANCE = BASE_URL + "GetDiyoMainMoney";
    public static final String WALLETS_LIST = BASE_URL + "GetWalletMoney";
    public static final String GET_RECHARGE_PLANS = BASE_URL + "getRechargePlans";
    /**
     * Same path as OWNER_SHARE_RIDES and GET_RIDE_SHARE_USER.
     */
    public static final String USER_ADDED_SHARE_RIDE = BASE_URL + "getRideShareUser";
    /**
     * DELETE_SHARE_RIDE and DELETE_RIDE_SHARE resolve to the same "DeleteRideShare" path and
     * should be edited together.
     */
    public static final String DELETE_SHARE_RIDE = BASE_URL + "DeleteRideShare";
    public static final String DELETE_RIDE_SHARE = BASE_URL + "DeleteRideShare";
    public static final String ADD_SHARE_RIDE = BASE_URL + "AddRideShare";
    public static final String MODIFY_RIDE_SHARE = BASE_URL + "ModifyRideShare";
    public static final String SHARE_RIDE_SEATS_UPDATE = BASE_URL + "UpdateRideShareSeats";
    /**
     * Bank employee management, bank lookups and loan orders.
     */
    public static final String DEACTIVATE_BANK_EMPLOYEE = BASE_URL + "DeActivateBankEmployee";
    public static final String MODIFY_BANK_EMPLOYEE = BASE_URL + "ModifyBankEmployee";
    public static final String DELETE_BANK_EMPLOYEE = BASE_URL + "DeleteBankEmployee";
    public static final String ADD_BANK_EMPLOYEE = BASE_URL + "AddBankEmployee";
    public static final String GET_SUB_SERVICES = BASE_URL + "getsubservices";
    public static final String GET_BILL_OPERATORS = BASE_URL + "getBillOperators";
    public static final String GET_REGISTERED_BANKS = BASE_URL + "getRegisteredBanks";
    public static final String GET_BANK_DETAILS_FROM_IFSC = BASE_URL+"getBankfromIFSCcode";
    public static final String GET_BANK_EMPLOYEES = BASE_URL+"getRegisteredBankEmployees";
    public static final String SEND_LOAN_ORDER = BASE_URL+"sendloanorder";
    public static final String GET_BANK_EMPLOYEE_FROM_ID = BASE_URL+"getBankEmployeefromid";
    /**
     * Creative order status changes are split by role, matching
     * CHANGE_CREATIVE_ORDER_STATUS_SHOPPER below.
     */
    public static final String CHANGE_CREATIVE_ORDER_STATUS_USER = BASE_URL + "changecreativeorderstatususer";
    public static final String GET_BANK_CATEGORIES = BASE_URL+"getBankCatSubCat";

    public static final String CHANGE_CREATIVE_ORDER_STATUS_SHOPPER = BASE_URL + "changecreativeorderstatusshopper";
    public static final String GET_REGISTERED_BANK_DETAILS = BASE_URL+"getRegisteredBank";

    /**
     * Delivery staff, store creation and listing, restaurants and games.
     */
    public static final String UPDATE_DELIVERY_EXECUTIVES = BASE_URL + "updatedeliveryexecutives";
    public static final String GET_DELIVERY_EXECUTIVES = BASE_URL + "getdeliveryexecutives";
    public static final String CREATE_SHOP = BASE_URL + "createstore";
    public static final String GET_STORE_TYPES = BASE_URL + "getTypes";
    public static final String GET_SUB_CATEGORIES = BASE_URL + "getUsedSubCategory";
    public static final String GET_RESTAURANTS = BASE_URL + "pincode_restaurants";
    public static final String GET_MY_STORES = BASE_URL + "mystore";
    public static final String GET_ONLINE_GAMES = BASE_URL + "getmyonlinegames";
    public static final String GET_GAME_RESULTS = BASE_URL + "getgameresults";

    /**
     * Creative products, chat items, game scores and reward coins.
     */
    public static final String ADD_CREATIVE_PRODUCT = BASE_URL + "addcreativeproduct";
    public static final String ADD_CHAT_ITEM = BASE_URL + "AddChatItem";
    public static final String MODIFY_CREATIVE_PRODUCT = BASE_URL + "modifycreativeproduct";
    public static final String GET_CREATIVE_PRODUCT = BASE_URL + "getCreativeProducts";
    public static final String GET_CONVERSATIONS_CHAT_ITEMS = BASE_URL + "getConversationChatItems";
    public static final String GET_CHAT_CHAT_ITEMS = BASE_URL + "getChatChatItems";
    public static final String UPDATE_OFFLINE_GAME_SCORES = BASE_URL+"offlinegameupdate";
    public static final String GAME_UPDATE = BASE_URL+"diyogameupdate";
    public static final String GET_CREATIVE_ORDERS = BASE_URL+"getCreativeOrders";
    public static final String DEDUCT_REWARD_COINS=BASE_URL+"diductcoins";
    public static final String UPDATE_REWARD_COINS=BASE_URL+"rewardcoinupdate";
    /**
     * Calling endpoints.
     */
    public static final String OUTGOING_CALL=BASE_URL+"outgoingcall";
    public static final String CONFERENCE_CALL=BASE_URL+"Diyoconfcall";
    /**
     * Education content, home services, team, help and catalogue lookups.
     */
    public static final String DISCIPLINE_SUBJECT = BASE_URL+"disciplinesubject";
    public static final String GET_SUBJECT_CHAPTERS = BASE_URL+"getSubjectChapters";
    public static final String GET_CHAPTER_LESSONS = BASE_URL+"getChapterLessons";
    public static final String ADD_CLASS_FOLLOWER = BASE_URL+"AddClassFollower";
    public static final String GET_HOME_SERVICES = BASE_URL+"getHomeServices";
    public static final String SUB_SERVICE_DESCIPLINE = BASE_URL+"subservicedescipline";
    public static final String COURSE_CHAPTERS = BASE_URL+"coursechapters";
    public static final String GET_MY_TEAM = BASE_URL+"GetMyTeam";
    public static final String HELP_DIYO = BASE_URL+"helpDiyo";
    public static final String FAVOURITE_LIST = BASE_URL+"FavouriteList";
    public static final String GET_SUB_CATEGORIES_BRANDS = BASE_URL+"getSubCatBrands";
    public static final String GET_CIRCLES = BASE_URL+"getCircles";
    public static final String GET_OPERATORS = BASE_URL+"getMobileOperators";
    public static final String GET_OPERATOR_CIRCLE = BASE_URL+"GetOperatorCircleNew";
    public static final String GET_BRAND_MODELS = BASE_URL+"getBrandModels";
    public static final String GET_CLASS_SUBJECTS = BASE_URL+"getClassSubjects";
    public static final String GET_SERVICES_CATEGORIES = BASE_URL+"getCreativeServices";
    /**
     * Dealer, professional brand and loan conversation endpoints.
     */
    public static final String CREATE_DEALER = BASE_URL+"createdealer";
    public static final String MODIFY_DEALER = BASE_URL+"modifydealer";
    public static final String GET_DEALER = BASE_URL+"getDealer";
    public static final String GET_MODULE_CONVERSATIONS = BASE_URL+"getConversations";
    public static final String GET_DEALER_SERVICES = BASE_URL+"getDealerServices";
    public static final String GET_FOOD_ORDERS = BASE_URL+"getpresentordersuser";
    public static final String GET_SHOP_PRESENT_ORDERS = BASE_URL+"getpresentordersshopper";
    public static final String CREATE_PROFESSIONAL_BRAND = BASE_URL+"createservicestore";
    public static final String GET_PROFESSIONAL_BRAND = BASE_URL+"getservicestore";
    public static final String MODIFY_PROFESSIONAL_BRAND = BASE_URL+"modifyservicestore";
    public static final String LOANS_HISTORY = BASE_URL+"getloanorders";
    public static final String LOAN_CONVERSATION_MESSAGE = BASE_URL +"sendloanmessage";
    public static final String CHANGE_LOAN_ORDER_STATUS = BASE_URL +"changeloanorderstatususer";
    /**
     * DAILY_TIPS and GET_DAILY_TIPS both resolve to "lorlariaCategory".
     */
    public static final String DAILY_TIPS = BASE_URL+"lorlariaCategory";
    public static final String GET_DAILY_TIPS = BASE_URL+"lorlariaCategory";

    /**
     * Magazine categories, scores, conversations, recharge history, news and trips.
     */
    public static final String MAGAZINES_CATEGORY = BASE_URL+"countrymagcategory";
    public static final String GAME_SCORES = BASE_URL+"diyoscores";
    public static final String ADD_CONVERSATION = BASE_URL+"AddConversation";
    public static final String GET_RECHARGE_HISTORY = BASE_URL+"GetRechargeHistory";
    public static final String MY_NEWS = BASE_URL+"getMyNews";
    public static final String MY_NEWS_RSS = BASE_URL + "getMyNewsRss";
    /**
     * Repeats the path of GET_SHARE_RIDE.
     */
    public static final String GET_RIDE_SHARE_CITY = BASE_URL + "getRideSharecity";
    /**
     * Repeats the path of OWNER_SHARE_RIDES and USER_ADDED_SHARE_RIDE.
     */
    public static final String GET_RIDE_SHARE_USER = BASE_URL + "getRideShareUser";
    public static final String GET_TRIPS = BASE_URL + "getTrips";
}
