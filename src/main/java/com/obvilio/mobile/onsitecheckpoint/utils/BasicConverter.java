/*
 * Builds OkHttp clients that attach a Basic Authorization header to every request, and turns
 * selected seminars and fields into request parameters or display strings. Each client factory
 * adds the header interceptor before a body-level logging interceptor, so the logger sees the
 * added header but redacts its value. The parameter helpers walk each list in order, keep the
 * selected items and hold no state between calls. randomString is the only user of the shared
 * SecureRandom.
 */
package com.obvilio.mobile.onsitecheckpoint.utils;

import android.util.Base64;

import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class BasicConverter {

    /**
     * Seconds used for both the read and connect timeouts by genHeader and genHeaderForQr.
     */
    private static int TIMEOUT = 60;

    /**
     * Joins the credentials as "username:password", so "ann" and "pw" give "ann:pw", then
     * Base64-encodes the bytes that getBytes() produces in the platform default charset.
     */
    private static String genBasicAuthen(String username, String password) {
        String toEncodeString = username + ':' + password;
        // Base64.NO_WRAP adds no line breaks, so the header value stays on one line however long
        // the credentials are.
        return ("Basic " + new String(Base64.encode(toEncodeString.getBytes(), Base64.NO_WRAP))).trim();
    }

    /**
     * The header value is computed inside the interceptor, so each request re-encodes the
     * credentials captured when the client was built. addHeader appends rather than replaces, so a
     * request that already carries Authorization ends up with two such headers.
     */
    public static OkHttpClient genHeader(final String username, final String password) {
        HttpLoggingInterceptor printLog = new HttpLoggingInterceptor();
        printLog.setLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY level logs the headers and bodies of requests and responses, and redacting
        // Authorization keeps the credentials out of that log.
        printLog.redactHeader("Authorization");

        // Interceptors run in the order they are added, so the auth interceptor runs first and the
        // logger, added last, logs the request with the header already in place.
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        requestBuilder.addHeader("Authorization", genBasicAuthen(username, password));
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(printLog).build();
    }

    /**
     * The QR value is put after "Basic " exactly as given, with no Base64 encoding and no trim, so
     * any encoding the header needs must already be in the value.
     */
    public static OkHttpClient genHeaderForQr(final String qrCodeValue) {
        HttpLoggingInterceptor printLog = new HttpLoggingInterceptor();
        printLog.setLevel(HttpLoggingInterceptor.Level.BODY);
        printLog.redactHeader("Authorization");

        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        requestBuilder.addHeader("Authorization", ("Basic " + qrCodeValue));
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(printLog).build();
    }

    /**
     * Works like genHeader, except that the read and connect timeouts come from timeOut, in
     * seconds, which goes straight to the builder without checks.
     */
    public static OkHttpClient genHeaderWithTimeOut(final String username, final String password, int timeOut) {
        HttpLoggingInterceptor printLog = new HttpLoggingInterceptor();
        printLog.setLevel(HttpLoggingInterceptor.Level.BODY);
        printLog.redactHeader("Authorization");

        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        requestBuilder.addHeader("Authorization", genBasicAuthen(username, password));
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .addInterceptor(printLog).build();

    }


    /**
     * Scans from index 0 and returns the id of the first selected seminar. It returns null for an
     * empty list or when nothing is selected, so callers must handle null.
     */
    public static String genSeminarParameter(List<Seminar> seminarList) {
        for (int i = 0; i < seminarList.size(); i++) {
            Seminar seminar = seminarList.get(i);
            if (seminar.isSelected())
                return seminar.getSeminarId();
        }
        return null;
    }

    /**
     * Starts at index 1, so element 0 is never read even if it is selected. Keys use list position
     * minus one, so unselected items leave gaps: selections at positions 1 and 3 give
     * multilpeSeminarIds[0] and multilpeSeminarIds[2]. The map is empty when nothing after index 0
     * is selected.
     */
    public static Map<String, String> genMultipleSeminarParameter(List<Seminar> seminarList) {
        Map<String, String> map = new HashMap<>();
        for (int i = 1; i < seminarList.size(); i++) {
            Seminar seminar = seminarList.get(i);
            if (seminar.isSelected())
                map.put("multilpeSeminarIds[" + (i - 1) + "]", seminar.getSeminarId());
        }
        return map;
    }

    /**
     * Also skips element 0, but index counts only selected items, so keys stay consecutive:
     * selections at positions 1 and 3 give searchBySeminar[0] and searchBySeminar[1].
     */
    public static Map<String, String> genSearchBySeminarParameter(List<Seminar> seminarList) {
        Map<String, String> map = new HashMap<>();
        int index = 1;
        for (int i = 1; i < seminarList.size(); i++) {
            Seminar seminar = seminarList.get(i);
            if (seminar.isSelected()) {
                map.put("searchBySeminar[" + (index - 1) + "]", seminar.getSeminarId());
                index++;
            }
        }
        return map;
    }

    public static String genFieldIdsParameter(List<Field> fieldList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldList.size(); i++) {
            Field field = fieldList.get(i);
            if (field.isSelected()) {
                // The comma is written only once something is already in the builder, so there is
                // no leading or trailing separator. Ids 4 and 7 selected give "4,7", and no
                // selection gives "".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(field.getFieldId());
            }
        }
        return sb.toString();
    }

    public static String genFieldNameParameter(List<Field> fieldList) {
        StringBuilder sb = new StringBuilder();
        for (Field field : fieldList) {
            if (field.isSelected()) {
                // Takes the text of the first entry in each selected field's language text list.
                sb.append(field.getLanguageTextList().get(0).getText());
                sb.append(", ");
            }
        }

        String names = sb.toString();
        // Every selected name adds a trailing ", ", so cutting the last two characters removes
        // just that: "A, B, " becomes "A, B". The empty check avoids calling substring on "" with
        // a negative end index.
        if (!"".equals(names)) {
            names = names.substring(0, names.length() - 2);
        }
        return names;
    }

    public static String genSeminarNameParameter(List<Seminar> seminarList) {
        StringBuilder sb = new StringBuilder();
        // Unlike the seminar map builders, this includes selected seminars from index 0 onward,
        // and it trims the trailing separator in the same way as genFieldNameParameter.
        for (Seminar seminar : seminarList) {
            if (seminar.isSelected()) {
                sb.append(seminar.getSeminarName());
                sb.append(", ");
            }

        }
        String names = sb.toString();
        if (!"".equals(names)) {
            names = names.substring(0, names.length() - 2);
        }
        return names;
    }

    /**
     * Alphabet of 36 characters: the ten digits and the uppercase letters.
     */
    private static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static SecureRandom rnd = new SecureRandom();

    /**
     * Produces len random characters followed by "-android", so randomString(4) returns 12
     * characters such as "7QX2-android", and len 0 gives just "-android".
     */
    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString() + "-android";
    }
}
