/*
 * Shows a crash screen with the error text from the launching intent's "error" extra, lets the
 * user copy that text to the clipboard, and ends the whole process on cancel or back. During
 * creation it starts a background thread that reads the device model and memory figures through
 * the two static helpers. getTotalMemory parses the kernel's /proc/meminfo, while
 * getAvailableMemory asks ActivityManager; both return kilobytes.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galleza.localmeet.R;

import app.serviceinfo.HostConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashDialogActivity extends Activity {
    /**
     * Set from the intent in onCreate, so it is null when the extra is absent; every reader checks
     * it with TextUtils.isEmpty, which treats null and empty alike.
     */
    public String errorMessage = "";
    public TextView crashText;
    public Runnable memoryTask = new Runnable() {
        @Override
        public void run() {
            try {
                String model = Build.MODEL;
                // Both helpers return kilobytes, so a second division by 1024 gives megabytes:
                // 3809344 kB becomes "3720m" by integer division.
                String totalMemory = CrashDialogActivity.getTotalMemory() / 1024L + "m";
                String availableMemory = CrashDialogActivity.getAvailableMemory(CrashDialogActivity.this) / 1024L + "m";
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    public final void initApi() {
        HostConfig.getInstance().getAppHost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        this.errorMessage = getIntent().getStringExtra("error");
        initApi();
        // Touches outside the dialog-styled window leave it open, so only the two buttons or the
        // back key close it.
        setFinishOnTouchOutside(false);
        if (Environment.getExternalStorageState().equals("mounted")) {
            String logPath = Environment.getExternalStorageDirectory() + "/x024_error.log";
        }
        // Runs off the main thread because getTotalMemory reads a file; exceptions are caught and
        // printed inside the task.
        new Thread(this.memoryTask).start();
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashDialogActivity.this.killProcess();
            }
        });
        this.crashText = (TextView) findViewById(R.id.tvCrash);
        // With no error text the label keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(this.errorMessage)) {
            this.crashText.setText(this.errorMessage);
        }
        findViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no error text neither the toast nor the clipboard write happens; 0 is
                // Toast.LENGTH_SHORT.
                if (!TextUtils.isEmpty(CrashDialogActivity.this.errorMessage)) {
                    Toast.makeText(CrashDialogActivity.this.getApplicationContext(), "已复制到粘贴板", 0).show();
                    ((ClipboardManager) CrashDialogActivity.this.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", CrashDialogActivity.this.errorMessage));
                }
            }
        });
    }

    /**
     * Back ends the whole process rather than just finishing this activity.
     */
    @Override
    public void onBackPressed() {
        killProcess();
    }

    /**
     * Kills this process by its own pid, then calls System.exit with status 1 as a second route to
     * termination.
     */
    public final void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Reads only the first line and takes the text between the colon and the first 'k', trimmed:
     * "MemTotal:  3809344 kB" yields 3809344, in kilobytes.
     */
    public static long getTotalMemory() {
        String line = null;
        BufferedReader reader = null;
        try {
            // Uses an 8-character buffer; one line is read before the reader is closed in the
            // finally block.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The first line reads "MemTotal: <n> kB".
        return Integer.parseInt(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim());
    }

    /**
     * availMem is in bytes, so dividing by 1024 returns kilobytes, the same unit as
     * getTotalMemory.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024;
    }
}
