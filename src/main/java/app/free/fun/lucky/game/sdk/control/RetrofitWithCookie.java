/*
 * Builds one Retrofit whose OkHttp client keeps cookies in a private SharedPreferences file, one
 * string set per host. saveFromResponse merges each new cookie into the host's set by name.
 * loadForRequest parses the set back and sends only the unexpired cookies that match the request
 * URL. Gson converts the bodies.
 */
package app.free.fun.lucky.game.sdk.control;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the game server: the session cookie the server sets is kept in preferences, so it is
 * sent again by every instance and after the app restarts. Callbacks run on the main thread, and
 * services may return Deferred.
 */
public class RetrofitWithCookie {
    private static final String COOKIES = "FenneTia_Cookies";

    private final Retrofit retrofit;

    public RetrofitWithCookie(Context context, String baseUrl) {
        final SharedPreferences cookies = context.getApplicationContext().getSharedPreferences(COOKIES, Context.MODE_PRIVATE);
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        // The set from getStringSet must not be changed in place, so it is copied
                        // before editing.
                        Set<String> stored = new HashSet<>(cookies.getStringSet(url.host(), new HashSet<String>()));
                        for (Cookie cookie : list) {
                            // Loops over a copy so that entries can be removed from stored during
                            // the loop.
                            for (String old : new ArrayList<>(stored)) {
                                Cookie oldCookie = Cookie.parse(url, old);
                                // An old entry is dropped when it no longer parses or has the same
                                // name as the incoming cookie, so each name appears once; a new
                                // sid cookie replaces the stored sid.
                                if (oldCookie == null || oldCookie.name().equals(cookie.name())) {
                                    stored.remove(old);
                                }
                            }
                            // toString keeps the cookie's attributes, so its expiry and domain are
                            // still there when it is parsed back.
                            stored.add(cookie.toString());
                        }
                        // apply writes to disk in the background; the in-memory preferences
                        // already hold the new set for the next request.
                        cookies.edit().putStringSet(url.host(), stored).apply();
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> list = new ArrayList<>();
                        for (String stored : cookies.getStringSet(url.host(), new HashSet<String>())) {
                            Cookie cookie = Cookie.parse(url, stored);
                            // Expired entries stay stored but are not sent. A cookie saved without
                            // an expiry parses with OkHttp's far-future default, so it is still
                            // sent after a restart.
                            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                                list.add(cookie);
                            }
                        }
                        return list;
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
