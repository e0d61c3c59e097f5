/*
 * One-button dialog whose button counts down from countDownSeconds and then closes the dialog.
 * show starts an RxJava interval whose ticks relabel the button on the main thread. dismiss,
 * whether called when the timer ends or by anyone else, unsubscribes that interval.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 单按钮并自带倒数5秒的dialog
 *
 */
public class InkeDialogCountDownOneButton extends InkeDialogOneButton {
    public String buttonText;

    public Subscription subscription;

    /**
     * Zero or less disables the timer, leaving a plain one-button dialog.
     */
    public int countDownSeconds = 5;

    public InkeDialogCountDownOneButton(Context context) {
        super(context);
    }

    @Override
    public void setButtonText(String buttonText) {
        super.setButtonText(buttonText);
        // Kept as the label stem for the countdown. It must be set before show, or the label
        // begins with the text null.
        this.buttonText = buttonText;
    }

    @Override
    public void dismiss() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
        super.dismiss();
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    @Override
    public void show() {
        super.show();
        if(countDownSeconds <= 0){
            return;
        }
        // Ticks 0, 1, 2… start at once and come each second. takeUntil passes the tick equal to
        // countDownSeconds and then completes. So 5 gives labels from 5s down to 0s over about
        // five seconds, after which the dialog closes.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                     @Override
                     public Boolean call(Long aLong) {
                         return aLong == countDownSeconds;
                     }
                 }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        // Cleared first, so the dismiss below does not unsubscribe the stream that
                        // is already completing.
                        subscription = null;
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscription = null;
                        dismiss();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        confirmButton.setText(buttonText + "(" + (countDownSeconds - aLong) + "s)");
                    }
                });
    }

}
