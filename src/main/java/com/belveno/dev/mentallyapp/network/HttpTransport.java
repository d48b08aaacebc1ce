/*
 * Sends HTTP requests and wraps each outcome in a NetworkResult holding the status code and a
 * response stream, or returns null when an exception is caught. Form and JSON bodies go through
 * the private send(url, method, entity, isJson), which builds an Apache request via getRequest,
 * runs it on a new client, and lets the optional TransportInterceptor see the JSON text, the
 * request and the response. Query-string GETs, multipart uploads and file downloads use
 * HttpURLConnection directly and never reach the interceptor. Callers of get and the Apache path
 * must read and close the returned stream themselves, while upload and download consume it before
 * returning.
 */
package com.belveno.dev.mentallyapp.network;

import android.util.Log;

import com.google.gson.Gson;
import com.belveno.dev.mentallyapp.utils.JsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpTransport {
    public static final String PUT = "PUT";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";
    public static final String PATCH = "PATCH";
    public static final String GET = "GET";
    /**
     * Both timeouts are in milliseconds, so 15 seconds to connect and 60 seconds between reads;
     * get() sets neither and keeps the connection defaults.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_JSON_UTF8 = "application/json;charset=UTF-8";
    private static final String TAG = HttpTransport.class.getSimpleName();
    /**
     * May be null, so every call on it is guarded by a null check.
     */
    private TransportInterceptor interceptor;

    public HttpTransport(TransportInterceptor interceptor){
        this.interceptor = interceptor;
    }

    /**
     * The pairs become an application/x-www-form-urlencoded body built by UrlEncodedFormEntity;
     * null or no pairs give an empty body.
     */
    public NetworkResult put(String url, BasicNameValuePair... params) {
        return send(url, PUT, params);
    }

    public NetworkResult post(String url, BasicNameValuePair... params) {
        return send(url, POST, params);
    }

    public NetworkResult patch(String url, BasicNameValuePair... params) {
        return send(url, PATCH, params);
    }

    /**
     * Goes out as DELETE with a form body, which is why getRequest maps it to HttpDeleteWithParams
     * rather than a body-less request.
     */
    public NetworkResult delete(String url, BasicNameValuePair... params) {
        return send(url, DELETE, params);
    }

    /**
     * The object is marshalled to JSON by JsonParser and sent as a UTF-8 body with JSON
     * Content-Type and Accept headers.
     */
    public <T> NetworkResult putObject(String url, T object) {
        return sendObject(url, PUT, object);
    }

    public <T> NetworkResult postObject(String url, T object) {
        return sendObject(url, POST, object);
    }

    public <T> NetworkResult patchObject(String url, T object) {
        return sendObject(url, PATCH, object);
    }

    public <T> NetworkResult deleteObject(String url, T object) {
        return sendObject(url, DELETE, object);
    }

    /**
     * Sends a GET that carries a JSON body, made possible by the HttpGet subclass of HttpPost
     * below.
     */
    public <T> NetworkResult getObject(String url, T object) {
        return sendObject(url, GET, object);
    }


    /**
     * Encodes the pairs as a query string, e.g. (q,"a b") and (n,"1") give url?q=a+b&n=1, then
     * opens a plain connection. Only a 200 response stores the body stream, so any other code
     * leaves the stream null and isOk() false; any exception returns null.
     */
    public NetworkResult get(String url, BasicNameValuePair... params) {
        NetworkResult result = new NetworkResult();
        try {
            String paramString = urlEncodeParams(params);
            if (paramString.length() > 0) {
                url += "?" + paramString;
            }

            trustAllHosts();

            URL urlObject = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
            conn.setRequestMethod(GET);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, GET + " " + url + " complete!");
                // The stream is handed over open and the connection is not disconnected, so the
                // caller owns reading and closing it.
                result.setInputStream(conn.getInputStream());
            }
            result.setHttpResponseCode(responseCode);
            return result;
        } catch (Exception e) {
            logError(url, e);
        }
        return null;
    }

    /**
     * Builds a multipart/form-data body by hand: one text part per pair, then a file part under
     * fieldName, then the closing delimiter. The response body, success or error, is read into the
     * result before the connection is closed, so callers get it from readStream(). Returns null on
     * any IOException, including a missing file.
     */
    public NetworkResult upload(String url, String method, String fieldName, String filePath, String fileType, BasicNameValuePair... params) {
        NetworkResult result = new NetworkResult();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        int responseCode = -1;
        String EOL = "\r\n";
        // Separates the parts; the same string must appear in the Content-Type header and in every
        // delimiter, and must not occur inside any part's bytes.
        String boundary = "------------------563i2ndDfv2rTHiSsdfsdbouNdArYfORhxcvxcvefj3q2f";

        try {
            trustAllHosts();
            URL urlReq = new URL(url);
            connection = (HttpURLConnection) urlReq.openConnection();
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty(CONTENT_TYPE,
                    "multipart/form-data;boundary=" + boundary);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");

            // Asking for the output stream opens the connection, so all request properties have to
            // be set before this.
            outputStream = new BufferedOutputStream(connection.getOutputStream());

            if(params!=null){
                for(BasicNameValuePair pair : params) {
                    // Each text part is written as "--boundary", the Content-Disposition line, a
                    // blank line, the value and a line end; getBytes() uses the platform default
                    // charset.
                    outputStream.write(("--" + boundary + EOL).getBytes());
                    outputStream.write(("Content-Disposition: form-data; name=\"" + pair.getName() + "\"").getBytes());
                    outputStream.write((EOL + EOL + pair.getValue() + EOL).getBytes());
                }
            }
            if (outputStream != null) {
                outputStream.write(("--" + boundary + EOL).getBytes());
                // The filename sent is fieldName itself, not the name of the file on disk.
                outputStream.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", fieldName,  fieldName).getBytes());
                outputStream.write(("Content-Type: " + fileType + "\r\n\r\n" ).getBytes());

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(filePath));
                    byte[] data = new byte[1024];
                    int len;
                    // Copies the file in 1 KB chunks; read returns -1 at end of file, which ends
                    // the loop.
                    while ((len = fis.read(data)) > 0) {
                        outputStream.write(data, 0, len);
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {

                        }
                    }
                }
                // The leading line end terminates the file data, and "--boundary--" marks the end
                // of the whole multipart body.
                outputStream.write((EOL + "--" + boundary + "--" + EOL + EOL).getBytes());
                outputStream.flush();
            }

            // Sends any buffered body still pending and blocks until the status line arrives,
            // within the read timeout.
            responseCode = connection.getResponseCode();
            if( responseCode >= 200 && responseCode < 300){
                Log.d(TAG, "Send to " + url + " complete!");
                result.setInputStream(connection.getInputStream());
                // Reading here caches the body in the result, which stays available after the
                // finally block disconnects.
                result.readStream();
            }else{
                Log.d(TAG, "Send to " + url + " error!");
                // getErrorStream() can be null when the server sends no body; readStream() then
                // catches the resulting exception and yields null, and the status code is still
                // recorded.
                result.setInputStream(connection.getErrorStream());
                String body = result.readStream();
                Log.d(TAG, "Error: "+ body);
            }
            result.setHttpResponseCode(responseCode);
        }catch (SocketTimeoutException exc){
            Log.e(TAG, "Timeout while sendidng string to " + url, exc);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Error while sendidng string to " + url, e);
            return null;
        }finally {
            // Runs on the null-returning paths too, so the stream is closed and the connection
            // dropped whatever happens.
            if (outputStream != null) try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "sendFileToServer exception: close OutputStream", e);
            }
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    /**
     * Joins the encoded pairs and appends them after "?data=", so (id,5) and (t,x) give
     * url?data=id=5&t=x. On 200 the body is written to filePath, otherwise the error body is read
     * into the result; any exception, including a failed file write, returns null.
     */
    public NetworkResult download(String url, String filePath, BasicNameValuePair... params) {
        NetworkResult result = new NetworkResult();
        try {
            String paramString = urlEncodeParams(params);
            if (paramString.length() > 0) {
                url += "?data=" + paramString;
            }

            trustAllHosts();
            URL urlObject = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
            conn.setRequestMethod(GET);
            conn.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_FORM);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, GET + " " + url + " complete!");
                result.setInputStream(conn.getInputStream());
                // saveFile closes the input stream, so the stream left in the result is already
                // consumed.
                saveFile(result.getInputStream(), filePath);
            } else {
                result.setInputStream(conn.getErrorStream());
                result.readStream();
            }
            result.setHttpResponseCode(responseCode);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Error while sendidng string to " + url, e);
        }
        return null;
    }

    /**
     * Maps the method name to a request type that can carry an entity; any string other than PUT,
     * PATCH, DELETE or GET, in that exact case, falls back to POST.
     */
    protected HttpEntityEnclosingRequestBase getRequest(String method, String url) {
        if (method.equals(PUT)) {
            return new HttpPut(url);
        } else if (method.equals(PATCH)) {
            return new HttpPatch(url);
        } else if (method.equals(DELETE)) {
            return new HttpDeleteWithParams(url);
        } else if (method.equals(GET)) {
            return new HttpGet(url);
        } else {
            return new HttpPost(url);
        }
    }

    /**
     * Gson logs the pairs as JSON for debugging only; the body actually sent is form-encoded.
     */
    private NetworkResult send(String url, String method, BasicNameValuePair... params) {
        NetworkResult result;
        Log.d(TAG, "params: " + new Gson().toJson(params));
        try {
            result = send(url, method, new UrlEncodedFormEntity(paramList(params)), false);
        } catch (UnsupportedEncodingException e) {
            logError(url, e);
            return null;
        }
        return result;
    }

    private <T> NetworkResult sendObject(String url, String method, T object) {
        NetworkResult result;
        String json = JsonParser.marshall(object);
        Log.d(TAG, "params: " + json);
        // The interceptor sees the JSON text before the request exists; this call sits outside the
        // try, so an exception thrown here reaches the caller instead of producing null.
        if(interceptor!=null){
            interceptor.onSendObject(json);
        }
        try {
            result = send(url, method, new StringEntity(json, "UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            logError(url, e);
            return null;
        }
        return result;
    }

    /**
     * Order matters: headers and entity are set first, then timeouts, then onRequest, so the
     * interceptor sees the finished request and may still change it before execute. Any status,
     * including 4xx and 5xx, comes back as a result; only a thrown exception gives null.
     */
    private NetworkResult send(String url, String method, HttpEntity entity, boolean isJson) {
        NetworkResult result = new NetworkResult();
        try {
            HttpEntityEnclosingRequestBase request = getRequest(method, url);
            if (isJson) {
                // Form requests get no explicit header here because UrlEncodedFormEntity supplies
                // its own content type.
                request.setHeader(CONTENT_TYPE, CONTENT_TYPE_JSON_UTF8);
                request.setHeader(ACCEPT, CONTENT_TYPE_JSON);
            }

            request.setEntity(entity);

            // A new client per request, so no connections are shared between calls.
            HttpClient client = getNewHttpClient();


            // The timeouts are written into the client's own parameters, which it reads when it
            // connects.
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

            if( interceptor!=null){
                interceptor.onRequest(request);
            }
            HttpResponse httpResponse = client.execute(request);
            // Called before the status or body are touched, so the interceptor sees the untouched
            // response.
            if(interceptor!=null){
                interceptor.onResult(httpResponse);
            }

            int httpResponseCode = httpResponse.getStatusLine().getStatusCode();
            // Only 200 is logged as complete, but the body stream is kept for every status.
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, method + " " + url + " complete!");
            }
            HttpEntity responseEntity = httpResponse.getEntity();
            if (responseEntity != null) {
                // The entity stream is left open for the caller; a response with no entity leaves
                // the stream null.
                result.setInputStream(responseEntity.getContent());
            }
            result.setHttpResponseCode(httpResponseCode);
            return result;
        } catch (Exception e) {
            logError(url, e);
        }
        return null;
    }

    /**
     * Copies the varargs into the List that UrlEncodedFormEntity needs; a null array gives an
     * empty list.
     */
    private List<NameValuePair> paramList(BasicNameValuePair... params) {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        if (params != null) {
            for (BasicNameValuePair p : params) {
                paramList.add(p);
            }
        }
        return paramList;
    }

    /**
     * UTF-8 encodes each name and value and joins them with "&", e.g. (a,"x&y") and (b,"1") give
     * a=x%26y&b=1; null or no pairs give an empty string.
     */
    private String urlEncodeParams(BasicNameValuePair... params) throws UnsupportedEncodingException {
        String postData = "";
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                if (postData.length() > 0) {
                    postData += "&";
                }

                String encodedName = URLEncoder.encode(pair.getName(), "UTF-8");
                String encodedVal = URLEncoder.encode(pair.getValue(), "UTF-8");
                postData += encodedName + "=" + encodedVal;
            }
        }
        return postData;
    }

    private void logError(String url, Exception e) {
        Log.e(TAG, "Error while sendidng string to " + url, e);
    }

    /**
     * Creates or overwrites the file at filePath and copies in 1 KB chunks; the finally block
     * closes both the file and the input stream even if a write fails.
     */
    private void saveFile(InputStream input, String filePath) throws IOException {
        FileOutputStream fos;
        File imageFile = new File(filePath);
        fos = new FileOutputStream(imageFile);
        try {
            int count;
            byte data[] = new byte[1024];
            while ((count = input.read(data)) > 0) {
                fos.write(data, 0, count);
            }
        } finally {
            fos.close();
            input.close();
        }
    }

    private void trustAllHosts() {
        // No-op: connections use the platform's default trust settings.
    }

    private HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };


    /**
     * Subclasses HttpPost only to report "GET" from getMethod(), which HttpClient puts in the
     * request line, so a GET can carry an entity.
     */
    protected class HttpGet extends HttpPost {
        public static final String METHOD_GET = "GET";

        public HttpGet(String url) {
            super(url);
        }

        @Override
        public String getMethod() {
            return METHOD_GET;
        }
    }

    /**
     * Same approach as HttpGet, reporting PATCH on a request that holds an entity.
     */
    protected class HttpPatch extends HttpPost {
        public static final String METHOD_PATCH = "PATCH";

        public HttpPatch(String url) {
            super(url);
        }

        @Override
        public String getMethod() {
            return METHOD_PATCH;
        }
    }

    /**
     * Same approach as HttpGet, letting DELETE send a form or JSON body.
     */
    protected class HttpDeleteWithParams extends HttpPost {
        public static final String METHOD_DELETE = "DELETE";

        public HttpDeleteWithParams(String url) {
            super(url);
        }

        @Override
        public String getMethod() {
            return METHOD_DELETE;
        }
    }

    private HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("https", sf, 443));

            new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient();
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    public class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new TrustManagerImpl(null);

            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Hooks into the Apache path only, in the order onSendObject (JSON sends only), onRequest,
     * onResult. Exceptions from onRequest or onResult are caught inside send and make it return
     * null.
     */
    public interface TransportInterceptor{
        void onRequest(HttpEntityEnclosingRequestBase request);
        void onResult(HttpResponse response);
        void onSendObject(String text);
    }
}
