/*
 * Small process-wide helpers: a cached core count, a reflective field dump to the debug log, and
 * storing a config sync time together with a later target time in shared preferences through
 * IOUtils.
 */
package ie.velrato.android.rtejr.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * System utilities class.
 */
public class SystemUtils {

    private static final String TAG = SystemUtils.class.getSimpleName();

    private static int sNumberOfCores = 0;
    private static Calendar sCalendar;

    /**
     * 0 marks the count as not yet read, so the first call asks the runtime and later calls return
     * the cached value.
     */
    public static int getNumberOfCores() {
        if (sNumberOfCores == 0) {
            sNumberOfCores = Runtime.getRuntime().availableProcessors();
        }

        return sNumberOfCores;
    }

    /**
     * Logs the name and value of each field declared on the object's runtime class, private ones
     * included through setAccessible. Inherited fields are not listed, and a field that cannot be
     * read is printed and skipped.
     */
    public static void debugObject(Object o) {
        Field[] fields = o.getClass().getDeclaredFields();
        Object f;

        for (Field field : fields) {
            field.setAccessible(true);
            try {
                f = field.get(o);
                Log.d(TAG, field.getName() + ": " + f);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Time {
        /**
         * Example: a sync at 1,000,000 ms stores a target of 2,200,000 ms, since 1000 * 60 * 20 is
         * 1,200,000.
         */
        public static void saveConfigUpdateTime(long millisecondsAtServerSync) {
            // Save update time
            IOUtils.spSaveLong("update_time", millisecondsAtServerSync);
            // Save update target, twenty minutes after the sync
            IOUtils.spSaveLong("target_udpate_time", millisecondsAtServerSync + 1000 * 60 * 20);
            Log.d(TAG, "Update time: " + new Date(millisecondsAtServerSync)
                    + " , target: " + new Date(millisecondsAtServerSync + 1000 * 60 * 20));
        }
    }

}
