/*
 * Uploads a file as a multipart/form-data POST. uploadFile starts a new thread that writes each
 * form field as a text part, then the file part, and reads the reply. Progress and the result go
 * through a Handler on the main looper, in the order initUpload, onUploadProcess, onUploadDone. If
 * a failure happens before the size is known, only onUploadDone arrives. The singleton holds a
 * single listener, which is read when each callback runs, so replacing it mid-upload redirects the
 * remaining callbacks.
 */
package com.symeza.lihan.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 文件上传: multipart/form-data POST on a background thread; the listener is called on the main thread.
 */
public class UploadUtil {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static UploadUtil instance;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, not the upload thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUploadProcessListener listener;

    public static synchronized UploadUtil getInstance() {
        if (instance == null) instance = new UploadUtil();
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    /** 上传path处的文件 as fileKey, with the given form fields */
    public void uploadFile(final String path, final String fileKey, final String url, final Map<String, String> params) {
        new Thread(new Runnable() {
            public void run() {
                // Stays -1 when an IOException comes before a response code is read.
                int code = -1;
                String message;
                try {
                    File file = new File(path);
                    // The boundary is a fixed prefix plus the current millis. It is used in the
                    // Content-Type header, before every part and in the closing line.
                    String b = "----lihan" + System.currentTimeMillis();
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                                .append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                    }
                    // The file part comes last, with only the file's last name segment as
                    // filename. Its raw bytes follow directly after this header.
                    sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                            .append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
                    // The byte count is computed once and passed unchanged to both progress
                    // callbacks.
                    final int size = (int) file.length();
                    post(new Runnable() {
                        public void run() {
                            listener.initUpload(size);
                        }
                    });
                    // Closing the output stream here ends the request body before the response is
                    // read.
                    try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
                        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                        copy(in, out);
                        // The boundary followed by two dashes marks the end of the multipart body.
                        out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    post(new Runnable() {
                        public void run() {
                            // There is a single progress report, sent only after every byte is
                            // written, and it carries the full size.
                            listener.onUploadProcess(size);
                        }
                    });
                    // HttpURLConnection.getInputStream throws for status codes of 400 or above. A
                    // 500 reply therefore ends with code 500 and the exception text as the
                    // message.
                    code = c.getResponseCode();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        copy(in, body);
                    }
                    message = new String(body.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    message = e.toString();
                }
                // Final copies so the anonymous Runnable can capture them.
                final int responseCode = code;
                final String msg = message;
                post(new Runnable() {
                    public void run() {
                        listener.onUploadDone(responseCode, msg);
                    }
                });
            }
        }).start();
    }

    /**
     * With no listener set nothing is posted, but the upload itself still runs.
     */
    private void post(Runnable r) {
        if (listener != null) handler.post(r);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    /** 上传进度与结果 */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
