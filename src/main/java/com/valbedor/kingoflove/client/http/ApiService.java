package com.valbedor.kingoflove.client.http;

import com.valbedor.kingoflove.client.bean.AlipayBean;
import com.valbedor.kingoflove.client.bean.CityBean;
import com.valbedor.kingoflove.client.bean.CutPriceBean;
import com.valbedor.kingoflove.client.bean.InfoStoreBean;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.NormalBean;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.NotesDetailBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.bean.TaotaoDetailBean;
import com.valbedor.kingoflove.client.bean.UpDataUserBean;
import com.valbedor.kingoflove.client.bean.UpdateBean;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.client.bean.WeChatBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * @Description: 接口service
 */

public interface ApiService {
    String BASE_URL = "http://203.0.113.1/";
    //前置JS
    String JS = "http://203.0.113.1/taotao/src/";
    //桃桃分享js
    String shareJS = "http://www.share-host.example/taotao/src/";

    /**
     * 登录接口
     * @param phone 用户手机号
     * @param code 验证码
     */
    @FormUrlEncoded
    @POST("userMeal/api/Applogin.htm")
    Observable<ResponseBean> postLogin(@Field("phone") String phone, @Field("code") String code);

    /**
     * 获取验证码接口
     */
    @FormUrlEncoded
    @POST("userMeal/api/getVerificationCode")
    Observable<ResponseBean> postYzm(@Field("phone") String phone);

    /**
     * 首页桃桃列表
     * @param userid 用户id
     * @param cityName 城市名
     * @param latitude 纬度
     * @param longitude 经度
     */
    @FormUrlEncoded
    @POST("userMeal/api/AppIndex.htm")
    Observable<ResponseBean> postHomeData(@Field("userid") String userid, @Field("latitude") String latitude,
                                          @Field("longitude") String longitude, @Field("cityName") String cityName);

    /**
     * 上传回评接口
     * @param map map基本信息
     * @param part 图片
     */
    @Multipart
    @POST("orders/api/insertByEvaluation")
    Observable<ResponseBean> postIssueComment(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);

    /**
     * 获取商城客服电话
     */
    @POST("resources/api/getCustomerServiceCenter")
    Observable<UploadBean> postGetPhone();

    /**
     * 获取客服联系方式
     */
    @POST("resources/api/getContactUs")
    Observable<UploadBean> postGetCode();

    /**
     * 单图片上传
     * @param sig json图片
     */
    @POST("userMeal/api/insertByImages")
    Observable<UploadBean> upload(@Body RequestBody sig);

    /**
     * 获取版本更新
     */
    @GET("version/api/getVersion")
    Observable<UpdateBean> getVersion();

    /**
     * 获取city
     */
    @FormUrlEncoded
    @POST("city/api/getCity")
    Observable<CityBean> postCity(@Field("page") String page);

    /**
     * 保存店铺信息
     *
     * @param map storesImages店铺图片 String storesName 店铺名称  String userid 用户id  int type 店铺类型  String city 所在城市
     *            String address 地址 String  businessHours 营业时间
     */
    @Multipart
    @POST("stores/api/insertByStores")
    Observable<ResponseBean> postStore(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);

    /**
     * 编辑店铺信息
     *
     * @param map storesImages店铺图片 String storesName 店铺名称  String userid 用户id  int type 店铺类型  String city 所在城市
     *            String address 地址 String  businessHours 营业时间
     */
    @Multipart
    @POST("stores/api/updateByStores")
    Observable<ResponseBean> postUpDataStore(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);

    /**
     * 根据店铺id获取店铺信息
     *
     * @param storesId 店铺id
     */
    @FormUrlEncoded
    @POST("stores/api/getByStoresId")
    Observable<InfoStoreBean> postStoreDetail(@Field("storesId") String storesId);

    /**
     * 数据更新
     *
     * @param userid    用户userid
     * @param username  用户username
     * @param userImage 用户头像url
     */
    @FormUrlEncoded
    @POST("userMeal/api/updateByUsers")
    Observable<UpDataUserBean> postUpUser(@Field("userid") String userid, @Field("username") String username,
                                          @Field("userImages") String userImage);

    /**
     *  登录后是否成为过入驻商
     * @param userid 用户userid
     */
    @FormUrlEncoded
    @POST("shops/api/getByUsersIsShops")
    Observable<IsStoreVisitBean> postIsStoreVisit(@Field("userid") String userid);

    /**
     * 成为入驻商
     * @param userid 用户id
     * @param usname 用户名
     * @param shopsName 店铺名
     * @param city 城市
     * @param phone 联系电话
     */
    @FormUrlEncoded
    @POST("shops/api/insertByShops")
    Observable<UploadBean> postInsert(@Field("userid") String userid, @Field("usname") String usname,
                                      @Field("shopsName") String shopsName, @Field("city") String city,
                                      @Field("phone") String phone);

    /**
     *  淘宝淘 用户发布淘宝淘
     * @param map  基本信息
     * @param part 图片
     */
    @Multipart
    @POST("dynamic/api/insertByDynamic")
    Observable<ResponseBean> postTaotao(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);


    /**
     * 淘宝淘详情
     * @param dynamicId 帖子id
     */
    @FormUrlEncoded
    @POST("dynamic/api/getDynamicInfo")
    Observable<TaotaoDetailBean> postTaoTaoDetail(@Field("dynamicId") String dynamicId);


    /**
     *  淘宝淘 用户编辑发布过的信息
     * @param map  基本信息
     * @param part 图片
     */
    @Multipart
    @POST("dynamic/api/updateByDynamic")
    Observable<ResponseBean> postEditTaotao(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);

    /**
     * 砍价
     * @param userid userid
     * @param commodityId 商品id
     */
    @FormUrlEncoded
    @POST("commodity/api/dubayy")
    Observable<CutPriceBean> postCutPrice(@Field("userid") String userid, @Field("commodityId") String commodityId);

    /**
     * 支付宝支付下单
     * @param stc 下单信息
     */
    @FormUrlEncoded
    @POST("payApi/api/aliPay")
    Observable<AlipayBean> postAlipay(@Field("stc") String stc);


    /**
     * 微信支付下单
     * @param stc 下单信息
     */
    @FormUrlEncoded
    @POST("payApi/api/wxPay")
    Observable<WeChatBean> postWechat(@Field("stc") String stc);

    /**
     * 美食日记首页
     * @param userId 登录userid
     * @param city 城市
     * @param isRecommend 是否推荐
     * @param isUser 是否只看自己发的
     * @param page page
     * @param size 条数
     */
    @GET("diary/api/getListDiary")
    Observable<NotesBean> postDeliciousFoodDiary(@Query("userId") String userId, @Query("city") String city,
                                                 @Query("isRecommend") Integer isRecommend, @Query("isUser") int isUser,
                                                 @Query("page") int page, @Query("size") int size);

    /**
     * 美食日记详情
     * @param userId 登录userid
     * @param diaryId diaryId 美食日记id
     */
    @GET("diary/api/getOneDiary")
    Observable<NotesDetailBean> postDeliciousFoodDiaryDetail(@Query("userId") String userId, @Query("diaryId") String diaryId);

    /**
     * 获取开通美食日记的权限
     * @param userId 登录userid
     */
    @FormUrlEncoded
    @POST("diary/api/openDiaryPermission")
    Observable<NormalBean> postOpenDiary(@Field("userId") String userId);

    /**
     * 发布日记
     * @param map 基本信息
     * @param part 图片
     */
    @Multipart
    @POST("diary/api/addOrUpdateDiary")
    Observable<NormalBean> postDiary(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);

    /**
     * 点赞操作
     * @param userId 用户id
     * @param diaryId 帖子diaryId
     */
    @FormUrlEncoded
    @POST("diaryLike/api/addDiaryLike")
    Observable<NormalBean> postPraiseDiary(@Field("userId") String userId, @Field("diaryId") String diaryId);
}
