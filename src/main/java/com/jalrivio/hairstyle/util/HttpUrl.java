/*
 * Holds the server request addresses as public static strings, read wherever a request is built.
 * Most end in an equals sign, so callers append an ID, page number or city name before fetching;
 * the paged ones already carry a fixed limit. The fields are not final, so any code can reassign
 * them at runtime and every later reader sees the change. The fragments at the end are pieces of
 * the appCookie and info parameters, which are joined with values in between.
 */
package com.jalrivio.hairstyle.util;

public class HttpUrl
{
	public static String	adBPath			= "http://ads.example/jkjby/view/partner/api/show.php";
	public static String	shouye			= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=getListHots&limit=20";
	public static String	category		= "http://api-fx.example/faxing/json.php?action=category_android";
	public static String	noregister		= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=noRegisterGetUid";
	/**
	 * moment and tong hold identical text; editing one leaves the other unchanged.
	 */
	public static String	moment			= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=getDynamic&limit=10&page=";
	public static String	user			= "http://api-fx.example/faxing/json.php?action=list_top&limit=10&appid=YOUR_APP_ID&os=android&sort=1&page=";
	public static String	rank			= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userDiscussTop&sort=0&limit=10&page=";
	public static String	tong			= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=getDynamic&limit=10&page=";
	public static String	searchkeywords	= "http://api-fx.example/faxing/json.php?action=search_fx&limit=10";

	public static String	img_pinlun		= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=getFaxingDiscuss&faxingEid=";

	public static String	reply			= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=replayDiscuss&faxingEid=";

	public static String	submit			= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=putDiscuss&faxingEid=";
	/**
	 * zan and canclezan share one endpoint and differ only in the add or cancel action value; each
	 * expects the entry ID appended.
	 */
	public static String	zan				= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=faxingGetPariseToUser&unpraise=add&faxingEid=";
	public static String	canclezan		= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=faxingGetPariseToUser&unpraise=cancel&faxingEid=";

	/**
	 * usershare, loaduserinfo and share call the same action. share also adds month=0. usershare
	 * and share expect the user ID appended, while loaduserinfo takes nothing after it.
	 */
	public static String	usershare		= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userInfoGetToUid&appUserId=";
	/**
	 * addguanzhu and deleteguanzhu differ only in the put or cancel type value, and each expects a
	 * user ID appended.
	 */
	public static String	addguanzhu		= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userActionAttention&type=put&attentionUid=";
	public static String	deleteguanzhu	= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userActionAttention&type=cancel&attentionUid=";
	public static String	zhuanti			= "http://api-b.example/hairstyle/index.php?a=zhuanti&limit=10&page=";

	public static String	uploadbarber	= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=putSelfBarber";
	public static String	uploadbarberimg	= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=putSelfBarberYing&businessId=";
	/**美发商家列表*/
	public static String	tuangou			= "http://api-a.example/hairstyle/index.php?a=zuimei&b=find_businesses_by_region&limit=20&format=json&city=";

	public static String	tuangoucity		= "http://api-a.example/hairstyle/index.php?a=zuimei&b=get_tuangou_citys";

	public static String	barber			= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=getBarberDetail&cityName=";

	/**
	 * barberinfopic and barberinfocomm both end with business_id=, so the business ID is appended
	 * after the fixed limit of 10.
	 */
	public static String	barberinfopic	= "http://api-fx.example/faxing/json.php?action=get_barber_pic&limit=10&business_id=";

	public static String	barberinfocomm	= "http://api-fx.example/faxing/json.php?action=get_barber_discuss&limit=10&business_id=";

	public static String	uploadbarberpic		= "http://api-fx.example/faxing/json_user.php?action=put_barber_pic";
	public static String	uploadbarbercomm	= "http://api-fx.example/faxing/json_user.php?action=put_barber_discuss";
	
	public static String	uploadtitle		= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=faxingTitleUpload";
	public static String	uploadingavatar = "http://api-a.example/hairstyle/index.php?a=ozuimei&b=userAvatarUpload";
	public static String	uploadingimg 	= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=faxingDetailUpload";
	
	public static String	loaduserinfo	= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userInfoGetToUid";
	public static String	uploadbaseinfo  = "http://api-a.example/hairstyle/index.php?a=ozuimei&b=userInfoUpload";
	
	public static String	getUid			= "http://api-fx.example/faxing/json_user.php?action=regUp";
	
	/**
	 * Combines the text of info3 without its uid_ key and the text of info4 into one fragment,
	 * placed right after jb_0.
	 */
	public static String	info5			= " package_com.jalrivio.hairstyle platform_android appid_YOUR_APP_ID md5v_1 md5s_YOUR_MD5_SIGNATURE jb_0&rand=1366711151.415242";
	
	public static String	forgetpassword  = "http://api-fx.example/faxing/json_user.php?action=checkEmail";

	public static String	login			= "http://api-fx.example/faxing/json_user.php?action=elogin";

	public static String	regiseter		= "http://api-a.example/hairstyle/index.php?a=ozuimei&b=userRegister";

	/**
	 * atteninfo and feninfo differ only in their type value. Both end with appUserId= for the user
	 * ID, and neither carries a page parameter.
	 */
	public static String	atteninfo		= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userGetAttention&type=attention&limit=10&appUserId=";
	public static String	feninfo			= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userGetAttention&type=fens&limit=10&appUserId=";
	public static String	message			= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userMsgGetToUid&page=";
	public static String	deletemessage	= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userDeleteMsg&listid=";
	public static String	xitongmessage   = "http://api-b.example/hairstyle/index.php?a=ozuimei&b=systemMsgPush";
	
	public static String	share			= "http://api-b.example/hairstyle/index.php?a=ozuimei&b=userInfoGetToUid&month=0&appUserId=";

	public static String	deleteshare		= "http://api-fx.example/faxing/json.php?action=delete_entry&eid=";

//==================请求参数
	public static String	appcookie1  = "&appCookie=channel_91 version_";
	/**
	 * appcookie1 to appcookie4 are joined in order with a value after each, since each ends in a
	 * key prefix such as version_ or userID_. The leading spaces keep the tokens apart, and the
	 * leading ampersand of appcookie1 lets the result be appended to a URL.
	 */
	public static String	appcookie2 = " dtoken_(null) oid_";
	public static String	appcookie3 = " package_com.jalrivio.hairstyle platform_android appid_YOUR_APP_ID noid_";
	public static String	appcookie4 = " ios_6.1 userID_";
	
	/**
	 * info1 to info3 follow the same pattern, with the caller's uid placed after info3 and info4
	 * closing the string.
	 */
	public static String	info1 = "&info=channel_AppStore version_"; 
	public static String	info2 = " dtoken_(null) oid_";
	public static String	info3 = " package_com.jalrivio.hairstyle platform_android appid_YOUR_APP_ID md5v_1 md5s_YOUR_MD5_SIGNATURE jb_0 uid_";
	public static String	info4 = "&rand=1366711151.415242";
}
