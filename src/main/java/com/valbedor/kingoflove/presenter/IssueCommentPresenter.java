/*
 * Posts a comment as multipart data, four text fields plus one form-data part per attached file,
 * then passes the server's ResponseBean to showResult when the stream completes. Failures go to
 * showError with a fixed message.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IssueCommentPresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Holds the latest reply and is shared by every issueComment call on this presenter.
     */
    private ResponseBean mResponse;

    public IssueCommentPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    /**
     * star is sent as given, as text. The content argument is sent under the key "content", and
     * odersid under "odersId".
     */
    public void issueComment(String userid, String odersid,String star,String content,List<FileAllBean> list) {
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("userid", convertToRequestBody(userid));
        params.put("odersId", convertToRequestBody(odersid));
        params.put("star", convertToRequestBody(star));
        params.put("content", convertToRequestBody(content));
        // Built before the request is made, so a null list or a null entry fails here with an
        // exception and no request is sent.
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(list);
        addSubscription(mApiService.postIssueComment(params,parts), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean home) {
                mResponse = home;
            }
            @Override
            public void onError(Throwable e) {
                // Unlike the other handlers in these presenters, this one prints no stack trace
                // before calling showError.
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Only the view is checked, so an empty completion passes the current mResponse, which
                // may be null or left from an earlier call.
                if(mView != null){
                    mView.showResult(mResponse);
                }
            }
        });
    }

    /**
     * Wraps one form value as a text/plain body for the params map.
     */
    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * Every entry is used with no null check, so each bean and its file must be non-null; two
     * beans give two parts, in list order.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<FileAllBean> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i).getFile());
            MultipartBody.Part part = MultipartBody.Part.createFormData(files.get(i).getFileName(),files.get(i).getFile().getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }
}
