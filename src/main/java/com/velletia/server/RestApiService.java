/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method maps a verb, a
 * relative path and its parameters to a Call that the caller runs or enqueues. Paths have no
 * leading slash, so they resolve under whichever base URL the Retrofit instance was built with.
 * Methods typed with a bean are decoded by the converter attached when the proxy is created, while
 * ResponseBody methods hand back the raw body for the caller to parse. Requests that carry data
 * take a prebuilt RequestBody, so the caller does the serialization.
 */
package com.velletia.server;

import com.velletia.bean.AudioBean;
import com.velletia.bean.BookCaseBean;
import com.velletia.bean.BookCollect;
import com.velletia.bean.BookModel;
import com.velletia.bean.CommentLike;
import com.velletia.bean.FanBean;
import com.velletia.bean.Fans;
import com.velletia.bean.IndexBean;
import com.velletia.bean.InvitationCode;
import com.velletia.bean.MobilePersonBean;
import com.velletia.bean.NoteExpandbleBean;
import com.velletia.bean.Order;
import com.velletia.bean.PersonalData;
import com.velletia.bean.ReadingInvitationBean;
import com.velletia.bean.ShopCartBean;
import com.velletia.bean.TodayIncome;
import com.velletia.bean.WeekDetailBean;
import com.velletia.bean.shopModel.AddressModel;
import com.velletia.bean.shopModel.AllGoodModel;
import com.velletia.bean.shopModel.BuyListModel;
import com.velletia.bean.shopModel.GoodDetailModel;
import com.velletia.bean.shopModel.HomePageModel;
import com.velletia.bean.shopModel.OrderModel;
import com.velletia.bean.shopModel.PayModel;
import com.velletia.bean.shopModel.StudentModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestApiService {
	// 登陆
	@POST("session")
	Call<MobilePersonBean> postMobileLogin(@Body RequestBody requestBody);

	// Wechat获取oauth_openid
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("customers/checkWx")
	Call<ResponseBody> postThirdLogin(@Body RequestBody requestBody);

	// 手机号注册 或忘记密码获取验证码
	@GET("users/{mobile}")
	Call<ResponseBody> getRandomCode(@Path("mobile") String mobile);

	// Wechat关联已有账号
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("customers/bindMobile")
	Call<ResponseBody> postOldersBindWechat(@Body RequestBody requestBody);

	// 获取版本更新
	@GET("books/update")
	Call<ResponseBody> getVersion();

	// 提交错误日志
	@POST("crash")
	Call<ResponseBody> postCrashFile(@Body RequestBody requestBody);

	// 首页数据
	@GET("indexes/v2")
	Call<IndexBean> getIndexData();

	// 提交反馈
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("customers/feedbacks")
	Call<ResponseBody> postFeedback(@Body RequestBody requestBody);

	// 获取个人资料
	@GET("customers/{userId}")
	Call<InvitationCode> getInvitation(@Path("userId") String userid);

	// 获取个人:我的推广
	@GET("expansions/gainedFans/{userid}")
	Call<Fans> getFans(@Path("userid") String userid);

	// 获取个人:我的收入(昨日)
	@GET("customers/{userId}/incomeYesterday")
	Call<TodayIncome> getIncomeYesterDay(@Path("userId") String userId);

	// 获取个人:我的收入(昨日详情)
	@GET("customers/{useid}/incomeBackWeek")
	Call<WeekDetailBean> getWeekData(@Path("useid") String useid);

	// 获取个人:VIP粉丝
	@GET("expansions/gainedVIPs/{userId}")
	Call<Fans> getVipFans(@Path("userId") String userId);

	// 获取个人:阅读邀请
	@GET("expansions/getShareBooks/{userId}")
	Call<ReadingInvitationBean> getReadInvition(@Path("userId") String userId);

	// 获取个人:已分享或未分享
	@GET("expansions/invited/{userId}")
	Call<ResponseBody> getNotVipReadinvItation(@Path("userId") String userId);

	// 获取笔记
	@GET("customers/{userId}/notes")
	Call<NoteExpandbleBean> getNote(@Path("userId") String userId);

	// 获取笔记--书籍
	@GET("books/{bookId}/notes/users/{userId}")
	Call<ResponseBody> getBookNote(@Path("bookId") String bookId, @Path("userId") String userId);

	// app获取我的钱包
	@GET("customers/{userId}/wallet?pageNo=")
	Call<ResponseBody> getWallet(@Path("userId") String userId, @Query("pageNo") int pageNo);

	// 获取完整书架中的书籍
	@GET("books/v3")
	Call<BookCaseBean> getCompleteBook();

	// 根据书籍ID获取书籍信息

	@GET("books/{id}/{userId}")
	Call<BookModel> getBookDetails(@Path("id") int id, @Path("userId") String userId);

	// 获取直播列表
	@GET("live")
	Call<ResponseBody> getLives();

	// 获取直播中的商品
	@GET("live/{userId}/{bookId}")
	Call<ResponseBody> getLive(@Path("userId") String userId, @Path("bookId") int bookId);

	// 添加收藏
	@POST("customers/collections")
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	Call<ResponseBody> getCollect(@Body RequestBody requestBody);

	// 删除书籍里的评论or收藏
	@DELETE("customers/collections/{id}")
	Call<ResponseBody> deleteCollect(@Path("id") int ids);

	// 获取书籍的评论
	@GET("books/{bookId}/comments?pageNo=")
	Call<ResponseBody> getBookComment(@Path("bookId") int bookId, @Query("pageNo") int pageNo,
			@Query("userId") String userId);

	// 获取推广的书籍
	@GET("customers/{userId}/expansions")
	Call<ResponseBody> getGeneralize(@Path("userId") String userId);

	// 成为代理
	@POST("expansions/becameAVIP")
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	Call<ResponseBody> postBecameaVip(@Body RequestBody requestBody);

	// 获取用户的收藏
	@GET("customers/v2/{userId}/collections?type=2&pageNo=")
	Call<BookCollect> getUserCollect(@Path("userId") String userId, @Query("pageNo") int pageNo);

	// 获取订单
	@GET("customers/{userId}/orders")
	Call<Order> getMyOrder(@Path("userId") String userId);

	// 获取用户代理返款支付宝账号
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("expansions/payForAgent")
	Call<ResponseBody> getPayAgent(@Body RequestBody requestBody);

	// 获取邀请码
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("expansions/genCodeForInvitation")
	Call<ResponseBody> postInvitationCode(@Body RequestBody requestBody);

	// 发布评论
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("comments")
	Call<ResponseBody> postComment(@Body RequestBody requestBody);

	// 添加成为vip的条件
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("expansions/invitation")
	Call<ResponseBody> postInvitationcode(@Body RequestBody requestBody);

	// 检查用户是否还有支付宝账号
	@GET("customers/checkVipInfo/{userId}")
	Call<ResponseBody> getCheckVipInfo(@Path("userId") int userId);

	// 完成成为VIP支付
	@POST("expansions/payForVIP")
	Call<ResponseBody> postPayforVip(@Body RequestBody requestBody);

	// 返回个人资料
	@POST("customers/{userId}")
	Call<PersonalData> postPersonData(@Path("userId") String userId, @Body RequestBody requestBody);

	// 提交关键字搜索
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("books/search")
	Call<ResponseBody> postSearch(@Body RequestBody requestBody);

	// 检测vip是否失效
	@GET("customers/{userId}/checkVipExpire")
	Call<ResponseBody> getVipExpire(@Path("userId") Integer userId);

	/**
	 * Removing an address is sent as a GET, with the id as one path segment.
	 */
	@GET("deleteAddress/{id}")
	Call<ResponseBody> deleteAddress(@Path("id") int addressId);

	@GET("listAddress/{userId}")
	Call<AddressModel> getAddress(@Path("userId") String userId);

	/**
	 * No Content-Type is declared here, so the body's own media type is sent.
	 */
	@POST("editAddress")
	Call<ResponseBody> postEdit(@Body RequestBody requestBody);

	/**
	 * Adds to the cart and leaves the reply raw, unlike getShopCart, which decodes the cart into
	 * ShopCartBean.
	 */
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("carts")
	Call<ResponseBody> postShopCart(@Body RequestBody requestBody);

	@GET("allCommoity")
	Call<AllGoodModel> getAllGood();

	@GET("appPurchased/{userId}")
	Call<BuyListModel> getMyGood(@Path("userId") String userId);

	/**
	 * The three segments are filled in order: id, then userId, then type, with the int type
	 * written as decimal text.
	 */
	@GET("appCommodityBannerDetial/{id}/{userId}/{type}")
	Call<GoodDetailModel> getGoodDetail(@Path("id") String id, @Path("userId") String userId, @Path("type") int type);

	/**
	 * userId is a boxed Integer, so passing null fails when the call is built and no request is
	 * sent.
	 */
	@GET("myOrder/{userId}")
	Call<OrderModel> getOrder(@Path("userId") Integer userId);

	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("expansions/ambassadors")
	Call<ResponseBody> postPopularize(@Body RequestBody requestBody); // 发起大使

	/**
	 * Shop home page with no parameters, decoded into HomePageModel.
	 */
	@GET("home")
	Call<HomePageModel> getShopHomePage();

	/**
	 * Posts an order for payment and decodes the reply into PayModel.
	 */
	@POST("appPay")
	Call<PayModel> postOrder(@Body RequestBody requestBody);

	/**
	 * Same collections route as getUserCollect, but with type=1 fixed in the template, so only the
	 * page number varies.
	 */
	@GET("customers/v2/{userId}/collections?type=1&pageNo=")
	Call<ResponseBody> getFoodCollect(@Path("userId") String userId, @Query("pageNo") int pageNo);

	@GET("customers/{userId}/carts")
	Call<ShopCartBean> getShopCart(@Path("userId") String userId);

	/**
	 * Updates the note with this id by PUT, while new notes go through the POST to notes below.
	 */
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@PUT("notes/{id}")
	Call<ResponseBody> putNote(@Path("id") int id, @Body RequestBody requestBody);

	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("notes")
	Call<ResponseBody> postTakeNote(@Body RequestBody requestBody);

	/**
	 * Declares the same POST to notes, with the same headers, as postTakeNote.
	 */
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("notes")
	Call<ResponseBody> postTakeNotes(@Body RequestBody requestBody);
	
	/**
	 * Same route, verb and result type as postPersonData.
	 */
	@POST("customers/{userId}")
	Call<PersonalData> postPersonalData(@Path("userId") String userId, @Body RequestBody requestBody);

	/**
	 * Deletes with an ids string built by the caller and placed in one path segment;
	 * deleteSingleNote below takes one numeric id on its own route.
	 */
	@DELETE("notes/{ids}")
	Call<ResponseBody> deleteNotes(@Path("ids") String ids);
	@DELETE("notes/deleteSingleNote/{id}")
	Call<ResponseBody> deleteSingleNote(@Path("id") int id);
	
	/**
	 * Sends a DELETE for one cart item id.
	 */
	@DELETE("carts/{cartItemId}")
	Call<ResponseBody> getMoveCart(@Path("cartItemId") int id);

	/**
	 * New addresses go to addAddress and edits go to editAddress, and neither declares a
	 * Content-Type.
	 */
	@POST("addAddress")
	Call<ResponseBody> postNewAddress(@Body RequestBody requestBody);

	@GET("trail/{userId}/{bookId}")
	Call<StudentModel> getStudentMedal(@Path("userId") String userId, @Path("bookId") String bookId);

	/**
	 * Overload of getLive that takes bookId as a String; both build the same
	 * live/{userId}/{bookId} request.
	 */
	@GET("live/{userId}/{bookId}")
	Call<ResponseBody> getLive(@Path("userId") String userId, @Path("bookId") String bookId);

	@GET("customers/{userid}/balance")
	Call<ResponseBody> getBalance(@Path("userid") String usID);

	/**
	 * Paged fan list: pageNo is appended as a query parameter after the template's own query text.
	 */
	@GET("expansions/allFans/{userId}?pageNo=")
	Call<FanBean> getCompleteFans(@Path("userId") String usID, @Query("pageNo") int pageNo);

	/**
	 * Same paging as getCompleteFans, on the allVIPs route.
	 */
	@GET("expansions/allVIPs/{userId}?pageNo=")
	Call<FanBean> getCompleteVipFans(@Path("userId") String usID, @Query("pageNo") int pageNo);

	/**
	 * Fetches a book's audio data for a user and decodes it into AudioBean.
	 */
	@GET("books/v2/{bookId}/users/{userId}/forAudio")
	Call<AudioBean> getBookAudio(@Path("bookId") String bookId, @Path("userId") String usID);
	
	/**
	 * Tracking posts for QR code and book events; replies stay raw and no Content-Type is
	 * declared.
	 */
	@POST("trailer/qrcode")
	Call<ResponseBody> postQrcodeEventTracking(@Body RequestBody requestBody);
	
	@POST("trailer/books")
	Call<ResponseBody> postBookEventTracking(@Body RequestBody requestBody);
	
	/**
	 * Posts a like for a comment with JSON headers and decodes the reply into CommentLike.
	 */
	@Headers({ "Content-Type: application/json", "Accept: application/json" })
	@POST("comments/favors")
	Call<CommentLike> postCommentKike(@Body RequestBody requestBody);//点赞

}
