package com.lornevel.stulibrary.request;

import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.UserInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the query string the app's web pages get: the login token, loginNo, appType and a
 * timestamp, signed with an MD5 over the params sorted by name
 * ("appType=1&loginNo=...&timestamp=...&token=..."). The result starts with "?", so callers
 * append further params with "&".
 */
public class QuerySigner {
    private static QuerySigner instance;

    private QuerySigner() {
    }

    public static synchronized QuerySigner getInstance() {
        if (instance == null) {
            instance = new QuerySigner();
        }
        return instance;
    }

    public String buildSignedQuery() {
        UserInfo userInfo = UserInfo.getInstance();
        // A TreeMap keeps the params sorted by name, which is the order the signature is taken in.
        Map<String, String> params = new TreeMap<>();
        params.put("token", valueOf(userInfo.getToken()));
        params.put("loginNo", valueOf(userInfo.getUserNo()));
        params.put("appType", String.valueOf(AppConfig.appType));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            query.append(query.length() == 0 ? "?" : "&").append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        query.append("&sign=").append(md5(plain.toString()));
        return query.toString();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Zero-padded to 32 lower-case hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
