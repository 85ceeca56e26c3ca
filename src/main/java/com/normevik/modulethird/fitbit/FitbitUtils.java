package com.normevik.modulethird.fitbit;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fitbit link: initFitBit keeps the app's client id, secret and the address Fitbit calls back;
 * logFood writes a meal to the user's Fitbit food log (Fitbit's web API, at the setting
 * "fitbit.api").
 */
public class FitbitUtils {
    private static String sClientId;
    private static String sClientSecret;
    private static String sCallUrl;

    public static void initFitBit(String clientId, String clientSecret, String callUrl) {
        sClientId = clientId;
        sClientSecret = clientSecret;
        sCallUrl = callUrl;
    }

    /**
     * Logs a food in the background; nothing without a token.
     *
     * @param mealTypeId Fitbit's meal type (7 anytime)
     * @param unitId     Fitbit's unit id (147 gram)
     * @param date       "yyyy-MM-dd"
     */
    public static void logFood(FitbitToken token, String foodName, String mealTypeId, String unitId, String amount,
                               String date, String calories, String cholesterol) {
        if (token == null || token.getAccess_token() == null) {
            return;
        }
        FormBody body = new FormBody.Builder().add("foodName", foodName).add("mealTypeId", mealTypeId)
                .add("unitId", unitId).add("amount", amount).add("date", date).add("calories", calories)
                .add("cholesterol", cholesterol).build();
        Request request = new Request.Builder()
                .url(System.getProperty("fitbit.api", "https://api.fitbit.com/") + "1/user/-/foods/log.json")
                .header("Authorization", "Bearer " + token.getAccess_token()).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
