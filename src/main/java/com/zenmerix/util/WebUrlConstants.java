/*
 * Holds the backend API endpoint URLs as string constants, most built by appending an endpoint
 * name to one shared root path.
 */
package com.zenmerix.util;

public class WebUrlConstants {
    private static final String ROOT_PATH = "https://videoapp.example/api/v1/";

    public static final String LOGIN = ROOT_PATH + "getLogin";
    public static final String REGISTRATION = ROOT_PATH + "Registration";
    public static final String PROFILE = ROOT_PATH + "getProfile";
    public static final String CATEGORY_LIST = ROOT_PATH + "getCategory";
    public static final String SUGGESTION = ROOT_PATH + "insertSuggestion";
    public static final String FEEDBACK = ROOT_PATH + "insertFeedback";
    public static final String UPDATE = ROOT_PATH + "UpdateProfile";
    public  static final String ADD_TO_FAVORITE=ROOT_PATH+"CreateFavourite";
    public  static final String GET_FAVOROUTE_LIST=ROOT_PATH+"getFavouriteByuserid";
    public  static final String VIDEOBYSUBCATEGOR=ROOT_PATH+"getAllVideolistBySubCategoryId";
    /**
     * Written out in full but sharing the ROOT_PATH prefix; the trailing "?" lets callers append
     * query parameters directly.
     */
    public  static final String SEARCH = "https://videoapp.example/api/v1/search_list.php?";
    public static final String GETSEARCHBYKEYWORD=ROOT_PATH+"GetSearchByKeywords";
    /**
     * Also spelled out in full rather than built from ROOT_PATH, with no trailing "?".
     */
    public  static final String SUBCATEGORY_LISTBYID="https://videoapp.example/api/v1/getsubcatebycateid";
    /**
     * Both social endpoints end in "?" so the caller's query string can be concatenated straight
     * on.
     */
    public static final String SOCIAL_SIGNIN =ROOT_PATH + "social_login.php?";
    public static final String SOCIAL_SIGNUP = ROOT_PATH + "social_registration.php?";

}
