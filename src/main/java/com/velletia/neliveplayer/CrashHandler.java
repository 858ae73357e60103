/*
 * init makes this the default uncaught-exception handler and keeps the handler it replaced. On a
 * crash it writes a log with a timestamp, device info and the stack trace under the app's files
 * dir. It then uploads the log on a worker thread for up to five seconds and passes the crash to
 * the previous handler. Errors while saving or uploading are logged and never stop that hand-off.
 */
package com.velletia.neliveplayer;

import android.content.Context;

import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.VersionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 未捕获异常处理：把崩溃信息写入文件并上传，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Longest time, in milliseconds, the crashing thread waits for the upload before passing the
     * crash on.
     */
    private static final long UPLOAD_WAIT_MS = 5000;

    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // init may run again (a new Application instance); never chain to ourselves.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File file = saveCrashInfo(ex);
            uploadCrashFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If there was no handler before init, nothing else runs after the upload.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private File saveCrashInfo(Throwable ex) throws IOException {
        // Resolution is one second. This time goes into the log and the file name, so two crashes
        // in the same second map to one name and FileWriter overwrites the earlier file.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(time);
        pw.println(VersionUtils.getPhoneInfo(mContext));
        ex.printStackTrace(pw);
        pw.close();

        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        File file = new File(dir, "crash-" + time + ".log");
        FileWriter writer = new FileWriter(file);
        writer.write(sw.toString());
        writer.close();
        return file;
    }

    /**
     * 上传在子线程里同步执行（主线程不能联网），最多等待几秒，之后进程就要结束
     */
    private void uploadCrashFile(final File file) throws InterruptedException {
        Thread upload = new Thread() {
            @Override
            public void run() {
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(ServiceGenerator.TEXT, file))
                        .build();
                try {
                    ServiceGenerator.createAService(RestApiService.class).postCrashFile(body).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        upload.start();
        // join returns when the upload ends or when five seconds have passed, whichever comes
        // first. After that the crash is passed on even if the upload thread is still running.
        upload.join(UPLOAD_WAIT_MS);
    }
}
