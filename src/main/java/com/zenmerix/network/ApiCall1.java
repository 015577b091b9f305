package com.zenmerix.network;

import android.content.Context;

public class ApiCall1 extends ApiCall {

    public ApiCall1(Context context, ApiResponse apiResponse) {
        super(context, apiResponse);
    }
}
