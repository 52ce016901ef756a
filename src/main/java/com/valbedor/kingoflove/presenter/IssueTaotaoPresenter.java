/*
 * Sends listing requests through mApiService and relays their results to the BookInfoContract
 * view. upLoadImgs and editImgs turn each text field into a text/plain body with
 * convertToRequestBody and each FileAllBean into a multipart part with filesToMultipartBodyParts,
 * then post both together; getData fetches one entry by tid. Every observer stores the onNext
 * value in a field and hands it to showResult in onComplete. A failure instead calls showError
 * with "请求失败" (request failed), and under the RxJava contract onComplete does not follow it.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.bean.TaotaoDetailBean;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IssueTaotaoPresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Shared by upLoadImgs and editImgs; it holds the latest response until onComplete passes it
     * on.
     */
    private ResponseBean mResponse;
    private TaotaoDetailBean taotaoBean;

    public IssueTaotaoPresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    /**
     * Creates a new entry from six text fields, keyed by their server names, plus one part per
     * file. fileList must be non-null because its size is read.
     */
    public void upLoadImgs(String originalPrice,String transferPrice, String userid, String phone,String address,String describe,List<FileAllBean> fileList){
        Map<String, RequestBody> params = new HashMap<>();
        params.put("originalPrice", convertToRequestBody(originalPrice));
        params.put("transferPrice", convertToRequestBody(transferPrice));
        params.put("userid", convertToRequestBody(userid));
        params.put("phone", convertToRequestBody(phone));
        params.put("address", convertToRequestBody(address));
        params.put("describe", convertToRequestBody(describe));

        List<MultipartBody.Part> partList = filesToMultipartBodyParts(fileList);
        addSubscription(mApiService.postTaotao(params,partList), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean value) {
                mResponse = value;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // onComplete runs only after the stream ends normally, so mResponse holds the
                // value set in onNext; delivery is skipped while mView is null.
                if (mView != null) {
                     mView.showResult(mResponse);
                }
            }
        });
    }

    /**
     * 把String类型转换成RequestBody
     */
    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * 把文件转换成Rertofit需要的格式
     * @param files 文件集合
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<FileAllBean> files) {
        // Each FileAllBean becomes one part: the form field name comes from getFileName, and the
        // uploaded file name is the wrapped File's own name. For example, a bean named "img1"
        // wrapping photo.jpg gives field img1 with filename photo.jpg. An empty list yields an
        // empty list.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i).getFile());
            MultipartBody.Part part = MultipartBody.Part.createFormData(
                    files.get(i).getFileName(),
                    files.get(i).getFile().getName(),
                    requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Delivers the TaotaoDetailBean through the same showResult used for posting, so the view has
     * to tell the result types apart.
     */
    public void getData(String tid) {
        addSubscription(mApiService.postTaoTaoDetail(tid), new DisposableObserver<TaotaoDetailBean>() {
            @Override
            public void onNext(TaotaoDetailBean value) {
                taotaoBean = value;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    mView.showResult(taotaoBean);
                }
            }
        });

    }



    /**
     * Edits an existing entry: tid is sent as dynamicId and imagList as images, alongside the same
     * text fields as upLoadImgs.
     */
    public void editImgs(String tid,String originalPrice,String transferPrice, String userid, String phone,String address,String describe,List<FileAllBean> fileList,String imagList){
        Map<String, RequestBody> params = new HashMap<>();
        params.put("dynamicId", convertToRequestBody(tid));
        params.put("originalPrice", convertToRequestBody(originalPrice));
        params.put("transferPrice", convertToRequestBody(transferPrice));
        params.put("userid", convertToRequestBody(userid));
        params.put("phone", convertToRequestBody(phone));
        params.put("address", convertToRequestBody(address));
        params.put("describe", convertToRequestBody(describe));
        params.put("images", convertToRequestBody(imagList));
        // New files are attached only when fileList has entries; otherwise null is passed to
        // postEditTaotao in place of a part list.
        List<MultipartBody.Part> partList=null ;
        if (fileList.size()>0){
             partList = filesToMultipartBodyParts(fileList);
        }
        addSubscription(mApiService.postEditTaotao(params,partList), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean value) {
                mResponse = value;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                     mView.showResult(mResponse);
                }
            }
        });
    }

}
