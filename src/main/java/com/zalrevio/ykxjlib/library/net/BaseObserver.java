package com.zalrevio.ykxjlib.library.net;

import com.zalrevio.ykxjlib.library.net.model.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a backend reply: a successful envelope hands its data to onSuccess; a failed one, or
 * an error of the stream, goes to onFailure.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response != null && response.isSuccess()) {
            onSuccess(response.getData());
        } else {
            onFailure(new Exception(response == null ? "empty response"
                    : "code " + response.getCode() + ": " + response.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
