// Stand-in for the exchange SDK's bid client, written for this project; not a real SDK. It sends
// an OpenRTB 2.5 bid request built from the AdConfig to the endpoint the SDK was started with.
package com.velvovik.adapters.exchange.rendering.networking.modelcontrollers;

import android.content.Context;

import com.velvovik.adapters.exchange.AppStoreUtils;
import com.velvovik.adapters.exchange.ExchangeSdk;
import com.velvovik.adapters.exchange.api.data.AdType;
import com.velvovik.adapters.exchange.configuration.AdConfig;
import com.velvovik.adapters.exchange.rendering.models.AdPlacementType;
import com.velvovik.adapters.exchange.rendering.models.ScreenMode;
import com.velvovik.adapters.exchange.rendering.networking.NetworkListener;
import com.velvovik.adapters.exchange.rendering.networking.parameters.BidParams;
import com.velvovik.adapters.exchange.rendering.networking.response.NetworkResponse;
import com.velvovik.adapters.exchange.rendering.utils.helpers.DeviceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BidController {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();

    private final AdConfig config;
    private final NetworkListener listener;

    public BidController(AdConfig config, BidParams params, NetworkListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * Sends the bid request; the listener hears the answer on a network thread: onResponse for a
     * success status (an empty body for 204, no bid), onFailure for an error status, onError when
     * no answer came or the SDK was not started.
     */
    public void load() {
        String endpoint = ExchangeSdk.getEndpoint();
        Request request;
        try {
            if (endpoint == null) throw new IllegalStateException("Exchange SDK not initialized");
            String body = createBody(ExchangeSdk.getContext()).toString();
            request = new Request.Builder().url(endpoint).header("x-openrtb-version", "2.5")
                    .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        } catch (Exception e) {
            listener.onError(e, 0L);
            return;
        }
        final long start = System.currentTimeMillis();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e, System.currentTimeMillis() - start);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    String body = answer.body() == null ? "" : answer.body().string();
                    if (answer.isSuccessful()) listener.onResponse(new NetworkResponse(body));
                    else listener.onFailure("HTTP " + answer.code(), answer.code());
                }
            }
        });
    }

    /** Calls a notice or tracking URL without waiting for its answer; null is skipped. */
    public static void ping(String url) {
        if (url == null) return;
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    private JSONObject createBody(Context context) throws JSONException {
        JSONObject imp = new JSONObject().put("id", "1").put("tagid", config.getPlacementId())
                .put("bidfloor", Double.parseDouble(Float.toString(config.getMinimumPrice())))
                .put("bidfloorcur", "USD");
        if (config.getScreenMode() == ScreenMode.FULLSCREEN) imp.put("instl", 1);
        if (config.shouldReward()) imp.put("rwdd", 1);
        if (config.getExt().length() > 0) imp.put("ext", config.getExt());
        for (AdType type : config.getAdTypes()) {
            if (type == AdType.VAST) {
                imp.put("video", new JSONObject().put("mimes", new JSONArray().put("video/mp4"))
                        .put("placement", config.getPlacementType() == AdPlacementType.INTERSTITIAL ? 5 : 1)
                        .put("playbackmethod", new JSONArray().put(config.isMuted() ? 2 : 1)));
            } else {
                imp.put("banner", new JSONObject()
                        .putOpt("format", config.getAdSizes() == null ? null : config.getAdSizes().toFormat()));
            }
        }
        JSONObject app = new JSONObject().put("bundle", context.getPackageName())
                .putOpt("storeurl", AppStoreUtils.getAppStoreUrl());
        JSONObject device = new JSONObject().put("os", "Android").putOpt("ifa", DeviceIds.getAdvertisingId())
                .put("lmt", DeviceIds.isLimitAdTracking() ? 1 : 0);
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("imp", new JSONArray().put(imp))
                .put("app", app).put("device", device).put("cur", new JSONArray().put("USD"));
    }
}
