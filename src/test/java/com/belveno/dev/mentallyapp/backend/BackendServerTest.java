package com.belveno.dev.mentallyapp.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belveno.dev.mentallyapp.network.UrlAPI;
import com.belveno.dev.mentallyapp.network.result.AccountPremiumResult;
import com.belveno.dev.mentallyapp.network.result.HistoryPostResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.network.result.StressResult;
import com.belveno.dev.mentallyapp.utils.JsonParser;
import com.belveno.dev.mentallyapp.utils.Security;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/** Requests built as HttpTransport builds them, answers read with the app's result classes. */
public class BackendServerTest {

    @Test
    public void accountAndHistoryRoundTrip() throws Exception {
        BackendServer server = BackendServer.shared();
        String pw = Security.getSHA1("salt" + "secret");
        SimpleResult reg = JsonParser.unmarshalSafe(send("POST", "/auth/register", "firstName", "Ann", "lastName", "Lee",
                "email", "ann@test.example", "password", pw, "dateBirth", "0", "gender", "1"), SimpleResult.class);
        assertEquals(0, reg.getResponseCode());
        assertEquals(9, code(send("POST", "/auth/register", "firstName", "A", "lastName", "L",
                "email", "ann@test.example", "password", pw, "dateBirth", "0", "gender", "1")));
        assertEquals(4, code(send("POST", "/auth/login", "email", "ann@test.example", "password", Security.getSHA1("x"))));
        String sid = JsonParser.unmarshalSafe(send("POST", "/auth/login", "email", "ann@test.example", "password", pw),
                SimpleResult.class).getSessionId();

        HistoryPostResult post = JsonParser.unmarshalSafe(send("POST", "/history/stress", "sessionId", sid,
                "recordId", "0", "datetime", "1700000000", "stress", "42", "comment", "ok"), HistoryPostResult.class);
        assertTrue(post.getRecordId() > 0);
        server.addRecord("ann@test.example", "stress", 1700000100L, "stress", 10, "comment", "other device");
        StressResult page = JsonParser.unmarshalSafe(send("GET", "/history/stress", "sessionId", sid, "lastUpdate", "0"), StressResult.class);
        assertEquals(2, page.getRecords().size());
        assertEquals(42, page.getRecords().get(0).stress);
        assertEquals(1, page.getPagesCount());

        send("DELETE", "/history/stress", "sessionId", sid, "recordId", "" + post.getRecordId());
        assertEquals(12, code(send("DELETE", "/history/stress", "sessionId", sid, "recordId", "" + post.getRecordId())));
        page = JsonParser.unmarshalSafe(send("GET", "/history/stress", "sessionId", sid, "lastUpdate", "0"), StressResult.class);
        assertEquals("other device", page.getRecords().get(0).comment);
        assertEquals(1, page.getRecords().size());

        AccountPremiumResult premium = JsonParser.unmarshalSafe(send("POST", "/account/updateTrialCounts", "sessionId", sid,
                "spentRelaxCount", "2", "spentFocusCount", "0", "spentBreathingCount", "9", "spentMeditationCount", "1"),
                AccountPremiumResult.class);
        assertEquals(3, premium.getAvailableRelaxCount());
        assertEquals(0, premium.getAvailableBreathingCount());
        assertTrue(premium.isTrialAccess());

        server.endSessions("ann@test.example");
        assertEquals(3, code(send("GET", "/account/premium", "sessionId", sid)));
    }

    private static int code(String json) {
        return JsonParser.unmarshalSafe(json, SimpleResult.class).getResponseCode();
    }

    private static String send(String method, String path, String... kv) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        String url = new UrlAPI().getUrl() + path;
        if (method.equals("GET")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "?" + URLEncodedUtils.format(params, "UTF-8")).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        HttpPost request = new HttpPost(url) {
            @Override
            public String getMethod() {
                return method;
            }
        };
        request.setEntity(new UrlEncodedFormEntity(params));
        return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
    }
}
