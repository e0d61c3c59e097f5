/*
 * Fetches the user's adult birth data and publishes it through a single LiveData. Each call to
 * getAdultBirth starts a new request, registers its subscription with watch, and returns the same
 * adultBirthResult instance, so an observer attached once sees every later result.
 */
package com.galleza.soulmatch.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.bean.AdultBirthData;

import social.api.AdultBirthRepo;
import app.network.response.GsonResponse;

import androidx.lifecycle.MutableLiveData;

import rx.functions.Action1;

public final class UserOpViewModel extends BaseViewModel {

    public final MutableLiveData<AdultBirthData> adultBirthResult = new MutableLiveData<>();

    public final LiveData<AdultBirthData> getAdultBirth() {
        watch(AdultBirthRepo.getAdultBirth().subscribe(new Action1<GsonResponse<AdultBirthData>>() {
            @Override
            public final void call(GsonResponse<AdultBirthData> it) {
                // Both branches post it.getData(), or null when the response itself is null, so a
                // failed response still delivers its data or null.
                if (it == null || !it.success || it.getData() == null) {
                    adultBirthResult.postValue(it != null ? it.getData() : null);
                } else {
                    adultBirthResult.postValue(it.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable it) {
                AdultBirthData lp = new AdultBirthData(null);
                lp.dm_error = 10001;
                lp.error_msg = Log.getStackTraceString(it);
                // Unlike postValue above, setValue has to run on the main thread. The error path
                // wraps the stack trace in an AdultBirthData whose dm_error is 10001.
                adultBirthResult.setValue(lp);
            }
        }));
        return adultBirthResult;
    }

}
