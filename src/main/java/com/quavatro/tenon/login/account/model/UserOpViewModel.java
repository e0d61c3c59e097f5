/*
 * Loads the default adult birth data and hands it to observers through one MutableLiveData.
 */
package com.quavatro.tenon.login.account.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.tenon.login.account.bean.AdultBirthData;
import com.quavatro.tenon.login.base.BaseViewModel;

import app.login.adult.AdultBirthApi;
import androidx.lifecycle.MutableLiveData;

public final class UserOpViewModel extends BaseViewModel {
    public final MutableLiveData<AdultBirthData> adultBirthResult = new MutableLiveData<>();

    /**
     * Each call starts a new request and returns the same adultBirthResult.
     */
    public final LiveData<AdultBirthData> getAdultBirth() {
        watch(AdultBirthApi.fetchAdultBirthData().subscribe(response -> {
            // Both branches post response.getData(), or null when the response itself is null, so
            // an unsuccessful response still delivers its data.
            if (response == null || !response.success || response.getData() == null) {
                adultBirthResult.postValue(response == null ? null : response.getData());
            } else {
                adultBirthResult.postValue(response.getData());
            }
        }, throwable -> {
            // Errors reach observers as an AdultBirthData with null data, dm_error 10001 and the
            // stack trace in error_msg.
            BaseModel model = new AdultBirthData(null);
            model.dm_error = 10001;
            model.error_msg = Log.getStackTraceString(throwable);
            adultBirthResult.setValue((AdultBirthData) model);
        }));

        return adultBirthResult;
    }
}
