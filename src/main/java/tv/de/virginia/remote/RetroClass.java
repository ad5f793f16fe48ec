package tv.de.virginia.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of an Xtream server, one per server URL. Callbacks of enqueue run on
 * the main thread.
 */
public class RetroClass {
    private static final Map<String, APIService> services = new HashMap<>();

    /**
     * serverUrl is the server's base URL and ends with "/", for example "http://host:8080/".
     */
    public static synchronized APIService getAPIService(String serverUrl) {
        APIService service = services.get(serverUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(APIService.class);
            services.put(serverUrl, service);
        }
        return service;
    }
}
