package shared.shop.core;

import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.AddressReq;
import com.lt.app.data.req.AuthReq;
import com.lt.app.data.req.BaseOrderReq;
import com.lt.app.data.req.CartReq;
import com.lt.app.data.req.CollectReq;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.CreateOrderReq;
import com.lt.app.data.req.DoTaskReq;
import com.lt.app.data.req.ForgetReq;
import com.lt.app.data.req.LoginReq;
import com.lt.app.data.req.PayReq;
import com.lt.app.data.req.RegisterReq;
import com.lt.app.data.req.SMSSendReq;
import com.lt.app.data.req.SMSValidReq;
import com.lt.app.data.req.UpdatePasswordReq;
import com.lt.app.data.req.UpdateTradePasswordReq;
import com.lt.app.data.req.UpdateUserReq;
import com.lt.app.data.req.WithdrawReq;
import com.lt.app.data.res.AssetBill;
import com.lt.app.data.res.Captcha;
import com.lt.app.data.res.Cart;
import com.lt.app.data.res.Category;
import com.lt.app.data.res.CollectInfo;
import com.lt.app.data.res.Config;
import com.lt.app.data.res.ExpressVO;
import com.lt.app.data.res.Index;
import com.lt.app.data.res.Notice;
import com.lt.app.data.res.Order;
import com.lt.app.data.res.OrderPay;
import com.lt.app.data.res.Product;
import com.lt.app.data.res.TaskInfo;
import com.lt.app.data.res.Team;
import com.lt.app.data.res.UserAddress;
import com.lt.app.data.res.UserInfo;
import com.lt.app.data.res.UserTask;
import com.lt.app.data.res.Withdraw;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The shop backend, relative to Constants.BASE_URL. Reads are GET with query parameters,
 * requests with a body are POST with JSON.
 */
public interface ApiService {

    @GET("v1/mall/config")
    Observable<ResponseResult<Config>> config();

    @GET("v1/mall/getUserInfo")
    Observable<ResponseResult<UserInfo>> getUserInfo();

    @POST("v1/mall/login")
    Observable<ResponseResult<String>> login(@Body LoginReq req);

    @POST("v1/mall/register")
    Observable<ResponseResult<String>> register(@Body RegisterReq req);

    @GET("v1/mall/getCaptcha")
    Observable<ResponseResult<Captcha>> getCaptcha();

    @POST("v1/mall/sendSms")
    Observable<ResponseResult<String>> sendSms(@Body SMSSendReq req);

    @POST("v1/mall/validateSmsCode")
    Observable<ResponseResult<String>> validateSmsCode(@Body SMSValidReq req);

    @POST("v1/mall/resetPassword")
    Observable<ResponseResult<String>> resetPassword(@Body ForgetReq req);

    @POST("v1/mall/updatePassword")
    Observable<ResponseResult<String>> updatePassword(@Body UpdatePasswordReq req);

    @POST("v1/mall/updateTradePassword")
    Observable<ResponseResult<String>> updateTradePassword(@Body UpdateTradePasswordReq req);

    @POST("v1/mall/updateUser")
    Observable<ResponseResult<String>> updateUser(@Body UpdateUserReq req);

    @POST("v1/mall/auth")
    Observable<ResponseResult<String>> auth(@Body AuthReq req);

    @GET("v1/mall/getIndex")
    Observable<ResponseResult<Index>> getIndex();

    @GET("v1/mall/getCategoryList")
    Observable<ResponseResult<List<Category>>> getCategoryList();

    /**
     * A null keyword is left out of the query.
     */
    @GET("v1/mall/getProductList")
    Observable<ResponseResult<Paged<Product>>> getProductList(@Query("cid") Integer cid,
            @Query("keyword") String keyword, @Query("page") int page);

    @GET("v1/mall/getProduct")
    Observable<ResponseResult<Product>> getProduct(@Query("id") int id);

    @GET("v1/mall/getCartList")
    Observable<ResponseResult<List<Cart>>> getCartList();

    @POST("v1/mall/addCart")
    Observable<ResponseResult<String>> addCart(@Body CartReq req);

    @GET("v1/mall/deleteCart")
    Observable<ResponseResult<String>> deleteCart(@Query("id") Long id);

    @POST("v1/mall/createOrder")
    Observable<ResponseResult<CreateOrder>> createOrder(@Body CreateOrderReq req);

    @POST("v1/mall/payOrder")
    Observable<ResponseResult<OrderPay>> payOrder(@Body PayReq req);

    @GET("v1/mall/checkPay")
    Observable<ResponseResult<Boolean>> checkPay(@Query("orderId") Long orderId);

    @GET("v1/mall/listOrders")
    Observable<ResponseResult<Paged<Order>>> listOrders(@Query("type") int type,
            @Query("page") int page);

    @GET("v1/mall/getOrder")
    Observable<ResponseResult<Order>> getOrder(@Query("orderId") Long orderId);

    @POST("v1/mall/cancelOrder")
    Observable<ResponseResult<String>> cancelOrder(@Body BaseOrderReq req);

    @POST("v1/mall/deleteOrder")
    Observable<ResponseResult<String>> deleteOrder(@Body BaseOrderReq req);

    @POST("v1/mall/confirmReceipt")
    Observable<ResponseResult<String>> confirmReceipt(@Body BaseOrderReq req);

    @GET("v1/mall/getExpress")
    Observable<ResponseResult<ExpressVO>> getExpress(@Query("orderId") Long orderId);

    @GET("v1/mall/getAddressList")
    Observable<ResponseResult<List<UserAddress>>> getAddressList();

    @POST("v1/mall/saveAddress")
    Observable<ResponseResult<String>> saveAddress(@Body AddressReq req);

    @GET("v1/mall/deleteAddress")
    Observable<ResponseResult<String>> deleteAddress(@Query("id") Long id);

    @GET("v1/mall/getCollectInfo")
    Observable<ResponseResult<CollectInfo>> getCollectInfo();

    @POST("v1/mall/saveCollectInfo")
    Observable<ResponseResult<String>> saveCollectInfo(@Body CollectReq req);

    @GET("v1/mall/getAssetBills")
    Observable<ResponseResult<Paged<AssetBill>>> getAssetBills(@Query("type") int type,
            @Query("page") int page);

    @GET("v1/mall/getBalance")
    Observable<ResponseResult<String>> getBalance(@Query("type") int type);

    @POST("v1/mall/withdraw")
    Observable<ResponseResult<String>> withdraw(@Body WithdrawReq req);

    @GET("v1/mall/getWithdrawList")
    Observable<ResponseResult<Paged<Withdraw>>> getWithdrawList(@Query("page") int page);

    @GET("v1/mall/getNotices")
    Observable<ResponseResult<Paged<Notice>>> getNotices(@Query("page") int page);

    @GET("v1/mall/querySignStatus")
    Observable<ResponseResult<Integer>> querySignStatus();

    @GET("v1/mall/requestSign")
    Observable<ResponseResult<String>> requestSign();

    @GET("v1/mall/getTaskInfo")
    Observable<ResponseResult<TaskInfo>> getTaskInfo();

    @GET("v1/mall/getTaskList")
    Observable<ResponseResult<List<UserTask>>> getTaskList();

    @POST("v1/mall/submitTask")
    Observable<ResponseResult<String>> submitTask(@Body DoTaskReq req);

    @GET("v1/mall/getTeamList")
    Observable<ResponseResult<Paged<Team>>> getTeamList(@Query("page") int page);
}
