/*
 * Tells whether the current process is the app's main process by comparing the process name with
 * the package name. mainProcess computes that answer once under a lock and reuses it, while
 * getProcessTag recomputes it on every call.
 */
package app.util2;

import android.os.Process;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.android.Processes;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import app.context.AppContext;
import app.util3.StringUtils;
import app.base.util.function.Supplier2;

public class ProcessNames {
    public static Supplier2<Boolean> mainProcess = Suppliers.memoize(Suppliers.synchronizedSupplier(new Supplier2<Boolean>() {
        @Override
        public Boolean get() {
            String processName = Processes.getProcessName();
            return StringUtils.equals(processName, AppContext.getPackageName());
        }
    }));

    /**
     * Returns "localmeet" in the main process and the process name elsewhere. When the name is
     * empty it returns "localmeet_" plus the pid, for example "localmeet_1234".
     */
    public static String getProcessTag() {
        String processName = Processes.getProcessName();
        boolean mainProcess = StringUtils.equals(Processes.getProcessName(), AppContext.getPackageName());
        if (mainProcess) {
            return "localmeet";
        } else {
            if (TextUtils.isEmpty(processName)) {
                return "localmeet_" + Process.myPid();
            }
            return processName;
        }
    }

    // :pushservice
    static {
        Suppliers.memoize(Suppliers.synchronizedSupplier(new Supplier2<Boolean>() {
            @Override
            public Boolean get() {
                String processName = Processes.getProcessName();
                return StringUtils.equals(processName, AppContext.getPackageName() + ":pushservice");
            }
        }));
    }

    public static boolean isMainProcess() {
        return mainProcess.get();
    }
}
